/*
 * Settings screen that saves every choice in SPUtils preferences and restores it in onViewReady.
 * Three switches, for daily notifications, abnormal notifications and a power alarm, each show or
 * hide their detail row. Two option pickers set how often each notification repeats, and
 * AlarmView's range ends are saved as they change. Other rows open installation, feedback and,
 * only with a connected device, upgrade screens. Picker choices are stored as indexes into the
 * normal_notify_frequency array, which both the pickers and the update…Text methods read, so a
 * stored index must stay inside that array.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.settings.activity.FeedbackActivity;
import com.dalsatro.live_monitor.mvp.settings.activity.InstallationActivity;
import com.dalsatro.live_monitor.mvp.settings.activity.UpgradeActivity;
import com.dalsatro.live_monitor.utils.view.AlarmView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import picker.OptionPicker;

public class SettingsFrag extends BaseFragment implements AlarmView.OnRangeChangeListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.daily_notify_switch)
    SwitchButton mDailyNotifySwitch;
    @BindView(R.id.abnormal_notify_switch)
    SwitchButton mAbnormalNotifySwitch;
    @BindView(R.id.power_alarm_switch)
    SwitchButton mPowerAlarmSwitch;
    @BindView(R.id.daily_notify_text)
    TextView mDailyNotifyText;
    @BindView(R.id.abnormal_notify_text)
    TextView mAbnormalNotifyText;
    @BindView(R.id.alarm_view)
    AlarmView mAlarmView;
    @BindView(R.id.power_alarm_fl)
    FrameLayout mPowerAlarmFl;
    @BindView(R.id.daily_ll)
    LinearLayoutCompat mDailyLl;
    @BindView(R.id.abnormal_ll)
    LinearLayoutCompat mAbnormalLl;
    @BindView(R.id.app_version)
    TextView version;
    /**
     * Each picker is created on first use and reused; every show reapplies the stored selection.
     */
    private OptionPicker<String> dailyPicker;
    private OptionPicker<String> abnormalPicker;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    private void showAbnormalFrequencyPicker() {
        // Items, title and colours are set once; the selection and the listener are set on every
        // show.
        if (abnormalPicker == null) {
            // 初始化工作
            abnormalPicker = new OptionPicker<>(context, getActivity().getWindow());

            List<String> list = new ArrayList<>();
            Collections.addAll(list,getResources().getStringArray(R.array.normal_notify_frequency));
            abnormalPicker.setItems(list); // 设置数据源
            abnormalPicker.setTitle(getString(R.string.select)); // 标题
            abnormalPicker.setConfirmText(getString(R.string.confirm)); // 确认文本
            abnormalPicker.setThemeColor(getResources().getColor(R.color.theme)); // 主题颜色
        }

        // The default 4 matches the default in updateAbnormalNotifyText, so the picker and the
        // label agree when nothing is stored.
        abnormalPicker.setSelectedIndex(SPUtils.getInstance().getInt("abnormal_notify_fre", 4)); // 设置选中元素
        abnormalPicker.show(); // 显示
        // The listener is replaced on every show; only the first-column index is saved.
        abnormalPicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int index, int second, int third) {
                // 设置数据
                SPUtils.getInstance().put("abnormal_notify_fre", index);
                // 设置文本
                updateAbnormalNotifyText();
            }
        });

        // Registering the picker with MainActivity's back handler lets the back key close it
        // first; the cast requires the host to be MainActivity.
        if(getActivity() == null) return;
        // 设置返回键优先
        ((MainActivity)getActivity()).setBackHandler(abnormalPicker);
    }

    private void showDailyFrequencyPicker() {
        if (dailyPicker == null) {
            dailyPicker = new OptionPicker<>(context, getActivity().getWindow());
            List<String> list = new ArrayList<>();
            Collections.addAll(list,getResources().getStringArray(R.array.normal_notify_frequency));
            dailyPicker.setItems(list);
            dailyPicker.setTitle(getString(R.string.select)); // 标题
            dailyPicker.setConfirmText(getString(R.string.confirm)); // 确认文本
            dailyPicker.setThemeColor(getResources().getColor(R.color.theme)); // 主题颜色
        }

        // The default 3 matches the default in updateDailyNotifyText.
        dailyPicker.setSelectedIndex(SPUtils.getInstance().getInt("daily_notify_fre", 3)); // 设置选中元素
        dailyPicker.show(); // 显示
        dailyPicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int index, int second, int third) {
                // 设置数据
                SPUtils.getInstance().put("daily_notify_fre", index);
                // 设置文本
                updateDailyNotifyText();
            }
        });

        if(getActivity() == null) return;
        // 设置返回键优先
        ((MainActivity)getActivity()).setBackHandler(dailyPicker);
    }

    @Override
    public void onEndChanged(int end) {
        // value1 holds the range start and value2 the end; onViewReady falls back to 2 and 7.
        SPUtils.getInstance().put("power_alarm_value2", end);
    }

    @Override
    public void onStartChanged(int start) {
        SPUtils.getInstance().put("power_alarm_value1", start);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewReady() {
        // 加载本地配置缓存
        SPUtils prefs = SPUtils.getInstance();
        // Every switch defaults to on when nothing is stored.
        boolean daily_notify_on = prefs.getBoolean("daily_notify_switch", true);
        mDailyLl.setVisibility(daily_notify_on? View.VISIBLE:View.GONE);

        mDailyNotifySwitch.setChecked(daily_notify_on);
        updateDailyNotifyText();
        // The listener is attached after setChecked, so restoring the state does not fire
        // onCheckedChanged and rewrite the same preference.
        mDailyNotifySwitch.setOnCheckedChangeListener(this);

        boolean abnormal_notify_on = prefs.getBoolean("abnormal_notify_switch", true);
        mAbnormalLl.setVisibility(abnormal_notify_on?View.VISIBLE:View.GONE);

        mAbnormalNotifySwitch.setChecked(abnormal_notify_on);
        updateAbnormalNotifyText();
        mAbnormalNotifySwitch.setOnCheckedChangeListener(this);

        boolean power_alarm_switch = prefs.getBoolean("power_alarm_switch", true);
        mPowerAlarmFl.setVisibility(power_alarm_switch?View.VISIBLE:View.GONE);

        mPowerAlarmSwitch.setChecked(power_alarm_switch);
        int power_alarm_value1 = prefs.getInt("power_alarm_value1", 2);
        int power_alarm_value2 = prefs.getInt("power_alarm_value2", 7);
        // The listener is attached after setRange, so restoring the stored range cannot write back
        // through onStartChanged or onEndChanged.
        mAlarmView.setRange(power_alarm_value1, power_alarm_value2);
        mAlarmView.setAlarmViewListener(this);
        mPowerAlarmSwitch.setOnCheckedChangeListener(this);

        version.setText("V"+
                AppUtils.getAppVersionName());
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // One handler serves all three switches, told apart by view id; any other id is ignored.
        switch (view.getId()) {
            case R.id.daily_notify_switch:
                SPUtils.getInstance().put("daily_notify_switch", isChecked);
                // setCheckedNoEvent applies the state without firing this listener again.
                mDailyNotifySwitch.setCheckedNoEvent(isChecked);
                mDailyLl.setVisibility(isChecked? View.VISIBLE:View.GONE);
                break;
            case R.id.abnormal_notify_switch:
                SPUtils.getInstance().put("abnormal_notify_switch", isChecked);
                mAbnormalNotifySwitch.setCheckedNoEvent(isChecked);
                mAbnormalLl.setVisibility(isChecked?View.VISIBLE:View.GONE);
                break;
            case R.id.power_alarm_switch:
                SPUtils.getInstance().put("power_alarm_switch", isChecked);
                mPowerAlarmSwitch.setCheckedNoEvent(isChecked);
                mPowerAlarmFl.setVisibility(isChecked? View.VISIBLE:View.GONE);
                break;
        }
    }

    @OnClick({R.id.daily_ll, R.id.abnormal_ll, R.id.installation, R.id.upgrade, R.id.feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.daily_ll:
                showDailyFrequencyPicker();
                break;
            case R.id.abnormal_ll:
                showAbnormalFrequencyPicker();
                break;
            case R.id.installation:
                ActivityUtils.startActivity(InstallationActivity.class);
                break;
            case R.id.upgrade:
                // The upgrade screen opens only while a Bluetooth device is connected; otherwise a
                // toast is shown.
                if( BleManager.getInstance().isConnected()) {
                    ActivityUtils.startActivity(UpgradeActivity.class);
                } else {
                    ToastUtils.showShort(R.string.disconnected);
                }

                break;
            case R.id.feedback:
                ActivityUtils.startActivity(FeedbackActivity.class);
                break;
        }
    }

    /**
     * Formats every_spinner with the array entry at the stored index; with the default 4 that is
     * the fifth entry. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public void updateAbnormalNotifyText() {
        SPUtils prefs = SPUtils.getInstance();
        String[] notifyFrequency = getResources().getStringArray(R.array.normal_notify_frequency);
        int index = prefs.getInt("abnormal_notify_fre", 4);
        mAbnormalNotifyText.setText(String.format(getString( R.string.every_spinner),notifyFrequency[index]));
    }

    /**
     * The same lookup for the daily row; the default 3 picks the fourth entry.
     */
    public void updateDailyNotifyText() {
        SPUtils prefs = SPUtils.getInstance();
        String[] notifyFrequency = getResources().getStringArray(R.array.normal_notify_frequency);
        int index = prefs.getInt("daily_notify_fre", 3);
        mDailyNotifyText.setText(String.format(getString( R.string.every_spinner),notifyFrequency[index]));
    }

}

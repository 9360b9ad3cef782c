/*
 * Shows one crank test result: the test time, a pass or fail state with a coloured icon, a stripe
 * gauge of the voltage with a threshold mark, a result sentence and a voltage curve. setTestResult
 * stores the bean and redraws, and onResume redraws again; refreshView returns early while the
 * fragment is not attached, so a result set before attachment is drawn on resume. The battery kind
 * comes from the BLE name stored for a device MAC: the lithium monitor name selects an 8.0 V
 * threshold and a 50% mark, and any other name, or none, selects 9.6 V and 70%.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.CrankDesActivity;
import com.dalsatro.live_monitor.mvp.battery.view.BMChart;
import com.dalsatro.live_monitor.mvp.battery.view.StripeProgress;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;

import app.device.DeviceHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.database.BatteryInfoDao;

public class CrankResultFrag extends BaseFragment {
    @BindView(R.id.tv_test_time)
    TextView tvTestTime;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.tv_test_state)
    TextView tvTestState;
    @BindView(R.id.strip_progress)
    StripeProgress stripProgress;
    @BindView(R.id.tv_test_result)
    TextView tvTestResult;
    @BindView(R.id.bm_chart)
    BMChart bmChart;

    /**
     * Null means no result is held; every view then shows the null string and the chart gets an
     * empty line.
     */
    private CrankTestResultBean testResult;//曲柄测试数据

    /**
     * May be called before the views are bound; refreshView checks attachment and each view for
     * null.
     */
    public void setTestResult(CrankTestResultBean testResult) {
        this.testResult = testResult;
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_crank_result;
    }
    @OnClick(R.id.iv_info)
    public void onViewClicked() {
        // The name is looked up by the last connected device's MAC, not by testResult.mac, so the
        // threshold in this text follows the last connected device.
        String bleName = BatteryInfoDao.getInstance().queryBleName(DeviceHelper.getLastConnectMac());
        String desc;
        boolean isLiBattery;
        double normalVoltage;
        if (!TextUtils.isEmpty(bleName)) {
            isLiBattery = bleName.equals("Li Battery Monitor");
            // These are the same thresholds updateVoltageDisplay uses to decide pass or fail.
            normalVoltage = isLiBattery ? 8.0 : 9.6;
            desc = String.format(getString(com.dalsatro.live_monitor.R.string.str_crank_des), normalVoltage);
        } else {
            // With no stored name the non-lithium 9.6 V threshold is used.
            desc = String.format(getString(com.dalsatro.live_monitor.R.string.str_crank_des), 9.6);
        }

        Intent intent = new Intent(context, CrankDesActivity.class);
        intent.putExtra("message",desc);
        ActivityUtils.startActivity(intent);
    }

    public void refreshView() {
        // getString, getResources and the views all need the fragment to be attached.
        if (!isAdded()) {
            return;
        }
        // 将时间戳转换为日期时间字符串
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern(getString(R.string.str_date_format));
        String time = testResult == null ? getString(R.string.str_null) : format.format(testResult.testTime);
        if (tvTestTime != null) {
            tvTestTime.setText(String.format(getString(R.string.str_test_time), time));
        }
        if (tvTestState != null) {
            if (testResult == null) {
                tvTestState.setText(getString(R.string.str_null));
            } else {
                // Index 0 is the pass text and index 1 the fail text; a status other than 1 or 2
                // leaves the text, colour and icon as they were.
                String[] strings = Objects.requireNonNull(getContext()).getResources().getStringArray(R.array.array_crank_result);
                switch (testResult.status) {
                    case 1:
                        tvTestState.setText(strings[0]);
                        tvTestState.setTextColor(getContext().getResources().getColor(R.color.color_768));
                        Drawable passIcon = getResources().getDrawable(R.drawable.stroke_green_bg);
                        // setCompoundDrawables draws with the drawable's own bounds, so a 20 dp
                        // square must be set first or the icon would not show at that size.
                        passIcon.setBounds(0, 0, ConvertUtils.dp2px(20.0F), ConvertUtils.dp2px(20.0F));
                        tvTestState.setCompoundDrawables(passIcon, null, null, null);
                        break;
                    case 2:
                        tvTestState.setText(strings[1]);
                        tvTestState.setTextColor(getContext().getResources().getColor(R.color.error_red));
                        Drawable failIcon = getResources().getDrawable(R.drawable.stroke_red_bg);
                        failIcon.setBounds(0, 0, ConvertUtils.dp2px(20.0F), ConvertUtils.dp2px(20.0F));
                        tvTestState.setCompoundDrawables(failIcon, null, null, null);
                        break;
                }
            }
        }
        if (stripProgress != null) {
            if (testResult != null) {
                // Here the lookup uses the result's own MAC, so the gauge matches the device that
                // produced the result.
                String bleName = BatteryInfoDao.getInstance().queryBleName(testResult.mac);
                if(TextUtils.isEmpty(bleName)){
                    stripProgress.setMarkPercent(70,true);
                    updateVoltageDisplay(false);
                }else if(bleName.equals("Li Battery Monitor")){
                    stripProgress.setMarkPercent(50,true);
                    updateVoltageDisplay(true);
                }else {
                    stripProgress.setMarkPercent(70,true);
                    updateVoltageDisplay(false);
                }
            } else {
                stripProgress.setMarkPercent(70,true);
                updateVoltageDisplay(false);
            }
        }
        if (bmChart != null) {
            // The chart is cleared first so points from an earlier result do not remain.
            bmChart.clear();
            if (testResult == null) {
                bmChart.setLineData(new ArrayList<>());
            } else {
                List<PointF> list = new ArrayList<>();
                // Sample i is placed at x = 0.01 × (i + 1), so the first sample sits at 0.01 and
                // the hundredth at 1.00.
                double r = 0.01;
                for (int i = 0; i < testResult.voltageList.size(); i++) {
                    PointF pointF = new PointF((float) (r * (i + 1)), testResult.voltageList.get(i));
                    list.add(pointF);
                }
                bmChart.setLineData(list);
            }
        }

    }

    /**
     * Below the threshold the gauge is drawn at WARNING level with the fail text, otherwise at
     * NORMAL level with the pass text; the fill comes from DeviceHelper.mapLevelToPercent, with
     * the flag choosing the lithium scale. For example, 9.5 V on a non-lithium device is below 9.6
     * and fails, while 8.5 V on a lithium device is at least 8.0 and passes.
     */
    private void updateVoltageDisplay(boolean isLiBattery) {
        if (isLiBattery) {
            if (testResult == null) {
                // With no result the gauge is emptied at WARNING level and the text shows the null
                // string.
                stripProgress.setProgress(0, 0, StripeProgress.StripeLevel.WARNING, false);
                tvTestResult.setText(getString(R.string.str_null));
            } else {
                if (testResult.voltage < 8.0F) {
                    int progress = DeviceHelper.mapLevelToPercent(testResult.voltage, true);
                    stripProgress.setProgress(progress, testResult.voltage, StripeProgress.StripeLevel.WARNING, false);
                    tvTestResult.setText(String.format(getString(R.string.str_test_result_no_pass), testResult.voltage));
                } else {
                    int progress = DeviceHelper.mapLevelToPercent(testResult.voltage, true);
                    stripProgress.setProgress(progress, testResult.voltage, StripeProgress.StripeLevel.NORMAL, false);
                    tvTestResult.setText(String.format(getString(R.string.str_test_result_pass), testResult.voltage));
                }
            }
        } else {
            if (testResult == null) {
                stripProgress.setProgress(0, 0, StripeProgress.StripeLevel.WARNING, false);
                tvTestResult.setText(getString(R.string.str_null));
            } else {
                if (testResult.voltage < 9.6) {
                    int progress = DeviceHelper.mapLevelToPercent(testResult.voltage, false);
                    stripProgress.setProgress(progress, testResult.voltage, StripeProgress.StripeLevel.WARNING, false);
                    tvTestResult.setText(String.format(getString(R.string.str_test_result_no_pass), testResult.voltage));
                } else {
                    int progress = DeviceHelper.mapLevelToPercent(testResult.voltage, false);
                    stripProgress.setProgress(progress, testResult.voltage, StripeProgress.StripeLevel.NORMAL, false);
                    tvTestResult.setText(String.format(getString(R.string.str_test_result_pass), testResult.voltage));
                }
            }
        }
    }

}

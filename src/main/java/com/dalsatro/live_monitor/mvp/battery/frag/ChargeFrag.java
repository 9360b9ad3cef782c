/*
 * Drives a two-command BLE charging test and shows it in three stacked panels: the idle prompt,
 * the testing panel with a swinging pointer, and the results. A tap on start sends the first
 * command. The CHARGE_FIRST_REPLY event switches to the testing panel and sends the second
 * command. CHARGE_RESULT stops the pointer and shows either the result or the prompt. The
 * presenter's showResult callback fills the same panels on load, and connection events enable or
 * disable the buttons and reload. The testStarted flag links the tap, the result and a mid-test
 * disconnect, and EventBus registration lasts from initViews to onDestroyView.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import store.BleConnectionStore;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import app.database.BatteryInfoDao;
import app.device.DeviceHelper;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleConstant;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.base.MvpFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.ChargeDesActivity;
import com.dalsatro.live_monitor.mvp.battery.view.StripeProgress;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.ChargeView;

import presenter.ChargeTestPresenter;

public class ChargeFrag extends MvpFragment<ChargeTestPresenter> implements ChargeView {

    @BindView(R.id.tv_idle_test_tip)
    TextView tvIdleTestTip;
    @BindView(R.id.tv_start_test)
    TextView tvStartTest;
    @BindView(R.id.ll_first_step)
    LinearLayout llFirstStep;
    @BindView(R.id.iv_rotation_pointer)
    ImageView ivRotationPointer;
    @BindView(R.id.ll_second_step)
    LinearLayout llSecondStep;
    @BindView(R.id.tv_test_time)
    TextView tvTestTime;
    @BindView(R.id.tv_test_state)
    TextView tvTestState;
    @BindView(R.id.idle_strip_progress)
    StripeProgress idleStripProgress;
    @BindView(R.id.tv_idle_test_result)
    TextView tvIdleTestResult;
    @BindView(R.id.high_strip_progress)
    StripeProgress highStripProgress;
    @BindView(R.id.tv_high_test_result)
    TextView tvHighTestResult;
    @BindView(R.id.tv_retest)
    TextView tvRetest;
    @BindView(R.id.cl_charge_result)
    ConstraintLayout clChargeResult;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Built once in initViews and reused for every testing run; showTestingStep starts it on the
     * pointer and handleTestResult clears it.
     */
    private RotateAnimation rotationAnimation;
    /**
     * True from the moment the first test command is written until a non-null result arrives or
     * the connection drops mid-test; only updateConnectionState reads it.
     */
    private boolean testStarted;

    /**
     * Handles a CHARGE_RESULT event. The pointer animation is cleared first in both branches, so
     * the swing stops even when the result is null and the prompt panel returns. Only a non-null
     * result clears the test flag; a null one leaves it set, so a later disconnect still takes the
     * reload branch in updateConnectionState.
     */
    private void handleTestResult(ChargeTestResultBean testResultBean) {
        ivRotationPointer.clearAnimation();
        if (testResultBean == null) {
            showStep(0);
        } else {
            showStep(2);
            showResultDetails(testResultBean);
            setTestStarted(false);
        }
    }

    /**
     * Called on CHARGE_FIRST_REPLY; rotationAnimation must already exist, which initViews ensures
     * by building it before registering for events.
     */
    private void showTestingStep() {
        showStep(1);
        ivRotationPointer.startAnimation(rotationAnimation);
    }

    private void showResultDetails(ChargeTestResultBean testResultBean) {
        // The pattern from test_result_time_tip2 formats testTime, and the resulting text is
        // inserted into the test_result_time_tip template.
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern(getString(R.string.test_result_time_tip2));
        tvTestTime.setText(String.format(getString(R.string.test_result_time_tip), format.format(testResultBean.testTime)));

        Drawable drawable = null;
        // Statuses 2 and 3 show the normal text and icon, and 1 shows the abnormal ones. Any other
        // status keeps whatever text and color the view already had and adds no icon, because
        // drawable stays null.
        switch (testResultBean.status) {
            case 2:
            case 3:
                tvTestState.setTextColor(getResources().getColor(R.color.green_color));
                tvTestState.setText(getString(R.string.normal));
                drawable = getResources().getDrawable(R.mipmap.ic_test_true);
                break;
            case 1:
                tvTestState.setTextColor(getResources().getColor(R.color.red_color1));
                tvTestState.setText(getString(R.string.abnormal2));
                drawable = getResources().getDrawable(R.mipmap.ic_test_false);
                break;
        }
        if (drawable != null) {
            // Drawables passed to setCompoundDrawables need explicit bounds; here that is a 20dp
            // square, with 3dp between icon and text.
            drawable.setBounds(0, 0, ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));
            tvTestState.setCompoundDrawables(drawable, null, null, null);
            tvTestState.setCompoundDrawablePadding(ConvertUtils.dp2px(3));
        }

        // The device name stored for this result's mac picks the voltage range. Only an exact
        // match with the one literal name uses the lithium thresholds; an empty, null or any other
        // name uses the standard ones.
        String bleName = BatteryInfoDao.getInstance().queryBleName(testResultBean.mac);
        if (TextUtils.isEmpty(bleName)) {
            showVoltageResults(testResultBean, false);
        } else {
            if (bleName != null && bleName.equals("Li Battery Monitor")) {
                showVoltageResults(testResultBean, true);
            } else {
                showVoltageResults(testResultBean, false);
            }
        }
    }

    /**
     * Start and retest are always enabled or disabled together.
     */
    private void setButtonsEnabled(boolean status) {
        tvStartTest.setEnabled(status);
        tvRetest.setEnabled(status);
    }

    private boolean isTestStarted() {
        return testStarted;
    }

    /**
     * Handles LE_CONNECT_STATUS_EVENT. A connection enables both buttons and reloads through the
     * presenter. A disconnect disables them, and only if a test was in progress does it clear the
     * flag and reload, instead of waiting for a CHARGE_RESULT.
     */
    private void updateConnectionState(boolean connected) {
        if (connected) {
            setButtonsEnabled(true);
            presenter.load();
        } else {
            setButtonsEnabled(false);
            if (isTestStarted()) {
                setTestStarted(false);
                presenter.load();
            }
        }
    }

    /**
     * Both stages follow the same rule. A voltage inside the closed range is normal, one below it
     * is low, one above it is high, and any out-of-range value paints the stripe SERIOUS. Lithium
     * accepts 13.0 to 14.7 V and other batteries 13.5 to 14.7 V. So 13.2 V reads normal for
     * lithium but low otherwise, and exactly 14.7 V is normal for both because the check is
     * strictly greater. Idle texts use the tip2 strings, high-load texts the plain ones.
     */
    private void showVoltageResults(ChargeTestResultBean testResultBean, boolean isLiBattery) {
        if (isLiBattery) {
            // ==================== 锂电池：怠速阶段 ====================
            // 1. 判断是否正常 (锂电池单独范围：13.0V ~ 14.7V)
            boolean isIdleNormal = !(testResultBean.idleVolt < 13 || testResultBean.idleVolt > 14.7);

            // 2. 根据电压计算进度 (true 表示锂电池)，传递给进度条刷新 UI
            idleStripProgress.setProgress(DeviceHelper.mapVoltageToPercent(testResultBean.idleVolt, true),
                    testResultBean.idleVolt,
                    isIdleNormal ? StripeProgress.StripeLevel.NORMAL : StripeProgress.StripeLevel.SERIOUS, true);

            // 3. 设置文字提示
            if (isIdleNormal) {
                tvIdleTestResult.setText(String.format(getString(R.string.voltage_good_tip2), testResultBean.idleVolt));
            } else {
                // This branch runs only when the voltage is out of range, which means below the
                // lower bound or above 14.7, so one of the two texts is always set.
                if (testResultBean.idleVolt < 13) {
                    tvIdleTestResult.setText(String.format(getString(R.string.voltage_low_tip2), testResultBean.idleVolt));
                } else if (testResultBean.idleVolt > 14.7) {
                    tvIdleTestResult.setText(String.format(getString(R.string.voltage_high_tip2), testResultBean.idleVolt));
                }
            }


            // ==================== 锂电池：高功率阶段 ====================
            // 1. 判断高功率是否正常
            boolean isHighNormal = !(testResultBean.highVolt < 13 || testResultBean.highVolt > 14.7);

            // 2. 计算高功率进度，传递给进度条刷新 UI
            highStripProgress.setProgress(DeviceHelper.mapVoltageToPercent(testResultBean.highVolt, true),
                    testResultBean.highVolt,
                    isHighNormal ? StripeProgress.StripeLevel.NORMAL : StripeProgress.StripeLevel.SERIOUS, true);

            // 3. 设置文字提示
            if (isHighNormal) {
                tvHighTestResult.setText(String.format(getString(R.string.voltage_good_tip), testResultBean.highVolt));
            } else {
                if (testResultBean.highVolt < 13) {
                    tvHighTestResult.setText(String.format(getString(R.string.voltage_low_tip), testResultBean.highVolt));
                } else if (testResultBean.highVolt > 14.7) {
                    tvHighTestResult.setText(String.format(getString(R.string.voltage_high_tip), testResultBean.highVolt));
                }
            }
        } else {
            // ==================== 普通电池：怠速阶段 ====================
            // 1. 判断怠速是否正常
            boolean isIdleNormal = !(testResultBean.idleVolt < 13.5 || testResultBean.idleVolt > 14.7);

            // 2. 计算怠速进度，传递给进度条刷新 UI
            idleStripProgress.setProgress(DeviceHelper.mapVoltageToPercent(testResultBean.idleVolt, false),
                    testResultBean.idleVolt,
                    isIdleNormal ? StripeProgress.StripeLevel.NORMAL : StripeProgress.StripeLevel.SERIOUS, true);

            // 3. 设置文字提示
            if (isIdleNormal) {
                tvIdleTestResult.setText(String.format(getString(R.string.voltage_good_tip2), testResultBean.idleVolt));
            } else {
                if (testResultBean.idleVolt < 13.5) {
                    tvIdleTestResult.setText(String.format(getString(R.string.voltage_low_tip2), testResultBean.idleVolt));
                } else if (testResultBean.idleVolt > 14.7) {
                    tvIdleTestResult.setText(String.format(getString(R.string.voltage_high_tip2), testResultBean.idleVolt));
                }
            }


            // ==================== 普通电池：高功率阶段 ====================
            // 1. 判断高功率是否正常
            boolean isHighNormal = !(testResultBean.highVolt < 13.5 || testResultBean.highVolt > 14.7);

            // 2. 计算高功率进度，传递给进度条刷新 UI
            highStripProgress.setProgress(DeviceHelper.mapVoltageToPercent(testResultBean.highVolt, false),
                    testResultBean.highVolt,
                    isHighNormal ? StripeProgress.StripeLevel.NORMAL : StripeProgress.StripeLevel.SERIOUS, true);

            // 3. 设置文字提示
            if (isHighNormal) {
                tvHighTestResult.setText(String.format(getString(R.string.voltage_good_tip), testResultBean.highVolt));
            } else {
                if (testResultBean.highVolt < 13.5) {
                    tvHighTestResult.setText(String.format(getString(R.string.voltage_low_tip), testResultBean.highVolt));
                } else if (testResultBean.highVolt > 14.7) {
                    tvHighTestResult.setText(String.format(getString(R.string.voltage_high_tip), testResultBean.highVolt));
                }
            }
        }
    }

    /**
     * Hides all three panels, then raises the chosen one to the top of the FrameLayout's drawing
     * order and shows it: 0 is the idle prompt, 1 the testing panel and 2 the results. Any other
     * value leaves all three hidden.
     */
    private void showStep(int step) {
        llFirstStep.setVisibility(View.INVISIBLE);
        llSecondStep.setVisibility(View.INVISIBLE);
        clChargeResult.setVisibility(View.INVISIBLE);
        switch (step) {
            case 0:
                flContainer.bringChildToFront(llFirstStep);
                llFirstStep.setVisibility(View.VISIBLE);
                break;
            case 1:
                flContainer.bringChildToFront(llSecondStep);
                llSecondStep.setVisibility(View.VISIBLE);
                break;
            case 2:
                flContainer.bringChildToFront(clChargeResult);
                clChargeResult.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setTestStarted(boolean testStarted) {
        this.testStarted = testStarted;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_charge;
    }

    /**
     * Presenter callback after a load. Unlike handleTestResult, it neither stops the pointer
     * animation nor touches the test flag, so a load during a test only swaps panels.
     */
    @Override
    public void showResult(ChargeTestResultBean testResultBean) {
        if (testResultBean == null) {
            showStep(0);
        } else {
            showStep(2);
            showResultDetails(testResultBean);
        }
    }


    @Override
    public void initViews() {
        presenter.load();
        // The animation swings the pointer from -90 to -30 degrees around its own centre over 700
        // ms, then back, without end. The null check keeps a single instance across repeated
        // initViews calls.
        if (rotationAnimation == null) {
            rotationAnimation = new RotateAnimation(-90f, -30f
                    , RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotationAnimation.setDuration(700);
            rotationAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotationAnimation.setRepeatMode(RotateAnimation.REVERSE);
        }
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Locales whose language code ends in zh get a centred idle tip; all others align it to
        // the start edge.
        if (language.endsWith("zh")) {
            tvIdleTestTip.setGravity(Gravity.CENTER);
        } else {
            tvIdleTestTip.setGravity(Gravity.START);
        }
        // Initial button state comes from the current BLE connection. Later changes arrive through
        // LE_CONNECT_STATUS_EVENT.
        tvStartTest.setEnabled(BleManager.getInstance().isConnected());
        tvRetest.setEnabled(BleManager.getInstance().isConnected());

        // Registered last, so no event handler runs before the views and the animation are set up;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected ChargeTestPresenter createPresenter() {
        return new ChargeTestPresenter(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        // CHARGE_RESULT carries a result that may be null, and LE_CONNECT_STATUS_EVENT carries a
        // Boolean connection state. REFRESH_NEW_BATTERY triggers a reload. CHARGE_FIRST_REPLY moves
        // on to the second test command.
        switch (event.type) {
            case Events.CHARGE_RESULT:
                handleTestResult((ChargeTestResultBean) event.data);
                break;
            case Events.LE_CONNECT_STATUS_EVENT:
                updateConnectionState((Boolean) event.data);
                break;
            case Events.REFRESH_NEW_BATTERY:
                presenter.load();
                break;
            case Events.CHARGE_FIRST_REPLY:
                showTestingStep();
                BleManager.getInstance().writeByte(BleConstant.SECOND_CHARGE_TEST);
                break;
        }
    }

    @OnClick({R.id.tv_start_test, R.id.tv_retest, R.id.tv_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_info:
                ActivityUtils.startActivity(ChargeDesActivity.class);
                break;
            case R.id.tv_start_test:
                if (BleManager.getInstance().isConnected()) {
                    // A test starts only when the current connection data has status 4 and the
                    // permission check was not skipped. A status other than 4 shows the
                    // charge-test tip. Status 4 with the check skipped shows the charger tip.
                    // While disconnected, the tap does nothing.
                    if (BleConnectionStore.getInstance().getCurrentData().status == 4 && !MainActivity.permissionCheckSkipped) {
                        setTestStarted(true);
                        BleManager.getInstance().writeByte(BleConstant.FIRST_CHARGE_TEST);
                    } else if (BleConnectionStore.getInstance().getCurrentData().status != 4) {
                        Toast.makeText(getContext(), getString(R.string.charge_need_charge_test_tip), Toast.LENGTH_SHORT).show();
                    } else if (MainActivity.permissionCheckSkipped) {
                        Toast.makeText(getContext(), getString(R.string.test_need_charger_test_tip), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_retest:
                // Retest only returns to the idle prompt; nothing is written here, and the user
                // taps start to send the commands again.
                if (BleManager.getInstance().isConnected()) {
                    showStep(0);
                }
                break;
        }
    }
}

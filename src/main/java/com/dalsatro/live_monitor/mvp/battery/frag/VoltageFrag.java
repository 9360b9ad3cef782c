/*
 * Shows live battery data: a semicircle gauge, the voltage text and a curve of recent voltage
 * points. Data arrives through the presenter's onRealTimeData callback and through EventBus
 * MsgEvents on the main thread, and both paths end in updateBattery and updateCurve. The fragment
 * registers on EventBus in initViews and unregisters in onDestroyView, so events are delivered
 * only while the view exists. A new-battery event makes the presenter reload, and upgrade info
 * opens a dialog.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.MvpFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.HistoricVoltActivity;
import com.dalsatro.live_monitor.mvp.battery.view.CurveSurfaceView;
import com.dalsatro.live_monitor.mvp.battery.view.UpgradeTipDialog;
import com.dalsatro.live_monitor.mvp.battery.view.VoltChartBg;
import com.dalsatro.live_monitor.mvp.module.BUPoint;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.RealTimeBean;
import com.dalsatro.live_monitor.mvp.module.VoltPoint;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;
import com.dalsatro.live_monitor.utils.view.SemicircleProgress;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.RealTimeView;

import presenter.RealTimePresenter;

public class VoltageFrag extends MvpFragment<RealTimePresenter> implements RealTimeView {


    @BindView(R.id.progress)
    SemicircleProgress progress;
    @BindView(R.id.tv_volt)
    TextView tvVolt;
    @BindView(R.id.curve_sfv)
    CurveSurfaceView curveSfv;
    @BindView(R.id.curve_bg)
    VoltChartBg curveBg;


    @SuppressLint("SetTextI18n")
    @Override
    public void onRealTimeData(RealTimeBean realTimeBean) {
        // On null data the gauge is reset and the curve is cleared, but it keeps its current start
        // time.
        if (realTimeBean != null) {
            updateBattery(realTimeBean);
            updateCurve(realTimeBean.buPointList);
        } else {
            tvVolt.setText(getString(R.string.str_null));
            progress.reset();
            curveSfv.setPoints(null, curveSfv.getStartTime());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case Events.REAL_TIME_RESULT:
                // A REAL_TIME_RESULT event carries a RealTimeBean as its data.
                RealTimeBean realTimeBean = (RealTimeBean) msgEvent.data;
                updateAll(realTimeBean);
                break;
            case Events.LE_CONNECT_STATUS_EVENT:
                boolean isRealData = (boolean) msgEvent.data;
                break;
            case Events.UPGRADE_INFO:
                // The dialog is shown before the upgrade details are set on it.
                UpgradeTipDialog upgradeTipDialog = new UpgradeTipDialog(getContext());
                upgradeTipDialog.show();
                upgradeTipDialog.setUpgradeInfo((UpgradeRespo) msgEvent.data);
                break;
            case Events.REFRESH_NEW_BATTERY:
                presenter.load();
                break;

        }
    }

    private void updateAll(RealTimeBean realTimeBean) {
        updateBattery(realTimeBean);
        updateCurve(realTimeBean.buPointList);
    }

    private void updateBattery(RealTimeBean realTimeBean) {
        progress.setProgress(realTimeBean.batteryPower);
        tvVolt.setText(getString(R.string.str_cur_battery_value, realTimeBean.voltage));
        // Status 1 is OK, 2 and 4 are both charging, and 3 is an error; any other value leaves the
        // previous status on the gauge.
        switch (realTimeBean.status) {
            case 1:
                progress.setBatteryStatus(SemicircleProgress.BatteryStatus.BATTERY_OK);
                break;
            case 2:
                progress.setBatteryStatus(SemicircleProgress.BatteryStatus.CHARGING);
                break;
            case 3:
                progress.setBatteryStatus(SemicircleProgress.BatteryStatus.BATTERY_ERROR);
                break;
            case 4:
                progress.setBatteryStatus(SemicircleProgress.BatteryStatus.CHARGING);
                break;
        }
    }

    @OnClick(R.id.iv_his_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_his_btn:
                ActivityUtils.startActivity(new Intent(getActivity(), HistoricVoltActivity.class));
                break;
        }
    }

    @Override
    public void initViews() {
        // The curve's start time becomes the current time in milliseconds, and the points already
        // held are kept.
        long l = System.currentTimeMillis() * 1000 / 1000;
        curveSfv.setPoints(curveSfv.getPoints(), l);
        // Registration happens after the views are set up, so event handlers find bound views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected RealTimePresenter createPresenter() {
        return new RealTimePresenter(this);
    }

    public void updateCurve(List<BUPoint> buPointList) {
        // An empty list leaves the current curve as it is.
        if (buPointList.size() == 0) {
            return;
        }
        List<VoltPoint> pointList = new ArrayList<>();
        for (int i = 0; i < buPointList.size(); i++) {
            BUPoint buPoint = buPointList.get(i);
            // A voltage of -1 marks a missing sample; it is skipped but keeps its index, so gaps
            // stay in place on the x axis. For example, values 12.1, -1 and 12.3 give points at
            // indices 0 and 2.
            if (buPoint.v != -1) {
                VoltPoint voltPoint = new VoltPoint(i, buPoint.v, buPoint.t);
                pointList.add(voltPoint);
            }
        }
        // The start time always comes from the first entry, even when that entry was skipped as
        // missing.
        curveSfv.setPoints(pointList, buPointList.get(0).t);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.frag_voltage;
    }


}

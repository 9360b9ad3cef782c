/*
 * Shows a landscape, full-screen chart of voltage points for one calendar day, with a title naming
 * that day and left/right arrows or a calendar dialog to move between days. A single Calendar
 * field holds the selected day, and each way of changing the day updates it, asks the presenter to
 * load history for its millisecond value, and rewrites the title. The presenter reports back
 * through showLoading, showVoltPoints and dismissLoading, and reads the day through getTimeMillis.
 * The presenter is registered on EventBus in init and unregistered in onDestroy.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.battery.view.VoltChart;
import com.dalsatro.live_monitor.mvp.module.VoltPoint;
import com.dalsatro.live_monitor.utils.dialog.CalendarDialog;

import app.database.BatteryInfoDao;
import app.device.DeviceHelper;

import dialog.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import presenter.HistoricalVoltagePresenter;

import contract.HistoricVoltView;

import popup.InfoDialog;

public class HistoricVoltActivity extends AppCompatActivity implements HistoricVoltView, CalendarDialog.DateSelectListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.volt_chart)
    VoltChart voltChart;

    /**
     * The selected day; after init its hour, minute and second are zero, so its millis mark the
     * start of that day apart from leftover milliseconds.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;

    private LoadingDialog loadingDialog;

    private Unbinder unbinder;

    private InfoDialog infoDialog;

    /**
     * Writes the day into the title, then moves one day ahead to test for the future and moves
     * back, so the calendar ends unchanged; this path only hides the right arrow and never shows
     * it.
     */
    private void updateDateTitle() {
        tvTitle.setText(dateFormat.format(calendar.getTime()));
        //如果到头了 就不能后退了
        calendar.add(Calendar.DATE, 1);//加一天
        if (calendar.after(Calendar.getInstance())) {
            ivRight.setVisibility(View.INVISIBLE);
        }
        calendar.add(Calendar.DATE, -1);//恢复到当前天
    }

    @Override
    public void showVoltPoints(List<VoltPoint> voltPoints) {
        // The toast is only a hint; setPoints still receives the empty list.
        if (voltPoints.size() == 0) ToastUtils.showShort(R.string.tips_no_data);
        voltChart.setPoints(voltPoints, 0, 0);
    }

    @Override
    public void dismissLoading() {
        // The field is null until showLoading first runs, so an early dismiss does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Only year, month and day change, so the zeroed time fields from init stay in place and
        // the load starts at that day's midnight.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);//注意这里需要减1
        calendar.set(Calendar.DAY_OF_MONTH, day);
        presenter.loadHistory(calendar.getTimeInMillis());

        // A new formatter with the same pattern as dateFormat, so the title text matches the other
        // paths.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyy-MM-dd");
        tvTitle.setText(formatter.format(calendar.getTime()));

        //如果到头了 就不能后退了
        calendar.add(Calendar.DATE, 1);//加一天
        // Unlike updateDateTitle, this also re-shows the arrow, because a picked day may lie well
        // before today.
        if (calendar.after(Calendar.getInstance())) {
            ivRight.setVisibility(View.INVISIBLE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }
        calendar.add(Calendar.DATE, -1);//恢复到当前天
    }

    @Override
    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }

    @Override
    public void onDateChanged(int year, int month, int day) {

    }

    /**
     * Each call makes a new dialog and replaces the field, so dismissLoading only reaches the most
     * recent one.
     */
    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private HistoricalVoltagePresenter presenter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_historic_volt);
        unbinder = ButterKnife.bind(this);
        init();
    }

    protected void init() {
        calendar = Calendar.getInstance();
        dateFormat = (SimpleDateFormat) DateFormat.getInstance();
        dateFormat.applyPattern("yyyy-MM-dd");
        // This runs before the time fields are zeroed, so it tests tomorrow at the current clock
        // time, which is always after now; the right arrow therefore starts hidden.
        updateDateTitle();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        voltChart.setAbscissaNum(25);
        // 24 * 3600 / 120 = 720 points, one slot for every 120 seconds of a day; 25 axis marks
        // give 24 equal intervals.
        voltChart.setPointCount(24 * 3600 / 120);
        presenter = new HistoricalVoltagePresenter(this);
        // When connected the presenter's requestHistory is used, which takes no day; otherwise
        // stored history for today's midnight is loaded.
        if (BleManager.getInstance().isConnected()) {
            presenter.requestHistory();
        } else {
            presenter.loadHistory(calendar.getTimeInMillis());
        }
        EventBus.getDefault().register(presenter);
    }

    @Override
    public void onBackPressed() {
        // An open info dialog takes the back press first; only when none is open does the activity
        // close.
        if (infoDialog != null && infoDialog.isOpen()) {
            infoDialog.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(presenter);
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.iv_left, R.id.iv_right, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (infoDialog != null && infoDialog.isOpen()) {
                    infoDialog.close();
                } else {
                    finish();
                }
                break;
            case R.id.tv_title:
                // The dialog is preselected with the current day, and this activity receives
                // onDateSelected when a day is chosen.
                CalendarDialog calendarDialog = new CalendarDialog(this);
                calendarDialog.show();
                calendarDialog.selectDate(new Date(calendar.getTimeInMillis()));
                calendarDialog.setDateListener(this);
                break;
            case R.id.iv_left:
                // Going back always leaves a later day to return to, so the right arrow is shown
                // again.
                calendar.add(Calendar.DATE, -1);//减一天
                presenter.loadHistory(calendar.getTimeInMillis());
                tvTitle.setText(dateFormat.format(calendar.getTime()));
                if (ivRight.getVisibility() != View.VISIBLE) {
                    ivRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_right:
                // Adds two days to test the day after the target. Example: showing yesterday at
                // midnight, +2 is tomorrow at midnight, which is after now, so the arrow hides; -1
                // then leaves today.
                calendar.add(Calendar.DATE, 2);//加两天
                if (calendar.after(Calendar.getInstance())) {
                    ivRight.setVisibility(View.INVISIBLE);
                }
                calendar.add(Calendar.DATE, -1);//恢复到当前天
                presenter.loadHistory(calendar.getTimeInMillis());
                tvTitle.setText(dateFormat.format(calendar.getTime()));
                break;
            case R.id.tv_right:
                infoDialog = new InfoDialog(this);
                infoDialog.setTitleText(getString(R.string.tips_volt_hint));

                // The name comes from the stored record for the last connected MAC; an empty or
                // missing name gives 12.00, and only an exact "Li Battery Monitor" gives 12.80.
                String deviceName = BatteryInfoDao.getInstance().queryBleName(DeviceHelper.getLastConnectMac());
                if (TextUtils.isEmpty(deviceName)) {
                    infoDialog.setContentText(String.format(getString(R.string.hint_standard_voltage), 12.00));
                } else {
                    // 普通铅酸 12v 锂电池 12.8v
                    boolean isLi = deviceName.equals("Li Battery Monitor");
                    infoDialog.setContentText(String.format(getString(R.string.hint_standard_voltage), isLi ? 12.80 : 12.00));
                }

                infoDialog.open();

                break;
        }
    }

}

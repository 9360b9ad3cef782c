/*
 * Shows the selected battery and a paged list of trip records, and lets the user pick a day from a
 * calendar dialog. Pull-to-refresh, load-more and a resume with an empty list all go through
 * loadRecords, while picking a day calls getRecordsByDay. Results come back through showRecords or
 * showFirstPage. The loadingMore flag, set only by the refresh callbacks, decides both what
 * getOffset reports and whether a result is appended or replaces the list. Battery changes arrive
 * as EventBus events between initViews and onDestroyView.
 */
package com.dalsatro.live_monitor.mvp.trip.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.MvpFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.AddBatteryActivity;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.RecordBean;
import com.dalsatro.live_monitor.mvp.trip.adapt.RecordAdapter;
import com.dalsatro.live_monitor.utils.dialog.CalendarDialog;
import com.dalsatro.live_monitor.utils.recycler.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import view.TripView;

import presenter.TripPresenter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripFrag extends MvpFragment<TripPresenter> implements TripView,
        CalendarDialog.DateSelectListener, OnRefreshListener,
        OnLoadMoreListener {
    @BindView(R.id.batteryName)
    TextView batteryName;
    @BindView(R.id.batteryNumber)
    TextView batteryNumber;
    @BindView(R.id.llSelect)
    LinearLayout llSelect;
    @BindView(R.id.hasBattery)
    LinearLayout hasBattery;
    @BindView(R.id.noBattery)
    TextView noBattery;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private RecordAdapter adapter;
    /**
     * Set to true by a load-more gesture and to false by a pull-to-refresh. Nothing else changes
     * it, so a load started from onResume keeps whatever the last gesture left.
     */
    private boolean loadingMore;
    /**
     * The day last picked in the calendar, used as the dialog's initial selection. While it is
     * null, today is preselected.
     */
    private Date selectedDate;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trip;
    }

    @Override
    protected void initViews() {
        initRecycler();
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Unregistered in onDestroyView, so battery events only reach this fragment while its view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected TripPresenter createPresenter() {
        return new TripPresenter(this);
    }

    private void loadRecords() {
        showDefaultLoading();
        presenter.getRecords();
    }

    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setHasFixedSize(true);
        adapter = new RecordAdapter(null);
        recycler.addItemDecoration(new SpaceItemDecoration(adapter.getData()));
        recycler.setAdapter(adapter);
    }

    @OnClick({R.id.noBattery, R.id.tvRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.noBattery:
                ActivityUtils.startActivity(AddBatteryActivity.class);
                break;
            case R.id.tvRight:
                // show must come before initCalendar and selectDate, because the dialog binds its
                // calendar view in onCreate, which runs on the first show.
                CalendarDialog calendarDialog = new CalendarDialog(context);
                calendarDialog.show();
                calendarDialog.initCalendar();
                if (selectedDate != null) {
                    calendarDialog.selectDate(selectedDate);
                } else {
                    calendarDialog.selectDate(new Date());
                }
                calendarDialog.setDateListener(this);
                break;
        }
    }

    @Override
    public void onDateChanged(int year, int month, int dayOfMonth) {

    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Subtracting one maps a 1-based month to Calendar's 0-based one, so 3 becomes 2. The time
        // of day stays at the current time, because only year, month and day are set.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selectedDate = new Date(c.getTimeInMillis());
        showDefaultLoading();
        presenter.getRecordsByDay(c.getTimeInMillis());
    }

    private void showBattery(BatteryInfo batteryInfo) {
        if (batteryInfo != null) {
            hasBattery.setVisibility(View.VISIBLE);
            noBattery.setVisibility(View.GONE);
            batteryName.setText(batteryInfo.batteryName);
            // Colons are stripped from the MAC, so "AA:BB:CC" is shown as "AABBCC". batteryMac
            // must not be null.
            batteryNumber.setText(getString(R.string.device_number,
                    batteryInfo.batteryMac.replaceAll(":", "")));
        } else {
            hasBattery.setVisibility(View.GONE);
            noBattery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecords(List<RecordBean> data) {
        dismissLoading();
        if (data != null) {
            if (loadingMore) {
                refresh.finishLoadMore();
                adapter.addData(data);
            } else {
                refresh.finishRefresh();
                adapter.setNewData(data);
            }
            // A page of exactly 20 records turns load-more on and any other size turns it off: 20
            // enables it, 13 disables it. A null result leaves this switch as it was and only ends
            // the spinner as failed.
            if (data.size() == 20) {
                refresh.setEnableLoadMore(true);
            } else {
                refresh.setEnableLoadMore(false);
            }

        } else if (loadingMore) {
            refresh.finishLoadMore(false);
        } else {
            refresh.finishRefresh(false);
        }
        // This checks the adapter's whole list, not this page, so an empty load-more page still
        // leaves the existing rows shown and the empty text hidden.
        tvNoData.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getOffset() {
        // With 40 rows shown, a load-more reports 40 and a refresh reports 0.
        return loadingMore ? adapter.getData().size() : 0;
    }

    @Override
    public void showFirstPage(List<RecordBean> data) {
        dismissLoading();
        // Single-day results always replace the list, whatever loadingMore says, and they switch
        // load-more off.
        tvNoData.setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
        adapter.setNewData(data);
        refresh.setEnableLoadMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment with rows already loaded sends no new request.
        if (adapter.getData().size() == 0) {
            loadRecords();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadingMore = false;
        loadRecords();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadingMore = true;
        loadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        // battery info event
        if (event.type == Events.REFRESH_NEW_BATTERY) {
            // The payload is cast to BatteryInfo. A null payload shows the no-battery prompt.
            BatteryInfo batteryInfo = (BatteryInfo) event.data;
            showBattery(batteryInfo);
        }
    }
}

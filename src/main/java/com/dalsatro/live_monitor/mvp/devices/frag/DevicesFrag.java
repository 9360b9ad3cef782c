/*
 * Shows the stored batteries in two tabs, nearby and all, and lets the user delete, rename or
 * switch the active one. A pull to refresh starts a Bluetooth LE scan filtered by the battery
 * service UUID. onLeScan fills nearbyDevices from stored rows, and after a 3 second timer
 * refreshDevices stops the scan and rebuilds allDevices as the stored rows minus the nearby ones.
 * The last connected MAC, read through DeviceHelper, marks the active battery in each row and
 * drives the top card, which onMsgEvent updates from REFRESH_NEW_BATTERY events posted here.
 * scanTimer also serves as the scan-in-progress flag for onRefresh and onResume.
 */
package com.dalsatro.live_monitor.mvp.devices.frag;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import store.BleConnectionStore;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleConstant;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.AddBatteryActivity;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.utils.recycler.DeviceItemDecoration;
import com.dalsatro.live_monitor.utils.view.SwipeItemLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.BatteryInfoDao;
import dialog.ConfirmDialog;

public class DevicesFrag extends BaseFragment implements OnRefreshListener, BluetoothAdapter.LeScanCallback, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.no_battery)
    TextView noBattery;
    @BindView(R.id.batteryName)
    TextView batteryName;
    @BindView(R.id.batteryNumber)
    TextView batteryNumber;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.hasBattery)
    LinearLayout hasBattery;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.addDevice)
    TextView addDevice;
    @BindView(R.id.noDevice)
    TextView noDevice;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private DeviceAdapter adapter;
    /**
     * Mirrors the adapter's own flag; the tv_right button toggles both together so the button
     * label and the row layout stay in step.
     */
    private boolean editMode;
    /**
     * Live while a scan is running; an Rx timer that has fired and completed reports itself
     * disposed, so a non-null, undisposed timer means a scan is in progress.
     */
    private Disposable scanTimer;
    /**
     * Filled during a scan and shown on tab 0; allDevices is shown on tab 1 and excludes whatever
     * is in this list after each refresh.
     */
    private List<BatteryInfo> nearbyDevices;
    private List<BatteryInfo> allDevices;
    private ConfirmDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    public void onViewReady() {
        tvRight.setText(R.string.edit);
        nearbyDevices = new ArrayList<>();
        allDevices = new ArrayList<>();
        allDevices.addAll(BatteryInfoDao.getInstance().queryAll());
        initRecyclerView();
        initTabs(tabLayout);
        refresh.setOnRefreshListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (null != scanTimer && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        refreshDevices();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        BatteryInfo info = adapter.getData().get(position);
        // Read once at click time, so both the confirm callback and the delayed switch compare
        // against the MAC that was active when the row was tapped.
        String lastMac = DeviceHelper.getLastConnectMac();
        switch (view.getId()) {
            case R.id.delete:
                confirmDialog = new ConfirmDialog(context);
                confirmDialog.show();
                confirmDialog.setTitleText(getString(R.string.tips));
                confirmDialog.setContentText(getString(R.string.delete_tips, info.batteryName));
                confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Deleting the active battery also drops the connection and clears the
                        // saved MAC, so no row stays marked and the card is reset below.
                        boolean deletesLast = lastMac.equalsIgnoreCase(info.batteryMac);
                        if (deletesLast && BleManager.getInstance().isConnected()) {//判断是否是上次连接的设备
                            BleManager.getInstance().disConnect();
                        }
                        if (deletesLast) {
                            DeviceHelper.saveLastConnectMac("");
                        }
                        // The list and the empty label change first, then the stored row is
                        // deleted; position is the one captured when the delete button was tapped.
                        adapter.remove(position);
                        noDevice.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                        BatteryInfoDao.getInstance().deleteByMac(info.batteryMac);
                        // This event carries no battery, so updateBatteryCard shows the no-battery
                        // state; only the last-connected battery's card goes.
                        if (deletesLast) {
                            EventBus.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only slides the swiped row closed again; nothing is removed.
                        SwipeItemLayout swipeItemLayout = (SwipeItemLayout) quickAdapter.getViewByPosition(recyclerView, position, R.id.swipeItemLayout);
                        swipeItemLayout.close();
                    }
                });
                break;
            case R.id.layout:
                //切换电池
                if (BleManager.getInstance().isConnected()) {
                    BleConnectionStore.getInstance().setAutoReconnect(false);
                    BleManager.getInstance().disConnect();
                }
                showDefaultLoading();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    switchBattery(info, lastMac);
                }, 500);
                break;
        }
    }

    @OnClick({R.id.no_battery, R.id.tv_right, R.id.addDevice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.no_battery:
            case R.id.addDevice:
                ActivityUtils.startActivity(new Intent(context, AddBatteryActivity.class));
                break;
            case R.id.tv_right:
                // Edit mode is refused on an empty list, so there is always at least one row to
                // rename.
                if (adapter.getData().size() == 0) {
                    ToastUtils.showShort(R.string.no_device);
                    return;
                }
                editMode = !editMode;
                tvRight.setText(editMode ? R.string.confirm : R.string.edit);
                adapter.setEditMode(editMode);
                String lastMac = DeviceHelper.getLastConnectMac();
                // Leaving edit mode commits the renames: each row's nickName, filled by its
                // TextWatcher, is copied to batteryName and saved. A nickName that is empty or
                // equal to the name ignoring case is skipped, so "Pack A" over "pack a" is not
                // saved.
                if (!editMode) {
                    KeyboardUtils.hideSoftInput(view);
                    for (BatteryInfo info : adapter.getData()) {
                        if (TextUtils.isEmpty(info.nickName) || info.nickName.equalsIgnoreCase(info.batteryName)) {
                            continue;
                        }
                        info.batteryName = info.nickName;
                        BatteryInfoDao.getInstance().updateBatteryName(info.batteryMac, info.nickName);
                        // Only a rename of the active battery is posted, because only that battery
                        // is shown in the top card.
                        if (info.batteryMac.equalsIgnoreCase(lastMac)) {//判断是否是上次连接的设备
                            EventBus.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void startScan() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            UUID[] serviceUuid = {UUID.fromString(BleConstant.SERVICE_UUID)};
            // startLeScan reports only devices that advertise this service UUID; any exception,
            // such as a null default adapter on hardware without Bluetooth, is caught below and
            // shown as a toast.
            adapter.startLeScan(serviceUuid, this);
            nearbyDevices.clear();
            // A connected battery is added straight away so it appears even if the scan does not
            // report it. rssi 1 is above -70, so convert gives it the full signal icon.
            if (BleManager.getInstance().isConnected()) {//如果已经连接，则直接显示在附近的设备
                BatteryInfo connectedInfo = BatteryInfoDao.getInstance().queryByMac(DeviceHelper.getLastConnectMac());
                if (connectedInfo != null) {
                    connectedInfo.rssi = 1;
                    connectedInfo.isNearbyDevice = true;
                    nearbyDevices.add(connectedInfo);
                }
            }
            this.adapter.notifyDataSetChanged();
            // After 3 seconds onScanTimeout runs on the main thread and ends the scan through
            // refreshDevices.
            scanTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onScanTimeout);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }
    }

    private void refreshDevices() {
        try {
            refresh.finishRefresh();
            allDevices.clear();
            allDevices.addAll(BatteryInfoDao.getInstance().queryAll());
            // removeAll uses BatteryInfo.equals to match stored rows against the scanned ones, so
            // a battery appears on only one tab.
            allDevices.removeAll(nearbyDevices);
            adapter.setNewData(tabLayout.getSelectedTabPosition() == 0 ? nearbyDevices : allDevices);
            noDevice.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
            // Stopping the scan is the last step, and any exception in this block is only logged,
            // so a failure earlier in the block also leaves the scan running.
            BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        // The adapter starts empty; the first data comes from refreshDevices once the automatic
        // refresh from onResume has finished scanning.
        adapter = new DeviceAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DeviceItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        noDevice.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void switchBattery(BatteryInfo info, String lastMac) {
        dismissLoading();
        BleConnectionStore.getInstance().setAutoReconnect(true);
        // Tapping the battery that is already active changes nothing beyond the reconnect flag and
        // the disconnect already done.
        if (info.batteryMac.equalsIgnoreCase(lastMac)) {
            return;
        }
        DeviceHelper.saveLastConnectMac(info.batteryMac);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, info));
    }

    private void onScanTimeout(Long time) {
        refreshDevices();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only stored batteries are listed; advertisements from unknown addresses are ignored.
        BatteryInfo targetInfo = BatteryInfoDao.getInstance().queryByMac(device.getAddress());
        if (null == targetInfo) {
            return;
        }
        targetInfo.rssi = rssi;
        targetInfo.isNearbyDevice = true;
        // An entry already in the list is replaced rather than added again, keeping one entry per
        // battery as long as BatteryInfo.equals matches repeated lookups of the same row.
        int idx = nearbyDevices.indexOf(targetInfo);
        if (idx != -1) {
            nearbyDevices.set(idx, targetInfo);
        } else {
            nearbyDevices.add(targetInfo);
        }
        adapter.notifyDataSetChanged();
    }

    private void initTabs(TabLayout tabs) {
        tabs.addTab(tabs.newTab().setText(getString(R.string.device_nearby)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.off_site_device)));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows nearbyDevices and tab 1 allDevices; the lists are swapped in without
                // rescanning.
                adapter.setNewData(tab.getPosition() == 0 ? nearbyDevices : allDevices);
                noDevice.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * LE_CONNECT_STATUS_EVENT redraws only the nearby tab. REFRESH_NEW_BATTERY sets the top card
     * from the event data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            //同步列表
            case Events.LE_CONNECT_STATUS_EVENT:
                // Only the nearby tab redraws, because only there does the action icon depend on
                // the live connection state.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case Events.REFRESH_NEW_BATTERY:
                // An event without data passes null, which switches the card to the no-battery
                // view.
                updateBatteryCard((BatteryInfo) event.data);
                break;
        }
    }

    private void updateBatteryCard(BatteryInfo info) {
        if (null != info) {
            hasBattery.setVisibility(View.VISIBLE);
            noBattery.setVisibility(View.GONE);
            batteryName.setText(info.batteryName);
            // Colons are stripped for display, so "AA:BB:CC:DD:EE:FF" is shown as "AABBCCDDEEFF".
            batteryNumber.setText(getString(R.string.sn_number,
                    info.batteryMac.replaceAll(":", ""))
            );
        } else {
            hasBattery.setVisibility(View.GONE);
            noBattery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing in edit mode clicks the edit button as if the user had, which commits pending
        // renames and leaves edit mode.
        if (editMode) {
            tvRight.performClick();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull while a scan is already running just closes the refresh header, so two scans and
        // two timers never overlap.
        if (null != scanTimer && !scanTimer.isDisposed()) {
            refreshLayout.finishRefresh();
            return;
        }
        startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != scanTimer && !scanTimer.isDisposed()) {
            //refresh中
            return;
        }
        // autoRefresh opens the refresh header and calls onRefresh, so every resume starts a new
        // scan unless one is already running.
        refresh.autoRefresh();
    }

    /**
     * Draws one battery row; a row is either a name and MAC view or, in edit mode, an EditText
     * holding the name for renaming.
     */
    class DeviceAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {
        private boolean editMode;

        DeviceAdapter(@Nullable List<BatteryInfo> data) {
            super(R.layout.item_device, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BatteryInfo info) {
            View ivAction = helper.getView(R.id.ivAction);
            LinearLayoutCompat mLlDeviceInfo = helper.getView(R.id.llDeviceInfo);
            TextView mTvName = helper.getView(R.id.tvName);
            TextView mTvMac = helper.getView(R.id.tvMac);
            EditText mTvNickName = helper.getView(R.id.tvNickName);
            // Recycled rows still carry the previous row's watcher in the tag; it is removed
            // before setText so the text change does not overwrite another battery's nickName.
            if (mTvNickName.getTag() instanceof TextWatcher) {
                mTvNickName.removeTextChangedListener((TextWatcher) mTvNickName.getTag());
            }
            mTvName.setText(info.batteryName);
            mTvMac.setText(info.batteryMac.replace(":", ""));
            mTvNickName.setText(info.batteryName);
            if (editMode) {
                ivAction.setVisibility(View.INVISIBLE);
                mLlDeviceInfo.setVisibility(View.GONE);
                mTvNickName.setVisibility(View.VISIBLE);
            } else {
                // On the nearby tab the action icon needs both the last connected MAC and a live
                // connection; on the all tab the MAC alone is enough.
                if (tabLayout.getSelectedTabPosition() == 0) {//附近设备要判断蓝牙连接状态
                    ivAction.setVisibility(DeviceHelper.getLastConnectMac().equalsIgnoreCase(info.batteryMac) && BleManager.getInstance().isConnected() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    ivAction.setVisibility(DeviceHelper.getLastConnectMac().equalsIgnoreCase(info.batteryMac) ? View.VISIBLE : View.INVISIBLE);
                }
                mLlDeviceInfo.setVisibility(View.VISIBLE);
                mTvNickName.setVisibility(View.GONE);
            }
            TextWatcher textWatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher writes into the item's nickName only; nothing is saved until
                    // edit mode is left.
                    info.nickName = mTvNickName.getText().toString().trim();
                }
            };
            mTvNickName.addTextChangedListener(textWatch);
            mTvNickName.setTag(textWatch);
            // rssi 0 shows the empty signal icon. Otherwise -60 gives 4 bars, -80 gives 3, -90
            // gives 2 and -105 gives 1.
            switch (info.rssi) {
                case 0:
                    helper.setImageResource(R.id.ivRssi, R.mipmap.ic_rssi_none);
                    break;
                default:
                    helper.setImageResource(R.id.ivRssi, info.rssi > -70 ? R.mipmap.ic_rssi_4 :
                            info.rssi > -85 ? R.mipmap.ic_rssi_3 :
                                    info.rssi > -100 ?
                                            R.mipmap.ic_rssi_2 : R.mipmap.ic_rssi_1);
                    break;
            }
            // Clicks on the delete button and on the row body are passed to onItemChildClick.
            helper.addOnClickListener(R.id.delete)
                    .addOnClickListener(R.id.layout);
        }

        void setEditMode(boolean edit) {
            editMode = edit;
            // All rows are redrawn so every visible row switches between the normal and the
            // editing layout.
            notifyDataSetChanged();
        }
    }
}

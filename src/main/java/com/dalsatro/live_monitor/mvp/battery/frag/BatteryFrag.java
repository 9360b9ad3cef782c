/*
 * Battery tab of the main screen. It shows the saved battery's name and colon-free MAC, or a
 * prompt to add one; a connect/disconnect toggle at the top right; VoltageFrag, CrankFrag and
 * ChargeFrag under tabs; and a location banner. Connection state is read from BleManager when the
 * view is ready and then updated from MsgEvents delivered on the main thread. EventBus
 * registration happens in onViewReady and unregistration in onDestroyView, and the owning activity
 * must be MainActivity, since several paths cast to it.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import store.BleConnectionStore;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.battery.activity.AddBatteryActivity;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.main.MyPagerAdapt;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;

import app.device.DeviceHelper;

import dialog.LocationDialog;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryFrag extends BaseFragment {

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.no_battery)
    TextView noBattery;

    @BindView(R.id.battery_name)
    TextView batteryName;
    @BindView(R.id.battery_number)
    TextView batteryNumber;

    @BindView(R.id.has_battery)
    LinearLayout hasBattery;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager2)
    ViewPager2 viewPager2;

    @BindView(R.id.location_ll)
    LinearLayoutCompat locationLl;

    private ConfirmDialog confirmDialog;

    private LocationDialog locationDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battery;
    }



    /**
     * The loading dialog is dismissed only on connect. A failure is dismissed by the
     * LE_CONNECT_STATUS_EVENT handler.
     */
    private void refreshConnection(boolean connect) {
        updateConnectionText(connect);
        if (connect) dismissLoading();
    }

    private void connectBattery() {
        // When already connected the toggle asks whether to disconnect; otherwise it checks coarse
        // location permission and connects to the last MAC.
        if (BleManager.getInstance().isConnected()) {
            showDisconnectDialog();
        } else {
            //检查权限
            boolean gpsPermissionGranted = getActivity().getPackageManager().
                    checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                            AppUtils.getAppPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;

            // `checkPermission` takes a package name as its second argument, here from `AppUtils.getAppPackageName()`.
            if (!gpsPermissionGranted) {
                ((MainActivity) getActivity()).showPermissionDeniedDialog();
                // Without the permission no connection is tried; MainActivity shows its denied
                // dialog.
                return;
            }

            //获取之前连接的蓝牙mac
            String mac = DeviceHelper.getLastConnectMac();
            // With no stored MAC, MainActivity is switched to page index 2 instead of connecting.
            if (TextUtils.isEmpty(mac)) {
                ((MainActivity) getActivity()).selectPage(2);
            } else {
                // The loading dialog opened here is closed by the LE_CONNECT_STATUS_EVENT handler,
                // whether the connect succeeds or fails.
                showLoading(getString(R.string.tips_connecting));
                BleManager.getInstance().connect(mac);
            }
        }
    }

    private void refreshConnectionState() {
        updateConnectionText(BleManager.getInstance().isConnected());
    }

    private void initViewPager() {
        // Titles are indexed by tab position, so the array needs at least three entries, one for
        // each fragment.
        String[] titles = getResources().getStringArray(R.array.battery_titles);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new VoltageFrag());
        fragments.add(new CrankFrag());
        fragments.add(new ChargeFrag());
        viewPager2.setAdapter(new MyPagerAdapt(getChildFragmentManager(), getLifecycle(), fragments));
        // A limit of 4 with three pages keeps every page alive while the others are shown.
        viewPager2.setOffscreenPageLimit(4);
        // Swiping is off, so pages change only through the tabs.
        viewPager2.setUserInputEnabled(false);
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) ->
                bindTabTitle(titles, tab, position)).attach();

    }


    private static void bindTabTitle(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    private void updateConnectionText(boolean connect) {
        // The selected state follows the connection so the layout can style the two states apart.
        tvRight.setSelected(connect);
        tvRight.setText(getString(connect ? R.string.disconnect : R.string.connect));
    }

    private void showBatteryInfo(BatteryInfo batteryInfo) {
        // A null battery shows the add prompt and hides the details.
        if (batteryInfo != null) {
            hasBattery.setVisibility(View.VISIBLE);
            noBattery.setVisibility(View.GONE);
            batteryName.setText(batteryInfo.batteryName);
            batteryNumber.setText(getString(R.string.tag_battery_number,
                    batteryInfo.batteryMac.replaceAll(":", "")));
        } else {
            hasBattery.setVisibility(View.GONE);
            noBattery.setVisibility(View.VISIBLE);
        }

    }


    private void showDisconnectDialog() {
        // A new dialog is made on each request; the field lets onDestroyView dismiss it.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.show();
        confirmDialog.setContentText(getString(R.string.tips_disconnect));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                BleManager.getInstance().disConnect();
                // Auto-reconnect is turned off in the store together with the manual disconnect.
                BleConnectionStore.getInstance().setAutoReconnect(false);
            }

            @Override
            public void onCancel() {
            }
        });
    }



    @Override
    public void onViewReady() {
        //1.检查连接状态 设置右上方文字
        refreshConnectionState();
        //2.初始化viewpager2
        initViewPager();
        // When already connected, this also dismisses any loading dialog.
        refreshConnection(BleManager.getInstance().isConnected());
        //4.注册EventBus
        EventBus.getDefault().register(this);

        ((MainActivity) context).loadBatteryData();
    }

    @Override
    public void onDestroyView() {
        // Open dialogs are dismissed before the view goes so their windows do not outlive it.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case Events.LE_CONNECT_STATUS_EVENT:
                // The event's data must be a Boolean; it is unboxed here.
                boolean connect = (boolean) msgEvent.data;
                refreshConnection(connect);
                // This second dismiss covers a failed connect, which refreshConnection leaves
                // open.
                dismissLoading();

                if (connect) {
                    // The location banner is hidden on connect but not re-shown on disconnect.
                    // That is left to LOCATION_GPS and `onResume`.
                    locationLl.setVisibility(View.GONE);
                }
                break;
            case Events.LOCATION_GPS:
                // The banner shows only when location services are off and no device is connected.
                locationLl.setVisibility((!DeviceHelper.isLocationEnabled(context) &&
                        !BleManager.getInstance().isConnected()) ? View.VISIBLE : View.GONE);
                break;

            case Events.REFRESH_NEW_BATTERY:
                // A null battery switches the header back to the add prompt.
                BatteryInfo batteryInfo = (BatteryInfo) msgEvent.data;
                showBatteryInfo(batteryInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, for example after coming back from the system location
        // settings.
        locationLl.setVisibility((!DeviceHelper.isLocationEnabled(context) &&
                !BleManager.getInstance().isConnected()) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.no_battery, R.id.tv_right, R.id.location_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.no_battery:
                ActivityUtils.startActivity(new Intent(getContext(), AddBatteryActivity.class));
                break;
            case R.id.tv_right:
                connectBattery();
                break;

            case R.id.location_close:
                // Despite its id, location_close opens a dialog whose confirm sends the user to
                // the system location settings.
                locationDialog = new LocationDialog(context);
                locationDialog.show();
                locationDialog.setTitleText(getString(R.string.tips_location));
                locationDialog.setContentText(getString(R.string.tips_open_location));
                locationDialog.setOnDialogClickListener(new LocationDialog.LocationDialogListener() {
                    @Override
                    public void onConfirm() {
                        //直接跳转打开系统的GPS定位
                        BatteryFrag.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
    }

}

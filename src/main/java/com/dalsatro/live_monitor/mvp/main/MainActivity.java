/*
 * Hosts the app's four-page main screen and runs the Bluetooth and location permission flow around
 * it. onViewReady hides the toolbar, registers this activity as BleManager's Bluetooth status
 * listener, shows a one-time tip, builds the pager and starts the BLE service. Each onResume
 * re-runs the permission chain: location first, then Bluetooth scan and connect on API 31 and
 * above, ending in BleManager.refreshSearch. Most dialogs are built lazily and reused. onDestroy
 * dismisses the scan and first-tip dialogs, cancels any battery load, unregisters the listener and
 * stops BleService. loadBatteryData reads a stored BatteryInfo on an io thread and posts it, or
 * null, over EventBus as REFRESH_NEW_BATTERY.
 */
package com.dalsatro.live_monitor.mvp.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.android.material.tabs.TabLayout;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.base.BaseActivity;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.battery.frag.BatteryFrag;
import com.dalsatro.live_monitor.mvp.devices.frag.DevicesFrag;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.Constants;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.settings.frag.SettingsFrag;
import com.dalsatro.live_monitor.mvp.trip.fragment.TripFrag;

import app.database.BatteryInfoDao;
import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import com.permissionx.guolindev.callback.RequestCallback;

import org.greenrobot.eventbus.EventBus;

import back.BackHandler;

import com.permissionx.guolindev.PermissionX;

public class MainActivity extends BaseActivity implements BleManager.BluetoothStatus {
    /**
     * Titles and icons are paired by index, and their order must match the fragment order in
     * setupPager, because addTabs uses the same i for both and a tab's position selects the page.
     */
    private final int[] tabTitles = new int[]{R.string.home, R.string.trip, R.string.devices, R.string.settings};
    private final int[] tabIcons = new int[]{R.drawable.unselect_home, R.drawable.unselected_trip,
            R.drawable.unselected_drivers,
            R.drawable.unselected_settings,
    };
    /**
     * Each dialog is created on first need and kept, so repeated onResume or openOrClose calls
     * reshow the same instance instead of building another.
     */
    private AlertDialog bluetoothScanDialog, locationDialog, bluetoothConnectDialog, firstTipDialog;
    /**
     * Holds the current battery load so that a later loadBatteryData call or onDestroy can cancel
     * it.
     */
    private Disposable dataDisposable;
    @BindView(R.id.viewPager2)
    ViewPager2 viewPager2;
    @BindView(R.id.tab)
    TabLayout tabLayout;

    /**
     * Set by a page through setBackHandler; onBackPressed gives it the first chance at the back
     * key while it reports itself active.
     */
    public BackHandler backHandler;

    public static boolean permissionCheckSkipped;

    /**
     * The same fragment instances are handed to MyPagerAdapt, which returns them by index, so
     * their order here is the page order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Starts the permission chain. If fine location is missing, a non-cancelable dialog appears
     * whose OK requests coarse and fine location; success moves on to Bluetooth, and failure shows
     * a toast and opens the app settings. If location is already granted it goes straight to
     * requestBluetoothPermission.
     */
    private void requestLocationPermission() {
        boolean granted = PermissionX.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!granted) {
            if (locationDialog == null) {
                locationDialog = new AlertDialog.Builder(this).setTitle(R.string.failed)
                        .setMessage(R.string.permission_denied_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionX.init(MainActivity.this).permissions(
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION).request(new RequestCallback() {
                                    @Override
                                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                        if (allGranted) {
                                            // Below API 31 there is no runtime Bluetooth
                                            // permission, so the search can start at once; from 31
                                            // on, the scan and connect step must come first.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                                BleManager.getInstance().refreshSearch();
                                            } else {
                                                requestBluetoothPermission();
                                            }

                                            // Background location has to be asked for separately,
                                            // after foreground location is granted, and only from
                                            // API 29; its result is not used.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                PermissionX
                                                        .init(MainActivity.this)
                                                        .permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                        .request(null);
                                            }
                                        } else {
                                            ToastUtils.showShort(R.string.permission_denied);
                                            // openAppSettings also dismisses the dialog passed in,
                                            // here the cached location dialog.
                                            openAppSettings(locationDialog);
                                        }

                                    }
                                });
                            }
                        }).create();
            }

            // Reached on every resume while location is still missing, so the same dialog is shown
            // again.
            locationDialog.show();
        } else {
            requestBluetoothPermission();
        }

    }

    private void dismissBluetoothScanDialog() {
        if (bluetoothScanDialog != null && bluetoothScanDialog.isShowing()) {
            bluetoothScanDialog.dismiss();
        }
    }

    private void dismissFirstTipDialog() {
        if (firstTipDialog != null && firstTipDialog.isShowing()) {
            firstTipDialog.dismiss();
        }
    }

    /**
     * Builds a package: URI from this app's package name to open its system details page, then
     * dismisses the given dialog if one is passed.
     */
    private void openAppSettings(AlertDialog alertDialog) {
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivity(intent);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The add order fixes the page indices: 0 battery, 1 trip, 2 devices, 3 settings. selectPage
     * takes these indices.
     */
    private void setupPager() {
        fragments.add(new BatteryFrag());
        fragments.add(new TripFrag());
        fragments.add(new DevicesFrag());
        fragments.add(new SettingsFrag());

        MyPagerAdapt myPagerAdapt = new MyPagerAdapt(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager2.setAdapter(myPagerAdapt);
        // With four pages, a limit of 4 keeps every page created while another is shown, so
        // switching does not recreate them.
        viewPager2.setOffscreenPageLimit(4);
        // Swiping is off; pages change only through the tabs or selectPage.
        viewPager2.setUserInputEnabled(false);
        addTabs(tabLayout, getLayoutInflater(), tabTitles, tabIcons);


        // Keeps tab to page in step; passing false to setCurrentItem switches pages without a
        // scroll animation, and reselecting a tab sets the same page again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }
        });

        // Keeps page to tab in step, so a call to selectPage also moves the tab highlight.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position), true);
            }
        });
    }

    @Override
    protected void onViewReady() {
        setToolbarVisible(false);
        BleManager.getInstance().setBluetoothStatus(this);
        showFirstTipDialog();
        setupPager();
        DeviceHelper.startBleService(this);
    }

    /**
     * Disposes any earlier load so that only the latest result is posted. The query runs on the io
     * scheduler, and the result or error is delivered on the main thread.
     */
    public void loadBatteryData() {
        if (dataDisposable != null && !dataDisposable.isDisposed()) dataDisposable.dispose();
        dataDisposable = Observable.create(MainActivity::loadBatteryInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        MainActivity::postBatteryInfo,
                        MainActivity::postBatteryError
                );
    }

    /**
     * Built fresh on each call, unlike the cached dialogs. Cancel only closes it; the settings
     * button opens DeviceHelper's app settings intent.
     */
    public void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.failed)
                .setMessage(R.string.permission_denied_msg)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.setting, MainActivity::openDeviceSettings)
                .create()
                .show();
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * page is a pager index in setupPager order, 0 to 3; there is no range check here.
     */
    public void selectPage(int page) {
        viewPager2.setCurrentItem(page, false);
    }

    @Override
    public void onBackPressed() {
        // An active handler consumes back first; otherwise the app keeps running in the background.
        if (backHandler != null && backHandler.isActive()) {
            backHandler.handleBack();
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from BleManager undoes onViewReady, and stopping BleService ends the
        // service that onViewReady started. Disposing keeps a pending battery load from posting
        // after the screen is gone.
        dismissBluetoothScanDialog();
        dismissFirstTipDialog();
        if (dataDisposable != null && !dataDisposable.isDisposed()) dataDisposable.dispose();
        BleManager.getInstance().setBluetoothStatus(null);
        ServiceUtils.stopService(BleService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen comes back, for example after returning from system settings,
        // so permissions and the Bluetooth state are checked again.
        requestLocationPermission();
        if (!DeviceHelper.isBluetoothEnabled()) {
            showBluetoothScanDialog();
        }

        // The notification permission exists only on API 33 and above. The result is not used. Once
        // granted it is not asked again: a request that ends at once would tear down the helper that
        // an earlier request's answer still needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !PermissionX.isGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            PermissionX.init(this).permissions(Manifest.permission.POST_NOTIFICATIONS).request(null);
        }
    }

    private static void openDeviceSettings(DialogInterface dialogInterface, int which) {
        Intent intent = DeviceHelper.createAppSettingsIntent();
        ActivityUtils.startActivity(intent);
    }

    /**
     * Uses the last connected MAC when one is stored; a null or empty MAC falls back to the first
     * stored record. A missing record becomes onError, which postBatteryError turns into a null
     * payload. No onComplete is emitted.
     */
    private static void loadBatteryInfo(ObservableEmitter<BatteryInfo> emitter) {
        String mac = DeviceHelper.getLastConnectMac();
        BatteryInfo info;
        if (TextUtils.isEmpty(mac)) {
            info = BatteryInfoDao.getInstance().queryFirst();
        } else {
            info = BatteryInfoDao.getInstance().queryByMac(mac);
        }
        if (info != null) {
            emitter.onNext(info);
        } else {
            emitter.onError(new Throwable());
        }
    }

    private static void postBatteryInfo(BatteryInfo batteryInfo) {
        EventBus.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, batteryInfo));
    }

    /**
     * The error path posts the same event with a null payload, so subscribers are told there is no
     * battery instead of getting no event.
     */
    private static void postBatteryError(Throwable throwable) {
        EventBus.getDefault().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, null));
    }


    private static void confirmScanDialog(DialogInterface dialog, int which) {
        DeviceHelper.enableBluetooth();
    }

    /**
     * Saves the flag, so showFirstTipDialog returns early on later launches.
     */
    private static void acceptFirstTip(DialogInterface dialog, int which) {
        dialog.dismiss();
        SPUtils.getInstance().put(Constants.FIRST_TIP_SOFTWARE, true);
    }

    /**
     * On API 31 and above without scan permission it shows nothing. Otherwise it prompts the user
     * to turn Bluetooth on, and confirm calls DeviceHelper.enableBluetooth.
     */
    private void showBluetoothScanDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_SCAN)) {
            return;
        }
        if (bluetoothScanDialog == null) {
            bluetoothScanDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.tip_message_scan)
                    .setIcon(R.mipmap.ic_warning)
                    .setTitle(R.string.attention)
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> confirmScanDialog(dialog, which))
                    .create();
        }
        bluetoothScanDialog.show();
    }

    /**
     * Inflates one custom tab view per title and sets its text and icon. icons must be at least as
     * long as titles because both are read with the same index.
     */
    private void addTabs(TabLayout tabLayout, LayoutInflater inflater, int[] titles, int[] icons) {

        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = inflater.inflate(R.layout.view_tab_home, null);
            tab.setCustomView(tabView);
            TextView titleTv = tabView.findViewById(R.id.title_tv);
            titleTv.setText(titles[i]);
            ImageView imageIv = tabView.findViewById(R.id.img_iv);
            imageIv.setImageResource(icons[i]);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Checks only BLUETOOTH_CONNECT, though the dialog asks for both scan and connect. Below API
     * 31, or when connect is already granted, it goes straight to refreshSearch. A denial shows a
     * toast and opens the app settings.
     */
    private void requestBluetoothPermission() {
        boolean granted = PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_CONNECT);
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (bluetoothConnectDialog == null) {
                bluetoothConnectDialog = new AlertDialog.Builder(this).setTitle(R.string.tip_for_ble_permission_title)
                        .setMessage(R.string.tip_for_ble_permission)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionX.init(MainActivity.this)
                                        .permissions(Manifest.permission.BLUETOOTH_SCAN,
                                                Manifest.permission.BLUETOOTH_CONNECT)
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                if (allGranted) {
                                                    BleManager.getInstance().refreshSearch();
                                                } else {
                                                    ToastUtils.showShort(R.string.permission_denied_connect);
                                                    openAppSettings(bluetoothConnectDialog);
                                                }
                                            }
                                        });
                            }
                        }).create();
            }

            bluetoothConnectDialog.show();
        } else {
            BleManager.getInstance().refreshSearch();
        }

    }

    /**
     * Returns at once when FIRST_TIP_SOFTWARE is stored as true. The dialog is non-cancelable, so
     * only its confirm button closes it, and that button sets the flag.
     */
    private void showFirstTipDialog() {
        if (SPUtils.getInstance().getBoolean(Constants.FIRST_TIP_SOFTWARE)) return;
        if (firstTipDialog == null) {
            firstTipDialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_tip)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.tip_software_first)
                    .setPositiveButton(R.string.device_dialog_confirm, MainActivity::acceptFirstTip)
                    .setCancelable(false)
                    .create();
        }
        firstTipDialog.show();
    }

    @Override
    public void openOrClose(boolean open) {
        if (isFinishing()) {
            return;
        }
        if (!open) {
            showBluetoothScanDialog();
        } else {
            dismissBluetoothScanDialog();
        }
    }
}

/*
 * Base for the Robolectric tests, which all share one JVM and the app's singletons. Before each
 * test it drops static state an earlier test may have left, such as the BleManager instance, the
 * database, utilcode's preferences and ButterKnife's click switch. After each test it resets the
 * managers, stores, service flags and EventBus, and stops the server. The helpers set up a phone
 * with Bluetooth, store batteries, read toasts, find nested fragments and connect a monitor. They
 * also wait on conditions while driving both the main looper and real time.
 */
package com.dalsatro.live_monitor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.ble.update.UpgradeOpe;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;
import com.dalsatro.live_monitor.standin.MakerServerStandIn;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.database.BatteryInfoDao;
import app.device.DeviceHelper;
import http.HttpClient;
import storage.DatabaseHolder;
import store.BleConnectionStore;

/**
 * Runs a test in the app as Robolectric hosts it, and leaves no singleton state to the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoboTest {
    /**
     * The battery address that connect, connectMonitor and the assertions share.
     */
    protected static final String MAC = "A1:B2:C3:D4:E5:F6";
    /**
     * Gives each test fresh server and firmware folders, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected MyApp app;
    protected MakerServerStandIn server;

    @Before
    public void startApp() throws Exception {
        // Cleared first, so that BleManager.getInstance builds a new manager on this test's app.
        clear(BleManager.class, "defaultInstance");
        // a background task of an earlier test may have reopened that test's database
        DatabaseHolder.getInstance().release();
        // utilcode keeps the preferences of an earlier test's app
        Field preferences = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        preferences.setAccessible(true);
        ((Map<?, ?>) preferences.get(null)).clear();
        // ButterKnife turns clicks back on from the main looper of the test that made the last one
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // The application Robolectric built for this test; the cast needs MyApp to be the
        // manifest's application class.
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Drops a singleton, such as one a background task of an earlier test built on its own app. */
    private static void clear(Class<?> type, String field) throws Exception {
        // Sets a static field to null through reflection; a renamed field fails here with
        // NoSuchFieldException, not silently.
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void resetState() throws Exception {
        // BleManager is dropped before the upgrade and database are torn down, and the same is
        // done again before the next test.
        clear(BleManager.class, "defaultInstance");
        UpgradeOpe.getInstance().destroy();
        DatabaseHolder.getInstance().release();
        BleConnectionStore store = BleConnectionStore.getInstance();
        // The connection store is put back to its defaults, with auto-reconnect on and no live
        // data, firmware or image type.
        store.setAutoReconnect(true);
        store.setRealTimeBean(null);
        store.setFirmwareVersion(null);
        store.setImgType(null);
        // The service's static alarm flags would otherwise suppress the next test's power alarms.
        BleService.firstPowerAlarmNotify = false;
        BleService.secondPowerAlarmNotify = false;
        // A null default instance makes the next EventBus.getDefault build a new bus, which drops
        // subscribers such as LinkTest's EventLog.
        clear(EventBus.class, "defaultInstance");
        // The server is only set when the test called startServer.
        if (server != null) {
            server.stop();
        }
    }

    /** The maker's server stand-in, with the app's server setting pointed at it. */
    protected MakerServerStandIn startServer() throws Exception {
        // TemporaryFolder.newFolder throws if the folder exists, so this may run only once per
        // test; callers check for a null server first.
        server = new MakerServerStandIn(folder.newFolder("server"), folder.newFolder("firmware")).start();
        // The app's HTTP client reads its base URL from this preference, so its requests reach
        // this server.
        SPUtils.getInstance().put(HttpClient.BASE_URL_KEY, server.url());
        return server;
    }

    /** A phone with Bluetooth LE, switched on, and the app allowed to use it. */
    protected void grantBluetooth() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A battery the user added, last connected. */
    protected static BatteryInfo storeBattery(String mac, String name, String bleName) {
        // Saving the MAC as last connected means the battery stored last in a test is the
        // last-connected one.
        BatteryInfo info = new BatteryInfo();
        info.batteryMac = mac;
        info.batteryName = name;
        info.bleName = bleName;
        BatteryInfoDao.getInstance().saveBatteryInfo(info);
        DeviceHelper.saveLastConnectMac(mac);
        return info;
    }

    /** The text of the last toast; utilcode's toasts carry it in their own view. */
    protected static String latestToast() {
        // Idles first, so that toasts posted to the main looper have been shown.
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // utilcode's toasts put their text in a custom view; a plain toast falls back to the
        // shadow's text.
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? ShadowToast.getTextOfLatestToast() : message.getText().toString();
    }

    /** The fragment of this class among the activity's fragments and their children. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, int index) {
        // The fragments are collected depth first, each parent before its children, and the index
        // counts in that order.
        List<T> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, found);
        return found.get(index);
    }

    private static <T extends Fragment> void collect(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
            // Every fragment's child manager is searched too, so fragments nested in a pager or a
            // host fragment are found.
            collect(fragment.getChildFragmentManager(), type, found);
        }
    }

    protected static String text(Fragment fragment, int id) {
        // Needs the fragment's view to exist; before it is created this throws a
        // NullPointerException.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    protected static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Idles after the click, so its posted work has run when the caller checks the result.
        idle();
    }

    /** The user's monitor in range with the service running: it connects and reports its firmware. */
    protected BatteryMonitorStandIn connectMonitor() throws Exception {
        if (server == null) {
            startServer();
        }
        grantBluetooth();
        storeBattery(MAC, "Car", null);
        BatteryMonitorStandIn monitor = new BatteryMonitorStandIn(MAC, "Battery Monitor");
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        monitor.advertise(-60);
        // Waits for the image type, which is set once the firmware check has run, unlike
        // LinkTest.connect, which waits for the history sync.
        await(() -> BleConnectionStore.getInstance().getImgType() != null);
        return monitor;
    }

    protected static void idle() {
        // Runs only the tasks that are due now, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Fails after 15 s of real time, so a condition that never holds ends the test, not the
        // run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            // Each round moves the main looper's clock 100 ms so delayed tasks fire, then sleeps
            // 10 ms of real time so the app's background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the step that met the condition posted, before the caller asserts.
        idle();
    }
}

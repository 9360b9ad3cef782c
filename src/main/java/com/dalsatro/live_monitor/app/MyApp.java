/*
 * Sets up process-wide state when the app starts: file paths, logging, analytics, the default
 * pull-to-refresh header and footer, and a beacon region bootstrap that starts the BLE service
 * through DeviceHelper once the phone enters the configured region. A count of started activities
 * tells BleConnectionStore whether the app is in the foreground or the background. The static
 * instance and path fields are set in onCreate, so they are only valid after the Application has
 * been created. A path stays null when its external directory is missing.
 */
package com.dalsatro.live_monitor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import store.BleConnectionStore;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.live_monitor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.device.DeviceHelper;

import java.io.File;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import core.AppStarter;
import core.ContextRegistry;
import setup.AppSetup;

public class MyApp extends Application implements BootstrapNotifier {

    /**
     * Started minus stopped activities. When switching screens the new activity starts before the
     * old one stops (1 to 2, then back to 1), so the count only reaches 0 when nothing is visible.
     */
    private int startedActivityCount;
    private static MyApp instance;
    public static String documentsPath;
    public static String downloadsPath;

    public static MyApp getInstance() {
        return instance;
    }

    private RegionBootstrap regionBootstrap;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            // Any start, including a return from the background, marks the store as in the
            // foreground.
            BleConnectionStore.getInstance().setInBackground(false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // No activity is visible any more: the app went to the background
            if (getActivityCount() == 0) {
                BleConnectionStore.getInstance().setInBackground(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    int getActivityCount() {
        return startedActivityCount;
    }

    static {

        // Runs once when the class loads, so every SmartRefreshLayout created later gets this
        // header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((Context context, RefreshLayout layout) -> createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((Context context, RefreshLayout layout) -> createRefreshFooter(context, layout));
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // Besides creating the header, this sets the hosting layout's primary colour.
        layout.setPrimaryColorsId(R.color.colorAccent);
        return new ClassicsHeader(context);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context).setPrimaryColorId(R.color.colorAccent);
    }

    @Override
    public void didEnterRegion(Region region) {

        // Disabling the bootstrap stops region monitoring, so the BLE service is started on the
        // first region entry only, not on every re-entry.
        regionBootstrap.disable();
        DeviceHelper.startBleService(this);
    }

    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this object to anything called later in
        // onCreate.
        instance = this;

        Utils.init(this);
        File documentsDirectory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (documentsDirectory != null && documentsDirectory.exists()) {
            documentsPath = documentsDirectory.getPath();
        }
        File downloadsDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadsDirectory != null && downloadsDirectory.exists()) {
            downloadsPath = downloadsDirectory.getPath();
        }
        // Logging is on only in debug builds, with console and file output both switched off. The
        // log directory is documentsPath, which may be null.
        LogUtils.getConfig().setLog2FileSwitch(false).setConsoleSwitch(false).setDir(documentsPath).setSaveDays(3).setLogSwitch(AppUtils.isAppDebug()).setGlobalTag("Live_Monitor");
        ContextRegistry.getInstance().init(this);
        AppStarter.getInstance().start();
        AppSetup.init(this);

        //友盟
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Uncaught crashes are reported only in release builds.
        MobclickAgent.setCatchUncaughtExceptions(!AppUtils.isAppDebug());

        BeaconManager.getInstanceForApplication(this)
                .getBeaconParsers()
                .add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // The package name is the region's unique id. The two null identifiers match any value, so
        // every beacon with this first identifier counts as being in the region.
        Region region = new Region(
                this.getPackageName(), Identifier.parse("655f83ca-ae16-a10a-702e-31f30d58dd82"), null, null
        );

        // Creating the bootstrap starts monitoring, and region entries are delivered to
        // didEnterRegion.
        regionBootstrap = new RegionBootstrap(this, region);

        // Registered while the application is being created, before any activity starts, so the
        // counter sees every start and stop.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}

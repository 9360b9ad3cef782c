/*
 * Runs MainActivity under Robolectric through the paths the user sees first. These are the chain
 * of dialogs and runtime permission requests that ends in a BLE scan, the dialog shown while the
 * adapter is off, and which battery the three fragments' cards show. The last path is the
 * AltBeacon region that MyApp watches to start BleService. Dialogs are found by their message
 * text, and permission requests are answered by hand through the shadow activity. Fragments are
 * found through RoboTest.fragment across nested fragment managers, and asynchronous loads are
 * awaited.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.battery.frag.BatteryFrag;
import com.dalsatro.live_monitor.mvp.devices.frag.DevicesFrag;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.trip.fragment.TripFrag;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.device.DeviceHelper;

/**
 * The main screen's permission chain, Bluetooth dialog, battery load and the beacon region.
 */
public class MainFlowTest extends RoboTest {

    /**
     * Goes through every dialog Robolectric has seen and returns the first one still showing whose
     * message view has the given string; it returns null if none does, so a missing dialog fails
     * as a NullPointerException at the caller.
     */
    private static AlertDialog dialog(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(dialog.getContext().getString(message))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Answers the permission request the activity made, as the user would; the system's dialog
     * paused the activity, which resumes when it closes.
     */
    private void answer(ActivityController<MainActivity> controller, boolean grant) {
        MainActivity activity = controller.get();
        // The activity is paused before the result and resumed after it, in the order in which a
        // real permission dialog would pause and release it.
        controller.pause();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array holds zeros, and zero is PERMISSION_GRANTED, so the grant path needs no
        // fill; the permissions are still granted on the shadow so that checkSelfPermission
        // agrees.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            // PERMISSION_DENIED is -1, and every requested permission is refused.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
        // Runs the work posted by the result and by the resume, such as the next dialog.
        idle();
    }

    @Test
    public void thePermissionChainLeadsFromLocationToBluetoothToTheSearch() {
        // Notifications are granted and the adapter is on, so the chain starts at location and
        // goes on to the search with no adapter dialog.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // notifications were allowed on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first dialog's positive button is what makes the activity request location.
        dialog(R.string.permission_denied_msg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A refusal shows the permission_denied toast and sends the user to the app's settings.
        answer(controller, false);
        assertEquals(app.getString(R.string.permission_denied), latestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The permission requests are also recorded as started activities, so they are skipped
        // until the settings intent appears.
        while (settings.getAction().endsWith("REQUEST_PERMISSIONS")) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // back from the settings screen, the chain starts again
        controller.pause().resume();
        dialog(R.string.permission_denied_msg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answer(controller, true);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        // After location, a second dialog leads to the Bluetooth permission request, and granting
        // that starts the scan.
        dialog(R.string.tip_for_ble_permission).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answer(controller, true);
        assertTrue(BleManager.getInstance().isScanning());
    }

    @Test
    public void theBluetoothDialogShowsWhileTheAdapterIsOff() {
        // The permissions are granted but the adapter is left off, so the only dialog that should
        // show is the one asking for Bluetooth.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog off = dialog(R.string.tip_message_scan);
        assertTrue(off.isShowing());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is switched on first and then the broadcast is sent, so the activity's
        // receiver sees the change and closes the dialog.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertFalse(off.isShowing());
    }

    /**
     * Returns the card's name only while its has-battery view is visible, otherwise null; the ids
     * differ by fragment, battery_name in BatteryFrag and batteryName in the others.
     */
    private static String shownName(View card, int name, int hasBattery) {
        return card.findViewById(hasBattery).getVisibility() == View.VISIBLE ? ((TextView) card.findViewById(name)).getText().toString() : null;
    }

    @Test
    public void theCardsShowTheLastConnectedOrTheFirstBattery() {
        storeBattery(MAC, "Car", null);
        // storeBattery marks each battery as last connected, so Boat, stored second, is the one
        // the cards should show.
        storeBattery("11:22:33:44:55:66", "Boat", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "Boat".equals(shownName(fragment(activity, BatteryFrag.class, 0).getView(), R.id.battery_name, R.id.has_battery)));
        assertEquals("Boat", shownName(fragment(activity, TripFrag.class, 0).getView(), R.id.batteryName, R.id.hasBattery));
        assertEquals("Boat", shownName(fragment(activity, DevicesFrag.class, 0).getView(), R.id.batteryName, R.id.hasBattery));
        // With the last-connected MAC emptied, the reload falls back to the first battery stored,
        // Car.
        DeviceHelper.saveLastConnectMac("");
        activity.loadBatteryData();
        await(() -> "Car".equals(shownName(fragment(activity, TripFrag.class, 0).getView(), R.id.batteryName, R.id.hasBattery)));
    }

    @Test
    public void withoutABatteryTheCardsAskForOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The load is asynchronous, so the test waits for the devices card to show no_battery
        // before checking the other two cards.
        await(() -> fragment(activity, DevicesFrag.class, 0).getView().findViewById(R.id.no_battery).getVisibility() == View.VISIBLE);
        assertNull(shownName(fragment(activity, BatteryFrag.class, 0).getView(), R.id.battery_name, R.id.has_battery));
        assertNull(shownName(fragment(activity, TripFrag.class, 0).getView(), R.id.batteryName, R.id.hasBattery));
    }

    @Test
    public void enteringTheMonitorsRegionStartsTheServiceOnce() {
        // the app starts on a phone with Bluetooth LE, which AltBeacon needs to watch the region
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Robolectric created the app before the feature was set, so onCreate is run again to
        // register the region on a phone with BLE.
        app.onCreate();
        idle();
        BeaconManager beacons = BeaconManager.getInstanceForApplication(app);
        // Built from the package name and the identifier, as MyApp is expected to build it, so
        // that contains matches.
        Region region = new Region(app.getPackageName(), Identifier.parse("655f83ca-ae16-a10a-702e-31f30d58dd82"), null, null);
        assertTrue(beacons.getMonitoredRegions().contains(region));
        // A copy is iterated because entering the region stops monitoring, which may change the
        // notifier list.
        for (MonitorNotifier notifier : new ArrayList<>(beacons.getMonitoringNotifiers())) {
            notifier.didEnterRegion(region);
        }
        idle();
        assertEquals(BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the region is no longer watched, so no second entry can start the service again
        assertTrue(beacons.getMonitoredRegions().isEmpty());
    }
}

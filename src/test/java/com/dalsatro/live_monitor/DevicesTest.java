/*
 * Drives the add-battery, scan and devices screens through Robolectric. Activities are built,
 * fields filled and views clicked, then the tests wait for posted work and check toasts, stored
 * rows and what the lists show. A local server answers the licence check, a BatteryMonitorStandIn
 * answers the nearby scan, and a PNG file is the frame the scanner reads. RecyclerViews are
 * measured and laid out by hand so their rows exist before they are read or touched.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.live_monitor.mvp.battery.activity.AddBatteryActivity;
import com.dalsatro.live_monitor.mvp.battery.activity.ScanCodeActivity;
import com.dalsatro.live_monitor.mvp.devices.frag.DevicesFrag;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.database.BatteryInfoDao;
import app.device.DeviceHelper;

/**
 * Adding a battery, scanning its code, and the devices tab.
 */
public class DevicesTest extends RoboTest {
    /**
     * Second battery; in the scan test it is stored but never advertised.
     */
    private static final String OTHER = "11:22:33:44:55:66";

    /**
     * Builds a fresh activity per call, so each attempt starts from empty fields; idle lets the
     * submit's posted work and toast run before the caller checks them.
     */
    private AddBatteryActivity addBattery(String name, String number) {
        AddBatteryActivity activity = Robolectric.buildActivity(AddBatteryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.submit).performClick();
        idle();
        return activity;
    }

    @Test
    public void addingABatteryChecksItsFieldsThenTheLicence() throws Exception {
        // The checks run in order: empty name, empty number, then a number of the wrong length
        // (ten characters) or with a G where the accepted one has an F. Each stops the submit with
        // its own toast.
        addBattery("", "A1B2C3D4E5F6");
        assertEquals(app.getString(R.string.battery_name_tip), latestToast());
        addBattery("Car", "");
        assertEquals(app.getString(R.string.serial_number_tip), latestToast());
        addBattery("Car", "A1B2C3D4E5");
        assertEquals(app.getString(R.string.serial_number_error), latestToast());
        addBattery("Car", "A1B2C3D4E5G6");
        assertEquals(app.getString(R.string.serial_number_error), latestToast());

        startServer();
        AddBatteryActivity activity = addBattery("Car", "a1b2c3d4e5f6");
        EditText number = activity.findViewById(R.id.et_number);
        // The number field masks its text with one asterisk per character while getText still
        // holds the typed value.
        assertEquals("************", number.getLayout().getText().toString());
        assertEquals("a1b2c3d4e5f6", number.getText().toString());
        // the dealer check is a licence check, which the server refuses
        await(() -> app.getString(R.string.check_mac_error).equals(latestToast()));
        // A refused check stores nothing and leaves the page open for another try.
        assertNull(BatteryInfoDao.getInstance().queryByMac(MAC));
        assertTrue(!activity.isFinishing());
    }

    /** A frame for the camera stand-in: a QR code of the text, or a blank image. */
    private File frame(String text) throws Exception {
        // The bitmap and the QR matrix are both 240 by 240, so each matrix cell copies straight to
        // one pixel; a null text leaves the frame plain white.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the black and white
            // pixels survive exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Intent scan(File frame) {
        // The capture fragment reads the frame path from this system property. Both a found and a
        // missed code must end the scanner with RESULT_OK, with the result_type extra telling them
        // apart.
        System.setProperty(CaptureFragment.FRAME_PROPERTY, frame.getPath());
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        idle();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCodeFillsTheNumberAndAFrameWithoutOneFails() throws Exception {
        // Camera permission is granted up front so the scan button goes straight to the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddBatteryActivity activity = Robolectric.buildActivity(AddBatteryActivity.class).setup().get();
        activity.findViewById(R.id.scanCode).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), started.getComponent().getClassName());

        Intent found = scan(frame("a1b2c3d4e5f6"));
        assertEquals(1, found.getIntExtra("result_type", 0));
        // Result type 1 carries the code, and the number field receives it upper-cased.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, found);
        assertEquals("A1B2C3D4E5F6", ((EditText) activity.findViewById(R.id.et_number)).getText().toString());

        Intent missed = scan(frame(null));
        // Result type 2 means no code was found, and only the fail toast appears.
        assertEquals(2, missed.getIntExtra("result_type", 0));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, missed);
        assertEquals(app.getString(R.string.fail), latestToast());
    }

    private DevicesFrag devicesTab(MainActivity activity) {
        // Page 2 of the main activity holds the devices fragment.
        activity.selectPage(2);
        idle();
        return fragment(activity, DevicesFrag.class, 0);
    }

    private static RecyclerView list(DevicesFrag devices) {
        return devices.getView().findViewById(R.id.recyclerView);
    }

    private static BatteryInfo row(DevicesFrag devices, int position) {
        RecyclerView list = list(devices);
        // Robolectric does not size views by itself; an exact 720 by 1200 layout makes the list
        // bind its view holders before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Reads the adapter's data rather than the view, so the result is the BatteryInfo bound at
        // that position.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<BatteryInfo, ?>) list.getAdapter()).getData().get(position);
    }

    @Test
    public void theScanSplitsNearbyBatteriesFromTheOthers() {
        grantBluetooth();
        // OTHER is stored first but only MAC is advertised, so the nearby tab can list MAC alone.
        storeBattery(OTHER, "Boat", null);
        storeBattery(MAC, "Car", null);
        BatteryMonitorStandIn monitor = new BatteryMonitorStandIn(MAC, "Battery Monitor");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DevicesFrag devices = devicesTab(activity);
        monitor.advertise(-60);
        await(() -> list(devices).getAdapter().getItemCount() == 1);
        assertEquals(MAC, row(devices, 0).batteryMac);
        ImageView signal = list(devices).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRssi);
        // Advertised at -60, the row shows the ic_rssi_4 icon.
        assertEquals(R.mipmap.ic_rssi_4, shadowOf(signal.getDrawable()).getCreatedFromResId());
        // a new pull starts from no rows; a tap on the row still drawn does nothing
        devices.onRefresh(devices.getView().findViewById(R.id.refresh));
        list(devices).getChildAt(0).findViewById(R.id.layout).performClick();
        idle();
        assertEquals(0, list(devices).getChildCount());
        monitor.advertise(-60);
        await(() -> list(devices).getAdapter().getItemCount() == 1);
        TabLayout tabs = devices.getView().findViewById(R.id.tabLayout);
        // Tab 1 lists the stored batteries not seen nearby, which leaves only OTHER.
        tabs.selectTab(tabs.getTabAt(1));
        idle();
        assertEquals(1, list(devices).getAdapter().getItemCount());
        assertEquals(OTHER, row(devices, 0).batteryMac);
    }

    /** Swipes a row open and deletes it after the confirm. */
    private static void swipeAndDelete(DevicesFrag devices, int position) {
        RecyclerView rows = list(devices);
        // Lays the list out so the row's top is known; y then sits 30 pixels inside the row.
        row(devices, 0);
        int y = rows.findViewHolderForAdapterPosition(position).itemView.getTop() + 30;
        long now = SystemClock.uptimeMillis();
        // a tap below the rows first closes a row left open
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 1100, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600, 1100, 0));
        // The drag moves 300 pixels left with only 2 pixels of vertical drift, so it reads as a
        // horizontal swipe. A positive scrollX shows the row slid open to its delete button.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 500, y + 2, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 300, y + 2, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 300, y + 2, 0));
        View swiped = rows.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(swiped.getScrollX() > 0);
        swiped.findViewById(R.id.delete).performClick();
        idle();
        // Deletion waits for the confirm button of the dialog that the delete click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    @Test
    public void batteriesAreRenamedDeletedAndSwitched() {
        storeBattery(OTHER, "Boat", null);
        storeBattery(MAC, "Car", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DevicesFrag devices = devicesTab(activity);
        TabLayout tabs = devices.getView().findViewById(R.id.tabLayout);
        tabs.selectTab(tabs.getTabAt(1));
        idle();
        // Boat is at position 0 and Car at 1 here.
        row(devices, 0);
        assertEquals(2, list(devices).getAdapter().getItemCount());

        // rename in edit mode
        click(devices, R.id.tv_right);
        row(devices, 0);
        View carRow = list(devices).findViewHolderForAdapterPosition(1).itemView;
        ((EditText) carRow.findViewById(R.id.tvNickName)).setText("Van");
        click(devices, R.id.tv_right);
        assertEquals("Van", BatteryInfoDao.getInstance().queryBatteryName(MAC));
        assertEquals("Van", text(devices, R.id.batteryName));

        // switch to the other battery
        row(devices, 0);
        list(devices).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // Tapping Boat's row makes OTHER the last connected battery, which the card then shows.
        await(() -> OTHER.equals(DeviceHelper.getLastConnectMac()));
        assertEquals("Boat", text(devices, R.id.batteryName));

        // deleting another battery keeps the chosen one on the card
        swipeAndDelete(devices, 1);
        assertEquals(1, list(devices).getAdapter().getItemCount());
        assertNull(BatteryInfoDao.getInstance().queryByMac(MAC));
        assertEquals(OTHER, DeviceHelper.getLastConnectMac());
        assertEquals(View.VISIBLE, devices.getView().findViewById(R.id.hasBattery).getVisibility());
        // deleting the chosen one leaves none
        swipeAndDelete(devices, 0);
        assertEquals(0, list(devices).getAdapter().getItemCount());
        assertNull(BatteryInfoDao.getInstance().queryByMac(OTHER));
        assertEquals(View.VISIBLE, devices.getView().findViewById(R.id.no_battery).getVisibility());
    }
}

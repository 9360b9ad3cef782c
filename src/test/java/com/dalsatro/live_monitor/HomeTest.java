/*
 * Checks the home tab cards and the voltage history screen with Robolectric. Data is first stored
 * through the DAOs, then MainActivity or HistoricVoltActivity is launched and its texts,
 * visibilities and dialogs are compared with the app's own strings. Thresholds that differ by
 * battery type are checked twice, with the stored BLE name switched to a Li monitor and the view
 * redrawn in between. The connect test adds a local server, a BatteryMonitorStandIn and the BLE
 * service so that live frames reach the voltage card.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.battery.activity.CrankDesActivity;
import com.dalsatro.live_monitor.mvp.battery.activity.HistoricVoltActivity;
import com.dalsatro.live_monitor.mvp.battery.frag.BatteryFrag;
import com.dalsatro.live_monitor.mvp.battery.frag.ChargeFrag;
import com.dalsatro.live_monitor.mvp.battery.frag.CrankResultFrag;
import com.dalsatro.live_monitor.mvp.battery.frag.VoltageFrag;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;
import com.dalsatro.live_monitor.mvp.module.DateBean;
import com.dalsatro.live_monitor.mvp.module.HisVoltInfo;
import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;
import com.dalsatro.live_monitor.utils.view.SemicircleProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.BatteryInfoDao;
import app.database.ChargeTestDao;
import app.database.CrankTestDao;
import app.database.HisVoltDao;
import app.database.HistoricalVoltageStore;
import store.BleConnectionStore;

/**
 * The home tab and the voltage history, on screen.
 */
public class HomeTest extends RoboTest {

    /**
     * Waits until the battery fragment has a view, then idles so its first load has finished
     * before a test reads it.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(activity, BatteryFrag.class, 0).getView() != null);
        idle();
        return activity;
    }

    @Test
    public void theCardShowsTheBatteryOrAskForOne() {
        // With nothing stored, the card asks for a battery and hides the battery layout.
        BatteryFrag empty = fragment(launch(), BatteryFrag.class, 0);
        await(() -> empty.getView().findViewById(R.id.no_battery).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getView().findViewById(R.id.has_battery).getVisibility());
        storeBattery(MAC, "Car", null);
        // A second launch after storing a battery reads it afresh, so the card switches from the
        // prompt to the battery.
        BatteryFrag card = fragment(launch(), BatteryFrag.class, 0);
        await(() -> card.getView().findViewById(R.id.has_battery).getVisibility() == View.VISIBLE);
        assertEquals("Car", text(card, R.id.battery_name));
        assertEquals("No. A1B2C3D4E5F6", text(card, R.id.battery_number));
    }

    @Test
    public void connectShowsLiveDataAndDisconnectAsksFirst() throws Exception {
        startServer();
        grantBluetooth();
        storeBattery(MAC, "Car", null);
        BatteryMonitorStandIn monitor = new BatteryMonitorStandIn(MAC, "Battery Monitor");
        // Creates the BLE service before launching, so it is already running when the connect
        // button is clicked.
        Robolectric.buildService(BleService.class).create();
        MainActivity activity = launch();
        BatteryFrag card = fragment(activity, BatteryFrag.class, 0);
        assertEquals(app.getString(R.string.connect), text(card, R.id.tv_right));
        click(card, R.id.tv_right);
        await(() -> app.getString(R.string.disconnect).equals(text(card, R.id.tv_right)));
        // The voltage card prints two decimals followed by V, and the gauge takes the third value,
        // 86.
        monitor.sendLiveFrame(12.75f, 1, 86, 10, 20);
        VoltageFrag voltage = fragment(activity, VoltageFrag.class, 0);
        await(() -> "12.75V".equals(text(voltage, R.id.tv_volt)));
        SemicircleProgress gauge = voltage.getView().findViewById(R.id.progress);
        assertEquals(86, gauge.getProgress());

        click(card, R.id.tv_right);
        // Disconnecting asks first; only the confirm in the dialog drops the link and turns
        // auto-connect off.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tips_disconnect), ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm).performClick();
        await(() -> app.getString(R.string.connect).equals(text(card, R.id.tv_right)));
        assertFalse(BleManager.getInstance().isConnected());
        assertFalse(BleConnectionStore.getInstance().isAutoConnectEnabled());
        // the last data is shown again for the disconnected battery
        assertEquals("12.75V", text(voltage, R.id.tv_volt));
    }

    private static CrankTestResultBean crank(float voltage, int status, long time) {
        CrankTestResultBean result = new CrankTestResultBean();
        result.mac = MAC;
        result.voltage = voltage;
        result.status = status;
        result.testTime = time;
        // A three-point voltage list with the result's own voltage in the middle.
        result.voltageList = new ArrayList<>(List.of(12.4f, voltage, 11.8f));
        return result;
    }

    @Test
    public void crankResultsPassOrFailByBatteryType() {
        storeBattery(MAC, "Car", null);
        CrankTestDao.getInstance().save(MAC, 1000, crank(9.0f, 2, 1000));
        // Saved at times 1000 and 2000, so the 10.0 V result is the newest and fills the first
        // card, while the 9.0 V one fills the second.
        CrankTestDao.getInstance().save(MAC, 2000, crank(10.0f, 1, 2000));
        MainActivity activity = launch();
        CrankResultFrag newest = fragment(activity, CrankResultFrag.class, 0);
        CrankResultFrag older = fragment(activity, CrankResultFrag.class, 1);
        // Waits for the first card to show its 10.00 result before checking texts.
        await(() -> text(newest, R.id.tv_test_result).contains("10.00"));
        assertEquals(app.getString(R.string.str_test_result_pass, 10.0f), text(newest, R.id.tv_test_result));
        assertEquals(app.getResources().getStringArray(R.array.array_crank_result)[0], text(newest, R.id.tv_test_state));
        assertEquals(app.getString(R.string.str_test_result_no_pass, 9.0f), text(older, R.id.tv_test_result));

        // a lithium battery passes from 8.0 V, which its info page tells
        BatteryInfoDao.getInstance().updateBleName(MAC, "Li Battery Monitor");
        // refreshView rereads the battery type, so the same 9.0 V result now passes.
        older.refreshView();
        assertEquals(app.getString(R.string.str_test_result_pass, 9.0f), text(older, R.id.tv_test_result));
        click(newest, R.id.iv_info);
        Intent info = shadowOf(app).getNextStartedActivity();
        CrankDesActivity page = Robolectric.buildActivity(CrankDesActivity.class, info).setup().get();
        // Opens the description page with the intent that the info icon started, to read the
        // threshold text it was handed.
        assertEquals(app.getString(R.string.str_crank_des, 8.0), ((TextView) page.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void chargeResultsAreJudgedWithTheBatteryTypesRange() {
        // Stored with the plain BLE name, so the standard ranges apply at first.
        storeBattery(MAC, "Car", "Battery Monitor");
        ChargeTestResultBean result = new ChargeTestResultBean();
        result.mac = MAC;
        result.status = 2;
        result.idleVolt = 13.2f;
        result.highVolt = 14.0f;
        result.testTime = 5000;
        ChargeTestDao.getInstance().save(MAC, 5000, result);
        ChargeFrag standard = fragment(launch(), ChargeFrag.class, 0);
        await(() -> standard.getView().findViewById(R.id.cl_charge_result).getVisibility() == View.VISIBLE);
        // Under the standard range, 13.2 V idle is low and 14.0 V charging is good; status 2 reads
        // as normal.
        assertEquals(app.getString(R.string.voltage_low_tip2, 13.2f), text(standard, R.id.tv_idle_test_result));
        assertEquals(app.getString(R.string.voltage_good_tip, 14.0f), text(standard, R.id.tv_high_test_result));
        assertEquals(app.getString(R.string.normal), text(standard, R.id.tv_test_state));

        BatteryInfoDao.getInstance().updateBleName(MAC, "Li Battery Monitor");
        // showResult redraws the same result with the Li range, where 13.2 V idle is good.
        standard.showResult(result);
        assertEquals(app.getString(R.string.voltage_good_tip2, 13.2f), text(standard, R.id.tv_idle_test_result));
        // retesting needs a connection
        assertFalse(standard.getView().findViewById(R.id.tv_retest).isEnabled());
    }

    @Test
    public void historyShowsADayAndStepsBetweenDays() {
        storeBattery(MAC, "Car", null);
        List<HistoricalVoltage> today = new ArrayList<>();
        HistoricalVoltage reading = new HistoricalVoltage();
        Calendar morning = Calendar.getInstance();
        // 00:01 today, so the reading falls on today's date whatever time the test runs.
        morning.set(Calendar.HOUR_OF_DAY, 0);
        morning.set(Calendar.MINUTE, 1);
        reading.time = morning.getTimeInMillis();
        reading.voltage = 12.6f;
        reading.type = 1;
        today.add(reading);
        HistoricalVoltageStore.getInstance().saveVoltages(MAC, today);
        HistoricVoltActivity history = Robolectric.buildActivity(HistoricVoltActivity.class).setup().get();
        // An always-true condition just lets pending loads finish before the toast is checked.
        await(() -> true);
        assertNotEquals(app.getString(R.string.tips_no_data), latestToast());
        TextView title = history.findViewById(R.id.tv_title);
        String day = title.getText().toString();
        // Today has no next day, so the right arrow starts hidden.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.iv_right).getVisibility());

        history.findViewById(R.id.iv_left).performClick();
        // Yesterday has no readings, so the no-data toast appears and the right arrow comes back.
        await(() -> app.getString(R.string.tips_no_data).equals(latestToast()));
        assertNotEquals(day, title.getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.iv_right).getVisibility());
        idle();
        history.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals(day, title.getText().toString());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.iv_right).getVisibility());

        // the calendar marks abnormal days, and a picked day is shown
        Map<String, HisVoltInfo> days = new HashMap<>();
        HisVoltInfo abnormal = new HisVoltInfo();
        abnormal.time = reading.time;
        abnormal.exception = 1;
        // The title text serves as the day key.
        days.put(day, abnormal);
        HisVoltDao.getInstance().saveAll(MAC, days);
        history.findViewById(R.id.tv_title).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // The dialog's grid gets an exact size so its cells bind; 42 cells are six weeks of seven
        // days.
        grid.measure(View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 630, 480);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().requestLayout();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 42);
        int first = -1;
        for (int i = 0; i < 42; i++) {
            DateBean bean = (DateBean) grid.getAdapter().getItem(i);
            // Keeps the index of the first cell in this month; cells before it belong to the
            // previous month.
            first = first < 0 && bean.isThisMonth ? i : first;
            if (bean.isThisMonth && bean.day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                assertTrue(bean.hasData && bean.isAbnormal);
            }
        }
        grid.performItemClick(null, first, first);
        idle();
        // Picking the first cell of the month swaps the title's last two characters for 01.
        assertEquals(day.substring(0, 8) + "01", title.getText().toString());

        history.findViewById(R.id.tv_right).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The info dialog shows the standard voltage for the type: 12.0 here, and 12.8 once the
        // BLE name marks a Li monitor.
        assertEquals(app.getString(R.string.hint_standard_voltage, 12.0), ((TextView) info.findViewById(R.id.dialog_content)).getText().toString());
        // Back dismisses the open dialog.
        history.onBackPressed();
        assertFalse(info.isShowing());
        // a Li monitor is known by its BLE name, whatever the user named it
        BatteryInfoDao.getInstance().updateBleName(MAC, "Li Battery Monitor");
        idle();
        history.findViewById(R.id.tv_right).performClick();
        assertEquals(app.getString(R.string.hint_standard_voltage, 12.8), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }
}

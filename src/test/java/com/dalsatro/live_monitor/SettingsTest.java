/*
 * Drives the settings tab of MainActivity under Robolectric and checks two things: what the page
 * stores through SPUtils, and how those stored values gate the reminders that BleService raises
 * when a BatteryMonitorStandIn advertises. settings() builds a fresh activity on each call and
 * keeps it in the activity field, which pick() then reads, so pick() only works after settings().
 * The reminder tests start the service with a stored battery named "Car", push advertisements and
 * read notifications by id: 1 for the daily reminder, 2 for an abnormal crank and 3 for low power,
 * as the assertions use them. Preferences written by one activity are read back by the next, which
 * is how persistence is checked.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.settings.activity.FeedbackActivity;
import com.dalsatro.live_monitor.mvp.settings.activity.InstallationActivity;
import com.dalsatro.live_monitor.mvp.settings.frag.SettingsFrag;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;
import com.dalsatro.live_monitor.utils.view.AlarmView;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import app.device.DeviceHelper;

/**
 * The settings page and the reminders it steers, from the monitor's advertisements.
 */
public class SettingsTest extends RoboTest {
    private MainActivity activity;

    /**
     * Page 3 is the Settings tab, the fourth title listed in StartTest; idle() runs before the
     * lookup so the page switch has taken effect when the fragment is fetched.
     */
    private SettingsFrag settings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectPage(3);
        idle();
        return fragment(activity, SettingsFrag.class, 0);
    }

    /** Picks an option in the picker that the row opened. */
    private void pick(SettingsFrag settings, int row, int index) {
        click(settings, row);
        // The picker is looked up in the decor view of the activity that settings() last built,
        // not in a dialog. setValue takes the option's index, not its label.
        View decor = activity.getWindow().getDecorView();
        ((NumberPicker) decor.findViewById(R.id.picker_wheel)).setValue(index);
        decor.findViewById(R.id.picker_confirm).performClick();
        idle();
    }

    @Test
    public void settingsPersistAndShow() {
        SettingsFrag settings = settings();
        // "Every 8 hours" is the default before any pick. Picking index 1 shows "Every 2 hours"
        // and stores the index itself, 1, under daily_notify_fre, not the hours.
        assertEquals("Every 8 hours", text(settings, R.id.daily_notify_text));
        pick(settings, R.id.daily_ll, 1);
        assertEquals("Every 2 hours", text(settings, R.id.daily_notify_text));
        assertEquals(1, SPUtils.getInstance().getInt("daily_notify_fre"));

        // back closes an open picker before anything else
        click(settings, R.id.abnormal_ll);
        // Opening the abnormal row's picker activates backHandler. The first back press must only
        // close it, leaving the handler inactive and the activity not finishing.
        assertTrue(activity.backHandler.isActive());
        activity.onBackPressed();
        assertFalse(activity.backHandler.isActive());
        assertFalse(activity.isTaskRoot() && activity.isFinishing());

        // a power alarm label dragged to another slot stays there
        AlarmView alarm = settings.getView().findViewById(R.id.alarm_view);
        // An exact 1000 by 56 layout fixes where touch x positions fall. The drag goes down at x
        // 150, moves through 300 and lifts at 450, which must store slot 5 under
        // power_alarm_value1.
        alarm.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        alarm.layout(0, 0, 1000, 56);
        long now = SystemClock.uptimeMillis();
        alarm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 10, 0));
        alarm.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 10, 0));
        alarm.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 450, 10, 0));
        alarm.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 450, 10, 0));
        assertEquals(5, SPUtils.getInstance().getInt("power_alarm_value1"));
        // The view is measured and laid out again after the drag, so the start label is read from
        // a fresh layout; stored value 5 must show as "50%".
        alarm.requestLayout();
        alarm.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        alarm.layout(0, 0, 1000, 56);
        assertEquals("50%", ((TextView) alarm.findViewById(R.id.start_text)).getText().toString());

        ((SwitchButton) settings.getView().findViewById(R.id.daily_notify_switch)).setChecked(false);
        ((SwitchButton) settings.getView().findViewById(R.id.power_alarm_switch)).setChecked(false);
        // The default here is true, so the check passes only if false was really written. Turning
        // each switch off also hides its row of options.
        assertFalse(SPUtils.getInstance().getBoolean("daily_notify_switch", true));
        assertEquals(View.GONE, settings.getView().findViewById(R.id.daily_ll).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.power_alarm_fl).getVisibility());
        assertEquals("V1.0.0", text(settings, R.id.app_version));

        // A second activity reads everything back from SPUtils, proving that the switch state and
        // the picked frequency outlive the first page.
        SettingsFrag again = settings();
        assertFalse(((SwitchButton) again.getView().findViewById(R.id.daily_notify_switch)).isChecked());
        assertEquals("Every 2 hours", text(again, R.id.daily_notify_text));

        // With no monitor connected, the upgrade row only toasts the disconnected string. The next
        // two rows start activities, and getNextStartedActivity returns them in the order the
        // clicks queued them.
        click(again, R.id.upgrade);
        assertEquals(app.getString(R.string.disconnected), latestToast());
        click(again, R.id.installation);
        assertEquals(InstallationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(again, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The returned monitor uses the same MAC as the stored battery "Car", so its advertisements
     * belong to that battery, and the reminder text starts with that name.
     */
    private BatteryMonitorStandIn monitorInRange() {
        grantBluetooth();
        storeBattery(MAC, "Car", null);
        DeviceHelper.saveLastConnectMac("");
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        return new BatteryMonitorStandIn(MAC, "Battery Monitor");
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    @Test
    public void aReminderSwitchedOffInSettingsStops() {
        BatteryMonitorStandIn monitor = monitorInRange();
        SettingsFrag settings = settings();
        ((SwitchButton) settings.getView().findViewById(R.id.daily_notify_switch)).setChecked(false);
        // With the daily switch off, an advertisement raises nothing. Once it is switched back on,
        // the same advertisement raises id 1 at once.
        monitor.advertise(-60);
        assertNull(notifications().getNotification(1));
        ((SwitchButton) settings.getView().findViewById(R.id.daily_notify_switch)).setChecked(true);
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(1));
        assertTrue(shadowOf(notifications().getNotification(1)).getBigText().toString().startsWith("Car"));
    }

    @Test
    public void remindersWaitForTheirFrequency() {
        BatteryMonitorStandIn monitor = monitorInRange();
        // Index 0 is the hourly frequency, so the second advertisement below falls inside the hour
        // and must stay silent.
        pick(settings(), R.id.daily_ll, 0);
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(1));
        manager().cancelAll();
        monitor.advertise(-60);
        assertNull(notifications().getNotification(1));
        // an hour, the chosen frequency, has passed
        SPUtils.getInstance().put("daily_notify_time", System.currentTimeMillis() - 3_700_000);
        // Going 3,700,000 ms back is 61 min 40 s, just over the 3,600,000 ms hour, so this
        // advertisement is due again.
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(1));

        // an abnormal crank wins over the daily reminder
        manager().cancelAll();
        // A last time of 0 makes the daily reminder due as well, so only the crank decides which
        // one shows. crankState 2 with 9.5 V makes the minor field "05F2": 95 is 0x5F, followed by
        // state 2.
        SPUtils.getInstance().put("daily_notify_time", 0L);
        monitor.crankState = 2;
        monitor.beaconCrankVoltage = 9.5f;
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(2));
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void unchosenFrequenciesAreTheOnesTheSettingsShow() {
        // every 8 hours (daily) and every 12 hours (abnormal) until the user picks another
        BatteryMonitorStandIn monitor = monitorInRange();
        // Five hours is under the eight-hour daily default and ten hours under the twelve-hour
        // abnormal default, so neither reminder may fire, even though crankState 2 reports an
        // abnormal crank.
        SPUtils.getInstance().put("daily_notify_time", System.currentTimeMillis() - 5 * 3_600_000L);
        SPUtils.getInstance().put("abnormal_notify_time", System.currentTimeMillis() - 10 * 3_600_000L);
        monitor.crankState = 2;
        monitor.advertise(-60);
        assertNull(notifications().getNotification(2));
        assertNull(notifications().getNotification(1));
        // Switching the abnormal reminder off must not let the daily reminder through before its
        // eight hours are up.
        SPUtils.getInstance().put("abnormal_notify_switch", false);
        monitor.advertise(-60);
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void lowPowerWarnsOnceAtEachThreshold() {
        BatteryMonitorStandIn monitor = monitorInRange();
        // Power 50 gives a warning. The same power after cancelAll gives nothing, and only the
        // drop to 15 warns again, with no daily reminder beside it.
        monitor.power = 50;
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(3));
        manager().cancelAll();
        monitor.advertise(-60);
        assertNull(notifications().getNotification(3));
        monitor.power = 15;
        monitor.advertise(-60);
        assertNotNull(notifications().getNotification(3));
        assertNull(notifications().getNotification(1));
    }
}

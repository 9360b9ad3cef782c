/*
 * Starts MainActivity under Robolectric and checks its four tab titles and the first-run tip. It
 * then starts a second activity to check that an accepted tip does not show again and that
 * BleService was started.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends RoboTest {

    /** The first-run tip among the dialogs the main screen showed, if it is still showing. */
    static AlertDialog firstTip() {
        // Dialogs are matched by their message text against tip_software_first rather than taken
        // as the latest dialog. The isShowing check skips a tip that was dismissed but is still in
        // ShadowDialog's list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null
                    && message.getText().toString().equals(dialog.getContext().getString(R.string.tip_software_first))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void theAppStartsOnFourTabsWithTheFirstRunTipUntilAccepted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Home", "Trip", "Devices", "Settings"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.title_tv);
            assertEquals(titles[i], title.getText().toString());
        }
        AlertDialog tip = firstTip();
        assertTrue(tip != null && tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tip.isShowing());
        // Clearing ShadowDialog's list means firstTip() below can only find a dialog shown by the
        // second activity, so null proves the acceptance was remembered.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(firstTip());
        // getNextStartedService gives the first service start Robolectric recorded, and its class
        // name must end in BleService.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("BleService"));
    }
}

/*
 * Runs firmware upgrades end to end. offerFirmware() puts an image in the server's firmware
 * folder, and connectMonitor() supplies a connected BatteryMonitorStandIn. UpgradeActivity or
 * UpgradeOpe then writes the image to that monitor over its OAD characteristics, and the monitor
 * keeps the header and block bytes for comparison. Its firmwareVersion defaults to 3, which is why
 * the page first shows V3. A last test posts an offer on EventBus to check the route from the home
 * screen to the upgrade page.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalsatro.live_monitor.ble.update.UpgradeOpe;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;
import com.dalsatro.live_monitor.mvp.settings.activity.UpgradeActivity;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import store.BleConnectionStore;

/**
 * Firmware upgrade from the server stand-in to the monitor stand-in.
 */
public class UpgradeTest extends RoboTest {
    /**
     * 32 blocks of 16 bytes make a 512-byte image. Each write the monitor accepts on ffc2 is 18
     * bytes, of which the last 16 are image bytes.
     */
    private static final int BLOCKS = 32;

    /** An OAD image of 32 blocks: version 5 (image B) at bytes 4-5, length in words at 6-7. */
    private byte[] offerFirmware() throws Exception {
        startServer();
        byte[] image = new byte[BLOCKS * 16];
        // Bytes run from 1 to 251 and repeat every 251 bytes, so no byte is zero. Because 251
        // shares no factor with 16, no two of the 32 blocks hold the same content.
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i % 251 + 1);
        }
        image[4] = 5;
        image[5] = 0;
        // The length counts 4-byte words: 32 * 4 = 128 words, written low byte first, gives the
        // image's 512 bytes.
        image[6] = (byte) (BLOCKS * 4);
        image[7] = 0;
        Files.write(new File(server.firmwareDir(), "bt2000_B_4.bin").toPath(), image);
        return image;
    }

    private UpgradeActivity openWithOffer() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // findViewById returns null until new_ver is in the page, so this waits for the offer to
        // be shown before any version text is read.
        await(() -> activity.findViewById(R.id.new_ver) != null);
        return activity;
    }

    @Test
    public void theOfferedFirmwareIsDownloadedAndSentToTheMonitor() throws Exception {
        byte[] image = offerFirmware();
        BatteryMonitorStandIn monitor = connectMonitor();
        UpgradeActivity activity = openWithOffer();
        assertEquals(app.getString(R.string.current_ver, "V3"), ((TextView) activity.findViewById(R.id.current_ver)).getText().toString());
        assertEquals("V 4", ((TextView) activity.findViewById(R.id.new_ver)).getText().toString());
        activity.findViewById(R.id.start).performClick();
        // new_version appearing marks a finished upgrade. After it, the connection store and the
        // page both report version 4, the monitor holds every image byte, and the header written
        // to ffc1 matches image bytes 4 to 11.
        await(() -> activity.findViewById(R.id.new_version) != null);
        assertEquals("4", BleConnectionStore.getInstance().getFirmwareVersion());
        assertEquals(app.getString(R.string.current_ver, "V4"), ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertArrayEquals(image, monitor.image.toByteArray());
        assertArrayEquals(Arrays.copyOfRange(image, 4, 12), Arrays.copyOf(monitor.imageHeader, 8));
    }

    @Test
    public void aLostLinkFailsTheUpgradeAndFreesThePage() throws Exception {
        offerFirmware();
        BatteryMonitorStandIn monitor = connectMonitor();
        UpgradeActivity activity = openWithOffer();
        activity.findViewById(R.id.start).performClick();
        // A back press during the upgrade only shows upgrade_tip. Once the link drops, the page
        // toasts upgrade_disconnect and hides process_layout, and the next back press finishes it.
        idle();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.upgrade_tip), latestToast());
        monitor.dropLink();
        await(() -> app.getString(R.string.upgrade_disconnect).equals(latestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.process_layout).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blocksAreCountedFromTheHeaderAndReportProgress() throws Exception {
        byte[] image = offerFirmware();
        BatteryMonitorStandIn monitor = connectMonitor();
        File file = folder.newFile("image.bin");
        Files.write(file.toPath(), image);
        List<Integer> progress = new CopyOnWriteArrayList<>();
        boolean[] done = new boolean[1];
        UpgradeOpe.getInstance().setListener(new UpgradeOpe.OnUpgradeListener() {
            @Override
            public void upgradeProgress(int value) {
                progress.add(value);
            }

            @Override
            public void upgradeFail() {
            }

            @Override
            public void upgradeSuccess() {
                done[0] = true;
            }
        }).startUpgrade(file);
        await(() -> done[0]);
        // One report comes per block. The first is 3, since 1 of 32 blocks is 3.125 percent as a
        // whole number, and the last is 100.
        assertEquals(BLOCKS, progress.size());
        assertEquals(Integer.valueOf(3), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(BLOCKS - 1));
        assertEquals(BLOCKS * 16, monitor.image.size());
    }

    @Test
    public void anOfferOnTheHomeTabLeadsToTheUpgradePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        UpgradeRespo offer = new UpgradeRespo();
        offer.vm = "4";
        offer.url = "http://127.0.0.1:1/firmware/bt2000_B_4.bin";
        // The offer carries only a version and a URL. After the tip is confirmed, earlier activity
        // starts are skipped until UpgradeActivity, which must carry both as the extras vm and
        // url.
        EventBus.getDefault().post(new MsgEvent<>(3845, offer));
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.dialog_confirm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!UpgradeActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("4", started.getStringExtra("vm"));
        assertEquals(offer.url, started.getStringExtra("url"));
        assertFalse(tip.isShowing());
    }
}

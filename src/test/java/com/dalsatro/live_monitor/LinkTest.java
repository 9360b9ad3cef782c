/*
 * Drives the app's Bluetooth link end to end under Robolectric, with BleManager and BleService
 * talking to a BatteryMonitorStandIn and, where needed, a MakerServerStandIn. Each test builds the
 * service, lets the monitor object advertise and answer commands, and then checks what reached the
 * EventBus, the DAOs and stores, the notification manager and the server's files. EventLog records
 * every MsgEvent, and the tests wait on events and read them by their type number. Most tests
 * begin with connect, which blocks until the start-up sync reports 100. Later frames and commands
 * therefore meet a link that is connected and idle. RoboTest clears the singletons between tests.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.dalsatro.live_monitor.ble.BleConstant;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;
import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.RecordBean;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn.Reading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database.BatteryInfoDao;
import app.database.ChargeTestDao;
import app.database.CrankTestDao;
import app.database.HisVoltDao;
import app.database.HistoricalVoltageStore;
import app.database.RealTimeDataStore;
import app.database.RecordStore;
import store.BleConnectionStore;

/**
 * The flows that run through BleManager and BleService, against the monitor and server stand-ins.
 */
public class LinkTest extends RoboTest {
    /**
     * A new log for each test, since JUnit builds a fresh test instance per test. Only connect
     * registers it on the bus, so tests that skip connect never fill it.
     */
    private final EventLog events = new EventLog();
    private BatteryMonitorStandIn monitor;

    public static class EventLog {
        final List<MsgEvent> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MsgEvent event) {
            received.add(event);
        }

        /**
         * Scans the whole log and keeps the final match, so it returns the newest event of that
         * type, or null if none came; for type 3844 events carrying 50 and then 100, it returns
         * the one with 100.
         */
        MsgEvent last(int type) {
            MsgEvent found = null;
            for (MsgEvent event : received) {
                if (event.type == type) {
                    found = event;
                }
            }
            return found;
        }
    }

    /** The user's monitor in range, the service running: it connects and runs the start-up sequence. */
    private void connect(Reading... history) throws Exception {
        // The server is only started here if the test has not started it, so a test can place
        // firmware in it before connecting.
        if (server == null) {
            startServer();
        }
        grantBluetooth();
        storeBattery(MAC, "Car", null);
        monitor = new BatteryMonitorStandIn(MAC, "Battery Monitor");
        monitor.history.addAll(List.of(history));
        // Registered before the service starts, so the first connection events are not lost.
        EventBus.getDefault().register(events);
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        monitor.advertise(-60);
        // The null check comes first because the data is cast to Integer and compared with 100,
        // the value the tests treat as the end of the sync.
        await(() -> events.last(3844) != null && (Integer) events.last(3844).data == 100);
    }

    @Test
    public void connectingRunsTheGenuineCheckAndTheStartUpSequence() throws Exception {
        // The first reading is the newest, so 12.6 V is the one expected as the latest stored
        // voltage.
        connect(new Reading(12.6f, 0, 1), new Reading(12.5f, 0, 1));
        assertTrue(BleManager.getInstance().isConnected());
        assertEquals(true, events.last(3841).data);
        // the licence stand-in refuses, so the monitor is told it is not genuine
        assertEquals(BleConstant.WRITE_PIRACY[1], monitor.commands.get(0)[1]);
        // The first command written is the genuine-check reply, and the app also shows the
        // not_piracy toast and stores the battery as not pirated.
        assertEquals(app.getString(R.string.not_piracy), latestToast());
        assertFalse(BatteryInfoDao.getInstance().isPiracy(MAC));
        assertEquals("3", BleConnectionStore.getInstance().getFirmwareVersion());
        // The history request is the second command, so it only follows the genuine check.
        assertEquals(BleConstant.GET_HISTORIC_COUNT[0], monitor.commands.get(1)[0]);
        assertEquals("Battery Monitor", BatteryInfoDao.getInstance().queryBleName(MAC));
        // The device upload runs in the background, so the test waits for the server's file before
        // reading it.
        await(() -> server.devicesFile().exists());
        String uploaded = new String(Files.readAllBytes(server.devicesFile().toPath()));
        // The uploaded text is passed as the message, so a failure prints what the server got.
        assertTrue(uploaded, uploaded.contains(MAC) && uploaded.contains("\"firmwareVersion\":\"3\""));
        assertEquals(12.6f, HistoricalVoltageStore.getInstance().getLatestVoltage(MAC).voltage, 0.001);
    }

    @Test
    public void historyPagesBecomeVoltagesTripsAndAbnormalDays() throws Exception {
        // newest first: a stall after a crank, with a low voltage before the crank; 12.80 V at
        // rest is 50000001, whose 000000 is no padding
        connect(new Reading(13.9f, 0, 3), new Reading(14.0f, 0, 1), new Reading(12.8f, 0, 1),
                new Reading(11.8f, 9.6f, 2), new Reading(12.0f, 0, 1));
        // Every 3844 value in arrival order; only the last one is checked, and it must be 100.
        List<Integer> progress = new java.util.ArrayList<>();
        for (MsgEvent event : events.received) {
            if (event.type == 3844) {
                progress.add((Integer) event.data);
            }
        }
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        HistoricalVoltage latest = HistoricalVoltageStore.getInstance().getLatestVoltage(MAC);
        // The newest reading was given type 3, and it becomes the latest stored voltage.
        assertEquals(3, latest.type);
        assertEquals(13.9f, latest.voltage, 0.001);
        List<RecordBean> trips = RecordStore.getInstance().getRecordsPage(MAC, 0);
        assertEquals(1, trips.size());
        // One trip: the stall is the newest reading, and the test expects the crank six minutes
        // before it, which matches a driveTime of 6.
        assertEquals(6, trips.get(0).driveTime);
        assertEquals(latest.time, trips.get(0).stallTime);
        // 11.8 V is below the normal range, so the crank's day is abnormal
        long crank = latest.time - 6 * 60_000;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(crank);
        // The window runs from 24 hours before the crank to one millisecond past the stall, and
        // the result is looked up by the day of the month on which the crank fell.
        assertTrue(HisVoltDao.getInstance().queryExceptionDays(MAC, crank - 24 * 3600_000L, latest.time + 1).get(day.get(Calendar.DAY_OF_MONTH)));
        // the monitor is told that the sync ended
        await(() -> monitor.commands.get(monitor.commands.size() - 1)[0] == BleConstant.SPARKING[0]);
    }

    @Test
    public void aHistoryWhoseEndIsLostEndsAndLiveDataGoesOn() throws Exception {
        // No history at connect; the reading is added afterwards, so only the sync that the stop
        // triggers will see it.
        connect();
        monitor.history.add(new Reading(12.6f, 0, 1));
        monitor.loseHistoryEnd = true;
        // Cleared so that the await below can only be met by the second sync's progress.
        events.received.clear();
        // the engine stops, so the app asks for the history again
        monitor.sendLiveFrame(13.9f, 4, 90, 0, 0);
        monitor.sendLiveFrame(12.7f, 1, 90, 0, 0);
        // The sync must still reach 100 even though the monitor object drops its end.
        await(() -> events.last(3844) != null && (Integer) events.last(3844).data == 100);
        events.received.clear();
        // A later live frame must still be published, which shows the link is not stuck in the
        // history state.
        monitor.sendLiveFrame(12.5f, 1, 88, 0, 0);
        await(() -> events.last(3846) != null);
    }

    @Test
    public void aConnectionThatTimesOutIsClosed() throws Exception {
        // No monitor object answers at this address, so the connection never completes.
        grantBluetooth();
        BluetoothDevice silent = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        BleManager.getInstance().connect(silent);
        // Five seconds of main-looper time pass without real waiting, so the connect timeout must
        // be no longer than that for the gatt to be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(shadowOf(silent).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void liveFramesArePublishedAndSavedWhenTheLinkDrops() throws Exception {
        connect();
        // The 86 here is read back as batteryPower from both stores below.
        monitor.sendLiveFrame(12.75f, 1, 86, 10, 20);
        await(() -> events.last(3846) != null);
        assertEquals(12.75f, BleConnectionStore.getInstance().getCurrentData().voltage, 0.001);
        assertEquals(86, BleConnectionStore.getInstance().getCurrentData().batteryPower);
        monitor.dropLink();
        // After the drop, the newest 3841 event carries false, where after connect it carried
        // true.
        await(() -> Boolean.FALSE.equals(events.last(3841).data));
        // The last live values are saved under the MAC when the link goes down.
        assertEquals(86, RealTimeDataStore.getInstance().getRealTimeBean(MAC).batteryPower);
    }

    @Test
    public void crankResultIsStoredDatedByTheCrankTimersAndAbnormalNotified() throws Exception {
        connect();
        // Read against the expected time, the frame's 30 is timer B and its 60 is timer C: 120 -
        // 60 + 30 gives 90 s.
        monitor.sendLiveFrame(12.6f, 1, 80, 30, 60);
        await(() -> events.last(3846) != null);
        // Taken just before the result is sent, with a 2 s tolerance for the time the app takes to
        // handle it.
        long sent = System.currentTimeMillis();
        // A count of 2 with six voltages gives a result spread over frames, unlike the later call
        // with 1 and three voltages.
        monitor.sendCrankResult(1, 7.5f, 2, 12.4f, 11.9f, 7.5f, 8.8f, 10.2f, 12.1f);
        await(() -> events.last(3847) != null);
        CrankTestResultBean result = CrankTestDao.getInstance().queryRecent(MAC).get(0);
        assertEquals(7.5f, result.voltage, 0.001);
        // The voltages are kept in the order they were sent, across frames.
        assertEquals(List.of(12.4f, 11.9f, 7.5f, 8.8f, 10.2f, 12.1f), result.voltageList);
        // one period of 120 s, less timer C, plus timer B: 90 s before the result came
        assertEquals(sent - 90_000, result.testTime, 2_000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The 7.5 V result leads to a posted notification with id 2.
        assertNotNull(shadowOf(notifications).getNotification(2));

        // a result that fits in one frame is finished too, and live data goes on
        events.received.clear();
        monitor.sendCrankResult(1, 9.8f, 1, 12.4f, 9.8f, 12.2f);
        await(() -> events.last(3847) != null);
        monitor.sendLiveFrame(12.7f, 1, 81, 0, 0);
        await(() -> events.last(3846) != null);
    }

    @Test
    public void chargeTestRepliesAreStored() throws Exception {
        connect();
        // This status is what the monitor object replies with; the same 3 is read back from
        // ChargeTestDao.
        monitor.chargeStatus = 3;
        BleManager.getInstance().writeByte(BleConstant.FIRST_CHARGE_TEST);
        await(() -> events.last(3848) != null);
        BleManager.getInstance().writeByte(BleConstant.SECOND_CHARGE_TEST);
        await(() -> events.last(3849) != null);
        // The second reply's event carries the ChargeTestResultBean, with the voltages the monitor
        // object reports.
        ChargeTestResultBean result = (ChargeTestResultBean) events.last(3849).data;
        assertEquals(MAC, result.mac);
        assertEquals(13.8f, result.idleVolt, 0.001);
        assertEquals(14.2f, result.highVolt, 0.001);
        assertEquals(3, ChargeTestDao.getInstance().queryLatest(MAC).status);
    }

    @Test
    public void newerFirmwareOnTheServerIsOffered() throws Exception {
        startServer();
        // The file is written before connect, so the firmware check made at start-up finds it; the
        // assertions read version 4 and image type 'B' from its name.
        Files.write(new File(server.firmwareDir(), "bt2000_B_4.bin").toPath(), new byte[64]);
        connect();
        await(() -> events.last(3845) != null);
        UpgradeRespo offer = (UpgradeRespo) events.last(3845).data;
        assertEquals("4", offer.vm);
        // The offered URL points at the server, taken from the base URL that startServer stored.
        assertTrue(offer.url.startsWith(server.url()));
        assertEquals(Character.valueOf('B'), BleConnectionStore.getInstance().getImgType());
    }

    @Test
    public void aWriteThatKeepsFailingDropsTheLink() throws Exception {
        connect();
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(monitor.device).getBluetoothGatts().get(0));
        // With a result of 1, the app's writes fail: writeByte returns false and the link is then
        // dropped.
        gatt.setWriteCharacteristicResult(1);
        assertFalse(BleManager.getInstance().writeByte(BleConstant.SPARKING));
        await(() -> !BleManager.getInstance().isConnected());
        // Set back to 0 once the link is down.
        gatt.setWriteCharacteristicResult(0);
    }
}

package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.standin.BatteryMonitorStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database.HistoricalVoltageStore;

import store.BleConnectionStore;

public class LinkTest extends RoboTest {

    @Test
    public void connectingRunsTheCheckAndSyncsHistory() throws Exception {
        startServer();
        grantBluetooth();
        storeBattery(MAC, "Car", "Battery Monitor");
        BatteryMonitorStandIn monitor = new BatteryMonitorStandIn(MAC, "Battery Monitor");
        monitor.history.add(new BatteryMonitorStandIn.Reading(12.6f, 0, 1));
        monitor.history.add(new BatteryMonitorStandIn.Reading(12.5f, 0, 1));
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        monitor.advertise(-60);
        await(() -> BleManager.getInstance().isConnected());
        await(() -> monitor.commands.size() >= 3);
        assertEquals((byte) 0x01, monitor.commands.get(0)[1]);
        assertEquals(app.getString(R.string.not_piracy), latestToast());
        await(() -> server.devicesFile().exists());
        assertTrue(new String(Files.readAllBytes(server.devicesFile().toPath())).contains(MAC));
        assertEquals("3", BleConnectionStore.getInstance().getFirmwareVersion());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        await(() -> HistoricalVoltageStore.getInstance().getVoltagesByMacAndTime(today, MAC).size() == 2);
    }
}

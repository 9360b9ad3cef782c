/*
 * Exercises the storage layer directly, without screens. Each test saves through a store or DAO
 * singleton under the inherited MAC and a second battery, then reads back by day, by page or by
 * latest entry. The two MACs check that rows never cross between batteries, and repeated saves
 * check what is replaced, merged or kept. Times come from the at helper, so day boundaries fall
 * exactly where each test places them.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;

import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;
import com.dalsatro.live_monitor.mvp.module.HisVoltInfo;
import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;
import com.dalsatro.live_monitor.mvp.module.RealTimeBean;
import com.dalsatro.live_monitor.mvp.module.RecordBean;

import org.junit.Test;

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
import app.database.RealTimeDataStore;
import app.database.RecordStore;

/**
 * The local data through the app's stores and DAOs.
 */
public class DataTest extends RoboTest {
    /**
     * A second battery, so each query can be shown to return only the rows of the MAC it was asked
     * for.
     */
    private static final String OTHER = "11:22:33:44:55:66";

    /**
     * Local time in milliseconds with a one-based month; clear() zeroes seconds and milliseconds,
     * so at(2026, 3, 2, 0, 0) is exactly the midnight that starts 2 March.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static HistoricalVoltage voltage(long time, float volts) {
        HistoricalVoltage voltage = new HistoricalVoltage();
        voltage.time = time;
        voltage.voltage = volts;
        voltage.type = 1;
        return voltage;
    }

    @Test
    public void aDaysVoltagesComeBackForThatDayOnlyAndAreNotDuplicated() {
        List<HistoricalVoltage> voltages = new ArrayList<>();
        // Two minutes before midnight, so this reading belongs to 1 March while the next two count
        // for 2 March.
        voltages.add(voltage(at(2026, 3, 1, 23, 58), 12.1f));
        voltages.add(voltage(at(2026, 3, 2, 0, 0), 12.2f));
        voltages.add(voltage(at(2026, 3, 2, 0, 2), 12.3f));
        HistoricalVoltageStore.getInstance().saveVoltages(MAC, voltages);
        // Saving the 00:02 reading again must not add a second row, so 2 March still counts two.
        HistoricalVoltageStore.getInstance().saveVoltages(MAC, voltages.subList(2, 3));
        // The same readings under the other MAC must not raise the counts asked of MAC.
        HistoricalVoltageStore.getInstance().saveVoltages(OTHER, voltages);
        assertEquals(1, HistoricalVoltageStore.getInstance().getVoltagesByMacAndTime("2026-03-01", MAC).size());
        assertEquals(2, HistoricalVoltageStore.getInstance().getVoltagesByMacAndTime("2026-03-02", MAC).size());
        assertEquals(12.3f, HistoricalVoltageStore.getInstance().getLatestVoltage(MAC).voltage, 0.001);
    }

    @Test
    public void recordsPageByOffsetNewestFirstAndListTheirDays() {
        List<RecordBean> records = new ArrayList<>();
        // Twenty-five daily records, 1 to 25 April at 08:00, each stalling ten minutes after it
        // starts.
        for (int i = 0; i < 25; i++) {
            RecordBean record = new RecordBean();
            record.startTime = at(2026, 4, 1 + i, 8, 0);
            record.stallTime = record.startTime + 600_000;
            record.driveTime = 10;
            records.add(record);
        }
        RecordStore.getInstance().saveRecords(MAC, records);
        // Offset 0 gives the first twenty, newest first, so 25 April leads; offset 20 gives the
        // remaining five, ending with 1 April.
        List<RecordBean> first = RecordStore.getInstance().getRecordsPage(MAC, 0);
        assertEquals(20, first.size());
        assertEquals(at(2026, 4, 25, 8, 0), first.get(0).startTime);
        List<RecordBean> rest = RecordStore.getInstance().getRecordsPage(MAC, 20);
        assertEquals(5, rest.size());
        assertEquals(at(2026, 4, 1, 8, 0), rest.get(4).startTime);
        // Days come back as day-of-month numbers for the month string, one per day that has a
        // record.
        List<Integer> days = RecordStore.getInstance().getRecordDays("2026-04", MAC);
        assertEquals(25, days.size());
        assertTrue(days.contains(7));
        assertEquals(1, RecordStore.getInstance().getRecordsByStartTime(MAC, "2026-04-07").size());
    }

    @Test
    public void theLatestRealTimeDataIsKeptPerBattery() {
        RealTimeBean first = new RealTimeBean();
        first.voltage = 12.1f;
        RealTimeBean second = new RealTimeBean();
        second.voltage = 12.9f;
        RealTimeDataStore.getInstance().saveRealTimeBean(MAC, first);
        // A second save for the same MAC replaces the first, while the other MAC keeps its own
        // entry.
        RealTimeDataStore.getInstance().saveRealTimeBean(MAC, second);
        RealTimeDataStore.getInstance().saveRealTimeBean(OTHER, first);
        assertEquals(12.9f, RealTimeDataStore.getInstance().getRealTimeBean(MAC).voltage, 0.001);
        assertEquals(12.1f, RealTimeDataStore.getInstance().getRealTimeBean(OTHER).voltage, 0.001);
    }

    @Test
    public void testResultsComeBackNewestFirst() {
        for (int i = 1; i <= 3; i++) {
            ChargeTestResultBean charge = new ChargeTestResultBean();
            charge.status = i;
            // Saved with times 1000, 2000 and 3000, so status 3 is the newest; queryRecent returns
            // just the two newest, newest first.
            ChargeTestDao.getInstance().save(MAC, i * 1000L, charge);
            CrankTestResultBean crank = new CrankTestResultBean();
            crank.status = i;
            CrankTestDao.getInstance().save(MAC, i * 1000L, crank);
        }
        assertEquals(3, ChargeTestDao.getInstance().queryLatest(MAC).status);
        // A battery with no saved results gives null, not an empty bean.
        assertNull(ChargeTestDao.getInstance().queryLatest(OTHER));
        List<CrankTestResultBean> recent = CrankTestDao.getInstance().queryRecent(MAC);
        assertEquals(2, recent.size());
        assertEquals(3, recent.get(0).status);
        assertEquals(2, recent.get(1).status);
    }

    @Test
    public void aDayStaysAbnormalOnceAnyVoltageWasOutOfRange() {
        Map<String, HisVoltInfo> sync = new HashMap<>();
        HisVoltInfo abnormal = new HisVoltInfo();
        abnormal.time = at(2026, 5, 3, 7, 0);
        abnormal.exception = 1;
        sync.put("2026-05-03", abnormal);
        HisVoltInfo normal = new HisVoltInfo();
        normal.time = at(2026, 5, 4, 7, 0);
        sync.put("2026-05-04", normal);
        HisVoltDao.getInstance().saveAll(MAC, sync);
        // A later entry for 3 May with exception left unset must not clear the abnormal mark saved
        // before it.
        HisVoltInfo later = new HisVoltInfo();
        later.time = at(2026, 5, 3, 9, 0);
        sync.clear();
        sync.put("2026-05-03", later);
        HisVoltDao.getInstance().saveAll(MAC, sync);
        // Results are keyed by day of month within the time range: May holds both saved days, June
        // holds none.
        SparseBooleanArray days = HisVoltDao.getInstance().queryExceptionDays(MAC, at(2026, 5, 1, 0, 0), at(2026, 6, 1, 0, 0));
        assertEquals(2, days.size());
        assertTrue(days.get(3));
        assertFalse(days.get(4));
        assertEquals(0, HisVoltDao.getInstance().queryExceptionDays(MAC, at(2026, 6, 1, 0, 0), at(2026, 7, 1, 0, 0)).size());
    }

    @Test
    public void batteriesAreUniqueByMacAndRememberTheirCheck() {
        BatteryInfo car = storeBattery(MAC, "Car", null);
        storeBattery(OTHER, "Boat", null);
        BatteryInfo again = new BatteryInfo();
        // The same MAC in lower case with another name; the save is refused, so MAC matching
        // ignores case and the first name stays.
        again.batteryMac = MAC.toLowerCase();
        again.batteryName = "Copy";
        assertFalse(BatteryInfoDao.getInstance().saveBatteryInfo(again));
        assertEquals("Car", BatteryInfoDao.getInstance().queryFirst().batteryName);
        assertEquals(car, BatteryInfoDao.getInstance().queryByMac(MAC));
        // The piracy flag is per battery: marking MAC leaves OTHER unmarked.
        assertFalse(BatteryInfoDao.getInstance().isPiracy(MAC));
        BatteryInfoDao.getInstance().markAsPiracy(MAC);
        assertTrue(BatteryInfoDao.getInstance().isPiracy(MAC));
        assertFalse(BatteryInfoDao.getInstance().isPiracy(OTHER));
        // After deleting MAC only OTHER is left, and the name lookup for MAC gives null.
        BatteryInfoDao.getInstance().deleteByMac(MAC);
        assertEquals(1, BatteryInfoDao.getInstance().queryAll().size());
        assertNull(BatteryInfoDao.getInstance().queryBatteryName(MAC));
    }
}

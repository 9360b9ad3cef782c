/*
 * Runs as a background Android service that keeps a BLE link to the user's registered batteries,
 * decrypts each notification into hex text, and turns it into stored records and EventBus events.
 * Scan results pass through onDeviceFounded, which acts only on MACs known to BatteryInfoDao and
 * reconnects to the last-used MAC. connectSuccess resets the per-connection state and starts the
 * genuine-check handshake. receiveByte routes frames: the syncHistoric and receiveCrank flags send
 * follow-up frames into builders until the end markers arrive, and otherwise the frame's prefix
 * picks the parser. A history sync runs as FEFEE5 reply, count request, E7 count, E3 request, then
 * pages, and a 5-second timer ends it through parseEnd.
 */
package com.dalsatro.live_monitor.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import store.BleConnectionStore;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.ble.update.Conversion;
import com.dalsatro.live_monitor.ble.update.ImgHandler;
import com.dalsatro.live_monitor.mvp.module.BUPoint;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;
import com.dalsatro.live_monitor.mvp.module.HisVoltInfo;
import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.RealTimeBean;
import com.dalsatro.live_monitor.mvp.module.RecordBean;
import com.dalsatro.live_monitor.mvp.module.response.HttpResponse;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;

import app.device.AesCipher;
import app.device.DeviceHelper;
import app.device.NotificationHelper;
import app.device.TimeFormatter;

import http.ApiService;
import http.HttpClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import app.database.ChargeTestDao;
import app.database.CrankTestDao;
import app.database.HisVoltDao;
import app.database.HistoricalVoltageStore;
import app.database.RealTimeDataStore;
import app.database.RecordStore;
import app.database.BatteryInfoDao;

import storage.DatabaseHolder;
import callback.ResponseCallback;

public class BleService extends Service implements BleManager.BluetoothConnectState, BleManager.BluetoothTransData, BleManager.BluetoothSearchResponse {
    /**
     * Set once the first low-power notification has been shown; connectSuccess resets both flags,
     * so each connection notifies at most once per threshold.
     */
    public static boolean firstPowerAlarmNotify;
    public static boolean secondPowerAlarmNotify;
    private static final String TAG = BleService.class.getSimpleName();
    /**
     * Minute-aligned timestamp given to the newest history sample, set in getHistoricData; zero
     * makes dealHistoryData skip parsing and just end the sync.
     */
    private long historicStartTime;
    /**
     * Pages received in the current sync; together with historicPages it drives the 0 to 90
     * progress value, leaving the step to 100 for parseEnd.
     */
    private int historicIndex;
    /**
     * Expected page count, worked out in getHistoricData from the number of samples requested.
     */
    private int historicPages;
    /**
     * Holds the decrypted hex of every page in one sync, from the FFFFFE header frame until the
     * FFFEFE end marker shows up.
     */
    private StringBuilder historyBuilder = new StringBuilder();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Rolling per-second voltage points for the live chart; every RealTimeBean gets this same list
     * instance, so listeners see it change as handlePoint trims and appends.
     */
    private ArrayList<BUPoint> points = new ArrayList<>(300);
    /**
     * While true, receiveByte appends every frame to crankBuilder instead of dispatching it by
     * prefix.
     */
    private boolean receiveCrank;
    /**
     * While true, frames go to historyBuilder; only parseEnd(PARSE_HISTORIC) clears it.
     */
    private boolean syncHistoric;
    /**
     * Timeout of the running history sync; restartHistoricTimer replaces it each time a page
     * arrives.
     */
    private Disposable historicDataTimer;
    //启动
    private StringBuilder crankBuilder = new StringBuilder();

    /**
     * Latest parsed live sample, used to detect the status change that sets flameout and to
     * back-date crank results; connectFail saves it and clears it.
     */
    private RealTimeBean realTimeBean;
    /**
     * Set when the live status leaves 4; tells parseEnd to write a drive record once the history
     * sync it triggered has finished.
     */
    private boolean flameout;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients start the service and get results through EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 8.0 and later require a started service to become foreground soon after it
        // starts, so a notification is posted before any BLE work begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(520115, DeviceHelper.buildNotification(this));
        }
        //开始检测蓝牙
        BleManager.getInstance().initApp(getApplication());
        // The service registers itself as all three BleManager listeners before onStartCommand
        // starts scanning, because scan results, state changes and data all come back through
        // these callbacks.
        BleManager.getInstance().setBluetoothConnectState(this);
        BleManager.getInstance().setBluetoothTransData(this);
        BleManager.getInstance().setScanListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts the scan, so starting the service again is how callers
        // trigger a new search.
        BleManager.getInstance().startSearch();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing cancels pending timers and HTTP subscriptions, so none of them touches the BLE
        // manager or the database after those are released below.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        stopHistoricTimer();
        DatabaseHolder.getInstance().release();
        // After the BLE manager is torn down the service leaves the foreground and calls
        // System.exit, so destroying this service ends the whole process.
        BleManager.getInstance().onDestroy();
        // 停止服务
        stopForeground(true);
        // 完全退出应用
        System.exit(0);
    }

    /**
     * Batteries not listed in BatteryInfoDao are ignored entirely; for a known one, iBeacon data
     * is handled first and then a reconnect is tried.
     */
    @Override
    public void onDeviceFounded(SearchResult result) {
        //如果不是本人的电池,就不管
        if (BatteryInfoDao.getInstance().queryByMac(result.getAddress()) == null) {
            LogUtils.e("ERROR:非本人电池 Mac:" + result.getAddress());
            return;
        }
        // Advertising data that parses as an iBeacon goes to IBeaconOperation with the application
        // context; this happens whether or not a connection follows.
        boolean isIBeacon = IBeaconOperation.getInstance().isIBeacon(result.scanRecord);
        LogUtils.e("onScanning: " + result.getName() + " - " + result.getAddress() + " - " + isIBeacon);
        if (isIBeacon) {
            //开始解析
            IBeacon iBeacon = IBeaconOperation.getInstance().parseBeaconData(result.device, result.rssi, result.scanRecord);
            IBeaconOperation.getInstance().dealWithIBeacon(getApplicationContext(), result.getAddress(), iBeacon);
        }
        // Only the last connected MAC is reconnected, compared without regard to case; an empty
        // value means no earlier connection, so nothing connects automatically.
        String lastMac = DeviceHelper.getLastConnectMac();
        if (!TextUtils.isEmpty(lastMac) && lastMac.equalsIgnoreCase(result.getAddress())) {
            if (BleConnectionStore.getInstance().isAutoConnectEnabled()) {
                BleManager.getInstance().connect(result.device);
            }
        }
    }

    /**
     * After a 500 ms delay, a MAC that BatteryInfoDao.isPiracy reports gets WRITE_GENUINE without
     * any network call. Otherwise the server decides: code 0 marks the MAC locally and writes
     * WRITE_GENUINE, any other code writes WRITE_PIRACY and shows a toast, and a network error is
     * treated like a code 0 result except that nothing is marked. The FEFEE5 branch of receiveByte
     * handles the device's answer.
     */
    public void checkPiracy(final String mac) {
        compositeDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    if (BatteryInfoDao.getInstance().isPiracy(mac)) {
                        BleManager.getInstance().writeByte(BleConstant.WRITE_GENUINE);
                    } else {
                        HttpClient.getInstance().createApi(ApiService.class).checkMac(mac, "checkMac", "YOUR_APP_KEY")
                                .subscribe(new Observer<HttpResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        // Adding the HTTP subscription to compositeDisposable lets
                                        // onDestroy cancel a request still in flight.
                                        compositeDisposable.add(disposable);
                                    }

                                    @Override
                                    public void onNext(HttpResponse httpResponse) {
                                        if (httpResponse.getCode() == 0) {
                                            BatteryInfoDao.getInstance().markAsPiracy(mac);
                                            BleManager.getInstance().writeByte(BleConstant.WRITE_GENUINE);
                                            LogUtils.e("onSuccess() 写入正版 ");
                                        } else {
                                            BleManager.getInstance().writeByte(BleConstant.WRITE_PIRACY);
                                            ToastUtils.showShort(MyApp.getInstance().getResources().getString(R.string.not_piracy));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        BleManager.getInstance().writeByte(BleConstant.WRITE_GENUINE);
                                        LogUtils.e("onError() 写入正版");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }));
    }

    @Override
    public void onError(String errorMsg) {

    }

    /**
     * Posts the disconnected state, saves the last live sample under the MAC that was connected
     * and then drops it, and scans again so onDeviceFounded can reconnect.
     */
    @Override
    public void connectFail() {
        EventBus.getDefault().post(new MsgEvent<>(Events.LE_CONNECT_STATUS_EVENT, false));
        if (realTimeBean != null) {
            //连接失败要把数据保存起来
            LogUtils.e("开始保存实时数据---->");
            RealTimeDataStore.getInstance().saveRealTimeBean(BleManager.getInstance().getConnectedMac(), realTimeBean);
            realTimeBean = null;
        }
        BleManager.getInstance().startSearch();
    }

    /**
     * Resets the alarm flags, the live-point buffer and both routing flags, so nothing from the
     * previous connection mixes into this one, then stops scanning. checkPiracy uses the
     * last-connect MAC, so that value must already name the new device.
     */
    @Override
    public void connectSuccess() {
        firstPowerAlarmNotify = false;
        secondPowerAlarmNotify = false;
        EventBus.getDefault().post(new MsgEvent<>(Events.LE_CONNECT_STATUS_EVENT, true));
        BatteryInfoDao.getInstance().updateBleName(BleManager.getInstance().getConnectedMac(), BleManager.getInstance().getConnectedMacName());
        checkPiracy(DeviceHelper.getLastConnectMac());
        points.clear();
        realTimeBean = null;
        receiveCrank = false;
        syncHistoric = false;
        flameout = false;
        BleManager.getInstance().stopSearch();
    }

    /**
     * Called once per connection from the FEFEE5 branch, after the firmware version has been
     * stored. The reply is only logged; a non-zero code and error callbacks are ignored.
     */
    public void uploadMacInfo(String firmwareVersion) {
        //上传Mac连接信息(操作系统版本 手机厂家 局域版本号 Mac版本号等信息)
        HttpClient.getInstance().createApi(ApiService.class)
                .uploadMacInfo("uploadMacInfo",
                        BleManager.getInstance().getConnectedMac(),
                        AppUtils.getAppVersionCode() + "",
                        Build.VERSION.RELEASE,
                        AppUtils.getAppVersionName(),
                        firmwareVersion,
                        "YOUR_APP_KEY",
                        Build.BRAND + " " + Build.MODEL, "", "", "",
                        BleManager.getInstance().getConnectedMacName())
                .subscribe(new ResponseCallback(null) {
                    @Override
                    public void onResponseSuccess(HttpResponse response) {
                        if (response == null || response.getCode() != 0) {
                            return;
                        }
                        LogUtils.e("----上传设备信息成功 Success ----");
                    }

                    @Override
                    public void onResponseCodeError(int errorCode, String msg) {

                    }

                });
    }

    /**
     * Each frame is AES-decrypted and turned into hex; if decryption throws, str stays null and
     * the frame is dropped. The order of the branches matters: the flags are checked before any
     * prefix, and the longer prefixes FEFEE5 and FEFEFE are tested before the plain FE that would
     * also match them.
     */
    @Override
    public void receiveByte(byte[] data) {
        String str = null;
        try {
            str = ConvertUtils.bytes2HexString(AesCipher.decrypt(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (str == null) return;
        if (syncHistoric) {
            LogUtils.e("收到历史电压数据2:" + str);
            // Frames that start with F5 and end with 000000 are dropped here, so they neither
            // count as pages nor restart the timeout.
            if (str.startsWith("F5") && str.endsWith("000000")) return;
            // each page restarts the wait, so a lost end page ends the sync
            restartHistoricTimer();
            historyBuilder.append(str);
            // Progress is pages received divided by pages expected, scaled to 90: with
            // historicPages 10 the fourth page gives 4 / 10 * 90 = 36. Pages beyond the expected
            // count would exceed 90 and are not posted.
            int result = (int) (((float) ++historicIndex / historicPages) * 90);
            if (result <= 90) {
                EventBus.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, result));
            }
            // The sync is complete only when both the header marker and the end marker are in the
            // buffer; dealHistoryData then ends it through parseEnd.
            if (historyBuilder.toString().contains("FFFFFE") &&
                    historyBuilder.toString().contains("FFFEFE")
                    ) {
                dealHistoryData(historyBuilder.toString(), historicStartTime);
            }
        } else if (receiveCrank) {
            LogUtils.e("收到启动数据: " + str);
            // The same F5 filler frames are skipped while a crank result is being collected.
            if (str.startsWith("F5") && str.endsWith("000000")) return;
            crankBuilder.append(str);
            // A crank result spans frames until FFFEFE arrives; dealCrankResult clears
            // receiveCrank, so later frames go back to prefix dispatch.
            if (crankBuilder.toString().contains("F4FF") &&
                    crankBuilder.toString().contains("FFFEFE")
                    ) {
                dealCrankResult(crankBuilder.toString());
            }
        } else if (str.startsWith("FEFEE5")) {
            //先解析  正盗版
            points.clear();
            // The genuine-check reply starts the per-connection sequence: store the firmware
            // version, ask for the history count, schedule the update-channel writes, then upload
            // device info.
            LogUtils.e("正盗版回复: " + str);
            // Hex characters 6 to 13 are read as one number and stored in decimal, e.g. 0000000A
            // becomes "10"; checkUpgradeInfo and uploadMacInfo read it back.
            BleConnectionStore.getInstance().setFirmwareVersion(Integer.valueOf(str.substring(6, 14), 16) + "");
            BleManager.getInstance().writeByte(BleConstant.GET_HISTORIC_COUNT);
            getFlag();
            uploadMacInfo(BleConnectionStore.getInstance().getFirmwareVersion());
        } else if (str.startsWith("E7")) {
            LogUtils.e("历史电压个数: " + str);
            // Characters 2 to 7 hold the sample count in hex; historicIndex is reset afterwards,
            // so the header frame becomes page 1.
            getHistoricData(Integer.valueOf(str.substring(2, 8), 16));
            historicIndex = 0;
        } else if (str.startsWith("FFFFFE")) {
            LogUtils.e("历史电压: " + str);
            // The header frame starts a sync: old builder content is discarded, the timeout starts
            // and the frame counts as page 1, so with 10 pages the first progress is 1 / 10 * 90 =
            // 9.
            syncHistoric = true;
            historyBuilder.setLength(0);
            restartHistoricTimer();
            historyBuilder.append(str);
            historicIndex += 1;
            EventBus.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, (int) (((float) 1 / historicPages) * 90)));
        } else if (str.startsWith("F4FF")) {
            LogUtils.e("启动测试回复: " + str);
            // A crank reply can fit in one frame; if the end marker is already present it is
            // parsed at once and receiveCrank is cleared again.
            receiveCrank = true;
            crankBuilder.setLength(0);
            crankBuilder.append(str);
            if (str.contains("FFFEFE")) {
                dealCrankResult(crankBuilder.toString());
            }
        } else if (str.startsWith("F5")) {
            LogUtils.e("实时数据:" + str);
            getRealTimeBean(str);
        } else if (str.startsWith("FEFEFE")) {
            LogUtils.e("充电测试回复1: " + str);
            EventBus.getDefault().post(new MsgEvent<>(Events.CHARGE_FIRST_REPLY, null));
        } else if (str.startsWith("FE")) {
            LogUtils.e("充电测试回复2: " + str);
            getChargeBean(str);
        }
    }

    /**
     * Writes byte 0 and then byte 1 to the update channel at 333 ms and 666 ms, on the main
     * thread. The gap keeps the two writes apart and in order after the GET_HISTORIC_COUNT write.
     */
    private void getFlag() {
        compositeDisposable.add(Observable.timer(333, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BleManager.getInstance().writeByte2update(new byte[]{0}, false)));
        compositeDisposable.add(Observable.timer(666, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BleManager.getInstance().writeByte2update(new byte[]{1}, false)));
    }

    /**
     * For a result frame, characters 2 to 3 are the status, and 4 to 6 and 7 to 9 are three-digit
     * hex voltages in hundredths: FE01 4E2 5AA gives status 1, idle 12.50 and high 14.50. The bean
     * is stored under the last-connect MAC and the time of the test, then posted.
     */
    private void getChargeBean(String str) {
        if (str.startsWith("FEFEFE")) {
            parseEnd(ParseType.PARSE_CRANK);
            EventBus.getDefault().post(new MsgEvent<>(Events.CHARGE_RESULT, null));
        } else {
            ChargeTestResultBean bean = new ChargeTestResultBean();
            bean.mac = DeviceHelper.getLastConnectMac();
            bean.status = Integer.valueOf(str.substring(2, 4), 16);
            bean.testTime = System.currentTimeMillis();
            bean.idleVolt = Integer.valueOf(str.substring(4, 7), 16) / 100f;
            bean.highVolt = Integer.valueOf(str.substring(7, 10), 16) / 100f;
            ChargeTestDao.getInstance().save(DeviceHelper.getLastConnectMac(), bean.testTime, bean);
            parseEnd(ParseType.PARSE_CRANK);
            EventBus.getDefault().post(new MsgEvent<>(Events.CHARGE_RESULT, bean));
        }
    }

    /**
     * PARSE_HISTORIC cancels the timeout and resets every sync field, so frames go back to prefix
     * dispatch. It posts 100 and writes SPARKING 50 ms later. PARSE_CRANK only clears
     * receiveCrank.
     */
    private void parseEnd(int command) {
        switch (command) {
            case ParseType.PARSE_HISTORIC:
                stopHistoricTimer();
                historicStartTime = 0;
                historicIndex = 0;
                historicPages = 0;
                syncHistoric = false;
                if (flameout) {
                    flameout = false;
                    // The drive record starts at the store's latest time (-1 means none, so no
                    // record is written). The stall time is now floored to the minute and moved to
                    // an odd minute: 10:14:37 becomes 10:14:00 and then 10:15:00, while 10:15:20
                    // stays at 10:15:00.
                    long crankTime = HistoricalVoltageStore.getInstance().getLatestTime(DeviceHelper.getLastConnectMac());
                    if (crankTime != -1) {
                        RecordBean record = new RecordBean();
                        record.startTime = crankTime;
                        long current = System.currentTimeMillis() / 60000 * 60000;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(current);
                        int flag = (calendar.get(Calendar.MINUTE) % 2 == 0) ? 1 : 0;
                        calendar.add(Calendar.MINUTE, flag);
                        record.stallTime = calendar.getTimeInMillis();
                        record.driveTime = (int) ((record.stallTime - record.startTime) / 60000);
                        // A stall time that is not after the start would give zero or negative
                        // minutes, so such records are not saved.
                        if (record.stallTime > record.startTime) {
                            RecordStore.getInstance().saveRecord(DeviceHelper.getLastConnectMac(), record);
                        }
                    }
                }
                EventBus.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, 100));
                compositeDisposable.add(Observable.timer(50, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> BleManager.getInstance().writeByte(BleConstant.SPARKING)));
                break;
            case ParseType.PARSE_CRANK:
                receiveCrank = false;
                break;
        }
    }

    /**
     * Frame layout in hex characters: 2 to 4 are the voltage in hundredths, 5 the status, 6 to 7
     * batteryPower, 8 to 11 timeB and 12 to 15 timeC. For example F5 4E2 4 50 0010 0020 gives
     * 12.50, 4, 80, 16 and 32.
     */
    private void getRealTimeBean(String str) {
        RealTimeBean mRealTimeBean = new RealTimeBean();
        mRealTimeBean.voltage = Integer.valueOf(str.substring(2, 5), 16) / 100f;
        mRealTimeBean.status = Integer.valueOf(str.substring(5, 6), 16);
        mRealTimeBean.batteryPower = Integer.valueOf(str.substring(6, 8), 16);
        mRealTimeBean.timeB = Integer.valueOf(str.substring(8, 12), 16);
        mRealTimeBean.timeC = Integer.valueOf(str.substring(12, 16), 16);
        handlePoint(mRealTimeBean.voltage);
        mRealTimeBean.buPointList = points;
        // A change from status 4 to any other status sets flameout and asks for the history count;
        // the sync that follows ends in parseEnd, which writes the drive record.
        if (realTimeBean != null && realTimeBean.status == 4 && mRealTimeBean.status != 4) {
            flameout = true;
            BleManager.getInstance().writeByte(BleConstant.GET_HISTORIC_COUNT);
        }
        realTimeBean = mRealTimeBean;
        BleConnectionStore.getInstance().setRealTimeBean(realTimeBean);
        EventBus.getDefault().post(new MsgEvent<>(Events.REAL_TIME_RESULT, realTimeBean));

        // Thresholds are the stored values times 10, with defaults 20 and 70. Power 15 fires the
        // first alarm once, 50 fires the second alarm once, and 70 or more calls notifyDaily on
        // every sample. With the switch off, only notifyDaily runs.
        boolean isOpen = SPUtils.getInstance().getBoolean("power_alarm_switch", true);
        int value1 = SPUtils.getInstance().getInt("power_alarm_value1", 2);
        int value2 = SPUtils.getInstance().getInt("power_alarm_value2", 7);
        long time = System.currentTimeMillis();
        final String mac = DeviceHelper.getLastConnectMac();
        if (isOpen) {
            if (realTimeBean.batteryPower < (value1 * 10)) {
                if (!firstPowerAlarmNotify) {
                    NotificationHelper.showProgressNotification(this, mac,
                            realTimeBean.batteryPower);
                    firstPowerAlarmNotify = true;
                }
            } else if (realTimeBean.batteryPower < (value2 * 10)) {
                if (!secondPowerAlarmNotify) {
                    NotificationHelper.showProgressNotification(this, mac,
                            realTimeBean.batteryPower);
                    secondPowerAlarmNotify = true;
                }
            } else {
                NotificationHelper.notifyDaily(this, mac,
                        realTimeBean.batteryPower,
                        realTimeBean.status, time);
            }
        } else {
            NotificationHelper.notifyDaily(this, mac,
                    realTimeBean.batteryPower,
                    realTimeBean.status, time);
        }
    }

    /**
     * Times are floored to the second. An empty buffer is first padded with placeholder points of
     * voltage -1, one fewer than the number parsed from TimeFormatter.formatSeconds: 5 gives 4
     * placeholders, all with the same timestamp. At 300 points the oldest 60 are dropped before
     * adding, so 300 becomes 241.
     */
    private void handlePoint(float voltage) {
        long start = System.currentTimeMillis() / 1000 * 1000;
        if (points.size() == 0) {
            int index = Integer.parseInt(TimeFormatter.formatSeconds(start));
            for (int j = 1; j < index; j++) {
                points.add(new BUPoint(start, -1));
            }
        }
        if (points.size() >= 300) {
            points.subList(0, 60).clear();
        }
        points.add(new BUPoint(start, voltage));
    }

    /**
     * The start time is moved to an odd minute: at 10:14:30 it goes back one minute and floors to
     * 10:13:00, while 10:15:30 floors to 10:15:00. Samples are 120000 ms apart, so with the newest
     * stored sample at 10:05 and a start of 10:13 the index is 4, plus 1 gives 5 requested, capped
     * at the device count. With no stored sample the full count is requested.
     */
    private void getHistoricData(int count) {
        HistoricalVoltage latestVoltage = HistoricalVoltageStore.getInstance().getLatestVoltage(DeviceHelper.getLastConnectMac());
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        historicStartTime = System.currentTimeMillis();
        format.applyPattern("yyyy-MM-dd HH:mm");
        String now = format.format(historicStartTime);
        int minuteParity = Integer.parseInt(now.split(":")[1]) % 2;
        if (minuteParity == 0) {
            historicStartTime -= 60000;
        }
        historicStartTime = historicStartTime / 60000 * 60000;
        int index;
        byte[] countBytes;
        if (latestVoltage == null) {
            countBytes = DeviceHelper.intToBytes(count);
            index = count;
        } else {
            index = (int) ((historicStartTime - latestVoltage.time) / 120000);
            LogUtils.eTag(TAG, "getHistoryVoltages: " + format.format(latestVoltage.time) + " " + index);
            if (index > count) {
                index = count;
                countBytes = DeviceHelper.intToBytes(count);
            } else {
                index += 1;
                countBytes = DeviceHelper.intToBytes(index);
            }
        }
        // Pages are four samples each plus two fixed pages, and one more for a partial page: 5
        // samples give 1 + 3 = 4 pages and 8 give 2 + 2 = 4. An index of 0 or less means nothing
        // new, and the sync ends at once.
        if (index > 0) {
            if (index % 4 == 0) {
                historicPages = index / 4 + 2;
            } else {
                historicPages = index / 4 + 3;
            }
            sendHistoryVoltCmd(countBytes);
        } else {
            parseEnd(ParseType.PARSE_HISTORIC);
        }
    }

    /**
     * The E3 command carries elements 1 to 3 of the intToBytes array; element 0 is not sent. The
     * write goes out after 50 ms, but the timeout starts now, so a device that never answers ends
     * the sync after 5 s.
     */
    private void sendHistoryVoltCmd(byte[] countBytes) {
        byte[] dt = {(byte) 0xE3, 0x00, 0x00, 0x00, countBytes[1], countBytes[2], countBytes[3]};
        compositeDisposable.add(Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> BleManager.getInstance().writeByte(dt)));
        restartHistoricTimer();
    }

    /** Waits 5 s for the next history reply, in place of any earlier wait; none ends the sync. */
    private void restartHistoricTimer() {
        // Disposing first keeps only one pending timeout.
        stopHistoricTimer();
        // Observable.timer fires on RxJava's computation scheduler, so parseEnd can run off the
        // main thread. A timeout never calls dealHistoryData, so data from a partial sync is not
        // parsed.
        historicDataTimer = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    parseEnd(ParseType.PARSE_HISTORIC);
                });
    }

    private void stopHistoricTimer() {
        if (historicDataTimer != null) {
            historicDataTimer.dispose();
        }
    }

    /**
     * The payload starts 32 hex characters after the FFFFFE header and stops at FFFEFE, and is
     * split into 8-character records. The loop cuts it at the first record that begins with
     * 000000, after which the shorter length ends the loop.
     */
    private void dealHistoryData(String result, long startTime) {
        if (result != null && startTime != 0) {
            int start = result.indexOf("FFFFFE") + 32;
            int end = result.indexOf("FFFEFE");
            result = result.substring(start, end);
            for (int endIndex = 0; endIndex < result.length(); endIndex += 8) {
                if (result.startsWith("000000", endIndex)) {
                    result = result.substring(0, endIndex);
                }
            }
            List<HistoricalVoltage> voltages = new ArrayList<>();
            List<RecordBean> records = new ArrayList<>();
            int count = result.length() / 8;
            int type = 0;
            long stallTime = 0;
            // The last record is the oldest: with count 3, i = 0 reads characters 16 to 23 at
            // startTime minus 4 minutes, and i = 2 reads characters 0 to 7 at startTime. Character
            // 7 is the type, and type 0 records are skipped. Characters 0 to 2 are the voltage in
            // hundredths, and for type 2 characters 4 to 6 are minCrankVoltage.
            for (int i = 0; i < count; i++) {
                String tmp = result.substring((count - i - 1) * 8, (count - i) * 8);
                if (Integer.valueOf(tmp.substring(7, 8), 16) == 0) continue;
                HistoricalVoltage voltage = new HistoricalVoltage();
                voltage.type = Integer.valueOf(tmp.substring(7, 8), 16);
                voltage.time = startTime - (count - i - 1) * 120000L;
                voltage.voltage = Integer.valueOf(tmp.substring(0, 3), 16) / 100f;
                if (voltage.type == 2) {
                    voltage.minCrankVoltage = Integer.valueOf(tmp.substring(4, 7), 16) / 100f;
                    //从没有启动变成启动
                    if (type == 0 || type == 2) {
                        type = 1;
                        stallTime = voltage.time;
                    }
                } else if (voltage.type == 3) {
                    if (type == 0) {
                        //静止变成发现熄火,记一条记录
                        type = 2;
                        // The store is read before this batch is saved, so the record starts at
                        // the newest time that was stored before this sync.
                        long time = HistoricalVoltageStore.getInstance().getLatestTime(DeviceHelper.getLastConnectMac());
                        if (time != -1) {
                            RecordBean record = new RecordBean();
                            record.startTime = time;
                            record.stallTime = voltage.time;
                            record.driveTime = (int) ((record.stallTime - record.startTime) / 60000);
                            records.add(record);
                        }
                    } else if (type == 1) {
                        //启动变成熄火
                        type = 2;
                        RecordBean record = new RecordBean();
                        record.startTime = stallTime;
                        record.stallTime = voltage.time;
                        record.driveTime = (int) ((record.stallTime - record.startTime) / 60000);
                        records.add(record);
                    }
                }
                voltages.add(voltage);
            }
            HistoricalVoltageStore.getInstance().saveVoltages(DeviceHelper.getLastConnectMac(), voltages);
            RecordStore.getInstance().saveRecords(DeviceHelper.getLastConnectMac(), records);
            // Live points are cleared after saving. Each day then gets one summary, keyed
            // yyyy-MM-dd and timed at its oldest sample, with exception set to 1 if any voltage
            // that day is below 12.3 or above 14.7.
            points.clear();
            Map<String, HisVoltInfo> hashMap = new HashMap<>();
            SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
            format.applyPattern("yyyy-MM-dd");
            for (HistoricalVoltage voltage : voltages) {
                if (hashMap.containsKey(format.format(voltage.time))) {
                    if (voltage.voltage < 12.3f || voltage.voltage > 14.7f) {
                        //设置为异常
                        HisVoltInfo info = hashMap.get(format.format(voltage.time));
                        if (info.exception == 0) {
                            info.exception = 1;
                            hashMap.put(format.format(voltage.time), info);
                        }
                    }
                } else {
                    HisVoltInfo info = new HisVoltInfo();
                    info.time = voltage.time;
                    if (voltage.voltage < 12.3f || voltage.voltage > 14.7f) {
                        //设置为异常
                        info.exception = 1;
                    } else {
                        info.exception = 0;
                    }
                    hashMap.put(format.format(info.time), info);
                }
            }
            HisVoltDao.getInstance().saveAll(DeviceHelper.getLastConnectMac(), hashMap);
            parseEnd(ParseType.PARSE_HISTORIC);
            voltages.clear();
            records.clear();
            hashMap.clear();
        } else {
            EventBus.getDefault().post(new MsgEvent<>(Events.SYNC_HISTORIC_PROGRESS, 100));
            parseEnd(ParseType.PARSE_HISTORIC);
        }
    }

    /**
     * Characters 4 to 7 hold time, 8 to 10 the voltage in hundredths, 11 the status, and the rest
     * up to FFFEFE holds three-character readings. The test time is back-dated by 120 * time
     * seconds, corrected by timeB and timeC when both are at most 120: time 2, timeB 30 and timeC
     * 50 give 240 - 50 + 30 = 220 s. The delay is clamped at zero.
     */
    private void dealCrankResult(String result) {
        CrankTestResultBean resultBean = new CrankTestResultBean();
        int time = Integer.valueOf(result.substring(4, 8), 16);
        resultBean.voltage = Integer.valueOf(result.substring(8, 11), 16) / 100f;
        resultBean.status = Integer.valueOf(result.substring(11, 12), 16);
        resultBean.mac = DeviceHelper.getLastConnectMac();
        long b = realTimeBean == null ? 0 : realTimeBean.timeB;
        long c = realTimeBean == null ? 0 : realTimeBean.timeC;
        long delay;
        if (b <= 120 && c <= 120) {
            delay = 120 * time - c + b;
        } else {
            delay = 120 * time;
        }
        delay = Math.max(0L, delay);
        resultBean.testTime = System.currentTimeMillis() - delay * 1000L;
        String val = result.substring(12, result.indexOf("FFFEFE"));
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < val.length() / 3; i++) {
            list.add(Integer.valueOf(val.substring(i * 3, (i + 1) * 3), 16) / 100f);
        }
        resultBean.voltageList = list;
        CrankTestDao.getInstance().save(DeviceHelper.getLastConnectMac(), resultBean.testTime, resultBean);
        parseEnd(ParseType.PARSE_CRANK);
        // The event carries null, so listeners read the saved result from CrankTestDao; status 2
        // also raises an abnormal notification.
        EventBus.getDefault().post(new MsgEvent<>(Events.CRANK_RESULT, null));
        if (resultBean.status == 2) {
            NotificationHelper.notifyAbnormal(this, resultBean.mac, resultBean.voltage,
                    resultBean.status, System.currentTimeMillis());
        }
    }

    @Override
    public void receiveUpdateByte(byte[] data) {
        LogUtils.e("----收到固件升级查询回复:----" + ConvertUtils.bytes2HexString(data));
        parseFlag(data);
    }

    /**
     * Needs at least four bytes; null is ignored. The lowest bit of the version picks image type B
     * when set and A otherwise, and only that type is stored and sent to the server.
     */
    public void parseFlag(byte[] bytes) {
        if (bytes != null) {
            ImgHandler imgHandler = new ImgHandler();
            imgHandler.setVer(Conversion.buildUint16(bytes[1], bytes[0]));
            imgHandler.setImgType((imgHandler.getVer() & 1) == 1 ? 'B' : 'A');
            imgHandler.setLen(Conversion.buildUint16(bytes[3], bytes[2]));
            BleConnectionStore.getInstance().setImgType(imgHandler.getImgType());
            //查询有无新的版本
            checkUpgradeInfo(imgHandler.getImgType());
        }
    }

    /**
     * Sends the MAC, image type, stored firmware version and an "en" or "cn" language code. When
     * there is no network, onSubscribe disposes the request at once. Only a response with data and
     * a url posts UPGRADE_INFO, and errors are ignored.
     */
    private void checkUpgradeInfo(Character imgType) {
        HttpClient.getInstance().createApi(ApiService.class)
                .checkUpgrade(DeviceHelper.getLastConnectMac(),
                        imgType,
                        BleConnectionStore.getInstance().getFirmwareVersion() + "",
                        "queryFirmUpgrade",
                        MyApp.getInstance().getResources().getConfiguration().locale.getLanguage().equals("en") ? "en" : "cn", "bt2000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResponse<UpgradeRespo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (!NetworkUtils.isConnected()) {
                            disposable.dispose();
                        } else {
                            compositeDisposable.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(HttpResponse<UpgradeRespo> response) {
                        UpgradeRespo data = response.getData();
                        if (data != null && data.url != null) {
                            EventBus.getDefault().post(new MsgEvent<>(Events.UPGRADE_INFO, data));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Runs one Bluetooth LE link on behalf of the app. It scans for advertisers with a fixed device
 * name and restarts the scan every scanTime. It then connects over GATT, discovers services, turns
 * on notifications for the read and upgrade characteristics, and writes encrypted commands. GATT
 * and scan callbacks only post messages to a main-looper handler, and the handler moves the
 * connection through CONNECT_SUCCESS, service discovery, FIND_SERVICE_SUCCESS and SERVICE_NOTIFY,
 * tracking progress in lastState. Scan results, adapter on/off, connection outcome and incoming
 * bytes go to listeners registered through the setters. The constructor runs initApp, and
 * onDestroy tears down the handler, the receiver and the singleton.
 */
package com.dalsatro.live_monitor.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import store.BleConnectionStore;

import com.dalsatro.live_monitor.R;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;

import app.device.AesCipher;
import app.device.DeviceHelper;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleManager {
    private static final String TAG = BleManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance;
     * onDestroy sets it back to null, so the next getInstance builds a fresh manager.
     */
    private static volatile BleManager defaultInstance;
    private Application app;

    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;

    /**
     * Both are built once in initScanRules and reused by every startScan call.
     */
    private List<ScanFilter> scanFilterList;
    private ScanSettings settings;

    /**
     * Each listener is a single slot: a setter replaces the previous one, and null turns that
     * callback off because every use checks for null first.
     */
    private BluetoothSearchResponse listener;
    private BluetoothStatus bluetoothStatus;
    private BluetoothConnectState bluetoothConnectState;
    private BluetoothTransData bluetoothData;

    private long intervalTime = 6 * 1000;//重新搜索的间隔
    /**
     * Each successful scan start posts RESTART_SCAN this many milliseconds later; that pending
     * message both restarts the scan and serves as the isScanning flag.
     */
    private long scanTime = 30 * 1000;//蓝牙扫描超时 30 秒

    private boolean isAutoScan = true;

    /**
     * Null until the first connect. Only CONNECT_CONNECTED lets isConnected() and the write
     * methods proceed, and CONNECT_CONNECTING makes connect() ignore further calls until a failure
     * or success message replaces it.
     */
    private LastState lastState;

    /**
     * Counts consecutive failed writes in writeByte; it goes back to 0 on success or after the
     * twentieth retry.
     */
    private int times = 0;//发送失败重试次数

    /**
     * Message codes for the handler below; they must stay distinct, since removeMessages and
     * hasMessages select by this value.
     */
    private static final int RESTART_SCAN = 0x01;//重新开始扫描
    private static final int CONNECT_SUCCESS = 0x02;//连接成功
    private static final int CONNECT_FAIL = 0x03;//连接失败
    private static final int CONNECT_TIMEOUT = 0x04;//连接超时
    private static final int FIND_SERVICE_SUCCESS = 0x05;//搜索特征服务成功
    private static final int SERVICE_NOTIFY = 0x06;//打开特征值通道 接收数据

    /**
     * Because the handler runs on the main looper, every connection step and every listener
     * callback it makes happen on the main thread, in the order the messages were posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case RESTART_SCAN:
                    // stopSearch removes the pending RESTART_SCAN, so isScanning() is false and
                    // startSearch goes ahead and posts the next restart; the scan therefore cycles
                    // every scanTime until stopSearch is called.
                    stopSearch();
                    startSearch();
                    break;
                case CONNECT_SUCCESS:
                    // The outcome arrives in onServicesDiscovered, which posts
                    // FIND_SERVICE_SUCCESS or disconnects.
                    bluetoothGatt.discoverServices();
                    //连接成功，发现服务
                    break;
                // Deliberately falls through: a timeout first disconnects and closes the client,
                // then is reported exactly like a failed connection.
                case CONNECT_TIMEOUT:
                    disConnect();
                    if (bluetoothGatt != null) {
                        bluetoothGatt.close();
                    }
                case CONNECT_FAIL:
                    // Moving to CONNECT_FAILURE releases the CONNECT_CONNECTING guard in
                    // connect(), so a new attempt can start.
                    lastState = LastState.CONNECT_FAILURE;
                    if (bluetoothConnectState != null) {
                        bluetoothConnectState.connectFail();
                    }
                    break;
                case FIND_SERVICE_SUCCESS:
                    // lastState is set before connectSuccess() runs, so the listener can call
                    // writeByte straight away.
                    lastState = LastState.CONNECT_CONNECTED;
                    if (bluetoothConnectState != null) {
                        bluetoothConnectState.connectSuccess();
                    }
                    // Looks up the read characteristic of the main service and turns on its
                    // notifications; its values then arrive in onCharacteristicChanged.
                    BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(BleConstant.SERVICE_UUID));
                    BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(BleConstant.UUID_KEY_READ));
                    setNotification(gattCharacteristic);
                    //连接事情做完了，真正开始蓝牙通信，可以写一些数据，打开通道接收数据
                    handler.sendEmptyMessageDelayed(SERVICE_NOTIFY, 200);
                    break;
                case SERVICE_NOTIFY:
                    if (bluetoothGatt == null) {
                        return false;
                    }
                    // The upgrade service is optional; a device without it only gets notifications
                    // on the read channel.
                    BluetoothGattService upgradeService = bluetoothGatt.getService(UUID.fromString(BleConstant.SERVICE_HARDWARE_UPDATE));
                    /* 升级通知UUID */
                    if (upgradeService != null) {
                        BluetoothGattCharacteristic upgradeCharacteristic = upgradeService.getCharacteristic(UUID.fromString(BleConstant.UUID_HARDWARE_WRITE));
                        setNotification(upgradeCharacteristic);
                    }
                    break;
            }
            return false;
        }
    });

    //扫描回调
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            //启动扫描时遇到致命错误时，会发生此回调 1.扫描已在运行 2.无法注册应用程序 3.内部错误 4.应用支持是否不存在

            if (listener != null) {
                // The code becomes a decimal string, for example 2 becomes "2", so onError
                // receives the same type as the exception messages from startSearch and
                // stopSearch.
                listener.onError(errorCode + "");
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            LogUtils.e("onDeviceFounded:" + result.getDevice().toString());
            if (listener != null) {
                //可以在扫描回调的result中拿到BluetoothDevice和ScanRecord，从而拿到个性信息
                listener.onDeviceFounded(new SearchResult(result.getDevice(),
                        result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes()));
            }
        }
    };


    /**
     * Initialising with Utils.getApp() lets getInstance() work without an explicit initApp call.
     */
    private BleManager() {
        /* 初始化应用 */
        initApp(Utils.getApp());
    }

    private Application getApp() {
        if (app == null) {
            throw new NullPointerException("You should init me firstly");
        }
        return app;
    }

    /**
     * Asks the system BluetoothManager for the GATT state instead of using lastState; a null
     * device counts as disconnected.
     */
    private int getConnectState(BluetoothDevice device) {
        if (device != null) {
            return bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        } else {
            return BluetoothProfile.STATE_DISCONNECTED;
        }

    }

    //synchronized 同一时间，只有一个线程可执行同步块
    public static BleManager getInstance() {
        if (defaultInstance == null) {
            synchronized (BleManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BleManager();
                }
            }
        }
        return defaultInstance;
    }


    //蓝牙连接回调

    private BluetoothGattCallback onGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // This runs on a Bluetooth binder thread, so it only stores the client and posts
            // messages for the handler to act on.
            super.onConnectionStateChange(gatt, status, newState);

            //连接状态改变
            bluetoothGatt = gatt;
            // Any state change cancels the 5 s timeout posted by connect(), whether it is a
            // connect or a disconnect.
            handler.removeMessages(CONNECT_TIMEOUT);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.e(TAG + " STATE_CONNECTED");
                handler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 100);


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.e(TAG + " STATE_DISCONNECTED");

                // After a disconnect the client is closed and the event is reported as a failure,
                // which also clears CONNECT_CONNECTING.
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                }
                handler.sendEmptyMessage(CONNECT_FAIL);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //搜索结束，可以去获取特征服务了
            super.onServicesDiscovered(gatt, status);
            bluetoothGatt = gatt;
            // On success the handler continues after 100 ms; on failure disConnect() is called,
            // and the disconnect that follows goes through the STATE_DISCONNECTED branch above.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.e(TAG + " GATT_SUCCESS");
                handler.sendEmptyMessageDelayed(FIND_SERVICE_SUCCESS, 100);

            } else {
                LogUtils.e(TAG + " GATT_FAIL");
                disConnect();
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //获取数据
            super.onCharacteristicChanged(gatt, characteristic);
            bluetoothGatt = gatt;
            if (bluetoothData != null) {
                // Routes by UUID: values from the read characteristic go to receiveByte and values
                // from any other notifying characteristic go to receiveUpdateByte. Only the read
                // and upgrade characteristics are given notifications.
                if (characteristic.getUuid().equals(UUID.fromString(BleConstant.UUID_KEY_READ))) {
                    bluetoothData.receiveByte(characteristic.getValue());
                } else {
                    bluetoothData.receiveUpdateByte(characteristic.getValue());
                }
            }
        }
    };


    //蓝牙状态相关回调
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙状态改变
                    // If the extra is missing, ERROR is used, which matches no case and is
                    // ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.e(TAG + " STATE_OFF 手机蓝牙关闭");
                            if (bluetoothStatus != null) {
                                bluetoothStatus.openOrClose(false);
                            }

                            // Turning the adapter off is reported as a connection failure, so
                            // lastState leaves CONNECTED or CONNECTING.
                            if (handler != null) {
                                handler.sendEmptyMessage(CONNECT_FAIL);
                            }


                            break;
                        case BluetoothAdapter.STATE_ON:
                            // lastState is reset so an old CONNECTING guard cannot block
                            // reconnecting, and scanning resumes on its own once the adapter is
                            // back on.
                            lastState = LastState.CONNECT_FAILURE;
                            LogUtils.e(TAG + " STATE_ON 手机蓝牙开启");
                            if (bluetoothStatus != null) {
                                bluetoothStatus.openOrClose(true);
                            }
                            startSearch();

                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.e(TAG + " STATE_TURNING_OFF 手机蓝牙正在关闭");
                            // Stops the scan and drops the pending restart before the adapter
                            // finishes turning off.
                            stopSearch();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.e(TAG + " STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                    }
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION://位置改变提醒
                    // Location provider changes are only re-posted as an EventBus event.
                    EventBus.getDefault().post(new MsgEvent<>(Events.LOCATION_GPS));
                    break;
            }

        }
    };


    //设置扫描规则
    private void initScanRules() {
        // The scanner is stored here, but startSearch and stopSearch fetch it again from the
        // default adapter at call time.
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        scanFilterList = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();//可用于过滤想要的广播包
        //扫描包含设备名字的广播包
        builder.setDeviceName(BleConstant.NAME);
        ScanFilter scanFilter = builder.build();
        scanFilterList.add(scanFilter);

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);//设置扫描模式
        // The callback type is set only from API 23 (M) up, where the builder method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        settings = settingsBuilder.build();
    }

    private boolean isSupportBle() {
        return getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        getApp().registerReceiver(stateChangeReceiver, intentFilter);
    }

    //防止数据接收不到
    private void setNotification(BluetoothGattCharacteristic characteristic) {
        // A missing characteristic is skipped without error.
        if (characteristic == null) {
            return;
        }
        // First enables delivery on the phone, then writes ENABLE_NOTIFICATION_VALUE to every
        // descriptor of the characteristic so the peripheral starts sending. The writes are issued
        // one after another without waiting for onDescriptorWrite.
        if (bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
            if (descriptorList != null && descriptorList.size() > 0)
                for (BluetoothGattDescriptor descriptor : descriptorList) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                }
        }
    }


    public void connect(String mac) {
        if (bluetoothAdapter == null) {
            return;
        }
        // An invalid address only logs and returns; checkBluetoothAddress accepts colon-separated
        // uppercase hex, for example "AA:BB:CC:DD:EE:FF".
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            LogUtils.e(TAG + ":" + mac + " is not a valid Bluetooth address");
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        connect(device);
    }

    public void connect(BluetoothDevice device) {
        // The store's connecting flag is set even when one of the early returns below skips the
        // attempt.
        BleConnectionStore.getInstance().setConnecting(true);
        // A second call while an attempt is still running is dropped.
        if (lastState == LastState.CONNECT_CONNECTING) {
            return;
        }
        if (isConnected(device)) {
            return;
        }
        LogUtils.e(TAG + " 开始连接蓝牙:" + device.getAddress());
        lastState = LastState.CONNECT_CONNECTING;


        // From API 23 up, LE transport is forced; autoConnect false makes this a direct connection
        // attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //使用 LE 传输方式
            bluetoothGatt = device.connectGatt(getApp(), false, onGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(getApp(), false, onGattCallback);
        }

        // A 5 s timeout; any onConnectionStateChange cancels it. If it fires, the handler
        // disconnects, closes the client and then reports failure by falling through to
        // CONNECT_FAIL.
        handler.sendEmptyMessageDelayed(CONNECT_TIMEOUT, 1000 * 5);
    }


    private boolean isConnected(BluetoothDevice bluetoothDevice) {

        return getConnectState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED;

    }

    //检查合法性
    public boolean checkError() {
        // Returns true when something blocks scanning. Only the missing scan permission on API 31+
        // shows a toast; the other cases only log.
        if (!DeviceHelper.isBluetoothEnabled()) {//蓝牙有没开
            LogUtils.e("startScanBle() 蓝牙未开启");
            return true;
        }
        if (!PermissionX.isGranted(MyApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtils.e(MyApp.getInstance().getString(R.string.no_location_permission));
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort(R.string.no_scan_permission);
            return true;
        }
        return false;
    }


    /**
     * 公开方法
     */
    public boolean isScanning() {
        // True from a successful startSearch until stopSearch, because only those two add and
        // remove RESTART_SCAN.
        return handler.hasMessages(RESTART_SCAN);
    }

    public void initApp(Application application) {
        this.app = application;
        // bluetoothManager stays null without the BLE feature, and getConnectState and
        // getConnectedDevices use it.
        if (isSupportBle()) {
            bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initScanRules();
        registerBroadCast();
    }

    public void onDestroy() {
        LogUtils.e("BleManager onDestroy()");
        stopSearch();
        disConnect();
        // Closing unregisters the callback, so no state change arrives after the handler is gone.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // Pending messages are dropped before the handler is set to null; after this the instance
        // is unusable, and getInstance() builds a new one.
        handler.removeCallbacksAndMessages(null);
        getApp().unregisterReceiver(stateChangeReceiver);
        handler = null;
        bluetoothGatt = null;
        defaultInstance = null;
    }

    public void setScanListener(BluetoothSearchResponse listener) {
        this.listener = listener;
    }

    public void refreshSearch() {

        stopSearch();

        startSearch();

    }

    public void startSearch() {
        if (checkError()) {
            return;
        }


        // Repeated calls while a scan cycle is active start no second scan.
        if (isScanning()) {
            return;
        }

        handler.removeMessages(RESTART_SCAN);
        try {
            // Any exception here, such as a null scanner while the adapter is off, goes to the
            // listener, and no restart is posted, so isScanning() stays false.
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanFilterList, settings, scanCallback);
            handler.sendEmptyMessageDelayed(RESTART_SCAN, scanTime);
            LogUtils.e(TAG + " 开始扫描蓝牙");

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void stopSearch() {

        // The restart is removed first, so isScanning() becomes false even if stopScan throws.
        handler.removeMessages(RESTART_SCAN);
        try {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
            LogUtils.e(TAG + " 停止扫描蓝牙");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void disConnect() {
        // This only requests the disconnect; the client is closed later in the STATE_DISCONNECTED
        // callback.
        if (bluetoothGatt != null) {
            LogUtils.e("断开蓝牙:" + bluetoothGatt.getDevice().getAddress());
            bluetoothGatt.disconnect();
        }
    }

    public boolean isConnected() {
        // Reports the state tracked by the handler, not the system's view that the private
        // isConnected(device) checks.
        return lastState == LastState.CONNECT_CONNECTED;
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    public String getConnectedMac() {
        // bluetoothGatt is not cleared on disconnect, so this returns the last device's address
        // until onDestroy.
        return bluetoothGatt != null ? bluetoothGatt.getDevice().getAddress() : null;
    }

    public String getConnectedMacName() {
        return bluetoothGatt != null ? bluetoothGatt.getDevice().getName() : null;
    }

    public void setBluetoothStatus(BluetoothStatus bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    public void setBluetoothConnectState(BluetoothConnectState bluetoothConnectState) {
        this.bluetoothConnectState = bluetoothConnectState;
    }


    public void setBluetoothTransData(BluetoothTransData bluetoothTransData) {
        this.bluetoothData = bluetoothTransData;
    }


    public boolean writeByte(byte[] bytes) {
        boolean result = false;
        //实例连接服务
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString(BleConstant.SERVICE_UUID));
        if (bluetoothGattService == null) {
            LogUtils.e("alertService = null");
            return result;
        }
        //获取一个唯一的特征值实例
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleConstant.UUID_KEY_WRITE));
        if (lastState != LastState.CONNECT_CONNECTED) {
            LogUtils.e("Ble is not connected");
            return result;
        }
        //开始写入数据
        if (characteristic != null && bluetoothGatt != null) {
            //写类型
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            LogUtils.e("发送未加密指令数据: " + ConvertUtils.bytes2HexString(bytes));
            //重发时使用未加密的原始指令，避免重复加密
            byte[] encrypted = bytes;
            try {
                encrypted = AesCipher.encrypt(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            characteristic.setValue(encrypted);
            //发送数据
            result = bluetoothGatt.writeCharacteristic(characteristic);
        }

        LogUtils.e("发送指令结果:" + result);

        // Failed writes retry recursively. The first failure sets times to 1, and each further
        // failure adds 1; a failure with times at 20 resets it and disconnects, which makes 21
        // writes in all. Each call returns only its own result, so the outer call returns false
        // even when a retry succeeded. The early returns above never retry.
        if (!result) {
            LogUtils.e("------重新发送指令-----:" + times);
            if (times == 20) {
                times = 0;
                disConnect();
            } else {
                times++;
                writeByte(bytes);
            }
        } else {
            times = 0;//发送成功计数清零

        }

        return result;
    }


    /* 升级指令 */
    public boolean writeByte2update(byte[] bytes, boolean isNeedWriteResponse) {
        boolean result = false;
        //实例连接服务
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString(BleConstant.SERVICE_HARDWARE_UPDATE));
        if (bluetoothGattService == null) {
            LogUtils.e("alertService = null");
            return result;
        }
        //获取一个唯一的特征值实例
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(isNeedWriteResponse ? BleConstant.UUID_OAD_WRITE : BleConstant.UUID_HARDWARE_WRITE));
        if (lastState != LastState.CONNECT_CONNECTED) {
            LogUtils.e("Ble is not connected");
            return result;
        }
        //开始写入数据
        if (characteristic != null && bluetoothGatt != null) {
            //写类型
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            LogUtils.e("----升级使用---发送指令数据: " + ConvertUtils.bytes2HexString(bytes));
            characteristic.setValue(bytes);
            //发送数据
            result = bluetoothGatt.writeCharacteristic(characteristic);
        }
        return result;
    }


    /**
     * onError receives either a scan failure code as text or an exception message.
     */
    public interface BluetoothSearchResponse {

        void onDeviceFounded(SearchResult device);

        void onError(String s);

    }

    /**
     * Called with false when the adapter turns off and true when it turns on.
     */
    public interface BluetoothStatus {
        void openOrClose(boolean isOpen);
    }

    /**
     * connectFail comes from a disconnect, a timeout or the adapter turning off; connectSuccess
     * comes only after service discovery has succeeded.
     */
    public interface BluetoothConnectState {
        void connectFail();

        void connectSuccess();
    }

    /**
     * receiveByte gets values from the read characteristic; receiveUpdateByte gets values from any
     * other notifying characteristic.
     */
    public interface BluetoothTransData {
        void receiveByte(byte[] bytes);

        void receiveUpdateByte(byte[] bytes);
    }

    enum LastState {
        CONNECT_CONNECTING, CONNECT_CONNECTED, CONNECT_FAILURE
    }
}

/*
 * Stand-in for the battery monitor, a Bluetooth LE device that cannot be had here. It works over
 * Robolectric's Bluetooth shadows: it advertises as a monitor with the iBeacon data the app parses,
 * accepts the GATT connection with services fff0 (fff3 write, fff4 notify) and f000ffc0 (ffc1,
 * ffc2), and answers each command as the app's protocol expects, frames encrypted with AesCipher.
 * What it reports comes from its own fields, which a test or the start command sets.
 */
package com.dalsatro.live_monitor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import app.device.AesCipher;

public class BatteryMonitorStandIn extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID OAD_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String REGION_UUID = "655f83caae16a10a702e31f30d58dd82";

    /** One stored voltage reading: volts, lowest crank volts, type (1 rest, 2 crank, 3 stall). */
    public static class Reading {
        final float voltage;
        final float crankVoltage;
        final int type;

        public Reading(float voltage, float crankVoltage, int type) {
            this.voltage = voltage;
            this.crankVoltage = crankVoltage;
            this.type = type;
        }
    }

    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public int firmwareVersion = 3;
    /** OAD header of the running image; an odd version is image B. */
    public short imageVersion = 3;
    public short imageLength = 0x1000;
    /** Readings two minutes apart, newest first. */
    public final List<Reading> history = new ArrayList<>();
    public int power = 80;
    public int voltageState = 1;
    public float beaconCrankVoltage = 12.0f;
    public int crankState = 1;
    public int chargeStatus = 2;
    public float idleVoltage = 13.8f;
    public float highVoltage = 14.2f;
    /** The history's end block is lost over the radio. */
    public boolean loseHistoryEnd;
    /** Decrypted commands written to fff3, in order. */
    public final List<byte[]> commands = new ArrayList<>();
    /** Image header written to ffc1 and the image bytes of the blocks written to ffc2. */
    public byte[] imageHeader;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public BatteryMonitorStandIn(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    /** The advertisement: flags, the iBeacon frame (major = power and voltage state, minor = crank), the name. */
    public byte[] advertisement() {
        String major = String.format(Locale.ENGLISH, "0%02X%X", power, voltageState);
        String minor = String.format(Locale.ENGLISH, "0%02X%X", Math.round(beaconCrankVoltage * 10), crankState);
        byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
        String hex = "020106" + "1AFF4C000215" + REGION_UUID + major + minor + "C5"
                + String.format(Locale.ENGLISH, "%02X09", name.length + 1) + hex(name);
        return bytes(hex);
    }

    /** Delivers one advertisement to every running scan that would see it. */
    public void advertise(int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = advertisement();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        if (adapter.getBluetoothLeScanner() != null) {
            ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                boolean seen = scan.scanFilters().isEmpty();
                for (ScanFilter filter : scan.scanFilters()) {
                    seen |= filter.matches(result);
                }
                if (seen && scan.scanCallback() != null) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** The app called connectGatt: offer the services and accept the link, as a radio would, a moment later. */
    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        service.addCharacteristic(characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        BluetoothGattService oad = new BluetoothGattService(OAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        oad.addCharacteristic(characteristic(OAD_IDENTIFY, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        oad.addCharacteristic(characteristic(OAD_BLOCK, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(oad);
        shadow.allowCharacteristicNotification(service.getCharacteristic(NOTIFY));
        shadow.allowCharacteristicNotification(oad.getCharacteristic(OAD_IDENTIFY));
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /** The monitor drops the link, as when it leaves radio range. */
    public void dropLink() {
        main.post(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        app.onCharacteristicChanged(gatt, characteristic);
    }

    /** Every write of the app lands here first. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue();
        if (WRITE.equals(characteristic.getUuid())) {
            command(AesCipher.decrypt(value));
        } else if (OAD_IDENTIFY.equals(characteristic.getUuid())) {
            if (value.length == 1 && value[0] == (imageVersion & 1)) {
                byte[] header = {(byte) imageVersion, (byte) (imageVersion >> 8), (byte) imageLength, (byte) (imageLength >> 8)};
                notify(OAD_SERVICE, OAD_IDENTIFY, header);
            } else if (value.length > 1) {
                imageHeader = value.clone();
                image.reset();
            }
        } else if (OAD_BLOCK.equals(characteristic.getUuid()) && value.length == 18) {
            image.write(value, 2, 16);
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    private void command(byte[] command) {
        commands.add(command);
        switch (command[0] & 0xFF) {
            case 0xE5:
                send(String.format(Locale.ENGLISH, "FEFEE5%08X", firmwareVersion));
                break;
            case 0xE7:
                send(String.format(Locale.ENGLISH, "E7%06X", history.size()));
                break;
            case 0xE3:
                sendHistory(((command[4] & 0xFF) << 16) | ((command[5] & 0xFF) << 8) | (command[6] & 0xFF));
                break;
            case 0xE1:
                send("FEFEFE");
                break;
            case 0xE2:
                send(String.format(Locale.ENGLISH, "FE%02X%03X%03X", chargeStatus, centi(idleVoltage), centi(highVoltage)));
                break;
            default:
                break;
        }
    }

    /** Header block, the newest count readings four to a block, end block. */
    private void sendHistory(int count) {
        StringBuilder pages = new StringBuilder(block(String.format(Locale.ENGLISH, "FFFFFE%06X", count)));
        StringBuilder data = new StringBuilder();
        for (Reading reading : history.subList(0, Math.min(count, history.size()))) {
            data.append(String.format(Locale.ENGLISH, "%03X0%03X%X", centi(reading.voltage), centi(reading.crankVoltage), reading.type));
        }
        pages.append(block(data.toString())).append(loseHistoryEnd ? "" : block("FFFEFE"));
        send(pages.toString());
    }

    /** A live frame: voltage, status (4 charging), power, and the crank timers B and C. */
    public void sendLiveFrame(float voltage, int status, int power, int timeB, int timeC) {
        send(String.format(Locale.ENGLISH, "F5%03X%X%02X%04X%04X", centi(voltage), status, power, timeB, timeC));
    }

    /** A crank test result: periods since the test, lowest voltage, status (2 abnormal) and the curve. */
    public void sendCrankResult(int periods, float voltage, int status, float... curve) {
        StringBuilder hex = new StringBuilder(String.format(Locale.ENGLISH, "F4FF%04X%03X%X", periods, centi(voltage), status));
        for (float value : curve) {
            hex.append(String.format(Locale.ENGLISH, "%03X", centi(value)));
        }
        send(hex.append("FFFEFE").toString());
    }

    private static int centi(float volts) {
        return Math.round(volts * 100);
    }

    private static String block(String hex) {
        StringBuilder padded = new StringBuilder(hex);
        while (padded.length() == 0 || padded.length() % 32 != 0) {
            padded.append('0');
        }
        return padded.toString();
    }

    /** Sends the frames as 16-byte encrypted notifications on fff4, after the current message. */
    private void send(String hex) {
        String frames = block(hex);
        for (int i = 0; i < frames.length(); i += 32) {
            notify(SERVICE, NOTIFY, AesCipher.encrypt(bytes(frames.substring(i, i + 32))));
        }
    }

    private void notify(UUID service, UUID uuid, byte[] value) {
        main.post(() -> {
            if (!isConnected()) {
                return;
            }
            BluetoothGattCharacteristic characteristic = gatt.getService(service).getCharacteristic(uuid);
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic);
        });
    }

    static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.ENGLISH, "%02X", b));
        }
        return hex.toString();
    }
}

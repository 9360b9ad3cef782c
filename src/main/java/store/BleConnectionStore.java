/*
 * Process-wide singleton of link state that the Bluetooth side writes and that screens and
 * presenters read. Every field is volatile, so each read sees the latest write without locking,
 * but two fields read one after another may come from different updates.
 */
package store;

import com.dalsatro.live_monitor.mvp.module.RealTimeBean;

/**
 * State of the link to the battery monitor that several screens share: the last live frame, the
 * firmware version and image type the monitor reported, and whether a lost link may reconnect.
 */
public class BleConnectionStore {
    private static final BleConnectionStore INSTANCE = new BleConnectionStore();

    /**
     * Starts true, so reconnecting is allowed until something turns it off.
     */
    private volatile boolean autoReconnect = true;
    private volatile boolean inBackground;
    private volatile boolean connecting;
    /**
     * Null until setRealTimeBean is first called.
     */
    private volatile RealTimeBean currentData;
    /**
     * Null until set; UpgradePresenter sends it as text, so a null here goes out as the text
     * "null".
     */
    private volatile String firmwareVersion;
    /**
     * Boxed, so it can stay null until the monitor reports a type.
     */
    private volatile Character imgType;

    public static BleConnectionStore getInstance() {
        return INSTANCE;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoConnectEnabled() {
        return autoReconnect;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void setRealTimeBean(RealTimeBean bean) {
        this.currentData = bean;
    }

    public RealTimeBean getCurrentData() {
        return currentData;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setImgType(Character imgType) {
        this.imgType = imgType;
    }

    public Character getImgType() {
        return imgType;
    }
}

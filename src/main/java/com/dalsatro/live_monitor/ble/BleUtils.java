/*
 * Declares an empty final class in the ble package with no members.
 */
package com.dalsatro.live_monitor.ble;

public final class BleUtils {
}

/*
 * Declares an empty final class in the update package with no members.
 */
package com.dalsatro.live_monitor.ble.update;

public final class UpdateUtils {
}

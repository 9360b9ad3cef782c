/*
 * 0x1234 splits into lo 0x34 and hi 0x12, and buildUint16(0x12, 0x34) joins them back.
 */
package com.dalsatro.live_monitor.ble.update;

/**
 * Splits and joins the little-endian 16-bit fields of the firmware upgrade protocol.
 */
public class Conversion {
    public static byte loUint16(short value) {
        return (byte) (value & 0xFF);
    }

    public static byte hiUint16(short value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    public static short buildUint16(byte hi, byte lo) {
        // Masking with 0xFF stops a negative byte such as 0x80 from sign-extending into the high
        // bits.
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }
}

/*
 * Interpolates each of the four 8-bit channels of two packed colours separately, then packs them
 * back. Ratio 0.5 from 0xFF000000 to 0xFFFFFFFF gives 0xFF808080, since 127.5 rounds to 128.
 */
package com.dalsatro.live_monitor.utils.view;

/**
 * Colour arithmetic for the gauges.
 */
public class ColorUtils {
    /**
     * Mixes two ARGB colours channel by channel: ratio 0 gives from, 1 gives to. A ratio outside
     * 0..1, or NaN, counts as the nearer end (NaN as 0).
     */
    public static int blend(float ratio, int from, int to) {
        float r = ratio > 1 ? 1 : (ratio > 0 ? ratio : 0);
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            color |= Math.round(a + (b - a) * r) << shift;
        }
        return color;
    }
}

/*
 * Serializable pair of a long time value t and a float value v.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class BUPoint implements Serializable {
    public long t;
    public float v;

    public BUPoint(long t, float v) {
        this.t = t;
        this.v = v;
    }
}

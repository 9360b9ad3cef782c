/*
 * Forwards the points to VoltCurve with a fixed label interval and keeps the same list, not a
 * copy, so getPoints returns it.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsatro.live_monitor.mvp.module.VoltPoint;

import java.util.List;

/**
 * The live voltage curve: the last five minutes at one point a second, labelled a minute apart.
 */
public class CurveSurfaceView extends VoltCurve {
    /**
     * 60 * 1000 is one minute in milliseconds.
     */
    private static final long LABEL_INTERVAL = 60 * 1000;
    private List<VoltPoint> points;

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoints(List<VoltPoint> points, long startTime) {
        this.points = points;
        setData(points, startTime, LABEL_INTERVAL);
    }

    public List<VoltPoint> getPoints() {
        return points;
    }
}

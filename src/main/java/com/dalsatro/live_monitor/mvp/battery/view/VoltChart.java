/*
 * Wraps an inflated layout holding a VoltCurve and a VoltChartBg and routes settings to one or
 * both so the grid and the curve stay aligned. The horizontal line count goes to both views. New
 * ordinate labels first resize the grid's label column, and that width then becomes the curve's
 * left offset.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.module.VoltPoint;

import java.util.List;

public class VoltChart extends FrameLayout
{
    private VoltCurve curve;
    private VoltChartBg background;

    public VoltChart(@NonNull Context context)
    {
        this(context, null);
    }

    public VoltChart(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoltChart(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children to this view; bindViews relies on that, because
        // findViewById searches only this view's own hierarchy.
        LayoutInflater.from(context).inflate(R.layout.voltage_chart, this, true);
        bindViews();
    }

    private void bindViews()
    {
        curve = findViewById(R.id.curve_chart);
        background = findViewById(R.id.grid_background);
    }

    public void setPoints(List<VoltPoint> points, long startTime, long interval)
    {
        curve.setData(points, startTime, interval);
    }

    public long getStartTime()
    {
        return curve.getStartTime();
    }

    public void setAbscissaNum(int num)
    {
        curve.setAbscissaNum(num);
        background.setAbscissaNum(num);
    }

    public void setOrdinateValues(String[] ordinateLabels)
    {
        background.setOrdinateValues(ordinateLabels);
        // The grid must take the new labels first, since getLeftTextMaxWidth measures the labels
        // it currently holds; calling in the other order would hand the curve the old width.
        curve.setLeftSpace(background.getLeftTextMaxWidth());
    }

    public void setPointCount(int count)
    {
        curve.setPointCount(count);
    }

    public void setStartTime(long timestamp)
    {
        curve.setStartTime(timestamp);
    }

    public void setVoltCurveListener(VoltCurve.VoltCurveListener listener)
    {
        curve.setVoltCurveListener(listener);
    }
}

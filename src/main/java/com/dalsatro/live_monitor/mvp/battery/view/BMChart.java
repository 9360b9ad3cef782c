/*
 * Draws two axes and, once data is set, a polyline scaled to fill the space right of the label
 * column and above the text row. setLineData copies the points into the view's own list, and both
 * setters redraw. Each onDraw finds the largest x, the largest y and the lowest point, then maps
 * the data to pixels and writes three labels.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Line chart of a crank test: x in seconds, y in volts, both axes scaled to the data, the lowest
 * voltage labelled.
 */
public class BMChart extends View {
    private final List<PointF> points = new ArrayList<>();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BMChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.parseColor("#B0BEC5"));
        axisPaint.setTextSize(ConvertUtils.sp2px(10));
        linePaint.setColor(Color.parseColor("#42A5F5"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ConvertUtils.dp2px(2));
    }

    public void clear() {
        points.clear();
        invalidate();
    }

    public void setLineData(List<PointF> data) {
        points.clear();
        points.addAll(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The y axis sits as far right as a "00.0V" label is wide, and the x axis one text height
        // above the bottom, leaving room for the labels.
        float left = axisPaint.measureText("00.0V");
        float bottom = getHeight() - axisPaint.getTextSize();
        canvas.drawLine(left, 0, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, getWidth(), bottom, axisPaint);
        if (points.isEmpty()) {
            return;
        }
        float maxX = 0;
        // lowest is replaced only by a strictly lower y, so when several points share the minimum
        // the first is labelled.
        PointF lowest = points.get(0);
        float maxY = lowest.y;
        for (PointF point : points) {
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
            if (point.y < lowest.y) {
                lowest = point;
            }
        }
        // Half a volt of margin each way keeps the line off the edges: y from 11.2 to 12.6 V gives
        // minY 10.7 and rangeY 2.4.
        float minY = lowest.y - 0.5f;
        float rangeY = maxY + 0.5f - minY;
        // x is scaled from zero, not from the smallest x, so the largest x lands on the right
        // edge.
        float scaleX = (getWidth() - left) / maxX;
        float scaleY = bottom / rangeY;
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = left + points.get(i).x * scaleX;
            // Flipped because canvas y grows downward; minY maps onto the x axis line.
            float y = bottom - (points.get(i).y - minY) * scaleY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        // The minimum label is drawn level with the lowest point; the maximum sits at the top and
        // the duration at the bottom right.
        canvas.drawText(String.format(Locale.ENGLISH, "%.1fV", lowest.y), 0, bottom - (lowest.y - minY) * scaleY, axisPaint);
        canvas.drawText(String.format(Locale.ENGLISH, "%.1fV", maxY), 0, axisPaint.getTextSize(), axisPaint);
        canvas.drawText(String.format(Locale.ENGLISH, "%.2fs", maxX), getWidth() - axisPaint.measureText("0.00s"), getHeight(), axisPaint);
    }
}

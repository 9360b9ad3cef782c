/*
 * Setters only store state and call invalidate; onDraw paints back to front the track, the fill up
 * to percent in the level's colour, translucent diagonal stripes over the fill, then the mark and
 * the value text. The bar takes the lower two thirds of the view, and the upper third holds the
 * value text above the fill's end.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.Locale;

/**
 * A horizontal bar filled to a percent in the colour of its level, with diagonal stripes, an
 * optional mark (the pass line) and optionally the measured voltage written at the fill's end.
 */
public class StripeProgress extends View {
    public enum StripeLevel {
        NORMAL(Color.parseColor("#02DD92")), WARNING(Color.parseColor("#FFB300")), SERIOUS(Color.parseColor("#D13636"));

        final int color;

        StripeLevel(int color) {
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int percent;
    private float value;
    private StripeLevel level = StripeLevel.NORMAL;
    private boolean showValue;
    private int markPercent;
    private boolean showMark;

    public StripeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ConvertUtils.sp2px(12));
    }

    /**
     * @param showValue whether the voltage is written on the bar
     */
    public void setProgress(int percent, float value, StripeLevel level, boolean showValue) {
        // Clamped so the fill stays within the bar: -5 becomes 0 and 130 becomes 100.
        this.percent = Math.max(0, Math.min(100, percent));
        this.value = value;
        this.level = level;
        this.showValue = showValue;
        invalidate();
    }

    /**
     * @param show whether the mark at this percent is drawn
     */
    public void setMarkPercent(int percent, boolean show) {
        this.markPercent = percent;
        this.showMark = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barTop = getHeight() / 3f;
        // A radius of half the bar's height gives fully round ends: a 30 px view has barTop 10 and
        // radius 10.
        float radius = (getHeight() - barTop) / 2;
        rect.set(0, barTop, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#37474F"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float end = getWidth() * percent / 100f;
        // Moving only the right edge of the same rect draws the fill on the track's rounded shape.
        rect.right = end;
        paint.setColor(level.color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.argb(70, 255, 255, 255));
        paint.setStrokeWidth(ConvertUtils.dp2px(3));
        // Starting one height left of zero lets the first stripes already cross the left end; each
        // runs from the bottom up to the right at 10 dp steps, clipped to 0 and to the fill's end.
        for (float x = -getHeight(); x < end; x += ConvertUtils.dp2px(10)) {
            canvas.drawLine(Math.max(0, x), getHeight(), Math.min(end, x + getHeight() - barTop), barTop, paint);
        }
        paint.setColor(Color.WHITE);
        if (showMark) {
            float markX = getWidth() * markPercent / 100f;
            canvas.drawLine(markX, 0, markX, getHeight(), paint);
        }
        if (showValue) {
            String text = String.format(Locale.ENGLISH, "%.2fV", value);
            // Ends at the fill's end but is pushed right to stay in view when the fill is shorter
            // than the text, and is lifted by the descent so letters sit on the bar's top.
            canvas.drawText(text, Math.max(0, end - paint.measureText(text)), barTop - paint.descent(), paint);
        }
    }
}

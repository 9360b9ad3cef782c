/*
 * Draws a battery gauge as a 240-degree arc open at the bottom, with a dashed inner ring, a grey
 * track, a progress arc coloured slice by slice, a centred percentage and, once a value is set, a
 * status icon with a caption. The constructors read sizes and colours, then initPaints builds
 * every Paint from them. onDraw reads the shared progress, showPlaceholder and batteryStatus
 * fields on each pass. setProgress, setBatteryStatus and reset change those fields and request a
 * redraw, and setBatteryStatus also recolours the text paints.
 */
package com.dalsatro.live_monitor.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.SizeUtils;
import com.dalsatro.live_monitor.R;

public class SemicircleProgress extends View {

    private float strokeWidth;
    private Paint labelPaint, valuePaint, progressArcPaint, baseArcPaint, dashPaint, statusPaint, percentPaint;
    private int defaultColor;
    private int baseColor;
    private int startColor;
    private int endColor;
    private int dashColor;
    /**
     * Decoding with inSampleSize 2 gives a bitmap half the resource's width and height; only the
     * charging icon uses these options.
     */
    private BitmapFactory.Options decodeOptions;

    private int errorColor = Color.parseColor("#d13636");
    private int chargingColor = Color.parseColor("#5293ff");
    private int okColor = Color.parseColor("#02dd92");

    private int progress;
    /**
     * 圆弧
     */
    private RectF arcRect;
    private RectF dashRect;
    /**
     * 每 1% 进度对应的角度（240° / 100）
     */
    private float ticksPerPercent = 2.4f;
    /**
     * True until setProgress is called, and again after reset; while true, onDraw shows "--" in
     * place of the number and skips the status row.
     */
    private boolean showPlaceholder = true;
    private BatteryStatus batteryStatus = BatteryStatus.BATTERY_OK;

    /**
     * Must run after strokeWidth, baseColor and dashColor are assigned, because the arc paints
     * copy them; the one-argument constructor assigns none of them, so they keep their field
     * defaults there.
     */
    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        // The other paints are copies of labelPaint, so they share anti-aliasing, while later
        // setters on each copy leave the others unchanged.
        valuePaint = new Paint(labelPaint);
        statusPaint = new Paint(labelPaint);
        progressArcPaint = new Paint(labelPaint);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressArcPaint.setDither(true);
        progressArcPaint.setStrokeWidth(strokeWidth); // 设置圆环的宽度

        // Copying the progress paint gives the track the same round cap and stroke width, so track
        // and progress line up exactly.
        baseArcPaint = new Paint(progressArcPaint);
        baseArcPaint.setColor(baseColor); // 设置圆环背景的颜色

        dashPaint = new Paint(baseArcPaint);
        dashPaint.setStrokeWidth(SizeUtils.dp2px(1));
        dashPaint.setColor(dashColor); // 设置虚线圆环的颜色
        // Along the inner ring, each 30 px dash is followed by a 15 px gap.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{30, 15}, 0));
        setLayerType(View.LAYER_TYPE_SOFTWARE, dashPaint);

        labelPaint.setTextSize(SizeUtils.dp2px(20));
        valuePaint.setTextSize(SizeUtils.dp2px(40));
        valuePaint.setFakeBoldText(true);
        statusPaint.setTextSize(SizeUtils.dp2px(20));

        labelPaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : okColor);
        valuePaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : okColor);
        statusPaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : chargingColor);

        // Copied after valuePaint has its colour and bold setting, so the percent sign matches the
        // number but is drawn smaller.
        percentPaint = new Paint(valuePaint);
        percentPaint.setTextSize(SizeUtils.dp2px(25));
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 2;
    }

    public SemicircleProgress(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Absent attributes fall back to defaults: both gradient colours to defaultColor, progress to
     * 0 and stroke width to 2 dp. A progress read here draws the arc but still leaves the
     * placeholder text showing.
     */
    public SemicircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SemicircleProgress);
        defaultColor = Color.parseColor("#0078D7");
        baseColor = Color.parseColor("#999999");
        dashColor = Color.parseColor("#999999");
        startColor = typedArray.getColor(R.styleable.SemicircleProgress_start_color, defaultColor);
        endColor = typedArray.getColor(R.styleable.SemicircleProgress_end_color, defaultColor);
        progress = typedArray.getInt(R.styleable.SemicircleProgress_progress, 0);
        strokeWidth = typedArray.getDimension(R.styleable.SemicircleProgress_stroke_width, SizeUtils.dp2px(2));
        typedArray.recycle();
        initPaints();
    }

    /**
     * Returns to the placeholder state; the text paints keep whatever colours setBatteryStatus
     * last gave them.
     */
    public void reset() {
        this.progress = 0;
        this.showPlaceholder = true;
        this.batteryStatus = BatteryStatus.BATTERY_OK;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rectangles are rebuilt from the measured size on every draw. The track is inset by
        // one stroke width and the dashed ring by two, so the ring sits inside the track.
        arcRect = new RectF(strokeWidth, strokeWidth + getPaddingTop(), getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
        dashRect = new RectF(strokeWidth * 2, strokeWidth * 2 + getPaddingTop(), getMeasuredWidth() - strokeWidth * 2, getMeasuredHeight() - strokeWidth * 2);
        // Android angles run clockwise from three o'clock, so starting at 150 and sweeping 240
        // ends at 30 degrees and leaves a 120-degree gap centred on the bottom.
        canvas.drawArc(dashRect, 150, 240, false, dashPaint);
        canvas.drawArc(arcRect, 150, 240, false, baseArcPaint);
        // The progress arc is drawn as one-degree slices. For progress 50, i runs from 0 to 120,
        // covering 150 to 270 degrees, and the fraction passed to ColorUtils.blend, i / 2.4 / 50,
        // goes from 0 to 1. In the error state every slice uses errorColor instead.
        for (int i = 0; i <= progress * ticksPerPercent; i++) {
            progressArcPaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : ColorUtils.blend((float) i / ticksPerPercent / (float) progress, startColor, endColor));
            canvas.drawArc(arcRect, 150 + i, 1, false, progressArcPaint);
        }
        String progressStr = progress + "%";
        // The label's left edge is half of the view width minus its measured width, which centres
        // it; its baseline sits 2.5 stroke widths below the track's top.
        canvas.drawText(getResources().getString(R.string.battery), (getMeasuredWidth() - labelPaint.measureText(getResources().getString(R.string.battery))) / 2f, arcRect.top + strokeWidth * 2.5f, labelPaint);
        if (showPlaceholder) {
            // Number and sign are placed as one unit: the left edge centres the whole string
            // measured with valuePaint, shifted 30 px right, and the sign starts where the
            // number's width ends. The placeholder is measured as "-- %".
            canvas.drawText("-- ", (getMeasuredWidth() - valuePaint.measureText("-- %")) / 2f + 30, arcRect.bottom / 2f + strokeWidth, valuePaint);
            canvas.drawText("%", (getMeasuredWidth() - valuePaint.measureText("-- %")) / 2f + 30 + valuePaint.measureText("-- "), arcRect.bottom / 2f + strokeWidth, percentPaint);
        } else {
            canvas.drawText(String.valueOf(progress), (getMeasuredWidth() - valuePaint.measureText(progressStr)) / 2f + 30, arcRect.bottom / 2f + strokeWidth, valuePaint);
            canvas.drawText("%", (getMeasuredWidth() - valuePaint.measureText(progressStr)) / 2f + 30 + valuePaint.measureText(String.valueOf(progress)), arcRect.bottom / 2f + strokeWidth, percentPaint);
            Bitmap bitmap;
            String statusText;
            // Each icon is decoded again on every draw and recycled once drawn.
            switch (batteryStatus) {
                case BATTERY_OK:
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_ok);
                    statusText = getResources().getString(R.string.battery_ok);
                    break;
                case CHARGING:
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_charging, decodeOptions);
                    statusText = getResources().getString(R.string.battery_charging);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery_err);
                    statusText = getResources().getString(R.string.battery_error);
                    break;
            }
            // Icon and caption are centred as a pair by their combined width, with a 10 px gap
            // after the icon. The icon's bottom edge rests on the caption's baseline, two stroke
            // widths above the track's bottom.
            float statusWidth = bitmap.getWidth() + statusPaint.measureText(statusText);
            canvas.drawBitmap(bitmap, (getMeasuredWidth() - statusWidth) / 2f, arcRect.bottom - strokeWidth * 2 - bitmap.getHeight(), statusPaint);
            canvas.drawText(statusText, (getMeasuredWidth() - statusWidth) / 2f + bitmap.getWidth() + 10, arcRect.bottom - strokeWidth * 2, statusPaint);
            bitmap.recycle();
        }

    }

    /**
     * postInvalidate may be called from any thread, whereas setProgress and reset call invalidate
     * and so must run on the UI thread.
     */
    public void setBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
        labelPaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : okColor);
        valuePaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : okColor);
        percentPaint.setColor(valuePaint.getColor());
        statusPaint.setColor(batteryStatus == BatteryStatus.BATTERY_ERROR ? errorColor : chargingColor);
        postInvalidate();
    }

    /**
     * Every call, even with an unchanged value, turns off the placeholder so the number and status
     * row appear.
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        this.progress = progress;
        this.showPlaceholder = false;
        invalidate();
    }

    public enum BatteryStatus {
        BATTERY_OK, BATTERY_ERROR, CHARGING
    }
}

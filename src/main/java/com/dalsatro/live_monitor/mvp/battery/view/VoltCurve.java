/*
 * Plots voltage readings as a polyline over a time axis, with time labels under the plot and, when
 * touch selection is on, a cursor line showing the chosen point's time and voltage. setData turns
 * the points into a Path at once. It takes x from each point's index times xScale and y from
 * voltageToY, so both depend on the size found in the last onMeasure; onMeasure reports a ready
 * size through the listener. onDraw paints the labels, then the path, then the cursor. Drag events
 * go through selectPoint, which finds the point under the finger and stores the cursor fields that
 * drawCursor reads.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.module.VoltPoint;

import java.text.SimpleDateFormat;
import java.util.List;

public class VoltCurve extends View
{
    /**
     * Notified from onMeasure each time a pass yields a non-zero width and height, which lets a
     * caller wait for a usable xScale before calling setData.
     */
    public interface VoltCurveListener
    {
        void onSizeReady();
    }

    private Paint curvePaint;
    private Paint labelPaint;
    private Path curvePath;

    private int defaultHeight;
    private int defaultWidth;
    private int height;
    private int width;
    /**
     * Pixels per point index, set in onMeasure as plot width over pointCount; with a 600-px plot
     * and 300 points, each index step is 2 px.
     */
    private float xScale;
    private int pointCount;
    /**
     * Width left free for the grid's labels; the plot, the labels and the cursor all start at
     * leftSpace plus padding.
     */
    private float leftSpace;
    private float topMargin;
    private float bottomMargin;

    /**
     * 曲线标签文本
     */
    private String[] labels;
    /**
     * 曲线起始时间
     */
    private long startTime;
    /**
     * 曲线文本间隔
     */
    private float labelStep;
    /**
     * 间隙
     */
    private float padding;
    /**
     * 曲线数据集
     */
    private List<VoltPoint> points;
    /**
     * Formats the initial labels, setStartTime's labels and the cursor time as hours and minutes.
     */
    private SimpleDateFormat timeFormat;
    /**
     * 横坐标数量
     */
    private int abscissaNum;
    /**
     * 光标竖线
     */
    private Paint cursorPaint;
    /**
     * 光标上显示的文本
     */
    private Paint tooltipPaint;
    /**
     * 光标是否可见
     */
    private boolean cursorVisible;
    /**
     * 光标位置横坐标
     */
    private float cursorX;
    /**
     * 当前选中电压数值
     */
    private float cursorVoltage;
    /**
     * 当前选中点时间
     */
    private String cursorTime;
    /**
     * 是否允许在X轴上选择坐标点
     */
    private boolean touchEnabled;

    private VoltCurveListener listener;

    public VoltCurve(Context context)
    {
        this(context, null);
    }

    public VoltCurve(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoltCurve(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Runs only once selectPoint has set cursorTime. The vertical line goes at the cursor's plot
     * x. The time text is centred on that line at the top margin, but is moved so its half-width
     * fits: it lines up with the plot's left start when too near the left, and with the view's
     * right edge when too near the right. The voltage text sits 20 px right of the line, or 20 px
     * left of it when it would cross the right edge, at the plot's vertical middle.
     */
    private void drawCursor(Canvas canvas)
    {
        if (!TextUtils.isEmpty(cursorTime))
        {
            float tooltipX = 0;

            canvas.drawLine(leftSpace + padding + cursorX, topMargin + padding, leftSpace + padding + cursorX, height - bottomMargin - padding, cursorPaint);
            tooltipPaint.setTextAlign(Paint.Align.CENTER);
            if (cursorX < tooltipPaint.measureText(cursorTime) / 2)
            {
                tooltipX = leftSpace + padding + tooltipPaint.measureText(cursorTime) / 2;
            }
            else if ((width - leftSpace - padding - cursorX) < (tooltipPaint.measureText(cursorTime) / 2))
            {
                tooltipX = width - tooltipPaint.measureText(cursorTime) / 2;
            }
            else
            {
                tooltipX = leftSpace + padding + cursorX;
            }
            canvas.drawText(cursorTime, tooltipX, topMargin, tooltipPaint);
            tooltipPaint.setTextAlign(Paint.Align.LEFT);
            if ((width - leftSpace - padding - cursorX) - 20 < tooltipPaint.measureText(String.valueOf(cursorVoltage) + "v"))
            {
                tooltipX = leftSpace + padding + cursorX - 20 - tooltipPaint.measureText(String.valueOf(cursorVoltage) + "v");
            }
            else
            {
                tooltipX = leftSpace + padding + cursorX + 20;
            }
            canvas.drawText(String.valueOf(cursorVoltage) + "v",
                    tooltipX, topMargin + padding + (height - topMargin - bottomMargin - padding * 2) / 2, tooltipPaint);
        }
    }

    /**
     * Spaces the labels labelStep apart from the plot's left start, with their baseline at the
     * view's bottom edge inside the bottom margin. labelPaint centres text, so the first label is
     * shifted right by half its width to start at the plot edge. The last is shifted left by half
     * to end at the right edge, and the rest stay centred on their ticks.
     */
    private void drawLabels(Canvas canvas)
    {
        for (int i = 0; i < labels.length; i++)
        {
            if (i == 0)
            {
                    canvas.drawText(labels[i], leftSpace + padding + i * labelStep + labelPaint.measureText(labels[i]) / 2, height, labelPaint);
            }
            else if (i == labels.length - 1)
            {
                canvas.drawText(labels[i], leftSpace + padding + i * labelStep - labelPaint.measureText(labels[i]) / 2, height, labelPaint);
            }
            else
            {
                canvas.drawText(labels[i], leftSpace + padding + i * labelStep, height, labelPaint);
            }
        }
    }

    /**
     * Maps a voltage to a y pixel piecewise. The plot height H is the view height less both
     * margins and twice the padding, cut into four bands of H/4 covering 9–11, 11–12, 12–13 and
     * 13–15 V, so 9, 11, 12, 13 and 15 V fall on evenly spaced levels like the grid's default
     * labels. Below 9 pins to the bottom and 15 or more to the top. For 14 V: (14 − 13)/2 + 3 =
     * 3.5 bands, so y = bottom − 3.5·H/4, where a smaller y is higher on screen.
     */
    private float voltageToY(float voltage)
    {
        if (voltage < 9)
        {
            return height - bottomMargin - padding;
        }
        else if (voltage < 11)
        {
            return height - bottomMargin - padding - (height - topMargin - bottomMargin - padding * 2) / 4 * ((voltage - 9) / 2);

        }
        else if (voltage < 12)
        {
            return height - bottomMargin - padding - (height - topMargin - bottomMargin - padding * 2) / 4 * (voltage - 11 + 1);
        }
        else if (voltage < 13)
        {
            return height - bottomMargin - padding - (height - topMargin - bottomMargin - padding * 2) / 4 * (voltage - 12 + 2);
        }
        else if (voltage < 15)
        {
            return height - bottomMargin - padding - (height - topMargin - bottomMargin - padding * 2) / 4 * (((voltage - 13) / 2) + 3);
        }
        else
        {
            return topMargin + padding;
        }
    }

    /**
     * Sets the defaults used until the chart is configured: 6 labels one minute apart from the
     * current time, 300 point slots across the plot, and a left space measured from the text
     * "18.0v" until setLeftSpace replaces it.
     */
    private void initPaints(Context context)
    {
        abscissaNum = 6;
        pointCount = 300;

        float labelTextSize = ConvertUtils.sp2px(10);

        defaultHeight = ConvertUtils.dp2px(200);
        defaultWidth = ConvertUtils.dp2px(300);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(context.getResources().getColor(R.color.colorBlue));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5f);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(Color.WHITE);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(context.getResources().getColor(R.color.colorBlue));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);

        tooltipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipPaint.setColor(context.getResources().getColor(R.color.colorBlue));
        tooltipPaint.setTextSize(ConvertUtils.sp2px(12));

        curvePath = new Path();

        // Rounds the current time to the nearest whole second: adding 500 ms before integer
        // division by 1000 turns 123,456,789 ms into 123,457,000 ms.
        startTime = (System.currentTimeMillis() + 500) / 1000 * 1000;
        timeFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();
        timeFormat.applyPattern("HH:mm");
        labels = new String[abscissaNum];
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = timeFormat.format(startTime + i * 60000);
        }

        // Margins match the label text size, leaving a band above for the time tooltip and one
        // below for the axis labels.
        topMargin = labelPaint.getTextSize();
        bottomMargin = labelPaint.getTextSize();

        leftSpace = labelPaint.measureText("18.0v");

        padding = ConvertUtils.dp2px(3);
    }

    private int measureDimension(int defaultSize, int measureSpec)
    {
        // Same sizing rule as the grid's: an exact spec wins, an at-most spec caps the default,
        // and an unspecified spec keeps the default.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        }
        else if (specMode == MeasureSpec.AT_MOST)
        {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public void setData(List<VoltPoint> points, long startTime, long interval)
    {
        // Pixel positions are fixed here with the current xScale and height, so a later resize or
        // setPointCount leaves the path as it is until setData runs again.
        this.points = points;
        curvePath.reset();
        // A null list leaves the path empty, so onDraw draws no curve and selectPoint ignores
        // touches.
        if (points != null)
        {
            for (int i = 0; i < points.size(); i++)
            {
                if (i == 0)
                {
                    curvePath.moveTo(points.get(i).getIndex() * xScale + leftSpace + padding, voltageToY(points.get(i).getVoltage()));
                }
                else
                {
                    curvePath.lineTo(points.get(i).getIndex() * xScale + leftSpace + padding, voltageToY(points.get(i).getVoltage()));
                }
            }
        }

        // A start time of zero or less keeps the present labels and startTime. Otherwise every
        // label, including the 0–24 numbers from setAbscissaNum(25), is rewritten as a time, the
        // i-th at startTime + i·interval; with an interval of 60000 the labels step one minute.
        if (startTime > 0)
        {
            SimpleDateFormat timeFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();
            timeFormat.applyPattern("HH:mm");
            for (int i = 0; i < labels.length; i++)
            {
                labels[i] = timeFormat.format(startTime + i * interval);
            }
            this.startTime = startTime;
        }

        // New data hides any earlier cursor until the next drag selects a point.
        cursorVisible = false;

        postInvalidate();
    }

    public long getStartTime()
    {
        return startTime;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawLabels(canvas);
        if (!curvePath.isEmpty())
        {
            canvas.drawPath(curvePath, curvePaint);
        }
        if (touchEnabled && cursorVisible)
        {
            drawCursor(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = measureDimension(defaultHeight, heightMeasureSpec);
        width = measureDimension(defaultWidth, widthMeasureSpec);
        // Splits the plot width into labels.length − 1 gaps so the first label sits at the plot
        // start and the last at the right edge; 6 labels over 500 px give 100-px steps.
        labelStep = (width - leftSpace - padding) / (labels.length - 1);
        // Recomputed on every measure, so changes to pointCount and leftSpace reach xScale only
        // after the next measure pass.
        xScale = (width - leftSpace - padding) / pointCount;

        if (width != 0 && height != 0 && listener != null)
        {
            listener.onSizeReady();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With touch enabled, returning true on ACTION_DOWN claims the gesture so later moves
        // arrive here, and each move updates the selection; lift and other actions, and every
        // event while touch is off, fall through to View's handling.
        if (touchEnabled)
        {
            float x = event.getX();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    selectPoint(x);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 选中当前点
     * @param x
     */
    private void selectPoint(float x)
    {
        // Nothing to select without points.
        if (points == null || points.size() <= 0) return;

        // Converts the touch to plot-relative x, the same space as index·xScale.
        float start = x - leftSpace - padding;

        // Ignores touches left of the first point or right of the last point.
        if (!(start > 0 && start >= points.get(0).getIndex() * xScale && start <= points.get(points.size() - 1).getIndex() * xScale))
        {
            return;
        }

        cursorVisible = true;

        // Rounds to the nearest index: with an xScale of 2 and a start of 7, 3.5 + 0.5 truncates
        // to 4.
        int index = (int) (start / xScale + 0.5f);

        VoltPoint point = null;
        int front = 0;
        int end = points.size() - 1;
        // Binary search over points, which expects them sorted by ascending index. An exact index
        // match is taken; otherwise, once the range narrows to one element, that element is taken
        // as the nearest candidate. If the range closes past itself with no match, point stays
        // null and the cursor values stay as they were.
        while (end > front)
        {
            int middle = (front + end) >>> 1;
            if (index == points.get(middle).getIndex())
            {
                point = points.get(middle);
                break;
            }
            else if (index < points.get(middle).getIndex())
            {
                end = middle - 1;
            }
            else if (index > points.get(middle).getIndex())
            {
                front = middle + 1;
            }
            if (end == front)
            {
                point = points.get(end);
                break;
            }
        }

        if (point == null)
        {
            return;
        }

        // Stored relative to the plot start; drawCursor adds leftSpace and padding back.
        cursorX = point.getIndex() * xScale;
        cursorVoltage = point.getVoltage();
        // The tooltip shows the point's own timestamp, not a value read from the axis labels.
        cursorTime = timeFormat.format(point.getTime());

        postInvalidate();
    }

    /**
     * 可在X轴上选择点数据，仅当num=25时有效
     * @param num
     */
    public void setAbscissaNum(int num)
    {
        // Only 25 changes behaviour: it turns on touch selection, swaps in 25 labels numbered 0 to
        // 24 and switches the curve colour. Any other count is stored but leaves the labels, touch
        // and colour unchanged. The new label count reaches labelStep on the next measure.
        abscissaNum = num;
        if (num == 25)
        {
            touchEnabled = true;
            labels = new String[25];
            curvePaint.setColor(getContext().getResources().getColor(R.color.colorSelectColor));
            for (int i = 0; i < num; i++)
            {
                labels[i] = String.valueOf(i);
            }
        }

        postInvalidate();
    }

    /**
     * 左侧文本标签空间大小
     * @param leftSpace
     */
    public void setLeftSpace(float leftSpace)
    {
        // Applies to the labels and cursor on redraw; xScale and labelStep take it at the next
        // measure, and the path at the next setData.
        this.leftSpace = leftSpace;
        postInvalidate();
    }

    /**
     * 曲线点数量
     * @param count
     */
    public void setPointCount(int count)
    {
        // Sets how many index steps span the plot width; it reaches xScale at the next measure.
        this.pointCount = count;
        postInvalidate();
    }

    /**
     * 开始时间
     * @param startTime
     */
    public void setStartTime(long startTime)
    {
        // Rewrites every label one minute apart from the given time, whatever interval an earlier
        // setData used, and replaces the 0–24 numbers if they were set.
        this.startTime = startTime;
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = timeFormat.format(this.startTime + i * 60000);
        }

        postInvalidate();
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setVoltCurveListener(VoltCurveListener listener)
    {
        // Called from onMeasure, so setting it before layout lets the caller hear about the first
        // usable size.
        this.listener = listener;
    }
}

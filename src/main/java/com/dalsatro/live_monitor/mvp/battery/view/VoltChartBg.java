/*
 * Draws the static grid behind the voltage curve: evenly spaced vertical lines, and one horizontal
 * line per ordinate label with that label in a left column, the last label on top. The plot area
 * is inset by top and bottom margins equal to the text size, by padding, and on the left by a
 * column sized from the label with the most characters. setOrdinateValues recomputes that column
 * width, which VoltChart then hands to the curve so both share a left edge.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;

public class VoltChartBg extends View
{
    private Paint linePaint;
    private Paint textPaint;
    private int defaultHeight;
    private int defaultWidth;
    private int height;
    private int width;
    private float topMargin;
    private float bottomMargin;
    /**
     * Width of the left label column; grid lines start at leftWidth plus padding.
     */
    private float leftWidth;
    private float padding;
    /**
     * 横坐标线数目
     */
    private int abscissaNum;
    /**
     * 纵坐标数值
     */
    private String[] ordinateValues = new String[]{"9.0v", "11.0v", "12.0v", "13.0v", "15.0v"};

    public VoltChartBg(Context context)
    {
        this(context, null);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoltChartBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void drawGrid(Canvas canvas)
    {
        for (int i = 0; i < abscissaNum; i++)
        {
            // Vertical line i sits at fraction i/(abscissaNum − 1) of the span from the plot start
            // to the right edge: with 6 lines over 500 px there is one every 100 px, the first at
            // the start and the last at the edge.
            canvas.drawLine(leftWidth + padding + (width - leftWidth - padding) * i / (abscissaNum - 1), topMargin + padding,
                    leftWidth + padding + (width - leftWidth - padding) * i / (abscissaNum - 1), height - bottomMargin - padding,
                    linePaint);
        }
        for (int i = 0; i < ordinateValues.length; i++)
        {
            // Horizontal line i sits at fraction i/(n − 1) of the plot height from the top, so n
            // labels give n − 1 equal gaps; each line runs from the plot start to the full view
            // width.
            canvas.drawLine(leftWidth + padding, topMargin + padding + (height - topMargin - bottomMargin - padding * 2) *  i / (ordinateValues.length - 1),
                    width, topMargin + padding + (height - topMargin - bottomMargin - padding * 2) * i / (ordinateValues.length - 1), linePaint);

            // Labels are read in reverse so the last one, "15.0v" by default, lands on the top
            // line; each is centred in the left column with its baseline on its line.
            canvas.drawText(ordinateValues[ordinateValues.length - 1 - i], leftWidth / 2,
                    topMargin + padding + (height - topMargin - bottomMargin - padding * 2) * i / (ordinateValues.length - 1), textPaint);
        }
    }

    private void initPaints(Context context)
    {
        // Six vertical lines by default, the same count VoltCurve starts with for its labels.
        abscissaNum = 6;

        int gridColor = context.getResources().getColor(R.color.colorLineGrey);
        float textSize = ConvertUtils.sp2px(10);
        int textColor = Color.parseColor("#66ffffff");

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(gridColor);
        linePaint.setStrokeWidth(1f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        defaultWidth = ConvertUtils.dp2px(300);
        defaultHeight = ConvertUtils.dp2px(200);

        topMargin = textPaint.getTextSize();
        bottomMargin = textPaint.getTextSize();

        // Must follow the textPaint setup, since the width is measured with that paint.
        leftWidth = getLeftTextMaxWidth();

        padding = ConvertUtils.dp2px(3);
    }

    /**
     * Returns the exact spec size, the default capped by an at-most spec, or the default when
     * unspecified; an at-most spec of 250 px against a 300-px default gives 250.
     */
    private int measureDimension(int defaultSize, int measureSpec)
    {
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

    public float getLeftTextMaxWidth()
    {
        // Chooses the label with the most characters, keeping the first on a tie, and returns its
        // pixel width in textPaint; for the defaults that is "11.0v".
        int index = 0;
        float maxWidth = 0;

        for (int i = 0; i < ordinateValues.length; i++)
        {
            if (ordinateValues[i].length() > maxWidth)
            {
                maxWidth = ordinateValues[i].length();
                index = i;
            }
        }
        return textPaint.measureText(ordinateValues[index]);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view takes the size that it draws its grid at.
        height = measureDimension(defaultHeight, heightMeasureSpec);
        width = measureDimension(defaultWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置横坐标网格线数目
     * @param abscissaNum
     */
    public void setAbscissaNum(int abscissaNum)
    {
        // Stored without a redraw request; the grid uses the new count on its next onDraw.
        this.abscissaNum = abscissaNum;
    }

    /**
     * 设置纵坐标数值
     * @param ordinateValues
     */
    public void setOrdinateValues(String[] ordinateValues)
    {
        // Holds the caller's array, recomputes the label column width from it, then asks for a
        // redraw.
        this.ordinateValues = ordinateValues;
        leftWidth = getLeftTextMaxWidth();
        postInvalidate();
    }

}

/*
 * A horizontal range picker whose two children, start_text and end_text, are dragged along ten
 * equal slots with ViewDragHelper. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent. The helper's callback clamps drags so the start label stays left of the end label.
 * On release it snaps the label to the centre of the nearest slot, stores its 1-based slot, shows
 * it as a percentage and reports it to the listener. computeScroll drives the snap animation.
 * onLayout places both labels from startValue and endValue, so setRange takes effect on the next
 * layout.
 */
package com.dalsatro.live_monitor.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;

public class AlarmView extends LinearLayout
{

	private TextView startText;
	private TextView endText;
	private int startValue;
	private int endValue;

	private OnRangeChangeListener listener;

	ViewDragHelper dragHelper;

	{
		// The instance initializer runs before the constructor body, so the helper exists before
		// any touch arrives; it is bound to this view as the parent of the dragged children.
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback()
		{
			@Override
			public boolean tryCaptureView(View child, int pointerId)
			{
				// Any child can be captured; only startText and endText are limited by the clamps
				// below.
				return true;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx)
			{
				// The start label moves from 0 up to the end label's left edge, and the end label
				// moves from the start label's right edge up to this view's right edge, so the two
				// never cross.
				if (child == startText)
				{
					if (left < 0)
					{
						left = 0;
					}
					else if (left > endText.getLeft() - child.getMeasuredWidth())
					{
						left = endText.getLeft() - child.getMeasuredWidth();
					}
				}
				else if (child == endText)
				{
					if (left < startText.getLeft() + startText.getMeasuredWidth())
					{
						left = startText.getLeft() + startText.getMeasuredWidth();
					}
					else if (left > getWidth() - child.getMeasuredWidth())
					{
						left = getWidth() - child.getMeasuredWidth();
					}
				}
				return left;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy)
			{
				// Keeps the current top, so drags are horizontal only.
				return child.getTop();
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel)
			{
				// Slot index 0 to 9 comes from the label's centre; e.g. width 1000 and a 60 px
				// label at left 430 give a centre of 460, and 460*10/1000 = 4.
				int index = ((releasedChild.getLeft() + releasedChild.getMeasuredWidth() / 2) * 10 / getWidth());
				// Settles at the slot start plus half the spare room, which centres the label in
				// its slot; for the example, 4*100 + (100-60)/2 = 420.
				dragHelper.settleCapturedViewAt(index * (getWidth() / 10) + (getWidth() / 10 - releasedChild.getMeasuredWidth()) / 2, releasedChild.getTop());
				if (releasedChild == startText)
				{
					// Stored values are 1-based, so slot 4 becomes 5 and the text becomes 50%.
					startValue = index + 1;
					startText.setText(((index + 1) * 10) + "%");
					if (listener != null)
					{
						listener.onStartChanged(index + 1);
					}
				}
				else if (releasedChild == endText)
				{
					endValue = index + 1;
					endText.setText(((index + 1) * 10) + "%");
					if (listener != null)
					{
						listener.onEndChanged(index + 1);
					}
				}
				invalidate();
			}
		});
	}

	public AlarmView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// continueSettling moves the settle animation one step; invalidating requests another
		// computeScroll until the label stops.
		if (dragHelper.continueSettling(true))
		{
			invalidate();
		}
	}

	public void setRange(int start, int end)
	{
		// Takes 1-based slots (shown as value*10 percent); the labels move only on the next
		// layout, and no listener is called.
		startValue = start;
		endValue = end;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		startText = findViewById(R.id.start_text);
		endText = findViewById(R.id.end_text);
		// One drawable instance with fixed 20 dp bounds is set below both labels as the drag
		// thumb.
		Drawable drawable = getResources().getDrawable(R.mipmap.ic_alarm_thumb);
		drawable.setBounds(0, 0, ConvertUtils.dp2px(20f), ConvertUtils.dp2px(20f));
		startText.setCompoundDrawables(null, null, null, drawable);
		startText.setCompoundDrawablePadding(ConvertUtils.dp2px(4f));
		endText.setCompoundDrawables(null, null, null, drawable);
		endText.setCompoundDrawablePadding(ConvertUtils.dp2px(4f));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Lets the helper take the gesture away from the children once it detects a drag.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		int width = r - l - getPaddingLeft() - getPaddingRight();
		// Uses the same slot-centring formula as the release snap, here with the padded width;
		// e.g. width 1000, startValue 3 and a 60 px label give left 200 + 20 = 220 and right 280.
		startText.setLeft(((startValue - 1) * (width / 10) + (width / 10 - startText.getMeasuredWidth()) / 2));
		startText.setRight(((startValue - 1) * (width / 10) + (width / 10 - startText.getMeasuredWidth()) / 2 + startText.getMeasuredWidth()));
		endText.setLeft((endValue - 1) * (width / 10) + (width / 10 - endText.getMeasuredWidth()) / 2);
		endText.setRight(((endValue - 1) * (width / 10) + (width / 10 - endText.getMeasuredWidth()) / 2 + endText.getMeasuredWidth()));
		// The text is rewritten on every layout so it always matches the stored values.
		startText.setText((startValue * 10) + "%");
		endText.setText((endValue * 10) + "%");
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		dragHelper.processTouchEvent(event);
		// Consuming every event keeps the gesture coming to this view, so the helper sees the
		// whole drag.
		return true;
	}

	public void setAlarmViewListener(OnRangeChangeListener listener)
	{
		this.listener = listener;
	}

	public interface OnRangeChangeListener
	{
		void onStartChanged(int newStart);

		void onEndChanged(int newEnd);
	}
}

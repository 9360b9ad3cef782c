/*
 * Draws a line divider after each visible RecyclerView child using the device_divider drawable,
 * and reserves room for it in every item's offsets. The orientation given at construction decides
 * both steps. Vertical lists get a strip below each child that spans the padded width. Horizontal
 * lists get a strip to the right of each child that spans the padded height. getItemOffsets opens
 * the gap and onDraw paints into that same gap, so both must use the same intrinsic dimension of
 * the drawable.
 */
package com.dalsatro.live_monitor.utils.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dalsatro.live_monitor.R;

/**
 * RecyclerView分隔线
 */
public class DeviceItemDecoration extends RecyclerView.ItemDecoration
{

	public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	private Drawable divider;
	private int orientation;
	private Context context;

	public DeviceItemDecoration(Context context, int orientation)
	{
		this.context = context;
		// The drawable's intrinsic height or width is the divider thickness, both for the reserved
		// offset and for the painted bounds.
		divider = context.getResources().getDrawable(R.drawable.device_divider);
		// Goes through setOrientation, so any value other than HORIZONTAL or VERTICAL throws
		// IllegalArgumentException at construction.
		setOrientation(orientation);   //默认设置布局方向
	}

	/**
	 * 为recycleView绘画水平分隔线
	 */
	public void drawHorizontalDivider(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		// The strip runs from the left padding edge to the right padding edge, so it never draws
		// under the list's padding.
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) child
					.getLayoutParams());
			// Starts just below the child's bottom margin, where getItemOffsets left the gap; e.g.
			// a child ending at 200 with margin 8 and a 2 px drawable gets bounds from 208 to 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * 为recycleView绘画垂直分隔线
	 */
	public void drawVerticalDivider(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) child
					.getLayoutParams());
			// Same as the horizontal case, turned sideways: the strip starts after the right
			// margin and is intrinsic-width pixels wide.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// VERTICAL reserves a bottom gap, and HORIZONTAL (the only other value setOrientation
		// accepts) reserves a right gap.
		if (orientation == LinearLayoutManager.VERTICAL)
		{
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
		else
		{
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		// A horizontal list gets vertical strips between columns, and a vertical list gets
		// horizontal strips between rows.
		if (orientation == LinearLayoutManager.HORIZONTAL)
		{
			drawVerticalDivider(c, parent, state);
		}
		else
		{
			drawHorizontalDivider(c, parent, state);
		}
	}

	public void setOrientation(int orientation)
	{
		if (orientation != LinearLayoutManager.HORIZONTAL
				&& orientation != LinearLayoutManager.VERTICAL)
		{
			throw new IllegalArgumentException(
					"invalid orientation");
		}
		this.orientation = orientation;
	}
}

/*
 * Reports itself as always focused and forces its selected state to true, which are the states a
 * marquee ellipsize needs to keep scrolling without real focus.
 */
package com.dalsatro.live_monitor.utils.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 跑马灯文字TextView
 */
public class MarqueeTextView extends TextView
{

	public MarqueeTextView(Context context)
	{
		super(context);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 跑马灯在需要获取focus后才能启动
	 */
	@Override
	public boolean isFocused() {
		return true;
	}


	/**
	 * 始终保持选中状态，让跑马灯一直滚动
	 */
	@Override
	public void setSelected(boolean focused) {
		// Ignores the argument, so callers can never deselect the view and the marquee keeps
		// running.
		super.setSelected(true);
	}
}

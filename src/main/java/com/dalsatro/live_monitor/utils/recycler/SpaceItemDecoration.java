/*
 * Adds a 15 dp bottom gap under a RecyclerView item when the next record in the list starts on a
 * different calendar day, which separates the date groups. The list is read on every layout pass,
 * so it must stay in the same order as the adapter's data.
 */
package com.dalsatro.live_monitor.utils.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.mvp.module.RecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{

	private List<RecordBean> records;

	public SpaceItemDecoration(List<RecordBean> records)
	{
		this.records = records;
	}

	/**
	 * 重置每项的偏移量
	 * 实现item间距，这里把按日期分组的记录隔开的留出白的间距
	 *
	 * @param outRect outRect
	 * @param view    view
	 * @param parent  parent
	 * @param state   state
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);
		// Formats each startTime as its yyyy-MM-dd day, so records are compared by date and not by
		// time of day.
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyy-MM-dd");
		int pos = parent.getChildAdapterPosition(view);
		// Detached views give -1, and the last record has no successor, so neither gets a gap;
		// with 3 records only positions 0 and 1 are checked.
		if ((pos < 0) || (pos >= records.size() - 1))
		{
			return;
		}
		String sDay = sdf.format(records.get(pos).startTime);
		String nDay = sdf.format(records.get(pos + 1).startTime);
		if (!sDay.equals(nDay))
		{
			outRect.bottom = ConvertUtils.dp2px(15f);
		}
	}
}

/*
 * A month calendar built from a title, previous and next buttons, and a six-row GridView of 42 day
 * cells. setSelectedDate sets the month and the title. It hides the next button once the following
 * month starts in the future, then getData passes a copy of the month to a single-thread executor.
 * buildDays fills the cells with the end of the previous month, the month's own days flagged from
 * RecordStore or HisVoltDao, and the start of the next month. It then posts the new list to the
 * main thread, where the adapter refreshes. Cell clicks reach the listener as past or future
 * dates, and release shuts the executor down.
 */
package com.dalsatro.live_monitor.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.module.DateBean;

import app.device.DeviceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.database.HisVoltDao;
import app.database.RecordStore;

public class BMCalendar extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener
{

	private OnDateSelectedListener listener;

	private ImageView prevButton;
	private TextView titleText;
	private ImageView nextButton;
	private GridView gridView;

	/**
	 * Replaced as a whole on the main thread by buildDays; the adapter reads it directly.
	 */
	private List<DateBean> days = new ArrayList<>(42);
	private Calendar calendar = Calendar.getInstance();
	private LayoutInflater inflater;
	private CalendarAdapter adapter;
	/**
	 * The selected day of month, written by buildDays from its copy; onClick uses it to keep the
	 * same day when the month changes.
	 */
	private int selectedDay;

	private int defaultTextColor;
	private boolean showYearInTitle;
	private float dayTextSize;
	private Drawable selectedBackground;
	private int selectedTextColor;

	/**
	 * Picks the day source: RecordStore record days when set, and HisVoltDao exception days
	 * otherwise. Only useRemoteData sets it.
	 */
	private boolean useRemoteData;

	//异步查询完数据以后用来通知主线程刷新界面的handler
	private Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;

	public BMCalendar(Context context)
	{
		this(context, null);
	}

	public BMCalendar(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BMCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_bm_calendar, this, true);
		prevButton = v.findViewById(R.id.prev_button);
		titleText = v.findViewById(R.id.title_text);
		nextButton = v.findViewById(R.id.next_button);
		gridView = v.findViewById(R.id.grid_view);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BMCalendar);
		// The default text size is 14 px.
		defaultTextColor = array.getColor(R.styleable.BMCalendar_bm_textColor, context.getResources().getColor(R.color.calendar_text));
		showYearInTitle = array.getBoolean(R.styleable.BMCalendar_bm_showYear, false);
		dayTextSize = array.getDimension(R.styleable.BMCalendar_bm_dayTextSize, 14);
		selectedBackground = array.getDrawable(R.styleable.BMCalendar_bm_selectedBackground);
		selectedTextColor = array.getColor(R.styleable.BMCalendar_bm_selectedTextColor, Color.WHITE);
		array.recycle();

		// A single worker runs builds one at a time in submission order, so the list for the month
		// requested last is also the last one posted.
		executor = Executors.newSingleThreadExecutor();
	}

	private void getData()
	{
		// Each build moves its own copy of the shown month, never the one the main thread uses.
		Calendar month = (Calendar) calendar.clone();
		executor.submit(() -> buildDays(month));//获取时间
	}

	private int getDaysInMonth(int year, int month)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, 1);
		// Rolling the day back from 1 wraps within the same month to its last day, so get(DATE)
		// gives the month's length; e.g. February 2024 rolls from 1 to 29.
		c.roll(Calendar.DATE, -1);
		return c.get(Calendar.DATE);
	}

	private void refreshAdapter()//调用adapter来刷新
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	private void buildDays(Calendar calendar)//动态给天创建bean
	{
		// Built apart from the shown list, which the main thread swaps in when it is done.
		List<DateBean> days = new ArrayList<>(42);
		int monthDays = getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		// The copy's day of month becomes the selected cell before the copy is moved to day 1.
		selectedDay = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so firstDay - 1 cells from the
		// previous month fill the first row; e.g. a month starting on a Wednesday (4) gets 3.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);

		calendar.add(Calendar.MONTH, -1);
		int prevMonthDays = getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		for (int i = 0; i < firstDay - 1; i++)
		{
			DateBean bean = new DateBean();
			bean.year = calendar.get(Calendar.YEAR);
			bean.month = calendar.get(Calendar.MONTH) + 1;
			// Counts back to the previous month's last day; with firstDay 4 and a 30-day previous
			// month, i = 0, 1, 2 give days 28, 29, 30.
			bean.day = prevMonthDays - (firstDay - i - 1 - 1);
			days.add(bean);
		}
		// Returns to the shown month before the rest of the build reads it.
		calendar.add(Calendar.MONTH, 1);

		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyy-MM");
		if (useRemoteData)
		{
			// Record days are looked up by yyyy-MM month and by the last connected mac; a null
			// result leaves every day without data.
			List<Integer> recordDays = RecordStore.getInstance().getRecordDays(sdf.format(calendar.getTime()), DeviceHelper.getLastConnectMac());//获取有数据的天数

			for (int i = 0; i < monthDays; i++)//给每一天创建bean
			{
				DateBean bean = new DateBean();
				bean.year = calendar.get(Calendar.YEAR);
				bean.month = calendar.get(Calendar.MONTH) + 1;
				bean.day = i + 1;
				if (recordDays != null && recordDays.contains(i + 1))//如果这个bean在当前月有数据就设置本月有数据属性
				{
					bean.hasData = true;
				}
				bean.isThisMonth = true;
				if (i == selectedDay - 1)//设置当天的数据为当天已选
				{
					bean.isSelected = true;
				}
				days.add(bean);
			}
		}
		else
		{
			//从历史数据查询有异常数据的天数
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Together with endTime, this forms the range from the start of this month to the
			// start of the next, used for the exception query.
			long startTime = calendar.getTimeInMillis();//当月第一天凌晨00:00:00
			calendar.add(Calendar.MONTH, 1);
			long endTime = calendar.getTimeInMillis();//下月第一天凌晨00:00:00
			calendar.add(Calendar.MONTH, -1);//回到当月

			// Keys are day numbers: a present key marks data on that day, and a true value also
			// marks it abnormal.
			SparseBooleanArray exceptionDays = HisVoltDao.getInstance().queryExceptionDays(DeviceHelper.getLastConnectMac(), startTime, endTime);
			for (int i = 0; i < monthDays; i++)//给每一天创建bean
			{
				DateBean bean = new DateBean();
				bean.year = calendar.get(Calendar.YEAR);
				bean.month = calendar.get(Calendar.MONTH) + 1;
				bean.day = i + 1;
				bean.isThisMonth = true;
				if (exceptionDays != null)
				{
					if (exceptionDays.indexOfKey(i + 1) >= 0)
					{
						bean.hasData = true;
						if (exceptionDays.get(i + 1))//当前天数有异常
						{
							bean.isAbnormal = true;
						}
					}
				}
				if (i == selectedDay - 1)//设置当天的数据为当天已选
				{
					bean.isSelected = true;
				}
				days.add(bean);
			}
		}
		calendar.add(Calendar.MONTH, 1);
		// Fills the rest of the 42 cells with next-month days; e.g. 3 leading cells and 31 days
		// leave 42 - 31 - 4 + 1 = 8.
		for (int i = 0; i < 42 - monthDays - firstDay + 1; i++)
		{
			DateBean bean = new DateBean();
			bean.year = calendar.get(Calendar.YEAR);
			bean.month = calendar.get(Calendar.MONTH) + 1;
			bean.day = i + 1;
			days.add(bean);
		}
		calendar.add(Calendar.MONTH, -1);

		//通知主线程刷新界面
		handler.post(() -> {
			// The reference is swapped on the main thread, so the adapter only ever sees a
			// finished list.
			this.days = days;
			refreshAdapter();
		});
	}

	public void release()
	{
		if (executor != null)
		{
			// shutdown lets a queued or running build finish but takes no new task, so a later
			// getData submit is rejected with RejectedExecutionException.
			executor.shutdown();
		}
	}

	public void useRemoteData()
	{
		useRemoteData = true;
	}

	@Override
	public void onClick(View v)
	{
		// Changes month and keeps the selected day number, or the month's last day if it is shorter.
		if (v == prevButton)
		{
			calendar.add(Calendar.MONTH, -1);
			// e.g. with day 31 selected, moving into a 30-day month selects 30.
			calendar.set(Calendar.DATE, Math.min(selectedDay, calendar.getActualMaximum(Calendar.DATE)));
			setSelectedDate(new Date(calendar.getTimeInMillis()));
		}
		else if (v == nextButton)
		{
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DATE, Math.min(selectedDay, calendar.getActualMaximum(Calendar.DATE)));
			setSelectedDate(new Date(calendar.getTimeInMillis()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Cleared so only the cell's date is set, at midnight; today's cell therefore compares as
		// already begun.
		Calendar dateSet = Calendar.getInstance();
		dateSet.clear();
		dateSet.set(Calendar.YEAR, days.get(position).year);
		dateSet.set(Calendar.MONTH, days.get(position).month - 1);
		dateSet.set(Calendar.DATE, days.get(position).day);
		// Days that have begun, today included, go to onPastDateSelected, all others to
		// onFutureDateSelected.
		if (Calendar.getInstance().after(dateSet))
		{
			if (listener != null)
			{
				listener.onPastDateSelected(days.get(position).year, days.get(position).month, days.get(position).day);
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onFutureDateSelected(days.get(position).year, days.get(position).month, days.get(position).day);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)

	{
		super.onLayout(changed, l, t, r, b);
		// Created at the first layout, so the grid already has a height when ViewHolder sizes the
		// cells from it.
		if (adapter == null)
		{
			adapter = new CalendarAdapter();
			gridView.setAdapter(adapter);
		}
	}

	public void setOnBMCalendarListener(OnDateSelectedListener listener)
	{
		this.listener = listener;
	}

	public void setSelectedDate(Date date)
	{
		calendar.setTime(date);
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		if (showYearInTitle)
		{
			sdf.applyPattern(getContext().getString(R.string.calendar_time_format1));
		}
		else
		{
			sdf.applyPattern(getContext().getString(R.string.calendar_time_format2));
		}
		titleText.setText(sdf.format(date));
		// Moves to day 1 of the following month; if that is later than now, there is no newer
		// month to show and the next button is hidden.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DATE, 1);
		if (calendar.after(Calendar.getInstance()))
		{
			nextButton.setVisibility(INVISIBLE);
		}
		else
		{
			nextButton.setVisibility(VISIBLE);
		}
		// Restores the chosen date before getData clones it for the build.
		calendar.setTime(date);
		getData();
	}

	public interface OnDateSelectedListener
	{
		void onPastDateSelected(int year, int month, int day);

		void onFutureDateSelected(int year, int month, int day);
	}

	public class CalendarAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return days == null ? 0 : days.size();
		}

		@Override
		public Object getItem(int position)
		{
			return days == null ? null : days.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_calendar_day, null, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Colour precedence: selected first; otherwise other-month days are greyed, then
			// abnormal days, then days with data, then the default colour.
			if (days.get(position).isSelected)
			{
				holder.dayText.setTextColor(selectedTextColor);
				if (selectedBackground != null)
				{
					holder.dayText.setBackground(selectedBackground);
				}
				else
				{
					holder.dayText.setBackground(getContext().getResources().getDrawable(R.drawable.calendar_day_selected_bg));
				}
			}
			else
			{
				holder.dayText.setBackground(getContext().getResources().getDrawable(R.drawable.calendar_day_bg));
				if (days.get(position).isThisMonth)
				{
					if (days.get(position).hasData)
					{
						if (days.get(position).isAbnormal)
						{
							holder.dayText.setTextColor(getContext().getResources().getColor(R.color.calendar_abnormal));
						}
						else
						{
							holder.dayText.setTextColor(getContext().getResources().getColor(R.color.calendar_data));
						}
					}
					else
					{
						holder.dayText.setTextColor(defaultTextColor);
					}
				}
				else
				{
					holder.dayText.setTextColor(getContext().getResources().getColor(R.color.calendar_other_month));
				}
			}
			holder.dayText.setText(String.valueOf(days.get(position).day));
			return convertView;
		}

		//创建了一个ViewHolder绑定了日历的item
		class ViewHolder
		{
			TextView dayText;

			ViewHolder(View v)
			{
				dayText = v.findViewById(R.id.day_text);
				// Sizes below 12 become 12 in the default sp unit; larger values are applied as
				// raw pixels.
				if (dayTextSize < 12)//设置字号
				{
					dayText.setTextSize(12);
				}
				else
				{
					dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
				}
				ViewGroup.LayoutParams params = dayText.getLayoutParams();
				// The six rows share the grid's height equally.
				params.height = gridView.getHeight() / 6;//设置item高度
				dayText.setLayoutParams(params);
			}
		}
	}
}

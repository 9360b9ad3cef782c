/*
 * Opens the trip tab of MainActivity over 25 stored trip records. It checks paging, the calendar's
 * per-day marks and day filtering, and the calendar's month step and text size. tripTab() stores
 * the battery and the records before building the activity, then waits until the list holds items,
 * so every test starts from a loaded first page.
 */
package com.dalsatro.live_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.dalsatro.live_monitor.mvp.module.DateBean;
import com.dalsatro.live_monitor.mvp.module.RecordBean;
import com.dalsatro.live_monitor.mvp.trip.fragment.TripFrag;
import com.dalsatro.live_monitor.utils.dialog.CalendarDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.RecordStore;

/**
 * The trip tab: records by page and by day.
 */
public class TripTest extends RoboTest {

    /** Two trips this morning and one a day on the 23 days before. */
    private static void storeTrips() {
        List<RecordBean> records = new ArrayList<>();
        // The date keeps today's date but moves to 00:30. Records 0 and 1 (five minutes later)
        // both fall today, because the date only steps back once i is above 0. Records 2 to 24
        // therefore take the 23 previous days, one each.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 30);
        for (int i = 0; i < 25; i++) {
            RecordBean record = new RecordBean();
            record.startTime = day.getTimeInMillis() + (i == 1 ? 5 * 60_000 : 0);
            record.stallTime = record.startTime + 60_000;
            record.driveTime = 1;
            records.add(record);
            if (i > 0) {
                day.add(Calendar.DATE, -1);
            }
        }
        RecordStore.getInstance().saveRecords(MAC, records);
    }

    private TripFrag tripTab() {
        storeBattery(MAC, "Car", null);
        storeTrips();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectPage(1);
        TripFrag trips = fragment(activity, TripFrag.class, 0);
        // The list is read only after it holds items; fragment() alone gives no loaded records.
        await(() -> adapterCount(trips) > 0);
        return trips;
    }

    private static int adapterCount(TripFrag trips) {
        return ((RecyclerView) trips.getView().findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    @Test
    public void recordsLoadTwentyAPageThenMore() {
        TripFrag trips = tripTab();
        // The first page holds 20 of the 25 records. autoLoadMore is accepted after a full page;
        // the other 5 arrive as a shorter page, and once the state is back to None a further load
        // is refused.
        assertEquals(20, adapterCount(trips));
        SmartRefreshLayout refresh = trips.getView().findViewById(R.id.refresh);
        // a full page lets the list load more; the last, shorter page does not
        assertTrue(refresh.autoLoadMore());
        await(() -> adapterCount(trips) == 25);
        await(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
        assertEquals(View.GONE, trips.getView().findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void theCalendarMarksDaysWithTripsAndAPickedDayListsThem() {
        TripFrag trips = tripTab();
        click(trips, R.id.tvRight);
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView grid = calendar.findViewById(R.id.grid_view);
        // An exact 630 by 480 layout lets the grid create its cells. 42 cells are six weeks of
        // seven days, with days of the neighbouring months at both ends.
        grid.measure(View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 630, 480);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().requestLayout();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 42);
        // hasData must hold exactly for this month's days from today back 23 days. On the 10th,
        // days 1 to 10 are marked (10 - 24 = -14); on the 30th, days 7 to 30.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int position = -1;
        for (int i = 0; i < 42; i++) {
            DateBean bean = (DateBean) grid.getAdapter().getItem(i);
            if (bean.isThisMonth) {
                assertEquals(bean.day <= today && bean.day > today - 24, bean.hasData);
                if (bean.day == today) {
                    position = i;
                }
            }
        }
        // Picking today leaves the two records of this morning. Once the list is laid out, the
        // first row shows the date header and the second, on the same day, hides it. Picking a day
        // also dismisses the calendar.
        grid.performItemClick(null, position, position);
        await(() -> adapterCount(trips) == 2);
        RecyclerView list = trips.getView().findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // the date header shows once for the day
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDate).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemDate).getVisibility());
        assertFalse(calendar.isShowing());
        // closing it once more is harmless
        calendar.dismiss();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aMonthStepFromThe31stLandsInTheNextMonthAndDaysKeepTheirSize() {
        TripFrag trips = tripTab();
        click(trips, R.id.tvRight);
        CalendarDialog calendar = (CalendarDialog) ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        // September, one step back from the 31st, has only 30 days, so the title must still read
        // September after the step.
        picked.set(2025, Calendar.OCTOBER, 31);
        calendar.selectDate(picked.getTime());
        GridView grid = calendar.findViewById(R.id.grid_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 630, 480);
        calendar.getWindow().getDecorView().requestLayout();
        // DateBean.month counts from 1 in this check. October's 31 days plus at most 6 leading
        // cells fit in 42, so the last cell lies in November, month 11.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 42 && ((DateBean) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).month == 11);
        // The grid is laid out again so child views exist for the refilled adapter before one is
        // read.
        grid.layout(0, 0, 630, 480);
        TextView day = grid.getChildAt(0).findViewById(R.id.day_text);
        // At xhdpi the density is 2, so 14 sp is 28 px at the default font scale; the half-pixel
        // delta allows for rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, app.getResources().getDisplayMetrics()), day.getTextSize(), 0.5f);
        calendar.findViewById(R.id.prev_button).performClick();
        assertEquals("2025 September", ((TextView) calendar.findViewById(R.id.title_text)).getText().toString());
        // After stepping back to September, the last cell lies in October, month 10.
        await(() -> ((DateBean) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).month == 10);
    }
}

/*
 * Wraps the calendar view in a fixed-size, centred dialog and reports the user's choice through
 * DateSelectListener. Callers must call show before initCalendar or selectDate, because the
 * calendar view is bound in onCreate on the first show. dismiss releases and unbinds it again.
 * Picking a past date closes the dialog and reports onDateSelected, while a future date only
 * reports onDateChanged and leaves the dialog open.
 */
package com.dalsatro.live_monitor.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SizeUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.utils.view.BMCalendar;

import java.util.Date;

public class CalendarDialog extends Dialog implements BMCalendar.OnDateSelectedListener {
    @BindView(R.id.mBmCalendar)
    BMCalendar mBmCalendar;
    /**
     * May be null; each callback checks it before forwarding.
     */
    private DateSelectListener dateListener;
    private Unbinder unbinder;

    @Override
    public void onPastDateSelected(int year, int month, int dayOfMonth) {
        // The dialog is dismissed before forwarding, so the calendar is already released and
        // unbound when the listener starts its load.
        this.dismiss();
        if (dateListener!=null){
            dateListener.onDateSelected(year,month,dayOfMonth);
        }
    }

    @Override
    public void onFutureDateSelected(int year, int month, int dayOfMonth) {
        if (dateListener!=null){
            dateListener.onDateChanged(year,month,dayOfMonth);
        }
    }

    public void setDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    public CalendarDialog(@NonNull Context context) {
        // With theme id 0, Dialog uses the context's default dialog theme.
        this(context, 0);
    }

    private CalendarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initCalendar() {
        mBmCalendar.useRemoteData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Released before unbind, which clears mBmCalendar.
        if (mBmCalendar != null) {
            mBmCalendar.release();
        }
        // The unbinder is null if the dialog is dismissed before it was ever shown or was
        // already dismissed.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void selectDate(Date date) {
        if (date == null) {
            // A null date falls back to the current moment.
            mBmCalendar.setSelectedDate(new Date(System.currentTimeMillis()));
        } else {
            mBmCalendar.setSelectedDate(date);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        // Binding after the content is set makes mBmCalendar non-null. The unbinder is kept for
        // dismiss.
        unbinder = ButterKnife.bind(this);
        mBmCalendar.setOnBMCalendarListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_bg_dialog));
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            // 315 by 280 dp, converted to pixels for the current screen density.
            p.width = SizeUtils.dp2px(315.0F);    //宽度

            p.height = SizeUtils.dp2px(280.0F);   //高度

            window.setAttributes(p);     //设置生效
        }
    }

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int dayOfMonth);
        void onDateChanged(int year, int month, int dayOfMonth);
    }
}

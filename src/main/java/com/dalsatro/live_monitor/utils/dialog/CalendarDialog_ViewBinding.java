/*
 * Binds the dialog's single calendar field to its view by id and clears it on unbind, which throws
 * if called a second time.
 */
package com.dalsatro.live_monitor.utils.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.utils.view.BMCalendar;

public class CalendarDialog_ViewBinding implements Unbinder {
  private CalendarDialog target;

  @UiThread
  public CalendarDialog_ViewBinding(CalendarDialog target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a BMCalendar, so the
    // dialog's layout must contain one.
    target.mBmCalendar = Utils.findRequiredViewAsType(source, R.id.mBmCalendar, "field 'mBmCalendar'", BMCalendar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBmCalendar = null;
  }
}

/*
 * Connects TripFrag's view fields and click handler to the views of its layout, and later
 * disconnects them. The constructor finds each required view by id under the source view, casts it
 * to the field's type and stores it on the fragment. It also sends clicks on noBattery and tvRight
 * to onViewClicked. unbind nulls every field and removes both listeners, and it may run only once.
 */
package com.dalsatro.live_monitor.mvp.trip.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TripFrag_ViewBinding implements Unbinder {
  private TripFrag target;

  /**
   * The two clickable views are also kept here so that unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View noBatteryView;

  private View tvRightView;

  @UiThread
  public TripFrag_ViewBinding(final TripFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id. The description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.noBattery, "field 'noBattery' and method 'onViewClicked'");
    target.noBattery = Utils.castView(view, R.id.noBattery, "field 'noBattery'", TextView.class);
    noBatteryView = view;
    // The debouncing listener ignores a second click that comes right after the first, so a fast
    // double tap opens one screen or dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.batteryName = Utils.findRequiredViewAsType(source, R.id.batteryName, "field 'batteryName'", TextView.class);
    target.batteryNumber = Utils.findRequiredViewAsType(source, R.id.batteryNumber, "field 'batteryNumber'", TextView.class);
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.llSelect, "field 'llSelect'", LinearLayout.class);
    target.hasBattery = Utils.findRequiredViewAsType(source, R.id.hasBattery, "field 'hasBattery'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripFrag target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noBattery = null;
    target.batteryName = null;
    target.batteryNumber = null;
    target.llSelect = null;
    target.hasBattery = null;
    target.tvRight = null;
    target.recycler = null;
    target.tvNoData = null;
    target.refresh = null;

    noBatteryView.setOnClickListener(null);
    noBatteryView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}

/*
 * Binds BatteryFrag's views and clicks: it finds required views inside the source view, assigns
 * eight fields, and routes clicks on tv_right, no_battery and location_close to onViewClicked
 * through debouncing listeners. The three clicked views are kept so unbind can detach their
 * listeners, and unbind also clears every field and may run only once.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.live_monitor.R;

public class BatteryFrag_ViewBinding implements Unbinder {
  /**
   * Final in the constructor so the anonymous listeners can capture it; this field is nulled by
   * unbind.
   */
  private BatteryFrag target;

  private View viewTvRight;

  private View viewNoBattery;

  private View viewLocationClose;

  @UiThread
  public BatteryFrag_ViewBinding(final BatteryFrag target, View source) {
    this.target = target;

    View view;
    // tv_right is both the toggle field and a click target, so a single lookup covers both.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    // Rapid repeat taps are debounced before onViewClicked, which keeps a double tap from starting
    // connectBattery twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_battery, "field 'noBattery' and method 'onViewClicked'");
    target.noBattery = Utils.castView(view, R.id.no_battery, "field 'noBattery'", TextView.class);
    viewNoBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are looked up and type-checked but take no clicks.
    target.batteryName = Utils.findRequiredViewAsType(source, R.id.battery_name, "field 'batteryName'", TextView.class);
    target.batteryNumber = Utils.findRequiredViewAsType(source, R.id.battery_number, "field 'batteryNumber'", TextView.class);
    target.hasBattery = Utils.findRequiredViewAsType(source, R.id.has_battery, "field 'hasBattery'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'viewPager2'", ViewPager2.class);
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
    // location_close is bound for clicks only and has no field.
    view = Utils.findRequiredView(source, R.id.location_close, "method 'onViewClicked'");
    viewLocationClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryFrag target = this.target;
    // Calling unbind a second time throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means later view access from the fragment throws NullPointerException
    // instead of touching a destroyed view.
    target.tvRight = null;
    target.noBattery = null;
    target.batteryName = null;
    target.batteryNumber = null;
    target.hasBattery = null;
    target.tabLayout = null;
    target.viewPager2 = null;
    target.locationLl = null;

    // Detaching the listeners drops the anonymous classes that hold the fragment.
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewNoBattery.setOnClickListener(null);
    viewNoBattery = null;
    viewLocationClose.setOnClickListener(null);
    viewLocationClose = null;
  }
}

/*
 * Binds the views and click handlers of DevicesFrag from an inflated layout and releases them in
 * unbind. The constructor looks up each id, assigns the fragment's fields and routes the
 * no_battery, tv_right and addDevice clicks to onViewClicked. unbind may run once; it clears the
 * fields and removes those three listeners.
 */
package com.dalsatro.live_monitor.mvp.devices.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.live_monitor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DevicesFrag_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private DevicesFrag target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View noBatteryView;

  private View tvRightView;

  private View addDeviceView;

  @UiThread
  public DevicesFrag_ViewBinding(final DevicesFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names when the layout has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.no_battery, "field 'noBattery' and method 'onViewClicked'");
    target.noBattery = Utils.castView(view, R.id.no_battery, "field 'noBattery'", TextView.class);
    noBatteryView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another; performClick in
    // onPause passes through this same listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.batteryName = Utils.findRequiredViewAsType(source, R.id.batteryName, "field 'batteryName'", TextView.class);
    target.batteryNumber = Utils.findRequiredViewAsType(source, R.id.batteryNumber, "field 'batteryNumber'", TextView.class);
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
    target.hasBattery = Utils.findRequiredViewAsType(source, R.id.hasBattery, "field 'hasBattery'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addDevice, "field 'addDevice' and method 'onViewClicked'");
    target.addDevice = Utils.castView(view, R.id.addDevice, "field 'addDevice'", TextView.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.noDevice = Utils.findRequiredViewAsType(source, R.id.noDevice, "field 'noDevice'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesFrag target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noBattery = null;
    target.batteryName = null;
    target.batteryNumber = null;
    target.llSelect = null;
    target.hasBattery = null;
    target.tvRight = null;
    target.addDevice = null;
    target.noDevice = null;
    target.tabLayout = null;
    target.recyclerView = null;
    target.refresh = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment held by the
    // views.
    noBatteryView.setOnClickListener(null);
    noBatteryView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
  }
}

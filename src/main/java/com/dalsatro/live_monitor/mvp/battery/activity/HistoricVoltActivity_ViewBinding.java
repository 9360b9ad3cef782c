/*
 * Binds HistoricVoltActivity's views and clicks: it finds required views inside the source view,
 * assigns the tvTitle, ivRight and voltChart fields, and routes clicks on five views to
 * onViewClicked through debouncing listeners. It keeps each clicked view so unbind can detach its
 * listener, and it clears the fields; the activity calls unbind from onDestroy.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.battery.view.VoltChart;

public class HistoricVoltActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HistoricVoltActivity target;

  /**
   * These view references are kept only so unbind can remove their click listeners.
   */
  private View viewTvTitle;

  private View viewIvBack;

  private View viewIvRight;

  private View viewIvLeft;

  private View viewTvRight;

  @UiThread
  public HistoricVoltActivity_ViewBinding(HistoricVoltActivity target, View source) {
    this.target = target;

    View view;
    // tv_title is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewTvTitle = view;
    // DebouncingOnClickListener drops a click that comes too soon after a previous one and passes
    // the view on to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.voltChart = Utils.findRequiredViewAsType(source, R.id.volt_chart, "field 'voltChart'", VoltChart.class);
    // iv_back, iv_left and tv_right take clicks only and have no field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    viewIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewTvRight = view;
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
    HistoricVoltActivity target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivRight = null;
    target.voltChart = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}

/*
 * Connects VoltageFrag's gauge, curve, chart background and voltage text to the layout by ID, and
 * routes clicks on the history button to onViewClicked. unbind nulls these fields and removes the
 * listener.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.battery.view.CurveSurfaceView;
import com.dalsatro.live_monitor.mvp.battery.view.VoltChartBg;
import com.dalsatro.live_monitor.utils.view.SemicircleProgress;

public class VoltageFrag_ViewBinding implements Unbinder {
  private VoltageFrag target;

  private View hisBtnView;

  @UiThread
  public VoltageFrag_ViewBinding(final VoltageFrag target, View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", SemicircleProgress.class);
    target.curveSfv = Utils.findRequiredViewAsType(source, R.id.curve_sfv, "field 'curveSfv'", CurveSurfaceView.class);
    target.curveBg = Utils.findRequiredViewAsType(source, R.id.curve_bg, "field 'curveBg'", VoltChartBg.class);
    target.tvVolt = Utils.findRequiredViewAsType(source, R.id.tv_volt, "field 'tvVolt'", TextView.class);
    // The history button has no field of its own and only its click is bound, so the view is kept
    // in hisBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.iv_his_btn, "method 'onViewClicked'");
    hisBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on because onViewClicked switches on its ID.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoltageFrag target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.curveSfv = null;
    target.curveBg = null;
    target.tvVolt = null;

    // Removing the listener means a click after unbinding cannot reach the released fragment.
    hisBtnView.setOnClickListener(null);
    hisBtnView = null;
  }
}

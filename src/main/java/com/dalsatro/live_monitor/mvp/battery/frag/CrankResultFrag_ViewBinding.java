/*
 * Connects CrankResultFrag's annotated fields to the views in its layout by ID and routes clicks
 * on the info icon to onViewClicked. unbind reverses this by nulling every field and removing the
 * listener.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.battery.view.BMChart;
import com.dalsatro.live_monitor.mvp.battery.view.StripeProgress;

public class CrankResultFrag_ViewBinding implements Unbinder {
  private CrankResultFrag target;

  private View infoView;

  @UiThread
  public CrankResultFrag_ViewBinding(final CrankResultFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view has another type, so the
    // layout must contain every bound view.
    target.tvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tvTestTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_info, "field 'ivInfo' and method 'onViewClicked'");
    target.ivInfo = Utils.castView(view, R.id.iv_info, "field 'ivInfo'", ImageView.class);
    // Kept so unbind can remove the click listener later.
    infoView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTestState = Utils.findRequiredViewAsType(source, R.id.tv_test_state, "field 'tvTestState'", TextView.class);
    target.stripProgress = Utils.findRequiredViewAsType(source, R.id.strip_progress, "field 'stripProgress'", StripeProgress.class);
    target.tvTestResult = Utils.findRequiredViewAsType(source, R.id.tv_test_result, "field 'tvTestResult'", TextView.class);
    target.bmChart = Utils.findRequiredViewAsType(source, R.id.bm_chart, "field 'bmChart'", BMChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CrankResultFrag target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the null checks in refreshView skip the views, so a late refresh
    // does not touch a destroyed layout.
    target.tvTestTime = null;
    target.ivInfo = null;
    target.tvTestState = null;
    target.stripProgress = null;
    target.tvTestResult = null;
    target.bmChart = null;

    infoView.setOnClickListener(null);
    infoView = null;
  }
}

/*
 * Connects ChargeFrag's annotated fields and click handler to its inflated layout. The constructor
 * looks up each view by id in the source view, casts it to the field's type and stores it on the
 * fragment. Start, retest and info get debounced click listeners that all call onViewClicked,
 * which tells them apart by view id. unbind reverses this by nulling every field and removing the
 * listeners, and it may run only once per binding.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.battery.view.StripeProgress;

public class ChargeFrag_ViewBinding implements Unbinder {
  private ChargeFrag target;

  /**
   * Kept so that unbind can remove the click listener later.
   */
  private View viewStartTest;

  private View viewRetest;

  /**
   * The info view has no field on the fragment, so this is the only reference through which its
   * listener can be removed.
   */
  private View viewInfo;

  @UiThread
  public ChargeFrag_ViewBinding(final ChargeFrag target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the field, when the id is absent or the view has a
    // different type, so the layout and the fields must stay in step.
    target.tvIdleTestTip = Utils.findRequiredViewAsType(source, R.id.tv_idle_test_tip, "field 'tvIdleTestTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_test, "field 'tvStartTest' and method 'onViewClicked'");
    target.tvStartTest = Utils.castView(view, R.id.tv_start_test, "field 'tvStartTest'", TextView.class);
    viewStartTest = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llFirstStep = Utils.findRequiredViewAsType(source, R.id.ll_first_step, "field 'llFirstStep'", LinearLayout.class);
    target.ivRotationPointer = Utils.findRequiredViewAsType(source, R.id.iv_rotation_pointer, "field 'ivRotationPointer'", ImageView.class);
    target.llSecondStep = Utils.findRequiredViewAsType(source, R.id.ll_second_step, "field 'llSecondStep'", LinearLayout.class);
    target.tvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tvTestTime'", TextView.class);
    target.tvTestState = Utils.findRequiredViewAsType(source, R.id.tv_test_state, "field 'tvTestState'", TextView.class);
    target.idleStripProgress = Utils.findRequiredViewAsType(source, R.id.idle_strip_progress, "field 'idleStripProgress'", StripeProgress.class);
    target.tvIdleTestResult = Utils.findRequiredViewAsType(source, R.id.tv_idle_test_result, "field 'tvIdleTestResult'", TextView.class);
    target.highStripProgress = Utils.findRequiredViewAsType(source, R.id.high_strip_progress, "field 'highStripProgress'", StripeProgress.class);
    target.tvHighTestResult = Utils.findRequiredViewAsType(source, R.id.tv_high_test_result, "field 'tvHighTestResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retest, "field 'tvRetest' and method 'onViewClicked'");
    target.tvRetest = Utils.castView(view, R.id.tv_retest, "field 'tvRetest'", TextView.class);
    viewRetest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clChargeResult = Utils.findRequiredViewAsType(source, R.id.cl_charge_result, "field 'clChargeResult'", ConstraintLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    // tv_info is looked up only to attach its click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tv_info, "method 'onViewClicked'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeFrag target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIdleTestTip = null;
    target.tvStartTest = null;
    target.llFirstStep = null;
    target.ivRotationPointer = null;
    target.llSecondStep = null;
    target.tvTestTime = null;
    target.tvTestState = null;
    target.idleStripProgress = null;
    target.tvIdleTestResult = null;
    target.highStripProgress = null;
    target.tvHighTestResult = null;
    target.tvRetest = null;
    target.clChargeResult = null;
    target.flContainer = null;

    // The listeners are removed so these views no longer forward clicks to a fragment whose view
    // fields are now null.
    viewStartTest.setOnClickListener(null);
    viewStartTest = null;
    viewRetest.setOnClickListener(null);
    viewRetest = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
  }
}

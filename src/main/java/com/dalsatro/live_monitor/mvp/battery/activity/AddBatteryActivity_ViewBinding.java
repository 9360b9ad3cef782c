package com.dalsatro.live_monitor.mvp.battery.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity_ViewBinding;

/**
 * Extends the base binding to fill AddBatteryActivity's form fields and route clicks on scanCode
 * and submit to onViewClicked. The super constructor fills the toolbar fields first. unbind clears
 * this class's fields and listeners before handing over to the base unbind.
 */
public class AddBatteryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the base class's private target so each level checks and clears its own.
   */
  private AddBatteryActivity target2;

  private View scanCodeView;
  private View submitView;

  @UiThread
  public AddBatteryActivity_ViewBinding(AddBatteryActivity target, View source) {
    super(target, source);

    this.target2 = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_tips1, "field 'tvTips1'", TextView.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    // Looked up as a plain view so that the same object serves both the field cast and the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.scanCode, "field 'scanCode' and method 'onViewClicked'");
    target.scanCode = Utils.castView(view, R.id.scanCode, "field 'scanCode'", ImageView.class);
    scanCodeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTips3 = Utils.findRequiredViewAsType(source, R.id.tv_tips3, "field 'tvTips3'", TextView.class);
    // submit has only a click handler and no field, so just its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddBatteryActivity target = this.target2;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target.etName = null;
    target.tvTips1 = null;
    target.etNumber = null;
    target.scanCode = null;
    target.tvTips3 = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are already null.
    scanCodeView.setOnClickListener(null);
    scanCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // Runs last; the base unbind then clears the toolbar fields.
    super.unbind();
  }
}

/*
 * Adds the message field to the base toolbar binding. The constructor binds the base fields first,
 * and unbind clears message before the base unbind clears the toolbar fields.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dalsatro.live_monitor.mvp.base.BaseActivity_ViewBinding;
import com.dalsatro.live_monitor.R;

public class CrankDesActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept separate from the base target so each level checks and clears its own; a repeated unbind
   * throws here first.
   */
  private CrankDesActivity target3;

  @UiThread
  public CrankDesActivity_ViewBinding(CrankDesActivity target, View source) {
    super(target, source);

    this.target3 = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    CrankDesActivity target = this.target3;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.message = null;

    super.unbind();
  }
}

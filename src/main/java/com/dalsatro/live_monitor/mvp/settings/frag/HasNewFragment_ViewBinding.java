/*
 * Links HasNewFragment's annotated fields to views in its layout and sends clicks on the start
 * view to onViewClicked; unbind undoes all of it. findRequiredViewAsType throws if an id is
 * missing from the layout or the view has a different type. The start view is kept only so unbind
 * can remove its listener.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;

public class HasNewFragment_ViewBinding implements Unbinder {
  private HasNewFragment target;

  private View startView;

  @UiThread
  public HasNewFragment_ViewBinding(final HasNewFragment target, View source) {
    this.target = target;

    View view;
    target.currentVer = Utils.findRequiredViewAsType(source, R.id.current_ver, "field 'currentVer'", TextView.class);
    target.newVer = Utils.findRequiredViewAsType(source, R.id.new_ver, "field 'newVer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.pbValue = Utils.findRequiredViewAsType(source, R.id.pb_value, "field 'pbValue'", TextView.class);
    target.ivRocket = Utils.findRequiredViewAsType(source, R.id.iv_rocket, "field 'ivRocket'", ImageView.class);
    target.processLayout = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.start, "method 'onViewClicked'");
    startView = view;
    // DebouncingOnClickListener drops further clicks until its posted re-enable step runs, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HasNewFragment target = this.target;
    // Target is cleared first, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentVer = null;
    target.newVer = null;
    target.progressBar = null;
    target.pbValue = null;
    target.ivRocket = null;
    target.processLayout = null;

    // Removing the listener drops the view's reference back to the fragment.
    startView.setOnClickListener(null);
    startView = null;
  }
}

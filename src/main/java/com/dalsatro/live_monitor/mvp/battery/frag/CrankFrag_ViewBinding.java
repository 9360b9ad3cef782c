/*
 * Assigns CrankFrag's pager and dot container from the inflated layout by id, failing if either is
 * missing or has another type. unbind nulls both fields and throws if it is called a second time.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;

public class CrankFrag_ViewBinding implements Unbinder {
  private CrankFrag target;

  @UiThread
  public CrankFrag_ViewBinding(CrankFrag target, View source) {
    this.target = target;

    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'viewPager2'", ViewPager2.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CrankFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager2 = null;
    target.llContainer = null;
  }
}

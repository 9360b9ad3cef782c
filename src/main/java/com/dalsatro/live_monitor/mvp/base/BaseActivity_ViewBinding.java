package com.dalsatro.live_monitor.mvp.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import com.dalsatro.live_monitor.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills BaseActivity's four toolbar fields from the given root view and clears them again on
 * unbind. Subclass bindings extend it, calling super first when binding and last when unbinding.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or has another type; the quoted text names
    // the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRightText'", TextView.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeftText'", TextView.class);
    target.mToolsBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolsBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRightText = null;
    target.mLeftText = null;
    target.mToolsBar = null;
  }
}

/*
 * Assigns LastFirmwareFragment's two text fields from its layout and sets them back to null in
 * unbind; no click handlers are attached.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;

public class LastFirmwareFragment_ViewBinding implements Unbinder {
  private LastFirmwareFragment target;

  @UiThread
  public LastFirmwareFragment_ViewBinding(LastFirmwareFragment target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'newVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastFirmwareFragment target = this.target;
    // Target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.newVersion = null;
  }
}

/*
 * Binds SettingsFrag's fields to views in its layout and sends clicks from five rows to the single
 * onViewClicked. The clicked view is passed along, so the fragment can switch on its id. The daily
 * and abnormal rows are both fields and click targets, so each is looked up once and then cast.
 * Every clicked view is also kept in a field here, because unbind needs it to clear that view's
 * listener. Unbind nulls every target field and can run only once.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.utils.view.AlarmView;

public class SettingsFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses null to detect a second call.
   */
  private SettingsFrag target;

  /**
   * This and the next view fields exist only so unbind can remove their click listeners.
   */
  private View dailyLlView;

  private View abnormalLlView;

  private View installationView;

  private View upgradeView;

  private View feedbackView;

  @UiThread
  public SettingsFrag_ViewBinding(final SettingsFrag target, View source) {
    this.target = target;

    View view;
    target.mDailyNotifySwitch = Utils.findRequiredViewAsType(source, R.id.daily_notify_switch, "field 'mDailyNotifySwitch'", SwitchButton.class);
    target.mAbnormalNotifySwitch = Utils.findRequiredViewAsType(source, R.id.abnormal_notify_switch, "field 'mAbnormalNotifySwitch'", SwitchButton.class);
    target.mPowerAlarmSwitch = Utils.findRequiredViewAsType(source, R.id.power_alarm_switch, "field 'mPowerAlarmSwitch'", SwitchButton.class);
    target.mDailyNotifyText = Utils.findRequiredViewAsType(source, R.id.daily_notify_text, "field 'mDailyNotifyText'", TextView.class);
    target.mAbnormalNotifyText = Utils.findRequiredViewAsType(source, R.id.abnormal_notify_text, "field 'mAbnormalNotifyText'", TextView.class);
    target.mAlarmView = Utils.findRequiredViewAsType(source, R.id.alarm_view, "field 'mAlarmView'", AlarmView.class);
    target.mPowerAlarmFl = Utils.findRequiredViewAsType(source, R.id.power_alarm_fl, "field 'mPowerAlarmFl'", FrameLayout.class);
    // A single findRequiredView lookup feeds both the field and the listener; the description
    // string names both uses in the exception if the view is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.daily_ll, "field 'mDailyLl' and method 'onViewClicked'");
    target.mDailyLl = Utils.castView(view, R.id.daily_ll, "field 'mDailyLl'", LinearLayoutCompat.class);
    dailyLlView = view;
    // The clicked view p0 is passed through, so onViewClicked can tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.abnormal_ll, "field 'mAbnormalLl' and method 'onViewClicked'");
    target.mAbnormalLl = Utils.castView(view, R.id.abnormal_ll, "field 'mAbnormalLl'", LinearLayoutCompat.class);
    abnormalLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each lookup is independent of the others, so binding this field between the click rows has
    // no effect on them.
    target.version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'version'", TextView.class);
    // Installation, upgrade and feedback have no fragment field; only the kept view and its
    // listener exist.
    view = Utils.findRequiredView(source, R.id.installation, "method 'onViewClicked'");
    installationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upgrade, "method 'onViewClicked'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onViewClicked'");
    feedbackView = view;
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
    SettingsFrag target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to destroyed views, so they must not be
    // used after unbind.
    target.mDailyNotifySwitch = null;
    target.mAbnormalNotifySwitch = null;
    target.mPowerAlarmSwitch = null;
    target.mDailyNotifyText = null;
    target.mAbnormalNotifyText = null;
    target.mAlarmView = null;
    target.mPowerAlarmFl = null;
    target.mDailyLl = null;
    target.mAbnormalLl = null;
    target.version = null;

    // Clearing each listener removes the view's reference back to the fragment held by the
    // anonymous listener.
    dailyLlView.setOnClickListener(null);
    dailyLlView = null;
    abnormalLlView.setOnClickListener(null);
    abnormalLlView = null;
    installationView.setOnClickListener(null);
    installationView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}

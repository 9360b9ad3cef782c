package com.dalsatro.live_monitor.mvp.battery.activity;

import com.dalsatro.live_monitor.mvp.base.BaseActivity;

/**
 * 充电说明
 */
public class ChargeDesActivity extends BaseActivity {

  /**
   * Static information page. Only the title is set.
   */
  @Override
  protected void onViewReady() {
    setTitleText(getString(2131820601));
  }

  @Override
  protected int getLayoutId() {
    return 2131492893;
  }
}

/*
 * Charge-test description screen: it shows the activity_charge_des layout and sets its title in
 * onViewReady.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity;

/**
 * 充电说明
 */
public class ChargeDesActivity extends BaseActivity {

  @Override
  protected void onViewReady() {
    setTitleText(getString(R.string.charge_test));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_charge_des;
  }
}

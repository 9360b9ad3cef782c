/*
 * Firmware upgrade screen that swaps fragments in fl_content. It first shows the latest-firmware
 * view. If it was started with extras, it shows the new-firmware view from "vm" and "url";
 * otherwise, when the device is connected, it checks the network and asks the presenter for update
 * info. The presenter answers through showUpgradeInfo. While touchEnabled is false, every touch
 * and the back key are blocked and a toast is shown.
 */
package com.dalsatro.live_monitor.mvp.settings.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.dalsatro.live_monitor.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.base.MvpActivity;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;
import com.dalsatro.live_monitor.mvp.settings.frag.HasNewFragment;
import com.dalsatro.live_monitor.mvp.settings.frag.LastFirmwareFragment;

import contract.UpgradeView;

import presenter.UpgradePresenter;

public class UpgradeActivity extends MvpActivity<UpgradePresenter> implements UpgradeView {

  /**
   * Changed only by setTouchEnabled; both dispatchTouchEvent and onBackPressed read it.
   */
  private boolean touchEnabled = true;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_upgrade;
  }

  @Override
  protected UpgradePresenter createPresenter() {
    return new UpgradePresenter(this);
  }

  //设置是否能响应点击事件
  public void setTouchEnabled(boolean touchEnabled) {
    this.touchEnabled = touchEnabled;
  }

  public void showLastFirmwareFragment() {
    // commitAllowingStateLoss lets the swap happen even after the state is saved, so it can be
    // lost if the activity is restored.
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_content, LastFirmwareFragment.newInstance()).commitAllowingStateLoss();
  }

  public void showHasNewFragment(String info, String url) {
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, HasNewFragment.newInstance(info, url)).commitAllowingStateLoss();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Returning true consumes the event, so no view on the screen receives the touch.
    if (!touchEnabled) {
      ToastUtils.showShort(R.string.upgrade_tip);
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void showUpgradeInfo(UpgradeRespo respo) {
    // A null response leaves the current fragment in place.
    if (respo != null) {
      showHasNewFragment(respo.vm, respo.url);
    }
  }

  @Override
  protected void init() {
    setTitleText(getString(R.string.firmware_upgrade));
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_content, LastFirmwareFragment.newInstance()).commitAllowingStateLoss();
    // getString returns null for a missing key, and that null is passed on to HasNewFragment as it
    // is.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      showHasNewFragment(extras.getString("vm"), extras.getString("url"));
    } else {
      // Without extras, an update check runs only when a device is connected; otherwise only the
      // latest-firmware view is shown.
      if (BleManager.getInstance().isConnected()) {
        checkForUpdate();
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (!touchEnabled) {
      ToastUtils.showShort(R.string.upgrade_tip);
    } else {
      super.onBackPressed();
    }
  }

  private void checkForUpdate() {
    // With no network, the check stops at a toast and the presenter is never called.
    if (!NetworkUtils.isConnected()) {
      ToastUtils.showShort(R.string.net_error);
      return;
    }
    presenter.checkUpdate();
  }
}

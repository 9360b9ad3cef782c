/*
 * Crank-test description screen that shows the text passed in the message extra under the
 * crank_test title.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.dalsatro.live_monitor.mvp.base.BaseActivity;
import com.dalsatro.live_monitor.R;

/**
 * 摇表说明
 */
public class CrankDesActivity extends BaseActivity {
  @BindView(R.id.message)
  TextView message;

  @Override
  protected void onViewReady() {
    setTitleText(getString(R.string.crank_test));
    // A missing extra gives null, which a TextView shows as empty text.
    String desc = getIntent().getStringExtra("message");
    message.setText(desc);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_crank_des;
  }
}

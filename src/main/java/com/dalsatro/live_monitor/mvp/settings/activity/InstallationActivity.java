package com.dalsatro.live_monitor.mvp.settings.activity;

import com.dalsatro.live_monitor.mvp.base.BaseActivity;

/**
 * Static screen that only sets its title; the layout supplies all content.
 */
public class InstallationActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 2131492896;
    }

    @Override
    protected void onViewReady() {
        setTitleText(getString(2131820848));
    }
}

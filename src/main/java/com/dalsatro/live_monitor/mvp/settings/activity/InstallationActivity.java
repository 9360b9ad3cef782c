/*
 * Static screen that shows the installation layout with the software description as its title.
 */
package com.dalsatro.live_monitor.mvp.settings.activity;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity;

public class InstallationActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_installation;
    }

    @Override
    protected void onViewReady() {
        setTitleText(getString(R.string.software_des));
    }
}

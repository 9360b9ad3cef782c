/*
 * Fills MainActivity's viewPager2 and tabLayout fields from the inflated view by id, on top of the
 * base bindings. unbind clears them and may run only once; a second call throws
 * IllegalStateException.
 */
package com.dalsatro.live_monitor.mvp.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View view) {
        super(target, view);
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or has the wrong type, and the
        // quoted field name appears in that error.
        target.viewPager2 = Utils.findRequiredViewAsType(view, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.viewPager2 = null;
        target.tabLayout = null;
        super.unbind();
    }
}

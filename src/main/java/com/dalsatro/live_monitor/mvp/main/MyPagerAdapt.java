/*
 * Serves ViewPager2 from a fixed list of fragment instances supplied by the caller. The item count
 * is the list size.
 */
package com.dalsatro.live_monitor.mvp.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalsatro.live_monitor.mvp.base.BaseFragment;

import java.util.List;

public class MyPagerAdapt extends FragmentStateAdapter {
    private List<BaseFragment> fragments;

    public MyPagerAdapt(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for the position rather than creating a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

/*
 * Shows crank test results in a two-page ViewPager2 with a row of dot indicators. initViews builds
 * the pages and registers for events. REFRESH_NEW_BATTERY or CRANK_RESULT asks the presenter to
 * reload. The presenter's showCrankTests callback then pushes up to two results into the pages and
 * rebuilds one dot per result. Page changes restyle the dots through selectIndicator.
 */
package com.dalsatro.live_monitor.mvp.battery.frag;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseFragment;
import com.dalsatro.live_monitor.mvp.base.MvpFragment;
import com.dalsatro.live_monitor.mvp.main.MyPagerAdapt;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.CrankView;

import presenter.CrankTestPresenter;

public class CrankFrag extends MvpFragment<CrankTestPresenter> implements CrankView {

    @BindView(R.id.view_pager2)
    ViewPager2 viewPager2;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    /**
     * Created once in initPages; showCrankTests writes into them directly, so initPages must run
     * first.
     */
    private CrankResultFrag firstPage, secondPage;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_crank;
    }

    /**
     * The selected dot is sized ConvertUtils.dp2px(10) and the others ConvertUtils.dp2px(8). Only the second dot gets a left
     * margin, which separates the first two.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View child = llContainer.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            if (i == position) {
                layoutParams.width = layoutParams.height = ConvertUtils.dp2px(10);
                child.setBackground(getContext().getResources().getDrawable(R.drawable.shape_test_num_selected));
            } else {
                layoutParams.width = layoutParams.height = ConvertUtils.dp2px(8);
                child.setBackground(getContext().getResources().getDrawable(R.drawable.shape_test_num_normal));
            }
            if (i == 1) {
                layoutParams.setMargins(ConvertUtils.dp2px(15), 0, 0, 0);
            }
            // The edited params are set back on the child so the new size, gravity and margin are
            // applied in the next layout pass.
            child.setLayoutParams(layoutParams);
        }
    }

    private void initPages() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        firstPage = new CrankResultFrag();
        secondPage = new CrankResultFrag();
        fragmentList.add(firstPage);
        fragmentList.add(secondPage);
        // Both pages are always created, even when fewer results exist. An offscreen limit of 2
        // keeps both alive beside the current one.
        viewPager2.setAdapter(new MyPagerAdapt(getChildFragmentManager(), getLifecycle(), fragmentList));
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setUserInputEnabled(true);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectIndicator(position);
            }
        });
    }

    /**
     * The dots are rebuilt from scratch on each call. With null, the dot row is hidden and swiping
     * is off. With an empty list, one dot is shown and the first page gets null. Otherwise each
     * result adds a dot, but only the first two reach the pages, so three results give three dots
     * and two pages. Swiping and the dot highlight are turned on only for more than one result.
     * The pager always returns to the first page, and any exception is printed and swallowed.
     */
    @Override
    public void showCrankTests(List<CrankTestResultBean> testResultBeans) {
        try {
            llContainer.removeAllViews();
            if (testResultBeans != null) {
                llContainer.setVisibility(View.VISIBLE);
                if (testResultBeans.size() > 0) {
                    for (int i = 0; i < testResultBeans.size(); i++) {
                        if (i == 0) {
                            firstPage.setTestResult(testResultBeans.get(i));
                        } else if (i == 1) {
                            secondPage.setTestResult(testResultBeans.get(i));
                        }
                        View view = new View(getContext());
                        llContainer.addView(view);
                    }

                    if (testResultBeans.size() > 1) {
                        viewPager2.setUserInputEnabled(true);
                        selectIndicator(0);
                    } else {
                        viewPager2.setUserInputEnabled(false);
                    }
                } else {
                    View view = new View(getContext());
                    llContainer.addView(view);
                    firstPage.setTestResult(null);
                    viewPager2.setUserInputEnabled(false);
                }
            } else {
                llContainer.setVisibility(View.INVISIBLE);
                viewPager2.setUserInputEnabled(false);
            }

            viewPager2.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {
            case Events.REFRESH_NEW_BATTERY:
            case Events.CRANK_RESULT:
                presenter.load();
                break;
        }
    }

    @Override
    public void initViews() {
        initPages();
        // Registered after initPages, so the pages exist before any event handler runs;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected CrankTestPresenter createPresenter() {
        return new CrankTestPresenter(this);
    }
}

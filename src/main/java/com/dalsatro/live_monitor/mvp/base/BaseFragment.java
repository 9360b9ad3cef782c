package com.dalsatro.live_monitor.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalsatro.live_monitor.R;

import dialog.LoadingDialog;

/**
 * Fragment version of the base screen. onCreateView inflates the fragment_base shell and stacks
 * the optional top, middle and bottom layouts and the main page into its FrameLayout, with the
 * page in front. It then binds views against the returned root and calls onViewReady. The context
 * saved in onAttach drives inflation and the lazily created loading dialog; loading is dismissed
 * on pause and on destroy.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, which precedes onCreateView, so it is non-null during view creation.
     */
    public Context context;
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;

    private FrameLayout contentContainer;//用于放置各部分布局
    // 以下分别对应顶部和底部布局
    private View topView;
    private View bottomView;
    // 以下分别对应中间布局和页面主布局
    private View middleView;
    private View pageView;

    /**
     * Does nothing when the fragment is not attached to an activity; showLoading repeats the same
     * check.
     */
    public void showDefaultLoading() {
        if (getActivity() == null) {
            return;
        }
        showLoading(getString(R.string.loading));
    }

    public void showLoading(String message) {
        if (getActivity() == null) {
            return;
        }

        // Created once with the attached context and reused, so a repeated call only updates the
        // message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);
    }


    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * @return 页面主布局的ID
     */
    protected abstract int getLayoutId();

    protected int getTopLayoutId() {
        return 0;
    }

    protected int getMiddleLayoutId() {
        return 0;
    }

    protected int getBottomLayoutId() {
        return 0;
    }

    /**
     * 使用黄油刀之后调用
     */
    protected void onViewReady() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned root to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_base, null);

        contentContainer = rootView.findViewById(R.id.base_content);

        if (getTopLayoutId() > 0) {
            topView = LayoutInflater.from(context).inflate(getTopLayoutId(), null);
            contentContainer.addView(topView);
        }

        if (getMiddleLayoutId() > 0) {
            middleView = LayoutInflater.from(context).inflate(getMiddleLayoutId(), null);
            contentContainer.addView(middleView);
        }

        if (getBottomLayoutId() > 0) {
            bottomView = LayoutInflater.from(context).inflate(getBottomLayoutId(), null);
            contentContainer.addView(bottomView);
        }


        // The page is added last and moved to the end of the child list so it draws above the
        // other parts. A zero id leaves pageView null.
        if (getLayoutId() > 0) {
            pageView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            contentContainer.addView(pageView);
            contentContainer.bringChildToFront(pageView);
        }

        // Bound against rootView because the fragment has no content view of its own. onViewReady
        // runs afterwards so the bound fields are set.
        unbinder = ButterKnife.bind(this, rootView);
        onViewReady();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }
}

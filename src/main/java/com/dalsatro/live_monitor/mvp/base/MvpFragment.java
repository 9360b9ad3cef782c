package com.dalsatro.live_monitor.mvp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import presenter.BasePresenter;

public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment{
    protected P presenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView called onViewReady, so the presenter is null there. A new
        // presenter is created each time the view is recreated, and the old one detached.
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = createPresenter();
        initViews();
    }

    protected abstract P createPresenter();

    protected abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
    }
}

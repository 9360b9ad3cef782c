/*
 * Adds a presenter to BaseActivity. createPresenter runs after the base onCreate has already
 * called onViewReady, so the presenter is still null there. init then runs with the presenter set,
 * and destroy detaches its view.
 */
package com.dalsatro.live_monitor.mvp.base;

import android.os.Bundle;

import presenter.BasePresenter;

/**
 * Mvp模式的Activity
 */

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity{
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        init();
    }

    protected abstract P createPresenter();

    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
    }
}

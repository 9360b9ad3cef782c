/*
 * Base screen for the app's activities. onCreate locks portrait and tints the status bar. It then
 * sets the shared activity_base shell, whose left toolbar text finishes the screen, and stacks the
 * subclass's optional top, middle and bottom layouts and its main page layout into one
 * FrameLayout, with the page in front. After ButterKnife binding it calls the onViewReady hook, so
 * subclasses touch bound views there or later. One lazily created loading dialog serves
 * showLoading and is closed on pause and destroy; analytics sessions open in onResume and close in
 * onPause.
 */
package com.dalsatro.live_monitor.mvp.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.dalsatro.live_monitor.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.umeng.analytics.MobclickAgent;

import dialog.LoadingDialog;

import java.lang.reflect.Method;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showLoading and reused afterwards, so repeated calls update one dialog
     * instead of stacking new ones.
     */
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;

    @BindView(R.id.left)
    TextView mLeftText;
    @BindView(R.id.right)
    TextView mRightText;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolsBar;

    private FrameLayout baseContent;//用于放置标题以外的各部分布局

    // 以下分别对应顶部和底部布局
    private View topView;
    private View bottomView;

    // 以下分别对应中间布局和页面主布局
    private View middleView;
    private View pageView;

    public void showDefaultLoading() {
        if (isFinishing()) {
            return;
        }
        showLoading(getString(R.string.loading));
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Shows the dialog only if it is not already visible, then always sets the message, so a
     * second call while showing just changes the text. Does nothing once the activity is
     * finishing.
     */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);
    }

    public void cancelLoading() {
        dismissLoading();
    }

    /**
     * Moves the page to the end of the FrameLayout's child list, so it draws over any part that
     * was brought forward.
     */
    public void showPageView() {
        dismissLoading();
        baseContent.bringChildToFront(pageView);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    // 通过反射判断当前窗口是否为半透明或浮动窗口
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            // Reads the platform's internal Window attribute array and calls the hidden static
            // ActivityInfo.isTranslucentOrFloating on the theme's values for it. Any reflection
            // failure is caught and yields false, so the orientation request then goes through.
            @SuppressLint("PrivateApi") Class styleableClass = Class.forName("com.android.internal.R$styleable");
            int[] windowAttrs = (int[]) styleableClass.getField("Window").get(null);
            TypedArray typedArray = obtainStyledAttributes(windowAttrs);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate. It goes through the override below, which skips it on
        // Android 8.0 for translucent or floating windows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        applyStatusBar(getResources().getColor(R.color.status_bar), false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        findViewById(R.id.left).setOnClickListener(this::onBackClicked);

        baseContent = findViewById(R.id.base_content);
        // Clearing base_content first means only the parts added below occupy it.
        baseContent.removeAllViews();

        if (getTopLayoutId() > 0) {
            // Inflating with a null parent drops the layout's root layout_* attributes; addView
            // then applies FrameLayout's default params, which match the parent in both
            // directions. A zero id from the default getter skips the part.
            topView = LayoutInflater.from(this).inflate(getTopLayoutId(), null);
            baseContent.addView(topView);
        }

        if (getMiddleLayoutId() > 0) {
            middleView = LayoutInflater.from(this).inflate(getMiddleLayoutId(), null);
            baseContent.addView(middleView);
        }

        if (getBottomLayoutId() > 0) {
            bottomView = LayoutInflater.from(this).inflate(getBottomLayoutId(), null);
            baseContent.addView(bottomView);
        }


        if (getLayoutId() > 0) {
            pageView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            baseContent.addView(pageView);
            // A FrameLayout draws its children in list order, so moving the page to the end puts
            // it above the top, middle and bottom parts.
            baseContent.bringChildToFront(pageView);
        }

        // Binding must follow all inflation so that ids in the subclass layouts resolve.
        // onViewReady follows binding so the bound fields are set.
        unbinder = ButterKnife.bind(this);
        onViewReady();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound fields, so no subclass code may touch them after destroy.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume to close the analytics page session.
        MobclickAgent.onPause(this);
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * @return 页面主布局的ID
     */
    protected abstract int getLayoutId();

    /**
     * Zero means no top part, because only positive ids are inflated; the middle and bottom
     * getters follow the same rule.
     */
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

    /**
     * Only on API 26, a translucent or floating window keeps its current orientation, because that
     * platform version rejects a fixed orientation for such windows. On every other version the
     * request passes through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 上半透明或浮动窗口不设置方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isWindowTranslucent()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 应用状态栏
     */
    public void applyStatusBar(int color, boolean isLight) {
        BarUtils.setStatusBarLightMode(this, isLight);
        BarUtils.setStatusBarColor(this, color, true);
    }

    /**
     * Uses a ButterKnife-bound field, so it works only after binding in onCreate, for example from
     * onViewReady.
     */
    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setToolbarVisible(boolean isVisible) {
        mToolsBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}

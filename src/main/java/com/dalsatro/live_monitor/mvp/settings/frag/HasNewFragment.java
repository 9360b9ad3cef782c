/*
 * Shows the device's current firmware version beside the offered one and runs the update. A tap on
 * start checks the network and the Bluetooth link, locks touch on the host UpgradeActivity,
 * downloads the image on an IO thread, and hands the file to the UpgradeOpe singleton. UpgradeOpe
 * reports back through the OnUpgradeListener callbacks. Progress moves the bar, its percent label
 * and a rocket icon; failure resets them and unlocks touch; success stores the new version and
 * switches to the last-firmware screen. The version and url come from arguments set by newInstance
 * and are read in onViewCreated.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import store.BleConnectionStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.ble.update.UpgradeOpe;
import com.dalsatro.live_monitor.mvp.settings.activity.UpgradeActivity;

import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import dialog.LoadingDialog;

import java.io.File;

public class HasNewFragment extends Fragment implements UpgradeOpe.OnUpgradeListener {

    @BindView(R.id.current_ver)
    TextView currentVer;
    @BindView(R.id.new_ver)
    TextView newVer;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.pb_value)
    TextView pbValue;
    @BindView(R.id.iv_rocket)
    ImageView ivRocket;
    @BindView(R.id.process_layout)
    LinearLayout processLayout;
    /**
     * Set in onViewCreated and unbound in onDestroyView; it is null until the view has been bound.
     */
    private Unbinder binding;
    /**
     * Created lazily by showDialog and reused for every later message.
     */
    private LoadingDialog loadingDialog;

    /**
     * Taken from the "ver" argument, shown as the new version, and saved as the firmware version
     * once the upgrade succeeds.
     */
    private String version;
    /**
     * Holds the download subscription so onDestroyView can cancel it; clear() leaves the container
     * usable for a later view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private String url;


    // 开始下载
    @SuppressLint("CheckResult")
    private void startDownload(final String url) {
        // The non-cancelable dialog is shown before subscribing so it covers the whole download;
        // startUpgrade or onDownloadError dismisses it.
        showPreparingDialog();
        // The blocking download runs on the IO scheduler, and its result is delivered on the main
        // thread because both handlers touch views and the dialog.
        disposables.add(Observable.create((ObservableOnSubscribe<File>) emitter -> downloadFile(url, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> startUpgrade(file), (throwable -> onDownloadError(throwable))));

    }

    // 隐藏dialog
    private void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so it is harmless
        // to call from several lifecycle points.
        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        loadingDialog.dismiss();
    }

    // 下载文件
    private static void downloadFile(String url, ObservableEmitter<File> emitter) {
        // Every download writes to the same fixed file name under MyApp.downloadsPath.
        String upgradeFile = "bm_upgrade.bin";
        File file = DeviceHelper.downloadFile(url, new File(MyApp.downloadsPath, upgradeFile));
        // A null result from DeviceHelper.downloadFile counts as failure; success emits onNext
        // only, with no onComplete.
        if (file != null)
            emitter.onNext(file);
        else {
            // tryOnError drops the error instead of delivering it when the subscription was
            // already disposed, for example after onDestroyView cleared it.
            emitter.tryOnError(new Throwable("Error"));
        }
    }

    // 升级
    private void startUpgrade(File file) {
        // The fragment registers as listener before the upgrade starts, so progress, success and
        // failure reach the callbacks below.
        UpgradeOpe.getInstance().setListener(this).startUpgrade(file);

        dismissDialog(); // 隐藏正在准备的对话框
    }

    private void onDownloadError(Throwable throwable) {
        dismissDialog();

        ToastUtils.showShort(R.string.upgrade_error);

        // A failed download goes through the upgrade failure path, which resets the progress
        // display and unlocks touch.
        upgradeFail();
    }

    /**
     * Version and url are passed as arguments so they survive fragment recreation.
     */
    public static HasNewFragment newInstance(String version, String url) {
        HasNewFragment fragment = new HasNewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ver", version);
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Reading getProgress back gives the value after ProgressBar has clamped it to its range.
        pbValue.setText(progressBar.getProgress() + "%");

        float v = progressBar.getProgress() / 100f;
        // 更新 ivRocket图标的位置
        RelativeLayout.LayoutParams rocketParams = (RelativeLayout.LayoutParams) ivRocket.getLayoutParams();
        // Example: progress 50 on a bar measured 600 px wide gives v = 0.5, so the rocket margin
        // is 310 and the label margin is 300 - 120 = 180. Before layout, getMeasuredWidth is 0, so
        // neither margin follows the progress.
        rocketParams.setMarginStart((int) (progressBar.getMeasuredWidth() * v + 10));
        ivRocket.setLayoutParams(rocketParams);

        // 更新 pbValue文本的位置
        RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) pbValue.getLayoutParams();
        int width = 120;
        // At 100 the label is offset further left to fit three digits.
        if (progress == 100)
            width = 140;
        valueParams.setMarginStart((int) (progressBar.getMeasuredWidth() * v - width));
        pbValue.setLayoutParams(valueParams);
    }

    private void showPreparingDialog() {
        showDialog(getString(R.string.preparing));
    }

    private void showDialog(String msg) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        if (!loadingDialog.isShowing()) loadingDialog.show();
        // Cancelable state and message are applied on every call, so a reused dialog shows the new
        // text.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_has_new, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dismissing, cancelling the download, destroying the upgrade singleton and unbinding here
        // keeps later callbacks from touching views that are gone.
        super.onDestroyView();
        // 隐藏对话框
        dismissDialog();

        // 关闭订阅事件
        disposables.clear();

        // 停止升级
        UpgradeOpe.getInstance().destroy();

        // 解绑事件
        if (binding != null) binding.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 隐藏对话框
        dismissDialog();
    }

    @OnClick(R.id.start)
    public void onViewClicked() {
        // 检查网络
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.pls_connect_wifi);
            return;
        }

        // 判断设备是否已经连接
        if (!BleManager.getInstance().isConnected()) {
            ToastUtils.showShort(R.string.disconnected);
            return;
        }

        ((UpgradeActivity)getActivity()).setTouchEnabled(false);

        // The progress area appears only once an upgrade starts; upgradeFail hides it again.
        processLayout.setVisibility(View.VISIBLE);

        // 开始升级
        startDownload(url);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before the text views below are used.
        binding = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            version = arguments.getString("ver");
            url = arguments.getString("url");
        }

        // The current version is read from BleConnectionStore, which upgradeSuccess updates.
        currentVer.setText(getString(R.string.current_ver, "V"+ BleConnectionStore.getInstance().getFirmwareVersion()));
        newVer.setText("V " + version);

    }

    @Override
    public void upgradeFail() {
        ToastUtils.showShort(R.string.upgrade_disconnect);
        updateProgress(0);

        ((UpgradeActivity)getActivity()).setTouchEnabled(true);
        processLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void upgradeProgress(int i) {
        updateProgress(i);
    }

    @Override
    public void upgradeSuccess() {
        // The version is stored before the next screen is shown, so that screen reads the new
        // value.
        BleConnectionStore.getInstance().setFirmwareVersion(version); // 缓存数据
        ((UpgradeActivity)getActivity()).setTouchEnabled(true);

        ((UpgradeActivity) getActivity()).showLastFirmwareFragment();
    }


}

/*
 * Hosts a barcode scanning fragment inside a custom camera layout and hands the scan outcome back
 * to the calling activity. Both outcomes return RESULT_OK, and the caller tells them apart by
 * "result_type": 1 with the decoded text in "result_string" on success, 2 with an empty string on
 * failure. The activity finishes after either one.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanCodeActivity extends BaseActivity {



    /**
     * Held in a field so the fragment made in onViewReady can call it.
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Code 2 marks a failed scan; the result still uses RESULT_OK, so callers must read
            // this value rather than the result code.
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    protected void onViewReady() {
        setTitleText(getString(R.string.hint_scan_barcode));

        //创建二维码扫描界面
        CaptureFragment fragment = new CaptureFragment();
        //为二维码扫描界面设置自定义布局
        CodeUtils.setFragmentArgs(fragment, R.layout.my_camera);
        //设置二维码扫描回调监听
        fragment.setAnalyzeCallback(scanCallback);
        // The capture fragment replaces whatever is in fl_camera; the commit is asynchronous.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_camera, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }


}

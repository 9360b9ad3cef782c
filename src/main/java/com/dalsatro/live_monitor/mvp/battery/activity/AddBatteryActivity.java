/*
 * Form for adding a battery by name and a 12-character serial, which is either typed or scanned
 * through a scan screen that needs the camera permission. Submit checks the fields, turns the
 * serial into a colon-separated MAC string and verifies it with a checkDealerMac request. On a
 * zero response code it saves the battery through BatteryInfoDao and finishes. Pending requests
 * live in one CompositeDisposable that is cleared when the screen finishes.
 */
package com.dalsatro.live_monitor.mvp.battery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity;
import com.dalsatro.live_monitor.mvp.module.BatteryInfo;
import com.dalsatro.live_monitor.mvp.module.response.HttpResponse;

import app.device.HideTextTransformationMethod;

import app.database.BatteryInfoDao;

import http.ApiService;
import http.HttpClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.permissionx.guolindev.PermissionX;

import com.permissionx.guolindev.callback.RequestCallback;

public class AddBatteryActivity extends BaseActivity {

  @BindView(R.id.et_name)
  EditText etName;
  @BindView(R.id.tv_tips1)
  TextView tvTips1;
  @BindView(R.id.et_number)
  EditText etNumber;
  @BindView(R.id.scanCode)
  ImageView scanCode;
  @BindView(R.id.tv_tips3)
  TextView tvTips3;

  /**
   * Holds the verify request so that finish can dispose it.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Main-thread result of the verify call. Code 0 triggers the local save; a false return from the
   * save shows device_exist and keeps the screen open. Any other code shows check_mac_error.
   */
  private void onDealerMacChecked(BatteryInfo mBatteryInfo, HttpResponse res) {
    dismissLoading();
    if (res.getCode() == 0) {
      if (BatteryInfoDao.getInstance().saveBatteryInfo(mBatteryInfo)) {
        finish();
      } else {
        ToastUtils.showShort(R.string.device_exist);
      }
    } else {
      ToastUtils.showShort(R.string.check_mac_error);
    }
  }


  /**
   * Error path of the request: closes the loading dialog and shows the same message as a non-zero
   * code.
   */
  private void onDealerMacError(Throwable throwable) {
    dismissLoading();
    ToastUtils.showShort(R.string.check_mac_error);
  }

  @Override
  public void finish() {
    super.finish();
    // Clearing disposes the pending request, so neither handler runs after the screen starts
    // finishing.
    if (disposables != null) disposables.clear();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 111 matches the request code used when starting the scan screen. result_type 1 carries the
    // scanned text and 2 reports a failure.
    if (requestCode == 111 && data != null) {
      Bundle bundle = data.getExtras();
      if (bundle == null) {
        return;
      }
      if (bundle.getInt("result_type") == 1) {
        String result = bundle.getString("result_string");
        if (!TextUtils.isEmpty(result)) {
          // Upper-cased to match submit's handling. The cursor goes to the end of the text, capped
          // at 12.
          etNumber.setText(result.toUpperCase());
          etNumber.setSelection(Math.min(result.length(), 12));
        }
      } else if (bundle.getInt("result_type") == 2) {
        ToastUtils.showShort(R.string.fail);
      }
    }
  }

  @SuppressLint("SetTextI18n")
  @OnClick({R.id.submit, R.id.scanCode})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.scanCode:
        //跳转到扫描二维码界面
        PermissionX.init(this).permissions(Manifest.permission.CAMERA)
            .request(new RequestCallback() {
              @Override
              public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                // The scan screen opens only when the camera permission is granted.
                if (allGranted) {
                  Intent intent = new Intent(AddBatteryActivity.this, ScanCodeActivity.class);
                  startActivityForResult(intent, 111);
                } else {
                  ToastUtils.showShort(R.string.no_camera_permission);
                }
              }
            });
        break;
      case R.id.submit:
        String name = etName.getText().toString().trim();
        // Upper-casing lets lower-case hex digits pass the A-F pattern below.
        String number = etNumber.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showShort(R.string.battery_name_tip);
          tvTips1.setVisibility(View.VISIBLE);
          tvTips1.setText("*" + getString(R.string.battery_name_tip));
          return;
        }
        if (TextUtils.isEmpty(number)) {
          ToastUtils.showShort(R.string.serial_number_tip);
          tvTips3.setVisibility(View.VISIBLE);
          tvTips3.setText("*" + getString(R.string.serial_number_tip));
          return;
        }
        // Exactly 12 characters are needed to form six two-character groups.
        if (number.length() != 12) {
          ToastUtils.showShort(R.string.serial_number_error);
          return;
        }

        // 每两个字符之间插入冒号，转为MAC地址格式
        StringBuilder builder1 = new StringBuilder();
        char[] ch = number.toCharArray();
        // A colon follows each odd index except the last; for example, A1B2C3D4E5F6 becomes
        // A1:B2:C3:D4:E5:F6.
        for (int i = 0; i < ch.length; i++) {
          builder1.append(ch[i]);
          if (i % 2 == 1 && i < ch.length - 1) {
            builder1.append(":");
          }
        }

        // Six hex pairs joined by five colons. Any character outside 0-9 and A-F, such as G, fails
        // here.
        String regex = "([A-F0-9]{2}:){5}[A-F0-9]{2}";
        Pattern pattern = Pattern.compile(regex);
        Matcher checker = pattern.matcher(builder1.toString());
        if (!checker.find()) {
          ToastUtils.showShort(R.string.serial_number_error);
          return;
        }

        BatteryInfo mBatteryInfo = new BatteryInfo();
        mBatteryInfo.batteryName = name;
        mBatteryInfo.batteryMac = builder1.toString();

        // Checked after field validation, so field errors still show while offline.
        if (!NetworkUtils.isConnected()) {
          ToastUtils.showShort(R.string.net_error);
          return;
        }
        showDefaultLoading();
        // subscribeOn runs the call on an io thread wherever it sits in the chain. observeOn
        // delivers both handlers on the main thread, where they touch the dialog and the views.
        disposables.add(HttpClient.getInstance()
            .createApi(ApiService.class)
            .checkDealerMac("checkDealerMac", mBatteryInfo.batteryMac, "000004")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(res -> onDealerMacChecked(mBatteryInfo, res),
                throwable -> onDealerMacError(throwable)));
        break;
      default:
        break;
    }
  }

  @Override
  protected void onViewReady() {
    setTitleText(getString(R.string.add_battery));
    // A transformation method changes only what is displayed; getText in submit still returns the
    // stored characters.
    etNumber.setTransformationMethod(new HideTextTransformationMethod());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_battery;
  }
}

/*
 * Gathers static helpers for an app that monitors a Bluetooth LE device. The helpers turn raw
 * battery level or voltage readings into percentages, check and request Bluetooth and location,
 * and start a Bluetooth LE background service. They also build the low-priority notification and
 * the pending intent that opens the main screen, and store the last connected MAC address. The
 * rest configure image pickers, download a URL to a file and pack an int into bytes. The only
 * state shared between methods is the "last_connect_mac" preference key used by the save and get
 * pair, and the notification channel id that buildNotification both creates and assigns.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.ble.BleService;
import com.dalsatro.live_monitor.mvp.main.MainActivity;
import com.luck.picture.lib.PictureSelector;
import com.dalsatro.live_monitor.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import engine.ImageEngineProvider;
import selector.ImageSelectorBuilder;

/**
 * Holds no instance state; each method depends only on its arguments, the application singleton or
 * global preferences.
 */
public class DeviceHelper {

    private static final String TAG = "DeviceHelper";

    /**
     * Maps a level reading to 0–100 in two straight-line segments, with different breakpoints for
     * charging and discharging; the int cast truncates toward zero and anything above 14 saturates
     * at 100.
     */
    public static int mapLevelToPercent(float level, boolean isCharging) {
        if (isCharging) {
            // 充电时范围应该与放电不同
            if (level < 0) return 0;        // ≤0 → 0%
            if (level <= 8) {
                // Charging, lower segment: level 4 gives 4 / 8.0 * 50 = 25.
                return (int)((level - 0) / 8.0 * 50);           // 0-8 → 0-50%
            }
            if (level <= 14) {
                // Charging, upper segment: level 11 gives (11 - 8) / 6 * 50 = 25, plus 50 = 75.
                return (int)((level - 8.0) / 6.0 * 50) + 50;      // 8-14 → 50-100%
            }
            return 100;
        } else {
            // 放电时的范围
            if (level < 0) return 0;
            if (level <= 9) {
                // Discharging spends 70 points on 0–9, so level 4.5 gives 4.5 / 9 * 70 = 35.
                return (int)((level - 0) / 9 * 70);          // 0-9 → 0-70%
            }
            if (level <= 14) {
                // Discharging, upper segment: level 12 gives (12 - 9) / 5 * 30 = 18, plus 70 = 88;
                // level is a float, so these divisions are not integer divisions.
                return (int)((level - 9) / 5 * 30) + 70;     // 9-14 → 70-100%
            }
            return 100;
        }
    }
    /**
     * Maps a voltage to a percentage with three linear segments (60, 20 and 20 points wide); the
     * first breakpoint is 13.0 when charging and 13.5 when discharging. Voltages above 18 return
     * 100.
     */
    public static int mapVoltageToPercent(float voltage, boolean isCharging) {
        if (isCharging) {
            // 充电时范围应该与放电不同
            if (voltage < 0) return 0;                                                      // ≤0 → 0%
            if (voltage <= 13.0f) {
                // Charging: 6.5 V gives 6.5 / 13 * 60 = 30.
                return (int)((voltage - 0) / (13.0f - 0) * 60);                  // 0-13  → 0-60%
            }
            if (voltage <= 14.7f) {
                // Charging: 13.85 V gives 0.85 / 1.7 * 20 = 10, plus 60 = 70.
                return (int)((voltage - 13.0f) / (14.7 - 13.0) * 20) + 60;     // 13-14.7 → 60-80%
            }
            if (voltage <= 18.0f) {
                // Charging: 16.35 V gives 1.65 / 3.3 * 20 = 10, plus 80 = 90.
                return (int)((voltage - 14.7) / (18.0 - 14.7) * 20) + 80;     // 14.7-18 → 80-100%
            }

            return 100;

        }else{
            // 放电时的范围
            if (voltage < 0) return 0;                    // ≤0 → 0%
            if (voltage <= 13.5f) {
                // Discharging: 13.5 V lands exactly on 60, the same value the next segment starts
                // from, so the curve has no jump at the breakpoint.
                return (int)((voltage - 0) / (13.5 - 0) * 60);                  // 0-13.5  → 0-60%
            }
            if (voltage <= 14.7f) {
                // Discharging: 14.1 V gives 0.6 / 1.2 * 20 = 10, plus 60 = 70.
                return (int)((voltage - 13.5) / (14.7 - 13.5) * 20) + 60;     // 13.5-14.7 → 60-80%
            }
            if (voltage <= 18.0f) {
                // Discharging above 14.7 V uses the same segment as charging, so both modes agree
                // from 80% upward.
                return (int)((voltage - 14.7) / (18.0 - 14.7) * 20) + 80;     // 14.7-18 → 80-100%
            }
            return 100;
        }

    }

    /**
     * Scans the list the ActivityManager returns for a running service whose class name equals the
     * given fully qualified name; a null or empty list counts as not running.
     */
    private static boolean isServiceRunning(String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services == null || services.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the picture library's gallery for images, with camera, crop and compression enabled;
     * the chosen media are delivered to the listener. The picker is locked to portrait. It uses
     * single selection when maxSelectNum is 1 and multiple selection otherwise, and requires at
     * least one item before it returns.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickImages(Activity activity, OnResultCallbackListener listener, int maxSelectNum) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.getEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机样式
                .setLanguage(Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage()) ? LanguageConfig.JAPAN : LanguageConfig.ENGLISH)// 设置语言：日语或英语
                .setPictureStyle(createPictureStyle(activity))// 动态自定义相册主题
                .setPictureCropStyle(createCropStyle(activity))// 动态自定义裁剪主题
                .setPictureWindowAnimationStyle(createWindowAnimationStyle())// 自定义相册启动退出动画
                .isWithVideoImage(true)// 图片和视频是否可以同选,只针对selectionMode为多选 True or false
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(maxSelectNum == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressQuality(100)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(null)//是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(listener);
    }
    /**
     * Builds the gallery's enter and exit animation pair: slide up on open, slide down on close.
     */
    private static PictureWindowAnimationStyle createWindowAnimationStyle() {
        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle();
        windowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
        return windowAnimationStyle;
    }
    /**
     * 裁剪主题
     */
    private static PictureCropParameterStyle createCropStyle(Context mContext) {
        // 裁剪主题
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(mContext, R.color.tab_color_true),
                ContextCompat.getColor(mContext, R.color.tab_color_true),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(mContext, R.color.gallery_gray_color),
                false);
        return cropParameterStyle;
    }

    /**
     * Fills the gallery's colour and drawable style field by field; fields not set here keep the
     * library's defaults.
     */
    private static PictureParameterStyle createPictureStyle(Context mContext) {
        // 相册主题
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 相册状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor =
                ContextCompat.getColor(mContext, R.color.tab_color_false);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        // 相册文件夹列表选中图标
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(mContext, R.color.white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(mContext, R.color.light_gray);
        // 相册右侧按钮未选择时字体颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(mContext, R.color.light_gray);
        // 相册右侧按钮选择时字体颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(mContext, R.color.white);
        // 相册右侧按钮背景样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // Background for the same right-hand button once at least one item is selected, paired
        // with the unselected background above.
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 选择图片样式0/9
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册微信风格标题栏背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_wechat_titlebar_bg;
        // 相册微信风格样式
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 相册微信风格左返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(mContext, R.color.picture_color_fa);
        // 数字样式背景
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册预览字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(mContext, R.color.white);
        // 相册预览未选中时右上角文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(mContext, R.color.first_text_color);
        // 相册预览已完成字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(mContext, R.color.white);
        // 相册预览未完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(mContext, R.color.light_gray);
        // 相册预览标题下方背景颜色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(mContext, R.color.color_half_transparent);
        // 相册预览标题栏删除图标样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 选择原图样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 相册预览原图字体颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(mContext, R.color.gallery_gray_color);
        // 是否隐藏相册预览删除功能
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 底部导航栏背景色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        return mPictureParameterStyle;    }


    /**
     * Returns true when either the GPS or the network location provider is on; both must be off
     * for false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * Returns false on devices with no Bluetooth adapter as well as when the adapter is off.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Opens this app's details page in system settings. NEW_TASK lets a non-Activity context start
     * it, and the "package" URI makes settings show this app rather than a list.
     */
    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        return intent;
    }
    /**
     * Tries to switch Bluetooth on. From Android 12 it needs the BLUETOOTH_CONNECT runtime
     * permission and shows the system enable prompt. Below Android 12 it calls the adapter
     * directly, and enable() reports whether enabling started rather than whether it has finished.
     */
    public static boolean enableBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (API 31) 及以上版本
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ActivityUtils.startActivity(enableIntent);
                // True here means the request was handed to ActivityUtils.startActivity, not that Bluetooth is now on.
                // The user can still decline.
                return true;
            } else {
                // Without the runtime permission nothing is launched, and the caller gets false
                // and has to request the permission first.
                return false;
            }
        } else {
            // 低于 Android 12 的版本使用传统方法
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.enable();
            }
            return false;
        }
    }

    /**
     * Reads the MAC saved by saveLastConnectMac under the same key; the default is an empty
     * string, never null.
     */
    public static String getLastConnectMac() {
        return SPUtils.getInstance().getString("last_connect_mac", "");
    }

    /**
     * Overwrites any earlier value; the key must stay identical to the one getLastConnectMac
     * reads.
     */
    public static void saveLastConnectMac(String mac) {
        SPUtils.getInstance().put("last_connect_mac", mac);
    }

    /**
     * Packs an int into four bytes, most significant first. For example, 0x01020304 becomes {1, 2,
     * 3, 4} and -1 becomes four 0xFF bytes.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < src.length; i++) {
            // The offset runs 24, 16, 8, 0 as i goes 0 to 3; the unsigned shift followed by the
            // byte cast keeps only the low eight bits of each shifted value.
            int offset = (src.length - 1 - i) * 8;
            src[i] = (byte) (value >>> offset);
        }
        return src;
    }

    /**
     * Downloads the URL with a blocking GET into target and returns target, or null on any non-200
     * status or IOException. It performs network I/O, so Android rejects it on the main thread.
     * The target is deleted first, so a failed download leaves no file where an old one was.
     */
    public static File downloadFile(String urlString, File target) {
        if (target.exists()) {
            target.delete();
        }
        HttpURLConnection conn = null;
        FileOutputStream os = null;
        InputStream is = null;

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            // Connect may take up to 10 seconds, and each read may block up to 5 seconds without
            // data before an IOException ends the download.
            conn.setConnectTimeout(10000);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // getContentLength returns -1 when the server sends no length; the value is only
            // logged and does not bound the copy loop.
            long contentLength = conn.getContentLength();

            Log.d(TAG, "target.length=" + target.length());
            Log.d(TAG, "contentLength=" + contentLength);

            // The buffer is 100 * 1024 * 1024 = 104,857,600 bytes, allocated in full on every
            // call.
            int bufferSize = 100 * 1024 * 1024;
            byte[] buffer = new byte[bufferSize];

            is = conn.getInputStream();
            os = new FileOutputStream(target);
            int bytesRead = 0;

            // read returns up to buffer.length bytes, and only the bytesRead prefix is written, so
            // a short final chunk is not padded.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                os.flush();
            }

            return target;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "downloadFile: " + e.getMessage());
            return null;
        } finally {
            // Runs on success, failure and the early non-200 return alike; each close is wrapped
            // separately so one failing close does not skip the other.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds the PendingIntent that opens MainActivity, for use as a notification tap action;
     * request code 0 means repeated calls address the same PendingIntent.
     */
    public static PendingIntent createMainPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = null;
        // 检查API版本兼容性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {  // API 31 (Android 12)
            // 使用 FLAG_IMMUTABLE
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // 对于 Android 11 及以下版本
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
    /**
     * Starts BleService only if it is not already listed as running. From Android O it is started
     * as a foreground service, which must then call startForeground promptly or the system stops
     * it.
     */
    public static void startBleService(Context ctx) {
        if (!isServiceRunning(BleService.class.getName())) {
            Intent bleIntent = new Intent(ctx, BleService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(bleIntent);
            } else {
                ctx.startService(bleIntent);
            }
        }
    }
    /**
     * Builds a minimum-priority notification whose tap opens MainActivity and whose expanded text
     * is R.string.tips. From Android O it first registers the channel the notification is posted
     * to.
     */
    public static Notification buildNotification(Context ctx) {
        Notification.Builder builder = new Notification.Builder(ctx)
                .setContentIntent(createMainPendingIntent(ctx))
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_launcher);

        Notification.BigTextStyle textStyle = new Notification.BigTextStyle()
                .bigText(ctx.getString(R.string.tips));
        builder.setStyle(textStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setColor exists only from Lollipop, hence the guard.
            builder.setColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is the package name plus ".Service", and it must match the id passed
            // to setChannelId below or the notification has no valid channel. Re-creating an
            // existing channel does not change its importance.
            NotificationChannel channel = new NotificationChannel(
                    ctx.getPackageName() + ".Service",
                    ctx.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN
            );
            channel.setShowBadge(false);
            // Channel settings such as badge hiding and do-not-disturb bypass only take effect
            // when the channel is first created.
            channel.setBypassDnd(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(ctx.getPackageName() + ".Service");
        }

        return builder.build();
    }
    /**
     * Launches a second image selector through its shared builder instance, with the given
     * maximum, the paths already chosen, camera, preview and cropping enabled; the builder's
     * settings are applied when start is called.
     */
    public static void showImageSelector(Context ctx, int maxCount, List<String> selectedImgs) {
        ImageSelectorBuilder
                .getInstance()
                .setContext(ctx)
                .setMaxCount(maxCount)
                .setSelectedImages(selectedImgs)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setCropEnabled(true)
                .start();
    }
}

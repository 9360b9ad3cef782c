/*
 * Posts three kinds of device notifications: abnormal battery voltage, a daily battery summary and
 * a progress update. notifyAbnormal and notifyDaily rate-limit their show methods by keeping the
 * last shown time in shared preferences. They compare it against an interval chosen from a string
 * array. The show methods build and post the notification. All three share one channel id on
 * Android O and later, and each kind has a fixed notification id, so a new one replaces the
 * previous one of its kind.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.AppUtils;
import com.dalsatro.live_monitor.R;

import store.DeviceStore;

public class NotificationHelper {

   /**
    * Acts only when chargeStatus is 2; now must be in milliseconds to match the interval.
    */
   public static void notifyAbnormal(Context ctx, String mac, float voltage, int chargeStatus, long now) {
      if (chargeStatus == 2) {
         boolean abnormalEnabled = SPUtils.getInstance().getBoolean("abnormal_notify_switch", true);
         long lastAbnormalTime = SPUtils.getInstance().getLong("abnormal_notify_time", 0L);

         // the frequency option is given in hours
         String[] freSetting = ctx.getResources().getStringArray(R.array.array_fre_setting);
         // The stored preference is an index into the array (default 4), not the hours themselves;
         // e.g. an entry of "6" gives 21,600,000 ms. A non-numeric entry throws
         // NumberFormatException.
         long abnormalInterval = 1000L * 3600L * Long.parseLong(freSetting[SPUtils.getInstance().getInt("abnormal_notify_fre", 4)]);
         // a voltage that showAbnormalNotification does not show leaves the interval unstarted
         if (abnormalEnabled && (now - lastAbnormalTime) > abnormalInterval && showAbnormalNotification(ctx, mac, voltage)) {
            SPUtils.getInstance().put("abnormal_notify_time", now);
         }
      }
   }

   /** Shows nothing, and returns false, for a voltage outside 6 to 18 V. */
   public static boolean showAbnormalNotification(Context ctx, String mac, float voltage) {
      if (voltage > 18.0F || voltage < 6.0F) {
         return false;
      }

      String name = DeviceStore.getInstance().getDeviceName(mac);
      Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
      bigTextStyle.setBigContentTitle(ctx.getString(R.string.notification_abnormal_battery_title));
      // The same formatted text fills both the expanded style and the collapsed content text.
      bigTextStyle.bigText(String.format(ctx.getString(R.string.notification_abnormal_battery_text), name, voltage));

      NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder builder = new Notification.Builder(ctx);

      builder.setContentIntent(DeviceHelper.createMainPendingIntent(ctx));
      builder.setSmallIcon(R.drawable.ic_status_small);
      builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_status_large));
      builder.setTicker(ctx.getString(R.string.notification_abnormal_battery_title));
      builder.setShowWhen(true);
      builder.setStyle(bigTextStyle);
      builder.setContentTitle(ctx.getString(R.string.notification_abnormal_battery_title));
      builder.setContentText(String.format(ctx.getString(R.string.notification_abnormal_battery_text), name, voltage));

      builder.setAutoCancel(true);
      // NotificationChannel exists only from Android O; earlier versions post without a channel.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(
            AppUtils.getAppPackageName() + ".notify",
            ctx.getString(R.string.notification_abnormal_battery_title),
            NotificationManager.IMPORTANCE_HIGH
         );
         if (nm != null) {
            nm.createNotificationChannel(channel);
         }

         builder.setChannelId(AppUtils.getAppPackageName() + ".notify");
      }

      builder.setColor(ctx.getResources().getColor(R.color.theme));

      if (nm != null) {
         // Fixed id 2, so each abnormal alert replaces the last one.
         nm.notify(2, builder.build());
      }
      // True even when the manager is null and nothing was posted, so the caller still records the
      // time.
      return true;
   }

   /**
    * Same rate limit as notifyAbnormal, with default index 3. The time is stored whenever the
    * interval has passed, including when showDailyNotification returns early for an unlisted work
    * mode.
    */
   public static void notifyDaily(Context ctx, String mac, int battery, int deviceWorkMode, long now) {
      SPUtils prefs = SPUtils.getInstance();
      boolean enabled = prefs.getBoolean("daily_notify_switch", true);
      long lastTime = prefs.getLong("daily_notify_time", 0L);

      // the frequency option is given in hours
      String[] freSetting = ctx.getResources().getStringArray(R.array.array_fre_setting);
      long interval = 3600L * 1000L * Long.parseLong(freSetting[prefs.getInt("daily_notify_fre", 3)]);

      if (enabled && (now - lastTime > interval)) {
         showDailyNotification(ctx, battery, mac, deviceWorkMode);
         prefs.put("daily_notify_time", now);
      }
   }

   /**
    * Modes 2 and 3 use the text without a mode label, and mode 1 adds the first work-mode label.
    * Any other mode returns before anything is built or posted.
    */
   public static void showDailyNotification(Context ctx, int battery, String mac, int deviceWorkMode) {
      String name = DeviceStore.getInstance().getDeviceName(mac);
      String[] workModeText = ctx.getResources().getStringArray(R.array.array_work_mode);
      Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
      bigTextStyle.setBigContentTitle(ctx.getString(R.string.device_daily_battery_status));
      switch (deviceWorkMode) {
         case 2:
         case 3:
            bigTextStyle.bigText(String.format(ctx.getString(R.string.notification_daily_battery_text_all),
                  name, battery + "%"));
            break;
         case 1:
            bigTextStyle.bigText(String.format(ctx.getString(R.string.notification_daily_battery_text),
                  name, battery + "%", workModeText[0]));
            break;
         default:
            return;
      }

      NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder builder = new Notification.Builder(ctx);
      builder.setContentIntent(DeviceHelper.createMainPendingIntent(ctx));
      builder.setSmallIcon(R.drawable.ic_status_small);
      builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_status_large));
      builder.setTicker(ctx.getString(R.string.device_daily_battery_status));
      builder.setShowWhen(true);
      builder.setContentTitle(ctx.getString(R.string.device_daily_battery_status));
      builder.setStyle(bigTextStyle);
      builder.setAutoCancel(true);

      // Only modes 1 to 3 get here, so no default branch is needed.
      switch (deviceWorkMode) {
         case 2:
         case 3:
            builder.setContentText(String.format(ctx.getString(R.string.notification_daily_battery_text_all),
                  name, battery + "%"));
            break;
         case 1:
            builder.setContentText(String.format(ctx.getString(R.string.notification_daily_battery_text),
                  name, battery + "%", workModeText[0]));
            break;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(
            AppUtils.getAppPackageName() + ".notify",
            ctx.getString(R.string.device_daily_battery_status),
            NotificationManager.IMPORTANCE_HIGH
         );
         if (nm != null) {
            nm.createNotificationChannel(channel);
         }

         builder.setChannelId(AppUtils.getAppPackageName() + ".notify");
      }

      builder.setColor(ctx.getResources().getColor(R.color.theme));

      if (nm != null) {
         // Fixed id 1 keeps a single daily notification on screen.
         nm.notify(1, builder.build());
      }
   }

   /**
    * Reuses the daily all-modes text with value as a percentage, under its own title; id 3 keeps
    * it apart from the other two kinds.
    */
   public static void showProgressNotification(Context ctx, String mac, int value) {
      String name = DeviceStore.getInstance().getDeviceName(mac);

      Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
      bigTextStyle.setBigContentTitle(ctx.getString(R.string.notification_send_parameters_title));
      bigTextStyle.bigText(String.format(ctx.getString(R.string.notification_daily_battery_text_all), name, value + "%"));

      NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder builder = new Notification.Builder(ctx);
      builder.setContentIntent(DeviceHelper.createMainPendingIntent(ctx));
      builder.setSmallIcon(R.drawable.ic_status_small);
      builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_status_large));
      builder.setTicker(ctx.getString(R.string.notification_send_parameters_title));
      builder.setShowWhen(true);
      builder.setAutoCancel(true);
      builder.setContentTitle(ctx.getString(R.string.notification_send_parameters_title));
      builder.setContentText(String.format(ctx.getString(R.string.notification_daily_battery_text_all), name, value + "%"));
      builder.setStyle(bigTextStyle);


      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // Same channel id as the abnormal and daily notifications.
         NotificationChannel channel = new NotificationChannel(AppUtils.getAppPackageName() + ".notify",
            ctx.getString(R.string.notification_send_parameters_title),
            NotificationManager.IMPORTANCE_HIGH
         );
         if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
         }

         builder.setChannelId(AppUtils.getAppPackageName() + ".notify");
      }

      builder.setColor(ctx.getResources().getColor(R.color.theme));

      if (notificationManager != null) {
         notificationManager.notify(3, builder.build());
      }

   }
}

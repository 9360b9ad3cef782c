/*
 * Formats an epoch-millisecond value as its two-digit seconds field, e.g. 125,000 ms gives "05".
 */
package app.device;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

   public static String formatSeconds(long millis) {
      SimpleDateFormat sFormat = (SimpleDateFormat) DateFormat.getInstance();
      sFormat.applyPattern("ss");
      return sFormat.format(new Date(millis));
   }
}

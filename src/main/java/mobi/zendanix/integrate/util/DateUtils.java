/*
 * Formats today's date as yyyy-MM-dd and counts whole days between two such strings.
 */
package mobi.zendanix.integrate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static String getCurrentDate() {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static int daysBetween(String smdate, String bdate)
            throws ParseException {
        // Both dates parse in UTC, so each lands on an exact midnight and their difference divides
        // evenly by one day. Strings a week apart give 7, and reversing the arguments gives -7.
        // getCurrentDate, by contrast, formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }
}

/*
 * Keeps three shared SimpleDateFormat instances that are built with the default locale when the
 * class loads; calling initFormats again replaces them with instances for the current default
 * locale.
 */
package unnamed;

import android.text.format.DateFormat;

import com.belrelix.common.impl.application.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper {

    public static SimpleDateFormat timeFormat12h;
    public static SimpleDateFormat timeFormat24h;
    public static SimpleDateFormat dateFormat;

    static {
        initFormats();
    }

    public static void initFormats() {
        timeFormat12h = new SimpleDateFormat("d MMM yyyy, h.mm a", Locale.getDefault());
        timeFormat24h = new SimpleDateFormat("d MMM yyyy, H.mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    }

    public static String formatDateTime(Date date) {
        // The device's 24-hour setting picks the pattern, so 14:30 prints as "14.30" with H.mm or
        // as "2.30" plus an AM/PM marker with h.mm a.
        return DateFormat.is24HourFormat(App.get()) ? timeFormat24h.format(date)
                : timeFormat12h.format(date);
    }
}

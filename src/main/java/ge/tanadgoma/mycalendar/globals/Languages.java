package ge.tanadgoma.mycalendar.globals;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Georgian month and week-day names for the calendar.
 */
public class Languages {

    private static final String[] MONTHS = {"იანვარი", "თებერვალი", "მარტი", "აპრილი", "მაისი",
            "ივნისი", "ივლისი", "აგვისტო", "სექტემბერი", "ოქტომბერი", "ნოემბერი", "დეკემბერი"};
    private static final String[] MONTHS_SHORT = {"იან", "თებ", "მარ", "აპრ", "მაი", "ივნ", "ივლ",
            "აგვ", "სექ", "ოქტ", "ნოე", "დეკ"};
    /**
     * Monday first, Sunday last.
     */
    private static final String[] WEEK_DAYS = {"ორშაბათი", "სამშაბათი", "ოთხშაბათი", "ხუთშაბათი",
            "პარასკევი", "შაბათი", "კვირა"};
    private static final String[] WEEK_DAYS_SHORT = {"ორშ", "სამ", "ოთხ", "ხუთ", "პარ", "შაბ", "კვი"};

    /**
     * Makes Georgian the locale of the process and of the context's resources.
     */
    public static void setCalendarLocale(Context context) {
        Locale locale = new Locale("ka", "GE");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * month is 0 for January to 11 for December; isShort gives the abbreviation.
     */
    public static String getMonthNameFromMonthIndex(int month, boolean isShort) {
        return isShort ? MONTHS_SHORT[month] : MONTHS[month];
    }

    /**
     * Seven names, Monday first.
     */
    public static String[] getCalendarWeekNames(boolean isShort) {
        return isShort ? WEEK_DAYS_SHORT.clone() : WEEK_DAYS.clone();
    }
}

/*
 * Holds the date helpers: a UTC ISO-8601 formatter, a trimmer for fractional-second timestamps,
 * and a converter from elapsed milliseconds to localized plural "ago" text. The unit constants are
 * in milliseconds.
 */
package com.solrania.android.utils;

import android.content.res.Resources;

import com.solrania.android.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final long SECOND = 1000;
    private static final long MINUT = 1000 * 60;
    private static final long HOUR = 1000 * 60 * 60;
    private static final long DAY = 1000 * 60 * 60 * 24;
    /**
     * A month is counted as a flat 30 days, so 45 days reads as 1 month.
     */
    private static final long MOTH = 1000L * 60 * 60 * 24 * 30;
    // Average Gregorian year (365.2425 days)
    private static final long YEAR = 31556952000L;

    public static SimpleDateFormat DateFormatISO() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone( TimeZone.getTimeZone("UTC") );
        return format;
    }

    public static String normalizeDate(String date){
        // If there is no dot, indexOf returns -1 and substring(0, -1) throws. With a dot,
        // "2020-01-02T03:04:05.678Z" becomes "2020-01-02T03:04:05Z", which DateFormatISO can
        // parse.
        int indexCrop = date.indexOf(".");
        return date.substring(0, indexCrop) + "Z";
    }

    /**
     * Get time ago string
     * @param timeAgo elapsed time in milliseconds
     * @return localized "ago" text, or an empty string for one second or less
     */
    public static String ago(long timeAgo, Resources res) {

        // Units are tested from largest to smallest, and each test is strict, so a value exactly
        // on a boundary falls to the next smaller unit. For example, 3,600,000 ms is not greater
        // than HOUR but is greater than MINUT, giving 60 minutes. The whole count is passed twice:
        // once to choose the plural form and once as the format argument.
        if (timeAgo > YEAR) {
            return res.getQuantityString(R.plurals.yearsPlurals, (int)(timeAgo / YEAR), (int)(timeAgo / YEAR));
        } else if (timeAgo > MOTH) {
            return res.getQuantityString(R.plurals.monthsPlural, (int)(timeAgo / MOTH), (int)(timeAgo / MOTH));
        } else if (timeAgo > DAY) {
            return res.getQuantityString(R.plurals.daysPlurals, (int)(timeAgo / DAY), (int)(timeAgo / DAY));
        } else if (timeAgo > HOUR) {
            return res.getQuantityString(R.plurals.hoursPlurals, (int)(timeAgo / HOUR), (int)(timeAgo / HOUR));
        } else if (timeAgo > MINUT) {
            return res.getQuantityString(R.plurals.minutsPlurals, (int)(timeAgo / MINUT), (int)(timeAgo / MINUT));
        } else if (timeAgo > SECOND) {
            return res.getQuantityString(R.plurals.secondPlurals, (int)(timeAgo / SECOND), (int)(timeAgo / SECOND));
        }
        return "";
    }

}

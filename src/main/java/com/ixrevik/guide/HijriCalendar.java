package com.ixrevik.guide;

import java.util.Calendar;

// Converts Gregorian dates to Hijri dates using a table of month lengths,
// falling back to a calculation for dates outside the table.

public final class HijriCalendar {
    /**
     * Index 0 is unused so Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) can index directly.
     */
    public static final int WEEKDAY_NAMES[] = {
            0,
            R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday,
            R.string.saturday
    };

    /**
     * Hijri months 1 to 12 index directly.
     */
    public static final int HIJRI_MONTH_NAMES[] = {
            0,  // this element should not be reached
            R.string.muharram, R.string.safar, R.string.rabiulawwal,
            R.string.rabiulakhir, R.string.jumadalula, R.string.jumadalakhira,
            R.string.rajab, R.string.shaaban, R.string.ramadhan,
            R.string.shawwal, R.string.dhulqaada, R.string.dhulhijja
    };

    // hard-coded lengths of each month, starting with Hijri year 1431
    private static final int MONTH_LENGTHS[] = {
            30, 29, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, // 1431
            30, 29, 30, 30, 30, 29, 30, 29, 29, 30, 29, 30, // 1432
            29, 29, 30, 30, 30, 29, 30, 30, 29, 29, 30, 29, // 1433
            29, 30, 29, 30, 30, 29, 30, 30, 29, 30, 29, 30, // 1434
            29, 29, 30, 29, 30, 30, 29, 30, 29, 30, 30, 29, // 1435
            30, 29, 30, 29, 30, 29, 29, 30, 29, 30, 30, 29  // 1436
    };

    /**
     * d holds {weekday, day, month, year}. The output is "day monthName yearH", optionally
     * prefixed by "weekday, ".
     */
    public static String formatHijriDate(Calendar cal, boolean withWeekday) {
        int d[] = toHijri(cal);
        String res = d[1] + " " +
                AppContext.resources.getString(HIJRI_MONTH_NAMES[d[2]]) + " " +
                d[3] + "H";
        if (withWeekday) {
            res = AppContext.resources.getString(WEEKDAY_NAMES[d[0]]) + ", " + res;
        }
        return res;
    }

    public static int[] toHijri(Calendar c) {
        // the day before the table's first day, 1 Muharram 1431 (18 December 2009)
        Calendar epoch = Calendar.getInstance();
        // clear() leaves no time of day. Days are counted from there, so the first day is day 1.
        epoch.clear();
        epoch.set(2009, Calendar.DECEMBER, 17);
        if (c == null) {
            c = Calendar.getInstance();
        }
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        // Whole days since that point, measured against the table from the first month of 1431.
        int totalDays = (int)((c.getTimeInMillis() - epoch.getTimeInMillis()) / (1000*60*60*24));
        if (totalDays < 1) {
            return toHijriFallback(c);
        }

        boolean found = false;
        int month = 1, year = 1431;
        int day = 0, cumulative = 0;

        // Walks the months adding up their lengths. For example, totalDays 31 passes the first
        // month (30), so month 2 and day 31 - 30 = 1; totalDays 30 is day 30 of month 1.
        for (int i = 0; i < MONTH_LENGTHS.length; i++) {
            if (totalDays <= cumulative + MONTH_LENGTHS[i]) {
                day = totalDays - cumulative;
                found = true;
                break;
            }
            cumulative += MONTH_LENGTHS[i];
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }

        // day is 1 on a month's first day. Values below 1 are raised to 1.
        if (day < 1) {
            day = 1;
        }

        // Dates past the table's 72 months use the fallback as well.
        if (!found)
            return toHijriFallback(c);
        else
            return new int[] { weekDay, day, month, year };
    }

    public static int[] toHijriFallback(Calendar c) {
        // formatHijriDate reads this result with the same {weekday, day, month, year} layout.
        return HijriConverter.convert(c);
    }
}

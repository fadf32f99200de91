/*
 * Locale helpers: format dates in the device's date style, parse dates by pattern, and name
 * languages and countries in the current locale. The date formats and the full list of language
 * names are cached in static fields on first use. After that, a change of device locale or
 * settings does not reach them.
 */
package com.ixrevik.guide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class LocaleUtils {
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    private static String[] cachedLanguageNames;

    /**
     * Maps the same six codes as languageCodes to lowercase English names.
     */
    public static final HashMap<String, String> languageNames = new HashMap<String, String>() { {
        put("ar", "arabic");
        put("en", "english");
        put("es", "spanish");
        put("fr", "french");
        put("id", "indonesia");
        put("ms", "malay");
    } };

    public static final String[] languageCodes = {
            "ar", "en", "es", "fr", "id", "ms"
    };

    public static String currentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Turns yyyy-MM-dd text into the device's date style; text that cannot be parsed gives an
     * empty string.
     */
    public static String formatIsoDate(String date) {
        Date d = parseDate("yyyy-MM-dd", date);
        if (d != null)
            return formatDate(d);
        return "";
    }

    public static String formatDate(Date date) {
        initFormats();
        return dateFormat.format(date);
    }

    /**
     * The pattern uses the default locale. Any parse error, including a null date, yields null.
     * SimpleDateFormat is lenient by default and parses only a matching prefix, so trailing text
     * is ignored.
     */
    public static Date parseDate(String format, String date) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date result = null;
        try {
            result = df.parse(date);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null means every ISO language: those names are built once and afterwards returned from the
     * cache. A given array is translated on every call and not cached. The result keeps the input
     * order.
     */
    public static String[] getLanguageNames(String[] isoLanguages) {
        boolean cache = false;
        if (isoLanguages == null) {
            if (cachedLanguageNames != null) {
                return cachedLanguageNames;
            }
            cache = true;
            isoLanguages = Locale.getISOLanguages();
        }

        Locale currentLocale = Locale.getDefault();
        String[] result = new String[isoLanguages.length];
        for (int i = 0; i < isoLanguages.length; i++) {
            // With an empty country only the language is kept, and getDisplayLanguage names it in
            // the current locale's language.
            Locale locale = new Locale(isoLanguages[i], "");
            result[i] = locale.getDisplayLanguage(currentLocale);
        }

        if (cache) {
            cachedLanguageNames = result;
        }

        return result;
    }

    /**
     * Builds a locale with only a country, so "DE" gives that country's name in the current
     * language.
     */
    public static String getCountryName(String isoCode) {
        Locale loc = new Locale("", isoCode);
        return loc.getDisplayCountry(Locale.getDefault());
    }

    /**
     * Both formats come from the user's system settings through the app context on first use and
     * are never refreshed.
     */
    private static void initFormats() {
        if (dateFormat == null)
            dateFormat = android.text.format.DateFormat.getDateFormat(AppContext.appContext);
        if (timeFormat == null)
            timeFormat = android.text.format.DateFormat.getTimeFormat(AppContext.appContext);
    }
}

/*
 * Maps integer font codes to typefaces loaded from the assets' font folder. Each loaded typeface
 * is cached by file name, so repeat requests reuse one Typeface object. Codes without a case fall
 * back to Roboto Regular.
 */
package com.ixrevik.guide;

import android.graphics.Typeface;

import java.util.HashMap;

public final class FontLoader {

    // Material icon font code
    public static final int MaterialIcons = 50;

    // sans serif codes
    public static final int RobotoBold = 1;
    public static final int RobotoItalic = 2;
    public static final int RobotoLight = 3;
    public static final int RobotoThin = 4;
    public static final int RobotoMedium = 5;

    // Arabic codes
    public static final int AdobeArabic = 70;

    /**
     * Keyed by the bare file name without the font/ prefix; entries stay for the life of the
     * process.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface getTypefaceByCode(int code) {

        Typeface typeface;

        switch(code) {

            // Material icons
            case MaterialIcons:
                typeface = loadTypeface("material-font.ttf");
                break;

            // Sans serif
            case RobotoBold:
                typeface = loadTypeface("Roboto-Bold.ttf");
                break;
            case RobotoItalic:
                typeface = loadTypeface("Roboto-Italic.ttf");
                break;
            case RobotoLight:
                typeface = loadTypeface("Roboto-Light.ttf");
                break;
            case RobotoMedium:
                typeface = loadTypeface("Roboto-Medium.ttf");
                break;
            case RobotoThin:
                typeface = loadTypeface("Roboto-Thin.ttf");
                break;

            // Arabic
            case AdobeArabic:
                typeface = loadTypeface("AdobeArabic-Regular.ttf");
                break;

            // Example: code 0 or 6 matches no case and loads Roboto-Regular.ttf.
            default:
                typeface = loadTypeface("Roboto-Regular.ttf");
                break;
        }

        return typeface;
    }

    public static Typeface loadTypeface(String fileName) {

        Typeface typeface = typefaceCache.get(fileName);
        if(typeface == null) {
            // createFromAsset throws when the asset is missing, so a bad name reaches the caller
            // as an exception and nothing is cached.
            typeface = Typeface.createFromAsset(AppContext.appContext.getAssets(), "font/" + fileName);
            typefaceCache.put(fileName, typeface);
        }

        return typeface;
    }

}

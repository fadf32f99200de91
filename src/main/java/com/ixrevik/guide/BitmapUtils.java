/*
 * Reads image files into bitmaps and writes bitmaps back to files, choosing PNG or JPEG from the
 * destination name.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.OutputStream;

public final class BitmapUtils {
    public static Bitmap decodeFile(String fileName) {
        return BitmapFactory.decodeFile(fileName);
    }

    public static boolean saveBitmap(Bitmap bitmap, File destFile) {
        boolean res = false;

        Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
        // Only a name ending in lowercase .png selects PNG; every other name, including one ending
        // in .PNG, is written as JPEG.
        if (destFile.toString().endsWith(".png"))
            fmt = Bitmap.CompressFormat.PNG;

        OutputStream os = FileUtils.openOutputStream(destFile);
        // The result reports only whether the output stream could be opened. Quality 100 is the
        // highest setting, and PNG, being lossless, ignores it.
        if (os != null) {
            bitmap.compress(fmt, 100, os);
            FileUtils.closeQuietly(os);
            res = true;
        }

        return res;
    }
}

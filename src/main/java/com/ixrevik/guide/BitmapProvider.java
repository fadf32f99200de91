/*
 * Single-method source of a Bitmap, handed out whenever a caller asks for it.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}

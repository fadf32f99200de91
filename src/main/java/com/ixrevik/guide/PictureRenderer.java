/*
 * Loads SVG assets into cached Pictures and draws Pictures into bitmaps scaled to a requested
 * size.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;

import java.util.HashMap;

public final class PictureRenderer {
	private static HashMap<String, Picture> pictureCache = new HashMap<String, Picture>();
	
	/**
	 * Returns null when the picture is null or either requested side is zero. Otherwise the
	 * picture's longer side takes the larger requested side, and the other side keeps the aspect
	 * ratio with integer truncation. For example, a 200x100 picture asked for at 50x80 gets
	 * maxSize 80 and an 80x40 bitmap, so one side can exceed its request.
	 */
	public static Bitmap renderToBitmap(Picture picture, int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;
		
		if (picture != null && desiredWidth != 0 && desiredHeight != 0) {
			// set target size
			int maxSize = Math.max(desiredWidth, desiredHeight);
			int width = picture.getWidth();
			int height = picture.getHeight();
			int targetWidth, targetHeight;
			
			if (width > height) {
				targetWidth = maxSize;
				targetHeight = height * maxSize / width;
			}
			else if (height > width) {
				targetHeight = maxSize;
				targetWidth = width * maxSize / height;
			}
			else {
				targetWidth = maxSize;
				targetHeight = maxSize;
			}

	        bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
	        Canvas bitmapCanvas = new Canvas(bitmap);
	        bitmapCanvas.drawPicture(picture, new Rect(0, 0, targetWidth, targetHeight));
	        bitmapCanvas.save();
		}
		return bitmap;
	}
	
	public static Picture loadSvg(String file) {
		// Pictures stay cached by file name for the life of the process. A failed load stores
		// nothing, so the next call for that file tries again.
		Picture p = pictureCache.get(file);
		if (p == null) {
			try {
				p = com.caverock.androidsvg.SVG.getFromAsset(AppContext.appContext.getAssets(), "svg/" + file).renderToPicture();
				pictureCache.put(file, p);
			}
			catch (Exception e) {
				// the picture stays null if the asset cannot be loaded
			}
		}
		
		return p;
	}
}

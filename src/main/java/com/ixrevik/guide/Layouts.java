/*
 * Static helpers for views. They inflate layout resources in two ways, and they render a view to a
 * PNG file that is then offered to other apps through a share chooser.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * Layout helpers: inflating a layout resource, and sharing a view drawn to an image.
 */
public final class Layouts {

	/**
	 * Inflates the layout into parent and returns parent.
	 */
	public static View inflate(ViewGroup parent, int layoutId) {
		// With attachToRoot set to true the inflater returns the root, so callers get parent back,
		// not the new view.
		return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, true);
	}

	/**
	 * Inflates the layout on its own; parent, when given, only supplies the layout params.
	 */
	public static View inflateLayout(ViewGroup parent, int layoutId) {
		// The inflater comes from the current activity rather than from parent, so parent may be
		// null.
		return LayoutInflater.from(AppContext.getCurrentActivity()).inflate(layoutId, parent, false);
	}

	/**
	 * Draws the view to a PNG in the "share" folder and offers it through a chooser.
	 */
	public static boolean shareView(View view) {
		// Bitmap.createBitmap rejects a zero size, so a view that is not yet laid out gives a
		// blank 1×1 image instead of an exception.
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The same file name is used each time, so a new share overwrites the previous image.
		File file = FileUtils.prepareFile("share", "card.png");
		if (file == null || !BitmapUtils.saveBitmap(bitmap, file)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent chooser = Intent.createChooser(intent, AppContext.resources.getString(R.string.share_card));
		// NEW_TASK lets the chooser start even when the view's context is not an Activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		view.getContext().startActivity(chooser);
		return true;
	}
}

/*
 * Loads an SVG asset into a Picture off the main thread, through PictureRenderer's cache, then
 * hands it to an SVGView and asks the view to redraw.
 */
package com.ixrevik.guide;

import android.graphics.Picture;
import android.os.AsyncTask;

class SvgLoadTask extends AsyncTask<String, Integer, Picture> {
	final SVGView view;
	
	SvgLoadTask(SVGView view) {
		this.view = view;
	}
	
	protected Picture loadPicture(String... urls) {
		// Only the first argument is read, so execute needs at least one.
		return PictureRenderer.loadSvg(urls[0]);
	}
	
	protected void onPictureLoaded(Picture picture) {
		// A failed load leaves the view's current picture in place.
		if (picture != null) {
			view.picture = picture;
			view.redrawBitmap();
		}
	}
	
	@Override
	protected Picture doInBackground(String... urls) {
		return loadPicture(urls);
	}
	
	@Override
	protected void onPostExecute(Picture picture) {
		onPictureLoaded(picture);
	}
	
}

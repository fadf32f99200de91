/*
 * Panel that holds a map and slides in from the right. While hidden it sits one parent-width to
 * the right, and the end of each slide sets hidden and then shows or pauses the map. showMap
 * builds the MapView lazily at the stored location, waits for the asynchronous map, then runs
 * again to resume it, post IntBox(1) and load markers. pauseMap cancels loading, pauses the view
 * and posts IntBox(2). Markers gathered by addMarker are handed to a MarkerLoaderTask.
 */
package com.ixrevik.guide;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class MapLayout extends FrameLayout {

	/**
	 * Set to AppContext.sessionId at each loadMarkers call.
	 */
	int markerVersion;
	/**
	 * Starts hidden; set only when a slide animation ends, not when it starts.
	 */
	boolean hidden = true;
	MapView mapView;
	GoogleMap googleMap;
	public boolean autoCenter = true;
	public float zoom = 15;
	ArrayList<MapMarkerData> markers = new ArrayList<MapMarkerData>();
	/**
	 * Read from the parent in onSizeChanged and used as the hidden offset; zero until the first
	 * size change.
	 */
	private int parentWidth, parentHeight;
	private MarkerLoaderTask loadTask;

	public MapLayout(Context context) {
		super(context);
		init(context, null);
	}

	public MapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The view's single property animator carries this listener, so every slide ends in
		// animatorListener.
		animate().setListener(animatorListener).setInterpolator(
				new OvershootInterpolator());
	}

	final void showMap() {
		if (mapView == null) {
			try {
				MapsInitializer.initialize(AppContext.appContext);
			} catch (Exception e) {}
			GoogleMapOptions mapOptions = new GoogleMapOptions();
			LocationInfo location = LocationStore.readStoredLocation();
			mapOptions
					.camera(new CameraPosition(new LatLng(location.latitude,
							location.longitude), zoom, 0, 0));
			mapView = new MapView(getContext(),
					mapOptions);
			addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			// The MapView gets onCreate with no saved state before any other lifecycle call.
			mapView.onCreate(null);
		}
		if (googleMap == null) {
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap map) {
					googleMap = map;
					googleMap.setMyLocationEnabled(true);
					UiSettings settings = googleMap.getUiSettings();
					settings.setZoomControlsEnabled(false);
					settings.setMyLocationButtonEnabled(true);
					settings.setCompassEnabled(true);
					// Runs showMap again now that googleMap is set, which takes the resume branch.
					showMap();
				}
			});
		} else {
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
			EventBus.getDefault().post(new IntBox(1));
			loadMarkers();
		}
	}

	final void pauseMap() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (mapView != null)
			mapView.onPause();
		EventBus.getDefault().post(new IntBox(2));
	}

	public void hide() {
		// Hides at once without animation: a running slide is cancelled, the panel jumps
		// off-screen and hidden is set directly.
		animate().cancel();
		if (mapView != null)
			mapView.setVisibility(View.GONE);
		setTranslationX(parentWidth);
		hidden = true;
		pauseMap();
	}

	public void addMarker(MapMarkerData item) {
		markers.add(item);
	}

	public synchronized void slide(boolean isLocationVisible) {
		// A slide starts only when the panel is not already at the requested place, even while
		// another slide runs; hidden changes when the slide ends.
		if (isLocationVisible && getTranslationX() != 0)
			animate().translationX(0);
		else if (!isLocationVisible && getTranslationX() != parentWidth)
			animate().translationX(parentWidth);
	}

	public void destroyMap() {
		if (mapView != null)
			mapView.onDestroy();
	}

	public void lowMemoryMap() {
		if (mapView != null)
			mapView.onLowMemory();
	}

	public void cancelMap() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (googleMap != null)
			googleMap.clear();
	}

	public void clearMarkers() {
		markers.clear();
	}

	public void loadMarkers() {
		markerVersion = AppContext.sessionId;
		if (loadTask != null)
			loadTask.cancel(true);
		// An empty list starts no task, though any earlier task is still cancelled.
		if (markers.size() > 0) {
			loadTask = new MarkerLoaderTask(this);
			loadTask.execute();
		}
	}

	public GoogleMap getMap() {
		return googleMap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		View parentLayout = (View) getParent();
		parentWidth = parentLayout.getWidth();
		parentHeight = parentLayout.getHeight();
		// Keeps a hidden panel fully off-screen when the parent's size changes.
		if (hidden)
			setTranslationX(parentWidth);
	}

	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationCancel(Animator animation) {}

		@Override
		public void onAnimationEnd(Animator animation) {
			// A finished or cancelled slide sets the state from where the panel stands, then pauses
			// or shows the map to match.
			hidden = getTranslationX() != 0;
			if (hidden)
				pauseMap();
			else
				showMap();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {}

		@Override
		public void onAnimationStart(Animator animation) {
			// The MapView is hidden while the panel moves and made visible again by showMap.
			if (mapView != null)
				mapView.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so none reaches views beneath the panel.
		return true;
	}
}

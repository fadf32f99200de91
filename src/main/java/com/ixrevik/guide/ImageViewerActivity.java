/*
 * Shows the static imageGroups in a full-screen pager and finishes at once when that array is null
 * or empty, so it must be set before the activity starts.
 */
package com.ixrevik.guide;

import android.os.Bundle;

public class ImageViewerActivity extends BaseActivity {

	private ViewPagerEx pager;

	public static String[][] imageGroups;
	public static String imageTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreen(this);

		super.onCreate(savedInstanceState);

		if (imageGroups == null)
			finish();
		else if (imageGroups.length < 1)
			finish();
		else {
			setContentView(R.layout.activity_image_viewer);
			pager = (ViewPagerEx) findViewById(R.id.pager);
			setContentView(pager);
			pager.setAdapter(new ImagePagerAdapter());
		}
	}

}

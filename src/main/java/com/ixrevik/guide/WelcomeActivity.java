/*
 * Welcome screen: onCreate sets up a pager of intro pages with a page transformer and an
 * indicator, and clickStart, a view click handler, clears the isFirstTime preference and opens
 * MainActivity.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

public class WelcomeActivity extends BaseActivity
{
	public void clickStart(View view)
	{
		SharedPreferences.Editor editor = AppContext.preferences.edit();
		editor.putBoolean("isFirstTime", false);
		// commit writes synchronously, so the flag is stored before MainActivity starts; this
		// activity is not finished here, so Back returns to it.
		editor.commit();
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Bind to views
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageTransformer(true, new PageTransformer());
		// An offscreen limit of 5 keeps up to five pages on each side alive instead of rebuilding
		// them as the user swipes.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(new WelcomePagerAdapter(this));
		
		MiniPagerIndicator indicator =
				(MiniPagerIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(pager);
	}
}

/*
 * Builds the main screen and links the bottom bar to the float menu. It fills that menu with four
 * items whose ids 100 to 103 are mapped by onButtonPressed to the objects constructed there.
 * setContentLayout swaps the content container's only child. updateLoading counts pending loads to
 * drive the indicator, and activity results are reposted on the event bus.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Main screen holding the content container, bottom bar, overlay, float menu
 * and loading indicator.
 */
public class MainActivity2 extends BaseActivity implements ButtonListener
{
	
	public BottomBar bottomBar;
	public Overlay overlay;
	public FloatMenu floatMenu;
	public FloatMenuController menuController;
	
	private View loadingIndicator;
	private ViewGroup container;
	
	private int loadingCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_default);

		container = (ViewGroup)findViewById(R.id.content);
		bottomBar = (BottomBar)findViewById(R.id.bottom_bar);
		overlay = (Overlay)findViewById(R.id.overlay);
		loadingIndicator = findViewById(R.id.loading_indicator);
		floatMenu = (FloatMenu)findViewById(R.id.float_menu);
		
		// Needs floatMenu to have been looked up first.
		bottomBar.setFloatMenu(floatMenu);
		
		menuController = new FloatMenuController(floatMenu);
		// initFloatMenu uses menuController, so the controller must be created before this call.
		initFloatMenu();
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Collapses the menu each time the activity becomes visible again.
		floatMenu.setExpanded(false);
	}
	
	@Override
	public boolean onButtonPressed(int menuItem)
	{
		// Each case only constructs an object; for 102, DeckLauncher's constructor itself brings
		// DeckViewActivity forward. Any id outside 100 to 103 returns false, leaving the press
		// unhandled.
		switch(menuItem)
		{
		case 100:
			new NearbyDeckController();
			return true;
		case 101:
			new SearchPresenter("#search");
			return true;
		case 102:
			new DeckLauncher();
			return true;
		case 103:
			new SettingsPresenter();
			return true;
		}
		
		return false;
	}
	
	public void setContentLayout(int layoutResId)
	{
		// Clears first so the container holds only the new layout. Passing false to inflate uses
		// the container just for layout params, and addView then attaches it.
		container.removeAllViews();
		container.addView(getLayoutInflater().inflate(layoutResId, container, false));
	}
	
	/** Counts pending loads and shows the indicator while any are running. */
	public synchronized void updateLoading(boolean isLoading)
	{
		if(isLoading) loadingCount++;
		else loadingCount--;
		
		// Clamps at zero so an extra false call cannot push the count negative: a count of 0 with
		// false gives -1, which resets to 0 and hides the indicator.
		if(loadingCount < 0) loadingCount = 0;
		
		if(loadingCount == 0)
		{
			loadingIndicator.setVisibility(View.GONE);
		}
		else
			loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	public void initFloatMenu()
	{
		FloatMenuConfig menuConfig = menuController.createDefaultMenu(this);
		
		// Replaces the default config's items; these ids must match the cases in onButtonPressed.
		menuConfig.items = new FloatMenuItem[]{
				new FloatMenuItem(100,
						AppContext.resources.getString(R.string.mf_home),
						AppContext.resources.getString(R.string.home),
						AppContext.resources.getColor(R.color.light_green_600)),
				new FloatMenuItem(101,
						AppContext.resources.getString(R.string.mf_search),
						AppContext.resources.getString(R.string.search),
						AppContext.resources.getColor(R.color.orange)),
				new FloatMenuItem(102,
						AppContext.resources.getString(R.string.mf_layers),
						AppContext.resources.getString(R.string.deck),
						AppContext.resources.getColor(R.color.teal)),
				new FloatMenuItem(103,
						AppContext.resources.getString(R.string.mf_settings),
						AppContext.resources.getQuantityString(R.plurals.setting, 2),
						AppContext.resources.getColor(R.color.grey_600))
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	    
		// Results are forwarded as an ActivityResult via EventBus.getDefault().postSticky.
		EventBus.getDefault().postSticky(new ActivityResult(requestCode, resultCode, data));
	}
	
}

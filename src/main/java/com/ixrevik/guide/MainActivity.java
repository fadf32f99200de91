/*
 * Entry screen that either opens the next screen at once or, when an update is needed, waits for
 * the user to start the check and follows its progress through UpdateEvent posts. Those posts
 * arrive only between onStart and onStop. Completion opens the welcome flow on first run and
 * otherwise creates a NearbyDeckController.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity {

	private UpdateManager updateChecker;
	private TextViewEx statusView;

	private static final int errorColor = AppContext.resources
			.getColor(R.color.red_400);

	public void clickUpdate(View view) {
		view.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		updateChecker.checkUpdate();
	}

	public void openNextScreen() {
		// A missing isFirstTime preference counts as a first run, which also starts UpdateService.
		if (AppContext.preferences.getBoolean("isFirstTime", true)) {
			startService(new Intent(this, UpdateService.class));
			startActivity(new Intent(this, WelcomeActivity.class));
		} else
			new NearbyDeckController();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		statusView = (TextViewEx) findViewById(R.id.status);
		updateChecker = new UpdateManager();
		// The update button appears only when an update is needed; otherwise the next screen
		// opens at once.
		if (updateChecker.needsUpdate())
			findViewById(R.id.update).setVisibility(View.VISIBLE);
		else
			openNextScreen();
	}

	public void onEventMainThread(UpdateEvent event) {
		// 3: finished, 4: status text, 0: error text
		if (event.type == 3)
			openNextScreen();
		else if (event.type == 4)
			statusView.setText(event.message);
		else if (event.type == 0) {
			statusView.setTextColor(errorColor);
			statusView.setText(event.message);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Leaving the screen unregisters the update manager as well as this activity's own
		// subscription.
		updateChecker.unregister();
	}
}

/*
 * Shows a crash report screen whose text is the stack trace passed in the launching intent's
 * stacktrace extra.
 */
package com.ixrevik.guide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CrashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash);

		String stackTrace = getIntent().getStringExtra("stacktrace");
		((TextView) findViewById(R.id.trace_text)).setText(stackTrace);
	}
}

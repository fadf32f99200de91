package com.ixrevik.guide;

import android.os.Bundle;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    public int sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on both create and restart. The value AppContext.newSession returns is kept as
        // sessionId.
        sessionId = AppContext.newSession(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sessionId = AppContext.newSession(this);
    }
}

/*
 * Sets no layout; one second after creation it posts Launcher on the main thread to start the app.
 */
package com.solnevo.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public final class WelcomeActivity extends AppCompatActivity {
	
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().postDelayed(Launcher.INSTANCE, 1000);
    }
}

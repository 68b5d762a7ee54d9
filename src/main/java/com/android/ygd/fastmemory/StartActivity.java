/*
 * Splash screen that opens the main dictionary activity 3 seconds after it becomes visible, then
 * finishes itself. The handler is created in onCreate, the delayed opening is posted in each
 * onStart, and pending posts are cleared in onStop.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class StartActivity extends Activity {
	
	Handler startHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);
		startHandler = new Handler(Looper.getMainLooper());

	}

	@Override
	protected void onStart() {
		super.onStart();
		startHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(StartActivity.this,DictGeneralActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			}
		}, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the splash drops the pending opening; onStart posts it again on a restart.
		startHandler.removeCallbacksAndMessages(null);
	}

}

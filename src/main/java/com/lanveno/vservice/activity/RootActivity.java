/*
 * Entry activity that starts SplashActivity and then finishes, so it does not stay on the back
 * stack.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.os.Bundle;

public class RootActivity extends BaseFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}

/*
 * Welcome screen with four buttons, and each one leaves this screen. One opens MainActivity, one
 * opens TreasureHouseActivity, one opens a share chooser with a fixed plain-text link, and one
 * just closes the screen.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class WelcomeActivity extends Activity implements View.OnClickListener{

	private Button mGoodLuckButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		mGoodLuckButton = (Button) findViewById(R.id.welcome_button);
		mGoodLuckButton.setOnClickListener(this);
		findViewById(R.id.button_welcome_yao).setOnClickListener(this);
		findViewById(R.id.button_welcome_wayuanbao).setOnClickListener(this);
		findViewById(R.id.button_welcome_fenxiang).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.welcome_button:
			mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			// Calling finish after startActivity removes the welcome screen from the back stack,
			// so pressing Back on the next screen does not return here.
			startActivity(mIntent);
			finish();
			break;
		case R.id.button_welcome_yao:
			finish();
			break;
		case R.id.button_welcome_wayuanbao:
			mIntent = new Intent();
			mIntent.setClass(this, TreasureHouseActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.button_welcome_fenxiang:
			// ACTION_SEND with text/plain lets any app that accepts text receive the link; the
			// chooser title comes from the share string resource.
			mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("text/plain");
			mIntent.putExtra(Intent.EXTRA_TEXT, "http://share.example/bp/index.html");
			startActivity(Intent.createChooser(mIntent, getString(R.string.share)));
			finish();
			break;
			
		}
		
	}
	
	
	
}

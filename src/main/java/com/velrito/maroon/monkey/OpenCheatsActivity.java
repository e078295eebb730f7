/*
 * Shows one bundled text asset in a WebView, picked by the integer "type" extra, with an
 * action-bar title chosen from the same value. The action-bar button only closes the activity. Its
 * label is one string when the "fromtype" extra is 0 or absent, and another for any other value.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class OpenCheatsActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_text_layout);
		// A missing extra gives -1. That matches no case below, so the title is empty and the file
		// name is null.
		int type = getIntent().getIntExtra("type", -1);
		TextView title = (TextView) findViewById(R.id.actionbar_text);
		Button button = (Button) findViewById(R.id.actionbar_button);
		button.setOnClickListener(this);
		if (getIntent().getIntExtra("fromtype", 0) == 0) {
		button.setText(R.string.dian_bianpao);
		} else {
			button.setText(R.string.my_treasure);
		}
		title.setText(getTitleName(type));
		String fileName = getFileNameByType(type);
		mWebView = (WebView) findViewById(R.id.content);
		mWebView.loadUrl("file:///android_asset/" + fileName);
	}

	private String getTitleName(int type) {
		String ret = "";
		switch (type) {

		case 3:
			ret = "泡妞秘籍";
			break;
		case 5:
			ret = "斗地主绝密心法";
			break;
		case 8:
			ret = "逢麻必胜";
			break;
		case 9:
			ret = "诈金花技巧";
			break;
		
		}
		return ret;
	}

	/**
	 * Returns null for any type other than 3, 5, 8 or 9.
	 */
	private String getFileNameByType(int type) {
		String ret = null;
		switch (type) {
		
		case 3:
			ret = "thegirds.txt";
			break;
		case 5:
			ret = "landlords.txt";
			break;
		case 8:
			ret = "mahiong.txt";
			break;
		case 9:
			ret = "goldflower.txt";
			break;	

		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_button:
			finish();
			break;
		}
	}
}

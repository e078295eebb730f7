/*
 * Shows the about screen and routes taps on its views. Two views open a web page through a
 * chooser, one tries to launch another app through the IWXAPI handle made in onCreate and shows a
 * toast if that fails, and the action bar button closes the screen.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutActivity extends Activity implements View.OnClickListener{
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private IWXAPI mWeixinApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		TextView sina=(TextView)findViewById(R.id.sina);
        sina.setOnClickListener(this);
		TextView szqd=(TextView)findViewById(R.id.szqd);
        szqd.setOnClickListener(this);
		TextView szqdLink=(TextView)findViewById(R.id.szqd_link);
        szqdLink.setOnClickListener(this);
		findViewById(R.id.actionbar_button).setOnClickListener(this);

        // onClick calls openWXApp on this handle with no null check, so it must be created here
        // before any tap can arrive.
        mWeixinApi =  WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
	}
	@Override
	public void onClick(View v){
		Intent it;
		switch(v.getId()){
		case R.id.sina:
			it=new Intent(Intent.ACTION_VIEW);	
			it.setData(Uri.parse("http://weibo.example/u/1000000000"));
	        // Wrapping the intent in a chooser with a null title makes the system offer the list
	        // of handling apps instead of going straight to a default.
	        it = Intent.createChooser(it,null);
	        
			startActivity(it);
			break;
		case R.id.szqd_link:
			Intent itszqd=new Intent(Intent.ACTION_VIEW);	
			itszqd.setData(Uri.parse("http://www.studio.example"));
			itszqd = Intent.createChooser(itszqd,null);			        
			startActivity(itszqd);
			break;
		case R.id.szqd:
            // openWXApp reports false when the app could not be opened; only in that case does the
            // user get the short uninstall_weixin toast.
            boolean isSuccess=mWeixinApi.openWXApp();
            if(!isSuccess)
               Toast.makeText(getApplicationContext(), R.string.uninstall_weixin, Toast.LENGTH_SHORT).show();
			break;
		case R.id.actionbar_button:			
			finish();
			break;
		default:
			break;
		}
	}
}

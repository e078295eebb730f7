/*
 * Shares text and the launcher icon to Sina Weibo and rewards the user when the share succeeds.
 * onCreate sets itself as the IngonAnimationManager end listener, creates the share API and, when
 * the intent's type1 extra is 1, starts showWeibo. Weibo's reply reaches onResponse through
 * onNewIntent. On success it adds to the stored treasures and plays an animation whose end,
 * through notifyAnimationEnd, closes the activity; failure or cancel closes it at once.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.velrito.maroon.monkey.db.DBManager;
import com.umeng.analytics.MobclickAgent;

public class WeiboActivity extends Activity implements IWeiboHandler.Response,
		IngonAnimationManager.AnimationEnd {

	private static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
	/**
	 * Created in onCreateWeiBoApi; the methods that use it assume this has already run, except
	 * newIntent, which checks for null.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private IngonAnimationManager mAnimationManager;

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the reply intent to the SDK, which then calls onResponse on this activity.
		this.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		this.mAnimationManager=IngonAnimationManager.getInstance();
		this.mAnimationManager.setAnimationEndListener(this);
		onCreateWeiBoApi(getIntent(), savedInstanceState);
		if (getIntent().getIntExtra("type1", 0) == 1) {
			showWeibo(getIntent().getStringExtra("name"));
		}
		super.onCreate(savedInstanceState);
	}

	public void onResponse(BaseResponse response) {
		int count;
		switch (response.errCode) {
		case 0:// 分享成功
			// A stored share type of 100 earns 20; any other value, including the default of -1
			// when nothing is stored, earns 8. The animation type follows the count.
			int shareType = getSharedPreferences("marnoon", MODE_PRIVATE).getInt(
					"currtsharetype", -1);

			count = 8;
			if (shareType == 100) {
				count = 20;
			}
			int type = IngonAnimationManager.TYPE_INGON_ADD_8;
			if (count == 20) {
				type = IngonAnimationManager.TYPE_INGON_ADD_20;
			}
			String where = "type=0";
			// Adds count to the rows matching type=0.
			DBManager.getInstance().updateTreasuresForNum(count, where, true);
			this.mAnimationManager.showAnimation(type, this);
			break;
		case 2:// 分享失败
			// The listener is cleared before finishing so the singleton manager no longer refers
			// to this activity.
			mAnimationManager.setAnimationEndListener(null);
			finish();
			break;
		case 1:// 用户取消
			mAnimationManager.setAnimationEndListener(null);
			finish();
			break;
		}
	}

	private void showWeibo(String name) {
		// If the Weibo app is not installed, a toast and a LuckDilogManager dialog are shown
		// instead of sharing.
		if (this.mWeiboShareAPI.isWeiboAppInstalled()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			weiboshare(bitmap, name);
			return;
		}

		Toast.makeText(this, "没有安装新浪微博请下载安装后分享", Toast.LENGTH_LONG).show();
		LuckDilogManager dilogManager = new LuckDilogManager(this, 0);
		dilogManager.setHostActivity(this);
		dilogManager.showDialog(1000, null, null);
	}

	public void newIntent(Intent intent) {
		if (this.mWeiboShareAPI != null)
			this.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	public void onCreateWeiBoApi(Intent intent, Bundle savedInstanceState) {
		this.mWeiboShareAPI = WeiboShareSDK
				.createWeiboAPI(this, SINA_APPKEY);
		// The download listener is registered only when the Weibo app is missing; cancelling the
		// download shows a toast.
		if (!this.mWeiboShareAPI.isWeiboAppInstalled())
			this.mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						public void onCancel() {
							Toast.makeText(WeiboActivity.this, "取消下载", Toast.LENGTH_SHORT).show();
						}
					});
		// A restored activity may have been started by a Weibo reply, so its intent is passed to
		// the SDK to check for one.
		if (savedInstanceState != null)
			this.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	public void weiboshare(Bitmap bitmap, String shareContent) {
		// Sharing goes ahead only if checkEnvironment passes; the share event is logged, then the
		// app registers and sends text plus image.
		if (this.mWeiboShareAPI.checkEnvironment(true)) {
			MobclickAgent.onEvent(this, "share", "新浪微博");
			this.mWeiboShareAPI.registerApp();
			sendMultiMessage(true, true, false, false, false, false, bitmap, shareContent);
		}
	}

	private void sendMultiMessage(boolean hasText,
			boolean hasImage, boolean hasWebpage, boolean hasMusic,
			boolean hasVideo, boolean hasVoice, Bitmap bitmap,
			String shareContent) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Only the text and image flags are read; the other flags have no effect here.
		if (hasText) {
			TextObject textObject = new TextObject();
			textObject.text = shareContent;
			weiboMessage.textObject = textObject;
		}
		if (hasImage) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		this.mWeiboShareAPI.sendRequest(request);
	}

	@Override
	public void notifyAnimationEnd() {
		mAnimationManager.setAnimationEndListener(null);
		finish();
		
	}
}

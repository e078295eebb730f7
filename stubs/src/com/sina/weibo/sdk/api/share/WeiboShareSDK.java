// Stand-in for the Sina Weibo share SDK's factory; the Weibo app (com.sina.weibo) is reached by intents.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    private static final String PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            // Kept only: the stand-in shows no download prompt that could be cancelled.
            private IWeiboDownloadListener mDownloadListener;

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean checkEnvironment(boolean showDownloadPrompt) {
                return isWeiboAppInstalled();
            }

            public void registerApp() {
                // The stand-in Weibo app needs no registration.
            }

            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
                mDownloadListener = listener;
            }

            public void sendRequest(SendMultiMessageToWeiboRequest request) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
                intent.putExtra("_weibo_image", request.multiMessage.imageObject.bitmap);
                intent.putExtra("_weibo_transaction", request.transaction);
                context.startActivity(intent);
            }

            // The Weibo app replies with a new intent to the sharing activity, error code in the extras.
            public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!intent.hasExtra("_weibo_resp_errcode"))
                    return;
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
                handler.onResponse(response);
            }
        };
    }
}

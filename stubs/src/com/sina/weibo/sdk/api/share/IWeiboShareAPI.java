// Stand-in for the Sina Weibo share SDK's API interface.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean checkEnvironment(boolean showDownloadPrompt);

    void registerApp();

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    void sendRequest(SendMultiMessageToWeiboRequest request);

    void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

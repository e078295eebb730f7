// Stand-in for the Sina Weibo share SDK's download prompt listener.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}

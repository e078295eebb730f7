// Stand-in for the WeChat SDK's API interface.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean openWXApp();

    boolean sendReq(BaseReq req);

    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}

// Stand-in for the WeChat SDK's factory; the WeChat app (com.tencent.mm) is reached by intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    private static final String PACKAGE = "com.tencent.mm";

    /**
     * appId and checkSignature go unused in this stub, whereas the WeChat SDK keeps the app id for
     * its requests and verifies WeChat's signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean openWXApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
                if (intent == null)
                    return false;
                context.startActivity(intent);
                return true;
            }

            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, req.text);
                intent.putExtra("_wxapi_timeline", req.timeline);
                context.startActivity(intent);
                return true;
            }

            // WeChat replies by starting wxapi.WXEntryActivity with the error code in the extras.
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("_wxapi_baseresp_errcode"))
                    return;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                handler.onResp(resp);
            }
        };
    }
}

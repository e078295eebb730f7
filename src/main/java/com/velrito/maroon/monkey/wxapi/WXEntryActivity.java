/*
 * Handles WeChat SDK callbacks: onCreate passes the launching intent to the SDK, which dispatches
 * to onReq or onResp. A response with error code zero reads the saved share type, picks a count of
 * 8 or 20, passes it to DBManager for the "type=0" records and plays the matching animation. The
 * activity then finishes when notifyAnimationEnd is called. Any other response finishes it at
 * once.
 */
package com.velrito.maroon.monkey.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.velrito.maroon.monkey.IngonAnimationManager;
import com.velrito.maroon.monkey.db.DBManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IngonAnimationManager.AnimationEnd{

    // 微信开发平台应用id
    private static final String WEIXIN_APPID  = "YOUR_WEIXIN_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mIwxapi;
    /**
     * Set only on a successful response; notifyAnimationEnd relies on that assignment, since the
     * listener is registered in the same branch.
     */
    private IngonAnimationManager mAnimationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 通过WXAPIFactory工厂获取IWXApI的示例
        mIwxapi = WXAPIFactory.createWXAPI(this, WEIXIN_APPID, true);
        // 将微信回调分发给 onReq / onResp
        mIwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any nonzero error code skips the reward and animation.
        if (baseResp.errCode == 0) {
            mAnimationManager = IngonAnimationManager.getInstance();
            mAnimationManager.setAnimationEndListener(this);
            SharedPreferences sp = getSharedPreferences("marnoon", Context.MODE_PRIVATE);
            // A missing key gives -1. Only 100 yields 20, so 100 gives TYPE_INGON_ADD_20 and every
            // other value gives 8 with TYPE_INGON_ADD_8.
            int type = sp.getInt("currtsharetype", -1);
            int num = 8;
            if (type == 100) {
                num = 20;
            }

            int ingontype = IngonAnimationManager.TYPE_INGON_ADD_8;
            if (num == 20) {
                ingontype = IngonAnimationManager.TYPE_INGON_ADD_20;
            }

            String where = "type=0";
            DBManager.getInstance().updateTreasuresForNum(num,where,true);
            IngonAnimationManager.getInstance().showAnimation(ingontype,this);
        } else {
            finish();
        }
    }

    @Override
    public void notifyAnimationEnd() {
        // Clears the listener on the shared singleton before finishing, so it stops calling back
        // into this activity.
        mAnimationManager.setAnimationEndListener(null);
        finish();
    }
}

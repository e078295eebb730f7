package com.velrito.maroon.monkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Share dialog opened over the luck and app dialogs. Each button hands the text to WeChat, Weibo,
 * QQ, Tencent Weibo or SMS and closes the dialog; the reward is given by WXEntryActivity and
 * WeiboActivity.
 */
public class ShareDialogManager implements View.OnClickListener {
    private Dialog mDialog;
    /**
     * The dialog this one opens over; a dialog shown later stays on top of it.
     */
    private Dialog mParentDialog;
    private Activity mActivity;
    private LuckDilogManager mLuckDilogManager;
    private String mShareContent;
    private int mShareResOne = -1;
    private int mShareResTwo = -1;

    public ShareDialogManager(Activity activity, Dialog parent) {
        mActivity = activity;
        mParentDialog = parent;
        mDialog = new Dialog(activity, R.style.FullHeightDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.sharedialog, null);
        int[] ids = {R.id.weixin_button, R.id.friends_button, R.id.sina_weibo_button,
                R.id.tencent_qq_button, R.id.qq_button, R.id.duanxin_button, R.id.close_id};
        for (int id : ids) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        mDialog.setContentView(contentView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mLuckDilogManager != null && mLuckDilogManager.isShareIngon())
                    mLuckDilogManager.refreshDialogUIForShareIngon();
            }
        });
    }

    public void setLuckDialogManager(LuckDilogManager manager) {
        mLuckDilogManager = manager;
    }

    /**
     * resOne and resTwo are the item's share strings, -1 for none. The text is read on a button
     * tap, because callers set the content after this call.
     */
    public void showShareDialog(Activity activity, int resOne, int resTwo) {
        mActivity = activity;
        mShareResOne = resOne;
        mShareResTwo = resTwo;
        mDialog.show();
    }

    /**
     * null means the item's share strings, or share_text when there are none.
     */
    public void setShareContent(String content) {
        mShareContent = content;
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        String text = mShareContent;
        if (text == null) {
            text = mShareResOne != -1 ? mActivity.getString(mShareResOne) : "";
            if (mShareResTwo != -1)
                text = (text + " " + mActivity.getString(mShareResTwo)).trim();
            if (text.length() == 0)
                text = mActivity.getString(R.string.share_text);
        }
        // QQ, Tencent Weibo or an SMS app may be missing.
        try {
            switch (v.getId()) {
                case R.id.weixin_button:
                case R.id.friends_button:
                    BaseReq req = new BaseReq();
                    req.text = text;
                    req.timeline = v.getId() == R.id.friends_button;
                    if (!WXAPIFactory.createWXAPI(mActivity, MainActivity.AppID, true).sendReq(req))
                        Toast.makeText(mActivity, R.string.uninstall_weixin, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.sina_weibo_button:
                    Intent weibo = new Intent(mActivity, WeiboActivity.class);
                    weibo.putExtra("type1", 1);
                    weibo.putExtra("name", text);
                    mActivity.startActivity(weibo);
                    break;
                case R.id.qq_button:
                case R.id.tencent_qq_button:
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, text);
                    send.setPackage(v.getId() == R.id.qq_button ? "com.tencent.mobileqq" : "com.tencent.WBlog");
                    mActivity.startActivity(send);
                    break;
                case R.id.duanxin_button:
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sms.putExtra("sms_body", text);
                    mActivity.startActivity(sms);
                    break;
            }
        } catch (ActivityNotFoundException e) {
        }
        mDialog.dismiss();
    }
}

/*
 * Builds and at once shows a dialog for one TreasureHouseModel entry. The dialog shows the entry's
 * icon loaded through ImageLoader, its name as the title, its company text as the body, and two
 * buttons. The first button launches the package named by the model's applink if it is installed;
 * otherwise it logs a MobclickAgent event, opens the model's download address and dismisses the
 * dialog. The second button stores the model's type in shared preferences and passes share text to
 * a ShareDialogManager built around the same dialog. The constructor already shows the dialog, so
 * callers need no other call.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrito.maroon.monkey.model.TreasureHouseModel;
import com.umeng.analytics.MobclickAgent;

public class AppInfoDialogManager implements View.OnClickListener{
    private Dialog mDialog;
    private View mContentView;
    private Activity mActivity;
    private ImageView mIconView;
    private TextView mContentText;
    private Button mOneButton;
    private Button mTwoButton;
    private TreasureHouseModel mHouseModel;
    private DisplayImageOptions mOptions ;
    private ShareDialogManager mShareDialogManager;
    /**
     * mActivity and mHouseModel are assigned before init runs, because init reads both, and init
     * also needs mOptions to load the icon.
     */
    public AppInfoDialogManager(Activity activity, TreasureHouseModel model){
        mActivity = activity;
        mHouseModel = model;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
        init(activity);
    }

    /**
     * Each call builds a fresh Dialog, a fresh set of views and a fresh ShareDialogManager,
     * overwrites the fields with them, and shows the new dialog.
     */
    public void init(Context context){
        mDialog = new Dialog(context, R.style.FullHeightDialog);
        mContentView = LayoutInflater.from(context).inflate(R.layout.luck_draw_dialog2, null);
        mIconView = (ImageView) mContentView.findViewById(R.id.dialog_icon);
        ImageLoader.getInstance().displayImage(mHouseModel.getmAppicon(), mIconView, mOptions);
        mContentText = (TextView) mContentView.findViewById(R.id.dialog_content);
        TextView dialogTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        dialogTitle.setText(mHouseModel.getmAppname());
        mContentText.setText(mHouseModel.getmAppcompany());
        mOneButton = (Button) mContentView.findViewById(R.id.dialog_one);
        // The label is chosen once, when the dialog is built: "打开" (open) if the package is
        // installed, otherwise "安装" (install).
        if(isAppExist(mHouseModel.getmApplink())){
            mOneButton.setText("打开");
        }else{
            mOneButton.setText("安装");
        }
        mTwoButton = (Button) mContentView.findViewById(R.id.dialog_two);
        mOneButton.setOnClickListener(this);
        mTwoButton.setText("分享");
        mTwoButton.setOnClickListener(this);
        mDialog.setContentView(mContentView);
        // Taps outside the dialog do not close it; in this class only the download path of the
        // first button dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        // The share manager is handed mDialog, so it must be created after the dialog exists.
        mShareDialogManager = new ShareDialogManager(mActivity, mDialog);
        mDialog.show();
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.dialog_one:
                // The install check is repeated here rather than taken from the label, so an
                // install or removal after the dialog was built is seen. If the package is
                // installed and launches, the switch exits without logging an event and leaves the
                // dialog open; any other outcome falls through to the download path.
                if(isAppExist(mHouseModel.getmApplink())){
                    if(openApp(mHouseModel.getmApplink())){
                        break;
                    }
                }
                MobclickAgent.onEvent(mActivity, "play_bp",mHouseModel.getmAppname());

                // Any exception from parsing or starting the download address, such as no activity
                // able to view it, is swallowed, and the dialog is dismissed either way.
                try{
                    String urldown=mHouseModel.getmAppdown();				
                    Uri uri=Uri.parse(urldown);
                    Intent it= new Intent(Intent.ACTION_VIEW,uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(it);
                }catch(Exception e){				

                }
                mDialog.dismiss();
                break;
            case R.id.dialog_two:
                // commit writes the type to disk synchronously before the share dialog is opened.
                SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("marnoon", Context.MODE_PRIVATE);
                mSharedPreferences.edit().putInt("currtsharetype", mHouseModel.getType()).commit();
                mShareDialogManager.showShareDialog(mActivity, -1, -1);
                // The share text is the company text, one space, then the download address; for
                // example, "A" and "B" give "A B".
                mShareDialogManager.setShareContent(mHouseModel.getmAppcompany() + " " + mHouseModel.getmAppdown());
                break;
        }
    }

    /**
     * Returns true only when the package is found and starting its launch intent throws nothing. A
     * missing package or any exception while starting the intent gives false.
     */
    private boolean openApp(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if(packageInfo != null){
            try {
                PackageManager packageManager  = mActivity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                mActivity.startActivity(intent);
                return true;
            }catch(Exception e){
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * A lookup with flags 0 only checks whether the package is present; NameNotFoundException
     * means it is not installed, so the method returns false.
     */
    private boolean isAppExist(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}

/*
 * Drives one reusable prize dialog. showDialog fills the inflated layout for an integer type,
 * records or charges the result through DBManager, and stores the type in mCurrtType so onClick
 * can pick each button's action. The second button either opens the ShareDialogManager, which
 * wraps the same Dialog, or, for types 24 to 29, runs a two-step code submission on a worker
 * thread whose result returns to mHandler as message 106. savePic briefly swaps the dialog content
 * for a picture and also reports back through mHandler. init runs from the constructor and creates
 * every view once, so each show reuses the same views.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.MyTreasureModel;
import com.velrito.maroon.monkey.util.TypeApi;
import com.velrito.maroon.monkey.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listens for clicks on both dialog buttons. The action for a click depends on the button id and
 * on the type stored by the last showDialog call, so a click always acts on the most recently
 * shown content.
 */
public class LuckDilogManager implements View.OnClickListener {
    private Dialog mDialog;
    private View mContentView;
    private ImageView mIconView;
    private TextView mTitleText;
    private TextView mContentText;
    private Button mOneButton;
    private Button mTwoButton;
    private Activity mActivity;
    private EditText mEditText;
    /**
     * Stays -1 until the first showDialog. onClick switches on it, and isShareIngon compares it
     * with 0.
     */
    private int mCurrtType = -1;
    /**
     * Used only by types 24 to 29. The first press of button two reveals the code field and sets
     * this flag, and the next press submits the entered text.
     */
    private boolean mIsCodeShown = false;
    private WeiboActivity mHostActivity;
    /**
     * Set once by the constructor. With 0, draws are written to DBManager and types 21 to 23
     * charge ingots. With 1, types 2 and 20 take their text from the model, and the delete and
     * commit paths use that model.
     */
    private int mFromType;
    /**
     * Created on the first savePic call and reused after that. The fade-out in mHandler depends on
     * it already being set.
     */
    private ImageView mImageView;
    private ShareDialogManager mShareDialogManager;
    /**
     * Assigned only for types 2 and 20 and holds the text chosen for them.
     */
    private String mShareContent = null;
    /**
     * Kept from showDialog so button one can delete by this model's id and a successful submit can
     * mark it committed when mFromType is 1.
     */
    private MyTreasureModel mTreasureModel;
    private SharedPreferences mSharedPreferences;
    /**
     * For types 24 to 29, true once the prize code has been submitted. Button two then shares
     * instead of asking for a code, and button one stays hidden.
     */
    private boolean mIsCommitted = false;
    /**
     * Resource ids passed to showShareDialog by the default branch of button two. They stay -1 for
     * types that don't assign them, such as 2 and 20.
     */
    private int mShareResOne = -1;
    private int mShareResTwo = -1;
    /**
     * The code given to showDialog. It is stored with each new prize row and sent with the
     * submission in onClick.
     */
    private String mCode;
    public LuckDilogManager(Activity activity, int fromType) {
        mFromType = fromType;
        mActivity = activity;
        // onClick writes the key currtsharetype into this preferences file each time the generic
        // share path runs.
        mSharedPreferences = activity.getSharedPreferences("marnoon", Context.MODE_PRIVATE);
        // All view fields and the share manager come from init, so they exist before any
        // showDialog or onClick call.
        init(activity);
    }

    /**
     * Optional. If it is never called, dismissing the dialog finishes nothing.
     */
    public void setHostActivity(WeiboActivity activity) {
        mHostActivity = activity;
    }

    /**
     * Type 0 is the ingot-sharing view. Callers use this to know whether
     * refreshDialogUIForShareIngon applies.
     */
    public boolean isShareIngon() {
        return mCurrtType == 0;
    }

    public void refreshDialogUIForShareIngon() {
        // Reads the count again on every call, so the text reflects changes made after the dialog
        // was first shown, for example while sharing.
        int num = DBManager.getInstance().getIngotCount();
        mContentText.setText("当前拥有 " + num + " 元宝");
    }

    /**
     * Reports true while either the share dialog or this dialog is up. The share dialog is checked
     * first because it can be showing when this dialog is not.
     */
    public boolean isShowDialog() {
        if (mDialog == null)
            return false;

        if (mShareDialogManager != null && mShareDialogManager.isShow())
            return true;

        return mDialog.isShowing();
    }

    public void init(Context context) {
        // Built with the FullHeightDialog style on the context given, which the constructor passes
        // as the activity.
        mDialog = new Dialog(context, R.style.FullHeightDialog);
        // Inflated with no parent, so the root view keeps no parent layout params until
        // setContentView attaches it.
        mContentView = LayoutInflater.from(context).inflate(R.layout.luck_draw_dialog, null);
        mIconView = (ImageView) mContentView.findViewById(R.id.dialog_icon);
        mTitleText = (TextView) mContentView.findViewById(R.id.dialog_title);
        mContentText = (TextView) mContentView.findViewById(R.id.dialog_content);
        mOneButton = (Button) mContentView.findViewById(R.id.dialog_one);
        mTwoButton = (Button) mContentView.findViewById(R.id.dialog_two);
        // Both buttons share this listener, and onClick tells them apart by view id.
        mOneButton.setOnClickListener(this);
        mTwoButton.setOnClickListener(this);
        mEditText = (EditText) mContentView.findViewById(R.id.edit_text);
        mDialog.setContentView(mContentView);
        // Touches outside the dialog are ignored, so only a button or the back key closes it.
        mDialog.setCanceledOnTouchOutside(false);
        // Every dismiss, whether from a button or from back, finishes the host activity if one was
        // set through setHostActivity.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mHostActivity != null)
                    mHostActivity.finish();

            }
        });
        // The share manager gets this same Dialog and a reference back to this object, so both
        // managers act on one window.
        mShareDialogManager = new ShareDialogManager(mActivity, mDialog);
        mShareDialogManager.setLuckDialogManager(this);
    }

    /**
     * Reuses the same views for every type. The resets below must come first, because a previous
     * type may have hidden a button or shown the code field. For types 2 and 20 with mFromType 1,
     * model must not be null. For types 24 to 29, model may be null, and mIsCommitted then stays
     * false.
     */
    public void showDialog(int type, MyTreasureModel model, String code) {
        // The resets run before the switch so state left by a previous type cannot leak into this
        // one: the code field flag, the commit flag, the stored model and code, and the share
        // resource ids.
        mIsCodeShown = false;
        mIsCommitted = false;
        mCurrtType = type;
        mTreasureModel = model;
        mCode = code;
        mShareResOne = -1;
        mShareResTwo = -1;
        // Both buttons are made visible again because earlier types may have hidden button one.
        // Each case then hides what it does not use.
        mOneButton.setVisibility(View.VISIBLE);
        mTwoButton.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        // Each case sets the icon, the text and the button labels. Most item types also update the
        // item count, types 21 to 23 charge ingots, and types 24 to 29 add a prize row.
        switch (type) {
            case 0:
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(R.drawable.ic_ingon_animation);
                mTitleText.setVisibility(View.GONE);
                // The count is read fresh here, and refreshDialogUIForShareIngon repeats the same
                // read later.
                int num = DBManager.getInstance().getIngotCount();
                mTitleText.setText(R.string.sina);
                mContentText.setText("当前拥有 " + num + " 元宝");
                mOneButton.setText("去宝箱免费领取元宝");
                // Type 0 keeps only the second button, which goes to the generic share path in
                // onClick.
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText("赠送好友元宝");
                mTwoButton.setVisibility(View.VISIBLE);
                break;
            // Type 1 offers both buttons. Button one opens TreasureHouseActivity and button two
            // goes to the generic share path.
            case 1:// 元宝不足
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(R.drawable.ic_ingon_animation);
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText("元宝不足");
                mContentText.setText("每次摇好运，消耗5个元宝！");
                mOneButton.setText("去宝箱免费领取元宝");
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText("分享，赢取5元元宝");
                break;
            case 2:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_blessing);
                String content = null;
                // A saved item (mFromType 1) shows its stored text. A fresh draw picks a random
                // entry from the string array instead.
                if (mFromType == 1) {
                    content = model.getmContent();
                    mShareContent = content;
                } else {
                    String[] array = mActivity.getResources().getStringArray(R.array.zhufu);
                    // Math.random is in [0, 1), so the truncated product is an index from 0 to
                    // length - 1. For example, with length 10 and 0.57 the index is 5. The array
                    // must not be empty.
                    int item = (int) (Math.random() * array.length);
                    content = array[item];
                    mShareContent = content;
                }
                mContentText.setText(content);
                mOneButton.setText(R.string.luck_button_one_brave_troops);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.zhufu_share);
                // Keyed by text rather than type, so a given blessing text is stored only once and
                // a repeat draw adds nothing.
                updateDbForTreasures(content, type, false);
                break;
            case 3:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_the_girds);
                mContentText.setText(R.string.luck_content_goldenn_girls);
                mOneButton.setText(R.string.luck_button_one_goldenn_girls);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_goldenn_girls);
                // Keyed by type, so repeated draws of the same item add to one counted row instead
                // of creating new rows.
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_girls;
                mShareResTwo = R.string.luck_share_two_girls;
                break;
            case 4:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_caishen_bg);
                mContentText.setText(R.string.luck_content_god_wealth);
                mOneButton.setText(R.string.luck_button_one_god_wealth);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_god_wealth);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_god_wealth;
                mShareResTwo = R.string.luck_share_two_god_wealth;
                break;
            case 5:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_landlord);
                mContentText.setText(R.string.luck_content_goldenn_against_landloros);
                mOneButton.setText(R.string.luck_button_one_goldenn_against_landloros);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_goldenn_against_landloros);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_landloros;
                mShareResTwo = R.string.luck_share_two_landloros;
                break;
            case 6:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_houre);
                mContentText.setText(R.string.luck_content_horse);
                mOneButton.setText(R.string.luck_button_one_horse);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_horse);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_horse;
                mShareResTwo = R.string.luck_share_two_horse;
                break;
            case 7:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_peach_blossom);
                mContentText.setText(R.string.luck_content_peach_blossom);
                mOneButton.setText(R.string.luck_button_one_peach_blossom);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_peach_blossom);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_peach_blossom;
                mShareResTwo = R.string.luck_share_two_peach_blossom;
                break;
            case 8:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_mahiong);
                mContentText.setText(R.string.luck_content_mahiong);
                mOneButton.setText(R.string.luck_button_one_mahiong);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_mahiong);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_mahiong;
                mShareResTwo = R.string.luck_share_two_mahiong;
                break;
            case 9:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_golden_flower);
                mContentText.setText(R.string.luck_content_goldenn_flower);
                mOneButton.setText(R.string.luck_button_one_goldenn_flower);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_goldenn_flower);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_flower;
                mShareResTwo = R.string.luck_share_two_flower;
                break;
            case 10:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_good_luck);
                mContentText.setText(R.string.luck_content_good_luck);
                mOneButton.setText(R.string.luck_button_one_good_luck);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_good_luck);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_good_luck;
                mShareResTwo = R.string.luck_share_two_good_luck;
                break;
            case 11:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_good_person_card);
                mContentText.setText(R.string.luck_content_good_person);
                mOneButton.setText(R.string.luck_button_one_good_person);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_good_person);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_person;
                mShareResTwo = R.string.luck_share_two_person;
                break;
            case 12:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_weiji);
                mContentText.setText(R.string.luck_content_weiji);
                // Type 12 sets both buttons visible explicitly. Like type 15, it writes nothing to
                // the database.
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setVisibility(View.VISIBLE);
                mOneButton.setText(R.string.luck_button_one_weiji);
                mTwoButton.setText(R.string.luck_button_two_weiji);
                mShareResOne = R.string.luck_share_one_weiji;
                mShareResTwo = R.string.luck_share_two_weiji;
                break;
            case 13:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_auspicious);
                mContentText.setText(R.string.luck_content_auspicious);
                mOneButton.setText(R.string.luck_button_one_auspicious);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_auspicious);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_auspicious;
                mShareResTwo = R.string.luck_share_two_auspicious;
                break;
            case 14:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_peach_wood_sword);
                mContentText.setText(R.string.luck_content_wood_sword);
                mOneButton.setText(R.string.luck_button_one_wood_sword);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_wood_sword);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_wood_sword;
                mShareResTwo = R.string.luck_share_two_wood_sword;
                break;
            case 15:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_portable_torch);
                mContentText.setText(R.string.luck_content_portable_torch);
                mOneButton.setText(R.string.luck_button_one_portable_torch);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_portable_torch);
                mShareResOne = R.string.luck_share_one_portable_torch;
                mShareResTwo = R.string.luck_share_two_portable_torch;
                break;
            case 16:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_wife);
                mContentText.setText(R.string.luck_content_wife);
                mOneButton.setText(R.string.luck_button_one_wife);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_wife);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_wife;
                mShareResTwo = R.string.luck_share_two_wife;
                break;
            case 17:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_brave_troops);
                mContentText.setText(R.string.luck_content_brave_troops);
                mOneButton.setText(R.string.luck_button_one_brave_troops);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_brave_troops);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_brave_troops;
                mShareResTwo = R.string.luck_share_two_brave_troops;
                break;
            case 18:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_peace_symbol);
                mContentText.setText(R.string.luck_content_peace_symbol);
                mOneButton.setText(R.string.luck_button_one_peace_symbol);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_peace_symbol);
                updateDbForTreasures(type, false);
                mShareResOne = R.string.luck_share_one_peace_symbol;
                mShareResTwo = R.string.luck_share_two_peace_symbol;
                break;
            case 19:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_lucky_cat);
                mContentText.setText(R.string.luck_content_lucky_cat);
                mOneButton.setText(R.string.luck_button_one_lucky_cat);
                mTwoButton.setText(R.string.luck_button_two_lucky_cat);
                updateDbForTreasures(type, false);
                mOneButton.setVisibility(View.VISIBLE);
                mShareResOne = R.string.luck_share_one_lucky_cat;
                mShareResTwo = R.string.luck_share_two_lucky_cat;
                break;
            case 20:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_xiaohua);
                String content1 = null;
                if (mFromType == 1) {
                    // Same choice as type 2: the saved model's text when mFromType is 1, otherwise
                    // a random entry of the joke array, with the same range rule for the index.
                    content1 = model.getmContent();
                    mShareContent = content1;
                } else {
                    String[] array = mActivity.getResources().getStringArray(R.array.xiaohua);
                    int item = (int) (Math.random() * array.length);
                    content1 = array[item];
                    mShareContent = content1;
                }
                mContentText.setText(content1);
                mOneButton.setText(R.string.luck_button_one_brave_troops);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_mahiong);
                // Stored by text through the same name-keyed method as type 2.
                updateDbForTreasures(content1, type, false);
                break;
            case 21:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_wind);
                mContentText.setText(R.string.luck_content_wind);
                mOneButton.setText(R.string.luck_button_one_wind);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_wind);
                mShareResOne = R.string.luck_share_one_wind;
                mShareResTwo = R.string.luck_share_two_wind;
                // Only a fresh draw charges ingots: 5 here, 10 for type 22 and 15 for type 23,
                // each taken from the row with type 0 and followed by the matching removal
                // animation.
                if (mFromType == 0) {
                    String where = "type=0";
                    DBManager.getInstance().updateTreasuresForNum(-5, where, true);
                    IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_REMOVE_5, mActivity);
                }
                break;
            case 22:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_snow);
                mContentText.setText(R.string.luck_content_snow);
                mOneButton.setText(R.string.luck_button_one_snow);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_snow);
                mShareResOne = R.string.luck_share_one_snow;
                mShareResTwo = R.string.luck_share_two_snow;
                if (mFromType == 0) {
                    String where = "type=0";
                    DBManager.getInstance().updateTreasuresForNum(-10, where, true);
                    IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_REMOVE_10, mActivity);
                }
                break;
            case 23:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_haze);
                mContentText.setText(R.string.luck_content_haze);
                mOneButton.setText(R.string.luck_button_one_haze);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.luck_button_two_haze);
                mShareResOne = R.string.luck_share_one_haze;
                mShareResTwo = R.string.luck_share_two_haze;
                if (mFromType == 0) {
                    String where = "type=0";
                    DBManager.getInstance().updateTreasuresForNum(-15, where, true);
                    IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_REMOVE_15, mActivity);
                }
                break;
            case 24:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_phone_bill_two);
                mContentText.setText(R.string.luck_content_phone_bill_two);
                mOneButton.setText(R.string.luck_button_one_phone_bill);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_phone_bill);
                // A null model leaves mIsCommitted false, so the prize is treated as not yet
                // submitted.
                if (model != null)
                    mIsCommitted = model.isCommit();

                // A prize already submitted offers only sharing. Button one is hidden, so the
                // delete action in onClick cannot run.
                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                // Only a fresh draw inserts a row. Each call adds a new row carrying mCode instead
                // of counting into an existing one, so every prize keeps its own code.
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            case 25:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_phone_bill_five);
                mContentText.setText(R.string.luck_content_phone_bill_five);
                mOneButton.setText(R.string.luck_button_one_phone_bill);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_phone_bill);
                if (model != null)
                    mIsCommitted = model.isCommit();

                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            case 26:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_phone_bill_ten);
                mContentText.setText(R.string.luck_content_phone_bill_ten);
                mOneButton.setText(R.string.luck_button_one_phone_bill);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_phone_bill);
                if (model != null)
                    mIsCommitted = model.isCommit();

                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            case 27:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_q_coins_two);
                mContentText.setText(R.string.luck_content_coins_two);
                mOneButton.setText(R.string.luck_button_one_coins);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_coins);
                if (model != null)
                    mIsCommitted = model.isCommit();

                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            case 28:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_q_coins_five);
                mContentText.setText(R.string.luck_content_coins_five);
                mOneButton.setText(R.string.luck_button_one_coins);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_coins);
                if (model != null)
                    mIsCommitted = model.isCommit();

                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            case 29:
                mIconView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
                mIconView.setImageResource(R.drawable.ic_q_coins_ten);
                mContentText.setText(R.string.luck_content_coins_ten);
                mOneButton.setText(R.string.luck_button_one_coins);
                mOneButton.setVisibility(View.VISIBLE);
                mTwoButton.setText(R.string.luck_button_two_coins);
                if (model != null)
                    mIsCommitted = model.isCommit();

                if (mIsCommitted) {
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                }
                if (mFromType == 0) {
                    insertDbForTreasures(type, false);
                }
                break;
            // Type 1000 shows a title and offers one button, which onClick handles by opening a
            // download address.
            case 1000:
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(R.drawable.ic_sina_weibo);
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText(R.string.sina_name);
                mContentText.setText(R.string.sina_content);
                mOneButton.setVisibility(View.INVISIBLE);
                mTwoButton.setText(R.string.sina_anzhuang);
                mTwoButton.setVisibility(View.VISIBLE);
                break;

            // Other types change no views, so the dialog shows the previous icon and text with
            // both buttons visible.
            default:
                break;
        }
        // Shown only after all views are set, so the user never sees a half-updated layout.
        mDialog.show();
    }

    /**
     * Counts one more of an item type, and only when mFromType is 0: with no row for the type yet,
     * it inserts a row with count 1, otherwise it adds 1 to the existing row for that type.
     */
    private void updateDbForTreasures(int type, boolean isCommit) {
        // Both branches require mFromType 0, so with any other value this method changes nothing.
        DBManager dbManager = DBManager.getInstance();
        if (mFromType == 0 && !dbManager.isExistByType(type)) {
            dbManager.insertTreasures("", 1, isCommit, type);
        } else if (mFromType == 0) {
            String where = "type=" + type;
            dbManager.updateTreasuresForNum(1, where, true);
        }
    }

    /**
     * Unlike the type-keyed overload, an existing row with the same name is left as it is, and its
     * count does not grow.
     */
    private void updateDbForTreasures(String name, int type, boolean isCommit) {
        if (mFromType == 0) {
            DBManager dbManager = DBManager.getInstance();
            if (!dbManager.isExistByName(name)) {
                dbManager.insertTreasures(name, 1, isCommit, type);
            }
        }
    }

    /**
     * Always inserts, with no mFromType check, so callers must guard it. All shown callers guard
     * it with mFromType 0.
     */
    private void insertDbForTreasures(int type, boolean isCommit) {
        DBManager dbManager = DBManager.getInstance();
        dbManager.insertTreasures("", 1, isCommit, type, mCode);
    }

    @Override
    public void onClick(View v) {
        // The inner switches act on mCurrtType, which holds the type from the last showDialog
        // call.
        switch (v.getId()) {
            case R.id.dialog_one:
                switch (mCurrtType) {
                    // Opening the treasure house also dismisses the dialog, which finishes the
                    // host activity if one is set.
                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(mActivity, TreasureHouseActivity.class);
                        mActivity.startActivity(intent);
                        mDialog.dismiss();
                        break;
                    // Types 12 and 15 open a fixed web address in a new task and leave the dialog
                    // open.
                    case 12:
                        Uri uri = Uri.parse("http://app.example/si/nc?p=75");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(it);
                        break;
                    case 15:
                        uri = Uri.parse("http://app.example/si/nc");
                        it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(it);
                        break;
                    case 3:
                    case 5:
                    case 8:
                    case 9:
                        // The item type and mFromType are passed as extras under "type" and
                        // "fromtype" for the started activity to read. The dialog stays open.
                        Intent cheatsIntent = new Intent();
                        cheatsIntent.setClass(mActivity, OpenCheatsActivity.class);
                        cheatsIntent.putExtra("type", mCurrtType);
                        cheatsIntent.putExtra("fromtype", mFromType);
                        mActivity.startActivity(cheatsIntent);
                        break;
                    case 6:
                    case 19:
                        String where = "type=0";
                        // Adds one ingot to the row with type 0, plays the add animation, then
                        // dismisses.
                        DBManager.getInstance().updateTreasuresForNum(1, where, true);
                        IngonAnimationManager.getInstance().showAnimation(IngonAnimationManager.TYPE_INGON_ADD_1, mActivity);
                        mDialog.dismiss();
                        break;
                    case 4:
                        // The last argument picks the file format in savePic: 0 saves as JPEG, 1
                        // as PNG.
                        savePic(R.drawable.ic_caishen_big, "caishen.jpg", 0);
                        break;
                    case 17:
                        savePic(R.drawable.ic_pixiu_big, "pixiu.png", 1);
                        break;
                    case 18:
                        savePic(R.drawable.ic_pingan_big, "symbol.png", 1);
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        // Deletes the prize just drawn (the last row), or with mFromType 1 the shown
                        // one, and then dismisses, which also finishes the host activity if one is set.
                        if (mFromType == 1) {
                            // Deleting by id requires a non-null model, which showDialog stores
                            // when mFromType is 1.
                            DBManager.getInstance().deleteTreasuresById(mTreasureModel.getmId());
                        } else {
                            DBManager.getInstance().deleteTreasures();
                        }
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.dialog_two:
                switch (mCurrtType) {
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                        // After a successful submit, button two shares a fixed text with no share
                        // resource ids.
                        if (mIsCommitted) {
                            mShareDialogManager.setShareContent("我中了很多很多钱钱啊啊啊啊啊");
                            mShareDialogManager.showShareDialog(mActivity, -1, -1);
                        } else {
                            if (mIsCodeShown) {
                                // The button stays disabled until the result arrives, so one
                                // submit runs at a time.
                                mTwoButton.setEnabled(false);
                                new Thread() {
                                    public void run() {
                                        // Runs off the main thread because commitConnect is a
                                        // blocking call. It sends the text typed in the code field
                                        // together with mCode, and the handler treats a returned 1
                                        // as success.
                                        int res = TypeApi.getInstance().commitConnect(mEditText.getText().toString(), mCode, mActivity);
                                        Message msg = new Message();
                                        // The int is boxed into an Integer. The handler unboxes
                                        // it, so obj must never be left null for message 106.
                                        msg.obj = res;
                                        msg.what = 106;
                                        mHandler.sendMessage(msg);
                                    };
                                }.start();
                            } else {
                                // The first press only reveals the code field and hides button
                                // one. Nothing is sent until the next press.
                                mEditText.setVisibility(View.VISIBLE);
                                mOneButton.setVisibility(View.INVISIBLE);
                                mIsCodeShown = true;
                            }
                        }
                        break;
                    case 1000:
                        // Opens a fixed download address in a new task, then dismisses the dialog.
                        Uri uri = Uri.parse("http://down.apps.sina.cn/sinasrc/62/e5/a74d2c0d48cb3dcfb4b3dba47e58e562.apk");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(it);
                        mDialog.dismiss();
                        break;
                    default:
                        // Resource ids are -1 for types that assign none, for example types 0, 1,
                        // 2 and 20.
                        mShareDialogManager.showShareDialog(mActivity, mShareResOne, mShareResTwo);
                        // Only types 2 and 20 share the text on screen. Null for every other type
                        // leaves the content to the resource ids.
                        if (mCurrtType == 2 || mCurrtType == 20) {
                            mShareDialogManager.setShareContent(mContentText.getText().toString());
                        } else {
                            mShareDialogManager.setShareContent(null);
                        }
                        // 100 for the link items (12, 15), 101 for all others
                        int typeForShare = 101;
                        if (mCurrtType == 12 || mCurrtType == 15) {
                            typeForShare = 100;
                        }
                        // commit writes the value synchronously, so the stored share type is on
                        // disk before this handler returns.
                        mSharedPreferences.edit().putInt("currtsharetype", typeForShare).commit();
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Swaps the dialog content to a full picture, fades it in, and saves the drawable to a file in
     * the background. Afterwards, message 1 (saved) or 2 (not saved) to mHandler fades the
     * picture out and restores mContentView.
     */
    private void savePic(final int res, final String name, final int type) {
        // Reused across calls, so its last animation and image are simply replaced.
        if (mImageView == null)
            mImageView = new ImageView(mActivity);
        mImageView.setImageResource(res);

        // Fades in from 10 % to full opacity over 600 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(600);
        // Replaces mContentView as the dialog's content. mHandler puts mContentView back once the
        // fade-out ends.
        mDialog.setContentView(mImageView);
        mImageView.startAnimation(alphaAnimation);
        new Thread() {
            public void run() {
                try {
                    // Sleeps for the length of the fade-in, so decoding and writing start after
                    // the picture is fully visible.
                    Thread.sleep(600);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                String path = Util.getExternalDir("images");
                boolean saved = false;
                // When Util.getExternalDir returns null or the file can't be opened, nothing is written, but
                // the message below is still sent so the dialog gets its normal content back.
                if (path != null) {
                    // The file name is fixed per item, so saving the same item again overwrites
                    // the earlier file.
                    File file = new File(path + "/" + name);
                    // Decoded from the drawable resource, not from what the ImageView shows, so
                    // the full bitmap is written.
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), res);
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // JPEG by default and PNG when type is 1. From onClick, caishen.jpg is saved
                    // as JPEG and pixiu.png and symbol.png as PNG.
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    if (type == 1) {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    if (bos != null) {
                        // Quality 100 matters only for JPEG, because the PNG format ignores the
                        // quality value.
                        bitmap.compress(format, 100, bos);
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The media scanner broadcast makes the new file visible to gallery apps
                        // without waiting for a full scan.
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + file.getAbsolutePath())));
                        saved = true;
                    }
                }
                // Any message other than 106 is handled as the picture's result, 1 for saved, so
                // this must not reuse 106.
                mHandler.sendEmptyMessage(saved ? 1 : 2);
            }

            ;
        }

                .start();

    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object. That must be the main thread, because both background threads post here
     * to update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 106) {
                // Re-enabled on every result, success or failure, so the user can submit again
                // after a wrong code.
                mTwoButton.setEnabled(true);
                // Compares the unboxed result with 1, which is the only value treated as success.
                if ((Integer) msg.obj == 1) {
                    Toast.makeText(mActivity, "提交成功", Toast.LENGTH_LONG).show();
                    // With mFromType 1, the model that was shown is marked committed in the
                    // database and in memory. Otherwise the no-argument updateCommit() is called.
                    if (mFromType == 1) {
                        if (mTreasureModel != null) {
                            DBManager.getInstance().updateCommit(mTreasureModel);
                            mTreasureModel.setCommit(true);
                        }
                    } else {
                        // Here no model is passed, so which rows the no-argument updateCommit
                        // marks is decided inside DBManager.
                        DBManager.getInstance().updateCommit();
                    }
                    // Sets the same state showDialog derives from a committed model, so button two
                    // now shares and button one stays hidden.
                    mIsCommitted = true;
                    mEditText.setVisibility(View.GONE);
                    mOneButton.setVisibility(View.INVISIBLE);
                    mTwoButton.setText("分享");
                } else {
                    // Any result other than 1 shows the failure toast and leaves the code field
                    // visible for another try.
                    Toast.makeText(mActivity, "提交失败，验证码错误", Toast.LENGTH_LONG).show();
                }
            } else {
                // This reverses the fade from savePic over the same 600 ms.
                Toast.makeText(mActivity, msg.what == 1 ? "保存图片成功！" : "保存图片失败！", Toast.LENGTH_LONG).show();
                // The picture fades from full opacity down to 10 %.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
                alphaAnimation.setDuration(600);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // mContentView is restored only when the fade ends, so the picture stays
                        // on screen for the full 600 ms.
                        mDialog.setContentView(mContentView);
                    }
                });
                // mImageView is set here because only savePic sends messages other than 106.
                mImageView.startAnimation(alphaAnimation);

            }

        }

        ;
    };
}

/*
 * Shows the user's treasures in two parts: a grid of rows from DBManager.queryMyTreasures and a
 * podium built from getTop3List. Tapping a grid item opens the luck dialog with that item's type,
 * model and code. The data is read once in onCreate, and init lays out the podium from the top
 * three entries. The action bar buttons close the screen, open TopTenActivity, or return to
 * MainActivity.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrito.maroon.monkey.adapter.MyTreasureAdapter;
import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.MyTreasureModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyfTreasureActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private LuckDilogManager mDilogManager;
	private MyTreasureAdapter mAdapter;
	/**
	 * The adapter and onItemClick share this list, so a grid position indexes it directly.
	 */
	private ArrayList<MyTreasureModel> mHouseModels;
	private MyTressuresGridView mTreasureHouseGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_treasury);
		findViewById(R.id.actionbar_button).setOnClickListener(this);
		mDilogManager = new LuckDilogManager(this, 1);
		mTreasureHouseGridView = (MyTressuresGridView) findViewById(R.id.treasury_grid);
		mTreasureHouseGridView.setOnItemClickListener(this);
		mHouseModels = new ArrayList<MyTreasureModel>();
		mHouseModels.addAll(DBManager.getInstance().queryMyTreasures());
		mAdapter = new MyTreasureAdapter(mHouseModels, this);
		mTreasureHouseGridView.setAdapter(mAdapter);
		findViewById(R.id.actionbar_top_10).setOnClickListener(this);
		findViewById(R.id.my_luck_button).setOnClickListener(this);

		init();

		// Asks the scroll view to bring the display group into view when the screen opens.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		View displayGroup = findViewById(R.id.zhanshi_ground);
		scrollView.requestChildFocus(displayGroup, null);

	}

	/**
	 * With fewer than three entries a placeholder replaces the podium. Otherwise slot 1 shows
	 * entry 1, slot 2 shows entry 0 and slot 3 shows entry 2, and the margins below set their
	 * heights.
	 */
	private void init() {
		View noThreeView = findViewById(R.id.no_three_ground);
		View topView = findViewById(R.id.three_ground_same);

		ArrayList<MyTreasureModel> mListZhanshi = DBManager.getInstance().getTop3List();
		if (mListZhanshi.size() < 3) {
			noThreeView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
		} else {
			noThreeView.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
			TextView yunshi1 = (TextView) findViewById(R.id.yunshi_text1);
			TextView yunshi2 = (TextView) findViewById(R.id.yunshi_text2);
			TextView yunshi3 = (TextView) findViewById(R.id.yunshi_text3);

			yunshi1.setText(getTextRes(mListZhanshi.get(1).getmType()));
			yunshi2.setText(getTextRes(mListZhanshi.get(0).getmType()));
			yunshi3.setText(getTextRes(mListZhanshi.get(2).getmType()));

			TextView num1 = (TextView) findViewById(R.id.num1);
			TextView num2 = (TextView) findViewById(R.id.num2);
			TextView num3 = (TextView) findViewById(R.id.num3);

			// Appending "" turns the count into text, because setText(int) would treat the number
			// as a resource id.
			num1.setText(mListZhanshi.get(1).getmNum() + "");
			num2.setText(mListZhanshi.get(0).getmNum() + "");
			num3.setText(mListZhanshi.get(2).getmNum() + "");

			View yunshiRect1 = findViewById(R.id.yunshi_rect_1);
			View yunshiRect3 = findViewById(R.id.yunshi_rect_3);

			RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) yunshiRect1.getLayoutParams();
			RelativeLayout.LayoutParams mLayoutParams3 = (RelativeLayout.LayoutParams) yunshiRect3.getLayoutParams();

			// Slot 1 is lowered by 20 only when its count differs from entry 0's. Slot 3 is
			// lowered by 40 when its count differs, and otherwise copies slot 1's margin. For
			// example, counts 9, 7, 7 give 20 and 40, while 9, 9, 9 leave both at slot 1's layout
			// margin.
			if (mListZhanshi.get(0).getmNum() != mListZhanshi.get(1).getmNum()) {

				mLayoutParams1.topMargin = 20;
				yunshiRect1.requestLayout();

			}
			if (mListZhanshi.get(2).getmNum() != mListZhanshi.get(0).getmNum()) {

				mLayoutParams3.topMargin = 40;
				yunshiRect3.requestLayout();

			} else {
				mLayoutParams3.topMargin = mLayoutParams1.topMargin;
				yunshiRect3.requestLayout();

			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The position indexes mHouseModels, the same list the adapter shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mDilogManager.showDialog(mHouseModels.get(position).getmType(), mHouseModels.get(position), mHouseModels
				.get(position).getmCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_button:
			finish();
			break;
		case R.id.actionbar_top_10:
			MobclickAgent.onEvent(getApplicationContext(), "activity_click",
					"最牛运程");
			Intent intent = new Intent();

			intent.setClass(this, TopTenActivity.class);
			startActivity(intent);
			break;
		// Finishing after the start keeps this screen off the back stack.
		case R.id.my_luck_button:
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, MainActivity.class);
			startActivity(mainIntent);

			finish();

			break;
		}
	}

	/**
	 * Maps a treasure type to its title string. Types 1, 12, 21, 22, 23 and any unlisted value
	 * fall back to luck_title_weiji.
	 */
	private int getTextRes(int type) {
		int res = R.string.luck_title_weiji;
		switch (type) {
		case 0:
			res = R.string.luck_title_ingot;
			break;
		case 2:
			res = R.string.luck_title_blessing;
			break;
		case 3:
			res = R.string.luck_title_gpldenn_girls;
			break;
		case 4:
			res = R.string.luck_title_god_wealth;
			break;
		case 5:
			res = R.string.luck_title_landloros;
			break;
		case 6:
			res = R.string.luck_title_horse;
			break;
		case 7:
			res = R.string.luck_title_peah_blossom;
			break;
		case 8:
			res = R.string.luck_title_mahiong;
			break;
		case 9:
			res = R.string.luck_title_goldenn_flower;
			break;
		case 10:
			res = R.string.luck_title_good_luck;
			break;
		case 11:
			res = R.string.luck_title_good_person;
			break;
		case 13:
			res = R.string.luck_title_auspicious;
			break;
		case 14:
			res = R.string.luck_title_wood_sword;
			break;
		case 15:
			res = R.string.luck_title_portable_torch;
			break;
		case 16:
			res = R.string.luck_title_wife;
			break;
		case 17:
			res = R.string.luck_title_brave_troops;
			break;
		case 18:
			res = R.string.luck_title_peace_symbol;
			break;
		case 19:
			res = R.string.luck_title_lucky_cat;
			break;
		case 20:
			res = R.string.luck_title_xiaohua;
			break;
		case 24:
			res = R.string.luck_title_phone_two;
			break;
		case 25:
			res = R.string.luck_title_phone_five;
			break;
		case 26:
			res = R.string.luck_title_phone_ten;
			break;
		case 27:
			res = R.string.luck_title_coins_two;
			break;
		case 28:
			res = R.string.luck_title_coins_five;
			break;
		case 29:
			res = R.string.luck_title_coins_ten;
			break;
		}
		return res;
	}

}

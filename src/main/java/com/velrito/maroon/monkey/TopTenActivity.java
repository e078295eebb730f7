/*
 * Shows a list of ten lucky items: onCreate fills mTopList through getTopList, which builds each
 * entry with getTopItemByType, then hands that list to a TopAdapter. The first two and the last
 * two entries are fixed, and the six in between are types 3 to 8 in random order. The action-bar
 * button closes the screen.
 */
package com.velrito.maroon.monkey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velrito.maroon.monkey.adapter.TopAdapter;
import com.velrito.maroon.monkey.model.TopItemModel;

import java.util.ArrayList;

public class TopTenActivity extends Activity implements View.OnClickListener{
	
	private ListView mListView;
	private TopAdapter mTopAdapter;
	/**
	 * Holds the ten entries shown; getTopList fills it in place, and this same list object is
	 * passed to the adapter.
	 */
	private ArrayList<TopItemModel> mTopList;
	
	/**
	 * Type codes for getTopItemByType; codes 3 to 8 are the block that getTopList shuffles, so its
	 * loop bounds depend on them staying contiguous.
	 */
	private static final int TYPE_MONEY = 1;
	private static final int TYPE_TAOHUA = 2;
	private static final int TYPE_CAISHEN = 3;
	private static final int TYPE_JIXIANG = 4;
	private static final int TYPE_MAJIANG = 5;
	private static final int TYPE_ZHAOCAI = 6;
	private static final int TYPE_DAPAI = 7;
	private static final int TYPE_BUPEI = 8;
	private static final int TYPE_GOOD_LUCK  = 9;
	private static final int TYPE_PINAN = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_10_layout);
		findViewById(R.id.actionbar_button).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.top_listView);
		mTopList = new ArrayList<TopItemModel>();
		// Must run before the adapter is built so that the list it receives already holds all ten
		// items; the return value is not used.
		getTopList();
		mTopAdapter = new TopAdapter(mTopList, this);
		mListView.setAdapter(mTopAdapter);
		mListView.setClickable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_button:
			finish();
			break;
		}
	}
	
	/**
	 * 获取列表数据
	 */
	private ArrayList<TopItemModel> getTopList(){
		// Clearing first keeps the count at ten if this is called again.
		mTopList.clear();
		mTopList.add(getTopItemByType(TYPE_MONEY));
		mTopList.add(getTopItemByType(TYPE_TAOHUA));
		ArrayList<Integer> mCacheList = new ArrayList<Integer>();
		// The candidates are TYPE_CAISHEN (3) through TYPE_BUPEI (8).
		for (int i = 3; i < 9; i++) {
			mCacheList.add(i);
		}
		for (int i = 0; i < 6; i++) {
			// Picking a random index and then removing that entry draws without replacement, so
			// each middle type appears exactly once. For example, with six candidates left,
			// Math.random() of 0.5 gives index 3, which is type 6, leaving 3, 4, 5, 7 and 8.
			// Math.random() is below 1, so the index always stays below the size.
			int  index = (int) (Math.random() * mCacheList.size());
			mTopList.add(getTopItemByType(mCacheList.get(index)));
			mCacheList.remove(index);
		}
		mTopList.add(getTopItemByType(TYPE_GOOD_LUCK));
		mTopList.add(getTopItemByType(TYPE_PINAN));
		return null;
	}
	
	/**
	 * 根据类型设置model
	 */
	private TopItemModel getTopItemByType(int type){
		TopItemModel itemModel = new TopItemModel();
		String name = "";
		// A type that matches no case keeps this default and an empty name.
		int icon = R.string.luck_title_horse;
			switch (type) {
			case TYPE_MONEY:
				name = getString(R.string.luck_title_horse);
				icon = R.drawable.ic_my_treasures_horse;
				break;
			case TYPE_TAOHUA:
				icon = R.drawable.ic_my_treasures_peach_blossom;
				name = getString(R.string.luck_title_peah_blossom);
				break;
			case TYPE_CAISHEN:
				icon = R.drawable.ic_my_treasuresgod_wealth;
				name = getString(R.string.luck_title_god_wealth);
				break;
			case TYPE_JIXIANG:
				icon = R.drawable.ic_my_treasures_auspicious;
				name = getString(R.string.luck_title_auspicious);
				break;
			case TYPE_MAJIANG:
				icon = R.drawable.ic_my_treasures_mahiong;
				name = getString(R.string.luck_title_mahiong);
				break;
			case TYPE_ZHAOCAI:
				icon = R.drawable.ic_my_treasures_lucky_cat;
				name = getString(R.string.luck_title_lucky_cat);
				break;
			case TYPE_DAPAI:
				icon = R.drawable.ic_my_treasures_landlords;
				name = getString(R.string.luck_title_landloros);
				break;
			case TYPE_BUPEI:
				icon = R.drawable.ic_my_treasures_brave_troops;
				name = getString(R.string.luck_title_brave_troops);
				break;
			case TYPE_GOOD_LUCK:
				icon = R.drawable.ic_my_treasures_good_luck;
				name = getString(R.string.luck_title_good_luck);
				break;
			case TYPE_PINAN:
				icon = R.drawable.ic_my_treasures_peace_symbol;
				name = getString(R.string.luck_title_peace_symbol);
				break;
			}
		itemModel.setName(name);
		// Both name fields get the same string.
		itemModel.setItemName(name);
		itemModel.setIconRes(icon);
		return itemModel;
	}
	
}

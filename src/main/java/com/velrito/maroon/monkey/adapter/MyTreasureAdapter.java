/*
 * Feeds a list of MyTreasureModel entries to an AdapterView, one treasury_item row per entry.
 * getView reuses or inflates a row, writes the entry's content text, then hands the row's icon and
 * text views to initView. initView picks an icon and a localized title from the entry's type code.
 * For mapped codes it replaces the text with that title followed by "x" and the count. The adapter
 * reads the caller's list directly on every call.
 */
package com.velrito.maroon.monkey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.maroon.monkey.R;
import com.velrito.maroon.monkey.model.MyTreasureModel;

import java.util.ArrayList;
import java.util.List;

public class MyTreasureAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<MyTreasureModel> mList;
	private LayoutInflater mInflater;

	/**
	 * Keeps the list reference it is given rather than a copy, so getCount and getView see later
	 * changes to that list; the list must not be null, since getCount calls size() on it.
	 */
	public MyTreasureAdapter(ArrayList<MyTreasureModel> list,Context context){
		mList=list;
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a slot, not a particular entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back with the previous item's text and icon, so every bind
		// overwrites both.
		if (convertView == null) {
			// Inflated with no parent, so the layout_ attributes on the root of treasury_item get
			// no parent to apply to; the same row view is later reused for any position.
			convertView=mInflater.inflate(R.layout.treasury_item, null);
		}
		ImageView iconImage=(ImageView) convertView.findViewById(R.id.item_icon);
		TextView itemText=(TextView) convertView.findViewById(R.id.item_text);
		itemText.setText(mList.get(position).getmContent());
		// The position must be below getCount, or List.get throws.
		initView(iconImage,itemText,mList.get(position));
		return convertView;
	}
	
	/**
	 * Maps a type code to an icon and a title. Codes without a case show no icon and keep the
	 * content text set by getView.
	 */
	private void initView(ImageView icon,TextView text,MyTreasureModel model){
		// -1 marks that no title was chosen; generated resource ids are positive, so it cannot
		// clash with a real string id.
		int textRes=-1;
		// Clearing first leaves the icon blank for codes with no case, instead of showing the old
		// icon of a recycled row.
		icon.setImageDrawable(null);
		
				// Codes 1, 21, 22, 23, anything above 29 and any negative code match no case.
				// Several codes share a drawable: 27 to 29 all use the coins icon with different
				// titles.
				switch(model.getmType()){
		case 0:
			icon.setImageResource(R.drawable.ic_my_treasures_ingot);
			textRes=R.string.luck_title_ingot;
			break;
	
		case 2:
			textRes=R.string.luck_title_blessing;
			icon.setImageResource(R.drawable.ic_my_treasuresblessing);
			break;
		case 3:
			icon.setImageResource(R.drawable.ic_my_treasures_girds);
			textRes=R.string.luck_title_gpldenn_girls;
			break;
		case 4:
			icon.setImageResource(R.drawable.ic_my_treasuresgod_wealth);
			textRes=R.string.luck_title_god_wealth;
			break;
		case 5:
			icon.setImageResource(R.drawable.ic_my_treasures_landlords);
			textRes=R.string.luck_title_landloros;
			break;
		case 6:
			icon.setImageResource(R.drawable.ic_my_treasures_horse);
			textRes=R.string.luck_title_horse;
			break;
		case 7:
			icon.setImageResource(R.drawable.ic_my_treasures_peach_blossom);
			textRes=R.string.luck_title_peah_blossom;
			break;
		case 8:
			icon.setImageResource(R.drawable.ic_my_treasures_mahiong);
			textRes=R.string.luck_title_mahiong;
			break;
		case 9:
			icon.setImageResource(R.drawable.ic_my_treasures_goldenn_flower);
			textRes=R.string.luck_title_goldenn_flower;
			break;
		case 10:
			icon.setImageResource(R.drawable.ic_my_treasures_good_luck);
			textRes=R.string.luck_title_good_luck;
			break;
		case 11:
			icon.setImageResource(R.drawable.ic_my_treasures_good_person);
			textRes=R.string.luck_title_good_person;
			break;
		case 12:
			icon.setImageResource(R.drawable.ic_my_treasures_wife);
			textRes=R.string.luck_title_weiji;
			break;
		case 13:
			icon.setImageResource(R.drawable.ic_my_treasures_auspicious);
			textRes=R.string.luck_title_auspicious;
			break;
		case 14:
			icon.setImageResource(R.drawable.ic_my_treasures_wood_sword);
			textRes=R.string.luck_title_wood_sword;
			break;
		case 15:
			icon.setImageResource(R.drawable.ic_my_treasures_brave_troops);
			textRes=R.string.luck_title_portable_torch;
			break;
		case 16:
			icon.setImageResource(R.drawable.ic_my_treasures_wife);
			textRes=R.string.luck_title_wife;
			break;
		case 17:
			icon.setImageResource(R.drawable.ic_my_treasures_brave_troops);
			textRes=R.string.luck_title_brave_troops;
			break;
		case 18:
			icon.setImageResource(R.drawable.ic_my_treasures_peace_symbol);
			textRes=R.string.luck_title_peace_symbol;
			break;
		case 19:
			icon.setImageResource(R.drawable.ic_my_treasures_lucky_cat);
			textRes=R.string.luck_title_lucky_cat;
			break;
		case 20:
			icon.setImageResource(R.drawable.ic_xiaohua_my);
			textRes=R.string.luck_title_xiaohua;
			break;
		case 24:
			icon.setImageResource(R.drawable.ic_my_treasures_phone_two);
			textRes=R.string.luck_title_phone_two;
			break;
		case 25:
			icon.setImageResource(R.drawable.ic_my_treasures_phone_five);
			textRes=R.string.luck_title_phone_five;
			break;
		case 26:
			icon.setImageResource(R.drawable.ic_my_treasures_phone_ten);
			textRes=R.string.luck_title_phone_ten;
			break;
		case 27:
			icon.setImageResource(R.drawable.ic_my_treasures_coins);
			textRes=R.string.luck_title_coins_two;
			break;
		case 28:
			icon.setImageResource(R.drawable.ic_my_treasures_coins);
			textRes=R.string.luck_title_coins_five;
			break;
		case 29:
			icon.setImageResource(R.drawable.ic_my_treasures_coins);
			textRes=R.string.luck_title_coins_ten;
			break;
		}
		// Example: type 6 with getmNum() 3 sets the horse title followed by "x3"; the count is
		// appended as is, so a count of 0 shows "x0".
		if (textRes!=-1) {
			text.setText(mContext.getString(textRes)+"x"+model.getmNum());
		}
	}

}

/*
 * Supplies a grid with one inflated cell per TreasureHouseModel in the given list. Each cell's
 * icon is loaded through the shared ImageLoader, and its two texts come from the model's getters.
 * The list is kept by reference, so getCount and getView read its current contents on each call.
 */
package com.velrito.maroon.monkey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrito.maroon.monkey.R;
import com.velrito.maroon.monkey.model.TreasureHouseModel;

import java.util.ArrayList;

/**
 * One cell per recommended app: its icon, name and ingot text.
 */
public class TreasureHouseAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<TreasureHouseModel> mList;
	private LayoutInflater mInflater;

	public TreasureHouseAdapter(ArrayList<TreasureHouseModel> list,Context context){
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; the icon and both texts are set again below, so no
		// value from its previous row stays visible.
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.treasury_item2, null);
		}
		TreasureHouseModel model=mList.get(position);
		ImageLoader.getInstance().displayImage(model.getmAppicon(), (ImageView) convertView.findViewById(R.id.item_icon));
		((TextView) convertView.findViewById(R.id.item_text)).setText(model.getmAppname());
		((TextView) convertView.findViewById(R.id.text_id)).setText(model.getmIngonCount());
		return convertView;
	}

}

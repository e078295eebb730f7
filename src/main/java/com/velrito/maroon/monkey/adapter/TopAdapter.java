/*
 * Shows a ranked list of TopItemModel entries in top_item rows. Each row gets a "TOP n：" label
 * from its 1-based position and the entry's name. All three icon slots and their three captions
 * show the same icon and item name from that entry. Each row is disabled before it is returned.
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
import com.velrito.maroon.monkey.model.TopItemModel;

import java.util.ArrayList;

public class TopAdapter extends BaseAdapter {
	
	private ArrayList<TopItemModel> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public TopAdapter(ArrayList<TopItemModel> list,Context context){
		mList=list;
		mContext=context;
		mLayoutInflater = LayoutInflater.from(mContext);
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=mLayoutInflater.inflate(R.layout.top_item, null);
		}
		TopItemModel model=mList.get(position);
		TextView itemText=(TextView) convertView.findViewById(R.id.item_text);
		// The position is 0-based, so the first row reads TOP1 followed by a full-width colon and
		// the name.
		itemText.setText("TOP"+(position+1)+"："+model.getName());
		ImageView iconImage1=(ImageView) convertView.findViewById(R.id.item_top_icon1);
		ImageView iconImage2=(ImageView) convertView.findViewById(R.id.item_top_icon2);
		ImageView iconImage3=(ImageView) convertView.findViewById(R.id.item_top_icon3);
		iconImage1.setImageResource(model.getIconRes());
		iconImage2.setImageResource(model.getIconRes());
		iconImage3.setImageResource(model.getIconRes());
		
		TextView itemtext1=(TextView) convertView.findViewById(R.id.top_text_icon1);
		TextView itemtext2=(TextView) convertView.findViewById(R.id.top_text_icon2);
		TextView itemtext3=(TextView) convertView.findViewById(R.id.top_text_icon3);
		itemtext1.setText(model.getItemName());
		itemtext2.setText(model.getItemName());
		itemtext3.setText(model.getItemName());
		// Set on every bind, so a recycled row also comes back disabled.
		convertView.setEnabled(false);
		return convertView;
	}

}

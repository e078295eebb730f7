/*
 * Shows one page of a grid of apps. newInstance packs its list of models into the arguments Bundle
 * as a Serializable, and onCreateView reads it back into mModels and binds a TreasureHouseAdapter.
 * Tapping a cell of app type opens an AppInfoDialogManager for that model.
 */
package com.velrito.maroon.monkey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velrito.maroon.monkey.adapter.TreasureHouseAdapter;
import com.velrito.maroon.monkey.model.TreasureHouseModel;

import java.util.ArrayList;

public class TreasureFragment extends Fragment implements AdapterView.OnItemClickListener{
	public static final String ARGUMENT = "argument";
	private String mArgument;
	private ArrayList<TreasureHouseModel> mModels;

	public static TreasureFragment newInstance(ArrayList<TreasureHouseModel> apps) {
		TreasureFragment myFragment = new TreasureFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT, apps);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_item, null);
		// mModels must be set here before any click, because onItemClick indexes it by grid
		// position.
		mModels = (ArrayList<TreasureHouseModel>) getArguments().getSerializable(ARGUMENT);
		GridView mGridView = (GridView) view.findViewById(R.id.root);
		mGridView.setAdapter(new TreasureHouseAdapter(mModels, getActivity()));
		mGridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only models of DATA_TYPE_APP react to a tap; every other type falls to the default and
		// does nothing.
		switch (mModels.get(position).getModelType()) {
		case TreasureHouseModel.DATA_TYPE_APP:
			// Any exception from building the dialog is swallowed, so a tap can end with no dialog
			// shown.
			try {
				new AppInfoDialogManager(getActivity(), mModels.get(position));
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

}

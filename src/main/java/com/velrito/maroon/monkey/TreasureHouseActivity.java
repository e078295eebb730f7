/*
 * Loads a recommended-app list in the background and lays it out as two featured slots plus a
 * paged grid of partner apps. onCreate runs mTaskTypeRunnable on a single-thread executor. The
 * runnable queries TypeApi and posts the result to handlertype, which runs on the thread that
 * created the activity. The handler splits the models into mImportModels and mHouseModels, fills
 * the two slots, cuts the partner list into TreasureFragment pages for the ViewPager, and builds
 * one navigation dot per page. onPageSelected keeps the dots in step with the page shown.
 */
package com.velrito.maroon.monkey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrito.maroon.monkey.adapter.ViewPagerAdpter;
import com.velrito.maroon.monkey.model.TreasureHouseModel;
import com.velrito.maroon.monkey.model.TuiJianModel;
import com.velrito.maroon.monkey.util.TypeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TreasureHouseActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Class name that marks a model as a partner app for the grid; models with any other class
	 * name go to the featured slots.
	 */
	public static final String APP_TYPE_HEZUO = "合作App";
	private static final String APP_TYPE_SHENZHI = "神指系列";

	/**
	 * A featured app whose link equals the first entry gets a different count text from the other
	 * featured apps.
	 */
	private static final String[] JINPIN_1 = { "com.tqkj.shenzhi",
			"com.tqkj.weiji" };

	private ViewPagerAdpter mAdapter;
	/**
	 * The two featured slots: slot one shows mImportModels index 0 and slot two shows index 1.
	 */
	private RelativeLayout mAppGroupOne, mAppGroupTwo;
	private ViewPager mViewPager;
	private ArrayList<TreasureFragment> mFragments;
	/**
	 * Grid models and featured models; only handlertype fills them.
	 */
	private ArrayList<TreasureHouseModel> mHouseModels, mImportModels;
	private LinearLayout mNavigationLayout;
	private ArrayList<ImageView> mNavigationViews;
	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	private DisplayImageOptions mOptions;
	private LuckDilogManager mLuckDilogManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasury);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFragments = new ArrayList<TreasureFragment>();
		mHouseModels = new ArrayList<TreasureHouseModel>();
		mImportModels = new ArrayList<TreasureHouseModel>();
		mViewPager.setOnPageChangeListener(this);
		mAppGroupOne = (RelativeLayout) findViewById(R.id.weiji_app);
		mAppGroupTwo = (RelativeLayout) findViewById(R.id.shoudian_app);
		mAppGroupOne.setOnClickListener(this);
		mAppGroupTwo.setOnClickListener(this);
		findViewById(R.id.actionbar_about).setOnClickListener(this);
		findViewById(R.id.actionbar_button).setOnClickListener(this);
		findViewById(R.id.my_treasures_button).setOnClickListener(this);
		mNavigationViews = new ArrayList<ImageView>();

		// Icons are cached in memory and on disc and decoded as RGB_565, which takes two bytes per
		// pixel instead of four.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mNavigationLayout = (LinearLayout) findViewById(R.id.navigation_ground);
		// 获取类型
		mExecutorService.execute(mTaskTypeRunnable);
		// The thread ends once the query is done.
		mExecutorService.shutdown();
	}

	/**
	 * 导航处理
	 */
	private void initNavigation(int count) {
		// With one page or none, the dots are hidden because there is nothing to switch between.
		if (count <= 1) {
			mNavigationLayout.setVisibility(View.GONE);
		} else {
			mNavigationLayout.removeAllViews();
			// Dot 0 starts selected to match the pager's first page, and every later dot sits 10
			// pixels from the one before it.
			for (int i = 0; i < count; i++) {
				ImageView navigationImg = (ImageView) this.getLayoutInflater()
						.inflate(R.layout.navigation_item, null);
				mNavigationViews.add(navigationImg);
				if (i == 0) {
					navigationImg.setSelected(true);
				} else {
					navigationImg.setSelected(false);
				}
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					mLayoutParams.leftMargin = 10;
				}
				mNavigationLayout.addView(navigationImg, mLayoutParams);
			}
		}
	}

	/**
	 * 刷新导航
	 */
	private void refreshNavigation(int position) {
		// Only the dot at position ends up selected; a position past the end of the list leaves
		// all dots unselected.
		for (int i = 0; i < mNavigationViews.size(); i++) {
			mNavigationViews.get(i).setSelected(i == position);// 点对就亮
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_button:
			finish();
			break;
		case R.id.actionbar_about:
			mIntent.setClass(this, AboutActivity.class);
			startActivity(mIntent);
			break;
		case R.id.weiji_app:
			// The size checks keep both slots inactive until the query has delivered enough
			// featured apps.
			if (mImportModels != null && mImportModels.size() > 0) {
				new AppInfoDialogManager(this,
						mImportModels.get(0));
			}
			break;
		case R.id.shoudian_app:
			if (mImportModels != null && mImportModels.size() > 1) {
				new AppInfoDialogManager(this,
						mImportModels.get(1));

			}
			break;
		case R.id.my_treasures_button:
			mIntent.setClass(this, MyfTreasureActivity.class);
			startActivity(mIntent);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		refreshNavigation(position);
	}

	/**
	 * Runs on the executor thread so the query does not block the UI; a null result still sends a
	 * message, which the handler ignores.
	 */
	private Runnable mTaskTypeRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = TypeApi.getInstance().queryTuiJian();
			handlertype.sendMessage(msg);
		}
	};

	/**
	 * Created in a field initializer without a Looper argument, so it binds to the thread that
	 * constructs the activity, and all view work in handleMessage happens on that thread.
	 */
	private Handler handlertype = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<TuiJianModel> mInputModels = (List<TuiJianModel>) msg.obj;
				for (int i = 0; i < mInputModels.size(); i++) {
					TreasureHouseModel mHouseModel = new TreasureHouseModel();
					mHouseModel.setModelType(TreasureHouseModel.DATA_TYPE_APP);
					mHouseModel
							.setmAppclassuid(mInputModels.get(i).getAppclassuid());
					mHouseModel.setmAppname(mInputModels.get(i).getAppname());
					mHouseModel.setmAppicon(mInputModels.get(i).getAppicon());
					mHouseModel.setmAppdown(mInputModels.get(i).getAppdown());
					mHouseModel.setmAppcompany(mInputModels.get(i)
							.getAppcompany());
					mHouseModel.setmAppclassname(mInputModels.get(i)
							.getAppclassname());
					mHouseModel.setmApplink(mInputModels.get(i).getApplink());
					mHouseModel.setmAppSort(mInputModels.get(i).getSort());
					// Routes each model in query order. Partner apps get the ingon_count text and
					// go to the grid; all others get one of the two import texts and go to the
					// featured list.
					if (mHouseModel.getmAppclassname().equals(APP_TYPE_HEZUO)) {
						mHouseModel.setmIngonCount(getString(R.string.ingon_count));
						mHouseModels.add(mHouseModel);
					} else {
						if (JINPIN_1[0].equals(mHouseModel.getmApplink())) {
							mHouseModel
									.setmIngonCount(getString(R.string.ingon_count_import_two));
						} else {
							mHouseModel.setmIngonCount(getString(R.string.ingon_count_import));
						}
						mImportModels.add(mHouseModel);
					}
				}

				for (int i = 0; i < mImportModels.size(); i++) {
					RelativeLayout mRelativeLayout;
					// Only the first two featured models are shown: i of 1 picks slot two, and any
					// later index stops the loop.
					if (i == 0) {
						mRelativeLayout = mAppGroupOne;
					} else if (i <= 1) {
						mRelativeLayout = mAppGroupTwo;
					} else {
						break;
					}
					TextView mTextView = (TextView) mRelativeLayout
							.findViewById(R.id.item_text);
					if (mImportModels.get(i).getModelType() == TreasureHouseModel.DATA_TYPE_APP) {
						mTextView.setText(mImportModels.get(i).getmIngonCount());
					}
					ImageView mImageView = (ImageView) mRelativeLayout
							.findViewById(R.id.item_icon);

					ImageLoader.getInstance().displayImage(
							mImportModels.get(i).getmAppicon(), mImageView, mOptions);
				}
				// Pages of 6 partner apps, what one page's grid holds.
				for (int i = 0; i < mHouseModels.size(); i += 6) {
					// Each page copies its slice into a new list because subList is a view on
					// mHouseModels. With 14 partner apps the slices are 0–5, 6–11 and 12–13,
					// giving three pages.
					mFragments.add(TreasureFragment.newInstance(new ArrayList<TreasureHouseModel>(
							mHouseModels.subList(i, Math.min(i + 6, mHouseModels.size())))));
				}
				// The dots are built from the page count, so this call must follow the paging
				// loop.
				initNavigation(mFragments.size());
				mAdapter = new ViewPagerAdpter(mFragments,
						getSupportFragmentManager());
				mViewPager.setAdapter(mAdapter);
			}
		}

	};
}

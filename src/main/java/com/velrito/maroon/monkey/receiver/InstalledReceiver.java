/*
 * Credits a reward when another app is installed. On a package-added broadcast it takes the
 * package name from the intent data and skips any package already flagged in the "maroon"
 * preferences. For the two packages in JINPIN_1 it adds a fixed amount (66 or 88) through
 * DBManager to the rows matching "type=0". Any other package goes to loadPackage, which checks it
 * off the main thread against the list from TypeApi.queryTuiJian and credits 50 on a match. Only a
 * credited package is flagged, so it is not rewarded again.
 */
package com.velrito.maroon.monkey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velrito.maroon.monkey.db.DBManager;
import com.velrito.maroon.monkey.model.TuiJianModel;
import com.velrito.maroon.monkey.util.TypeApi;

import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {

	private String[] JINPIN_1 = { "com.tqkj.shenzhi","com.tqkj.weiji" };
	private String[] JINPIN_2 = { };
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = context.getSharedPreferences("maroon", Context.MODE_PRIVATE);
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:<name>", so the prefix is stripped to get the
			// plain name, which is also used as the preference key.
			String packageName = intent.getDataString();
			if (packageName.contains("package:")) {
				packageName = packageName.replace("package:", "");
			}
			// The flag is written only after a reward, so a package that matched nothing is
			// checked again each time it is installed.
			boolean isAdded = preferences.getBoolean(packageName, false);
			if (!isAdded) {
				// Both branches credit the same rows ("type=0") and differ only in the amount and
				// the toast text.
				if (packageName.equals(JINPIN_1[0])) {
					String where = "type=0";
					DBManager.getInstance().updateTreasuresForNum(66, where, true);
					preferences.edit().putBoolean(packageName, true).commit();
					Toast.makeText(context, "安装成功，获取 66个元宝！", Toast.LENGTH_LONG).show();
				} else if (packageName.equals(JINPIN_1[1])) {
					String where = "type=0";
					DBManager.getInstance().updateTreasuresForNum(88, where, true);
					Toast.makeText(context, "安装成功，获取 88个元宝！", Toast.LENGTH_LONG).show();
					preferences.edit().putBoolean(packageName, true).commit();
				} else {
					// Matching against the remote list needs a server query, so it runs in an
					// AsyncTask rather than inside onReceive.
					new loadPackage(packageName, preferences, context).execute();
				}
			}
		}
		
	}

	/**
	 * Returns the amount credited, or 0, for onPostExecute to report on the main thread.
	 */
	class loadPackage extends AsyncTask<String, Integer, Integer>{

		private String mPackageName;
		private SharedPreferences preferences;
		private Context mContext;
		
		public loadPackage(String packageName, SharedPreferences preferences, Context context) {
			mPackageName = packageName;
			this.preferences = preferences;
			mContext = context;
		}
		@Override
		protected Integer doInBackground(String... params) {
			// count stays 0 unless a match is found, and that 0 tells onPostExecute to show
			// nothing.
			int count = 0;
			List<TuiJianModel> models = TypeApi.getInstance().queryTuiJian();
			// queryTuiJian gives null when the server can't be reached; nothing matches then.
			for(int i = 0 ; models != null && i < models.size(); i ++) {
				if (models.get(i).getApplink() != null) {
					// Compares by exact string equality with the stored app link, and stops at the
					// first match, so one install is credited at most once.
					if (mPackageName.equals(models.get(i).getApplink())) {
						String where = "type=0";
						DBManager.getInstance().updateTreasuresForNum(50, where, true);
						preferences.edit().putBoolean(mPackageName, true).commit();
						count = 50;
						System.out.println(mPackageName + "   dddd     " +models.get(i).getApplink());
						break;
					}else {
						System.out.println(mPackageName + "        " +models.get(i).getApplink());
					}
				}
			}
			return count;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A result of 0 means no entry matched, so no toast is shown.
			if (result != 0) {
				Toast.makeText(mContext, "安装成功，获取 " + result + "个元宝！", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}

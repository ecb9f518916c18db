/*
 * Per-user preference store for baby data. getInstance points the single instance at a file name
 * built from a fixed prefix and the current BizHelper token time, and each key repeats that
 * suffix. BabyDataTableUtil uses it for its migration flag and for the JSON baby list.
 */
package com.quavolix.baby.db;

import android.content.Context;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.ui.biz.BizHelper;

/**
 * 用户宝宝辅助
 */

public class BabyPreferenceUtil extends PrefBase {

	/**
	 * The prefix is chosen once, at class load, from whether App reports a main or sub app.
	 */
	private static final String prefName3 = !App.isMainApp() && !App.isSubApp() ? "bbj_circle_user" : "baby_circle_user";

	private static String getPrefName() {
		return prefName3 + BizHelper.getInstance().getTokenTime();
	}

	private BabyPreferenceUtil(Context context) {
		super(context);
	}

	private static class Holder {
		static BabyPreferenceUtil instance = new BabyPreferenceUtil(QuavolixFramework.getContext());
	}

	public static synchronized BabyPreferenceUtil getInstance() {
		String currentPrefName = getPrefName();
		// Switches the file only when the suffix changed, so one instance follows whichever user
		// is current.
		if (!Holder.instance.prefName.equals(currentPrefName)) {
			Holder.instance.setPrefName(currentPrefName);
		}
		return Holder.instance;
	}

	public long getSelectedBabyId() {
		// Returns -1 when nothing has been stored for the current key.
		return getLong("select_baby_id_" + BizHelper.getInstance().getTokenTime(), -1);
	}

	public void setSelectedBabyId(long id) {
		putLong("select_baby_id_" + BizHelper.getInstance().getTokenTime(), id);
	}

	public String getFamilyBabyList() {
		return getString("family_baby_list" + BizHelper.getInstance().getTokenTime(), "");
	}

	public boolean isDataMigrated() {
		return getBoolean("do_baby_data_migration_" + BizHelper.getInstance().getTokenTime(), false);
	}

	public void setDataMigrated() {
		putBoolean("do_baby_data_migration_" + BizHelper.getInstance().getTokenTime(), true);
	}

}

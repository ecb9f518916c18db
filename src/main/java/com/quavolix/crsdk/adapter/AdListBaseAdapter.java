/*
 * Keeps the inherited mInsertDataMap in step with a list of inserted CRModel rows, then refreshes
 * the wrapped list.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quavolix.crsdk.model.CRModel;

import java.util.HashMap;
import java.util.List;

public abstract class AdListBaseAdapter extends WrapBaseAdapter {

	public AdListBaseAdapter(Context mContext, AbsListView mListView, BaseAdapter mOrginalAdapter) {
		super(mContext, mListView, mOrginalAdapter);
	}


	public void setInsertData(List<CRModel> actions) {
		if (mInsertDataMap == null) {
			mInsertDataMap = new HashMap<>();
		} else {
			mInsertDataMap.clear();
		}
		if (actions != null) {
			for (CRModel model : actions) {
				// ordinal is one-based, so ordinal 3 is stored under key 2. A later model with the
				// same ordinal replaces the earlier one.
				mInsertDataMap.put(model.ordinal - 1, model);
			}
		}
		notifyDataSetChanged();
	}

}

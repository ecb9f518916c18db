/*
 * Builds the views for the inserted ad rows of an AdListBaseAdapter. Each CRModel row becomes a
 * FeedsRectItemView, with display parameters drawn from the model and image sizes taken from
 * TopicItemCRManager. When a view reports that its ad was removed, that row is dropped from
 * mInsertDataMap and the list refreshes.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.view.FeedsRectItemView;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

public class CircleSearchAdapter extends AdListBaseAdapter
{
	public CircleSearchAdapter(Context mContext, AbsListView mListView, BaseAdapter mOrginalAdapter) {
		super(mContext, mListView, mOrginalAdapter);
	}

	@Override
	protected View getInsertView(int position, View convertView, ViewGroup parent) {
		// Anything that is not a CRModel falls through to an empty placeholder View.
		Object object = getItem(position);
		if (object instanceof CRModel) {
			CRModel mCommunityAdvertisement = (CRModel) object;
			// The position given here is ordinal - 1, the same key that setInsertData uses.
			CRDataModel mCRDataModel = new CRDataModel(mCommunityAdvertisement, mCommunityAdvertisement.ordinal - 1);
			FeedsRectItemView.Params mParams = new FeedsRectItemView.Params();
			mParams.data = mCRDataModel;
			mParams.feedsAdapter = null;
			mParams.crRequestConfig = mAdConfig;
			OnCRRemoveListener mOnCRRemoveListener = new OnCRRemoveListener() {
				@Override
				public void onRemoveAD(int position) {
					// Drops the entry under the position the view reports, then redraws the list
					// without it.
					mInsertDataMap.remove(position);
					notifyDataSetChanged();
				}
			};
			mParams.onCRRemoveListener = mOnCRRemoveListener;
			Context context=mContext;
			mParams.imageWidth =TopicItemCRManager.getImageWidth(context);
			mParams.mSmallImageWidth=TopicItemCRManager.getSmallImageWidth(context);
			mParams.mSmallImageHeight=TopicItemCRManager.getSmallImageHeigh(context);
			mParams.iconWH=TopicItemCRManager.getIconWH(context);
			mParams.showSubContent=true;
			FeedsRectItemView rectItemView;
			// convertView is reused only when it is already a FeedsRectItemView; any other view
			// type gets a new one.
			if (convertView instanceof FeedsRectItemView) {
				rectItemView = (FeedsRectItemView) convertView;
			} else {
				rectItemView = new FeedsRectItemView(mContext, R.layout.ad_feeds_rect_item);
			}
			rectItemView.setData(mParams);
			return rectItemView;
		} else {
			return new View(mContext);
		}
	}

}

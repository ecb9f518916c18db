/*
 * Extends FeedsAdapter with ads given up front, keyed by list position in mObjectHashMap. Showing
 * an ad is reported only when its row is actually on screen. getView reports a show for a
 * CRDataModel row only when checkBeforeUpload finds it inside the view manager's range.
 * doUploadShow flags the model as isHadShow, so a model already flagged is not posted again, and
 * then notifies OnAdEventListener. For the PREGNANCY_HOME_TODAY_SUGGESTION slot, visibility is
 * also checked again after a 300 ms delay, on every scroll step and after each
 * notifyDataSetChanged. For that slot, getCount also counts ads positioned past the end of the
 * list.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterManager;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 带点击监听和speedScroller点击监听的可替代feedsAda的adapter
 *
 */
public class DataFeedsAdapter extends FeedsAdapter {
	private OnAdEventListener mOnAdEventListener;
	/**
	 * Needed for the visibility checks; while it is null, no show is reported from getView or
	 * checkScrollLocation.
	 */
	private ListView mListView;
	/**
	 * A 16dp margin in pixels, added to both visibility range tests.
	 */
	private int dip16px;
	private static final String TAG ="DataFeedsAdapter";

	@Deprecated
	public DataFeedsAdapter(Context context, BaseAdapter orginalAdapter,CRRequestConfig config, int mPageId, int mPosId, int orginalRequestCount) {
		// This constructor leaves mListView and the listener unset, so the visibility checks here
		// return early.
		super(context, orginalAdapter, config, mPageId, mPosId, orginalRequestCount);
	}

	public DataFeedsAdapter(Context context, BaseAdapter orginalAdapter, ListView listView,List<CRDataModel> ads, CRRequestConfig config, int mPageId,
							int mPosId, OnAdEventListener listener) {
		super(context, orginalAdapter, mPageId, mPosId);
		this.mListView = listView;
		this.mOnAdEventListener = listener;
		this.dip16px = DeviceUtils.dpToPx(context, 16f);
		// Replaces any existing entries; if two ads share an mPosition, the later one wins.
		mObjectHashMap.clear();
		for (CRDataModel data : ads) {
			mObjectHashMap.put(data.mPosition, data);
		}
		// The map is filled before the view manager is created, and initScrollListener below needs
		// this manager.
		this.mViewManager = AdapterManager.getViewManagerByCRKey(context, mPageId, config, this);
		if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
			//延迟检查一次当前可见区域
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkScrollLocation(null);
				}
			}, 300);
		}
		initScrollListener(mPosId);
	}

	/**
	 * Replaces the ads but does not refresh the list; the caller must call notifyDataSetChanged.
	 */
	public void addAllAdData(List<CRDataModel> ads) {
		mObjectHashMap.clear();
		for (CRDataModel data : ads) {
			mObjectHashMap.put(data.mPosition, data);
		}
	}

	private void checkScrollLocation(Object item) {
		if (mListView == null || mViewManager == null) {
			return;
		}
		// Subtracting the header rows turns ListView positions into adapter positions, and child
		// index i - first matches adapter position i.
		int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
		int last = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
		int[] location = new int[2];
		for (int i = first; i <= last; i++) {
			View view = mListView.getChildAt(i - first);
			if (view != null) {
				view.getLocationOnScreen(location);
				// A row whose top is on screen is visible while its y is below rangeEnd + 16dp.
				// With rangeEnd 1800 and a 48px margin, y 1840 passes and y 1850 fails. A row at
				// exactly y 0 matches neither test.
				if (location[1] > 0 && mViewManager.getRangeEnd() + dip16px - location[1] > 0) {
					doCheckAndPostKucun(i, item);
					continue;
				}
				// A row whose top is above the screen counts while its bottom, y + itemHeight,
				// less 16dp, is still below rangeStart.
				if (location[1] < 0 && location[1] - dip16px + mViewManager.getItemHeight() > mViewManager.getRangeStart()) {
					doCheckAndPostKucun(i, item);
					continue;
				}
			}
		}
	}

	private boolean checkBeforeUpload(int pos) {
		if (mListView == null || mViewManager == null) {
			return false;
		}
		int[] location = new int[2];
		// pos is an adapter position, so header rows and the first visible row are allowed for
		// when finding the child.
		View view = mListView.getChildAt(pos + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
		if (view != null) {
			view.getLocationOnScreen(location);
			// The same two range tests as checkScrollLocation, applied to one row.
			if (location[1] > 0 && mViewManager.getRangeEnd() + dip16px - location[1] > 0) {
				return true;
			}
			if (location[1] < 0 && location[1] - dip16px + mViewManager.getItemHeight() > mViewManager.getRangeStart()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Checks again with no item, so doCheckAndPostKucun looks up each object by position.
		checkScrollLocation(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getObject(position);
		// Only ad rows are reported, and nothing is reported once mListView has been released.
		if (object != null && mListView != null && object instanceof CRDataModel) {
			if (checkBeforeUpload(position)) {//返回true 才上报
				doUploadShow(object, position);
			}
		}
		return super.getView(position, convertView, parent);
	}

	/**
	 * 初始化listviews的scroller监听，对于特定的mPosId
	 */
	private void initScrollListener(int mPosId) {
		if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
			//特殊处理宣传位，滚动中检查是否在当前页真正展示
			mViewManager.getCRRequestConfig().setListViewStatusListener(-11000, new OnListViewStatusListener() {
				@Override
				public void onScrollFinish() {

				}

				@Override
				public void onScrollStart() {

				}

				@Override
				public void onScrolling() {
					// Checks which rows are visible on every scroll step.
					checkScrollLocation(null);
				}
			});
		}
	}

	/**
	 *
	 * 此处上报真实展示
	 * @param reallyPosition
	 * @param item
	 */
	@Override
	protected void doCheckAndPostKucun(int reallyPosition, Object item) {
		super.doCheckAndPostKucun(reallyPosition, item);
		if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {//特殊处理宣传位，当该item真正展示在列表上才上报展示
			if(item != null){
				doUploadShow(item, reallyPosition);
			}else {
				// The lookup by position may return null, and doUploadShow ignores null.
				doUploadShow(getObject(reallyPosition),reallyPosition);
			}
		}
	}

	private void doUploadShow(Object item, int position) {
		if (item != null) {
			try {
				// The flag is set before posting, so a model is not reported twice even if the
				// post throws. A non-CRDataModel item fails the cast and is caught below.
				if (((CRDataModel) item).getCRModel().isHadShow) {
					return;
				} else {
					((CRDataModel) item).getCRModel().isHadShow = true;
				}
				CRController.getInstance().postStatics(((CRDataModel) item).getCRModel(), ACTION.SHOW);
				onShowEvent(position);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void doCheckAndPostKucunInGetView(int reallyPosition, Object item) {
		// For the special slot, shows are reported only through doCheckAndPostKucun, once the row
		// is really visible.
		if (mPosId != CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {//非特殊位的情况
			super.doCheckAndPostKucunInGetView(reallyPosition, item);
		}
	}

	@Override
	public int getCount() {
		if (mOrginalAdapter == null) {
			return 0;
		}
		int originalCount = mOrginalAdapter.getCount();
		// With ads hidden, only the original rows count.
		if (mIsNeedHideAd && mViewManager != null) {
			return originalCount;
		}
		int outOfRangeCount = 0;
		int currentCount = originalCount;
		// Take 5 original rows and ads at keys 2, 6 and 20, visited in that order. The running
		// count grows to 6, then to 7, and key 20 is out of range, so the result is 5 + 3 - 1 = 7,
		// or 8 for the special slot.
		Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, CRDataModel> entry = iterator.next();
			int pos = entry.getKey();
			if (pos < currentCount) {//在当前列表范围之内
				currentCount++;
			} else if (pos > currentCount) {//超出当前列表范围
				if (mPosId != CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {//首页宣传位的广告全部计入
					outOfRangeCount++;
				}
			} else {//紧接在列表末尾
				currentCount++;
			}
		}
		return originalCount + mObjectHashMap.size() - outOfRangeCount;
	}

	@Override
	public void releaseAll() {
		// After release, getCount returns 0 and the visibility checks return early, because the
		// adapter and the list are null.
		mObjectHashMap.clear();
		mFollowObjectHashMap.clear();
		if (mViewManager != null) { //去除展示记录
			mShowPeriodData.clear();
		}
		mViewManager = null;
		mOrginalAdapter = null;
		if (mListView != null) {//ListView释放
			mListView = null;
		}
		if (mOnAdEventListener != null) {
			mOnAdEventListener = null;
		}
	}

	public void onRemoveEvent(int pos) {
		if (mOnAdEventListener != null) {
			mOnAdEventListener.onRemoveEvent(pos);
		}
	}

	public void onClickEvent(int pos) {
		if (mOnAdEventListener != null) {
			mOnAdEventListener.onClickEvent(pos);
		}
	}
	public void onShowEvent(int pos) {
		if (mOnAdEventListener != null) {
			mOnAdEventListener.onShowEvent(pos);
		}
	}

	/**
	 * 不需要
	 */
	@Override
	protected void checkRangeChanged() {
	}

	/**
	 * Has no body, so the base reset has no effect here.
	 */
	@Override
	protected void resetVideoPlayStutas() {
	}

	/**
	 * 广告内容区域点击监听
	 */
	public interface OnAdEventListener {
		/**
		 * Forwarded by onClickEvent.
		 */
		void onClickEvent(int pos);

		/**
		 * Forwarded by onRemoveEvent.
		 */
		void onRemoveEvent(int pos);

		/**
		 * 广告上报展示后回调
		 *
		 * @param reallyPosition
		 */
		void onShowEvent(int reallyPosition);
	}
}

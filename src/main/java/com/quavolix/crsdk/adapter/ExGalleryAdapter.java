/*
 * Merges ad entries into the pages of an AutoScrollViewPagerAdapter to form one looping pager.
 * Combined positions run over getRealCount(), which is the original pages plus the ads, and the
 * keys in mObjectHashMap are combined positions. getObject decides whether a combined position
 * holds an ad. getOriginalPosition subtracts the ads that come before a position to find its
 * original page. Ad pages are built by the BaseGalleryViewManager and all other pages by the
 * original adapter. getCount reports Integer.MAX_VALUE once there are two or more pages, so paging
 * wraps around.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.manager.BaseGalleryViewManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.ui.views.AutoScrollGallery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 添加广告跟item的automragallery的adapter
 * 
 */
public class ExGalleryAdapter extends PagerAdapter implements AutoScrollGallery.CycleAdapter {
	private static final String TAG = "ExGalleryAdapter-AD";
	private Context mContext;

	/** 当前列表中出现的推广或广告 */
	private TreeMap<Integer, CRDataModel> mObjectHashMap = new TreeMap<Integer, CRDataModel>();
	private AutoScrollViewPagerAdapter mOrginalAdapter;

	private int mPageId;
	private int mPosId;
	private BaseGalleryViewManager mViewManager;
	private OnItemClickListener mOnItemClickListener;

	public ExGalleryAdapter(Context context, AutoScrollViewPagerAdapter originalAdapter, CRRequestConfig config, TreeMap<Integer, CRDataModel> objectsMap,
							int mPageId, int mPosId) {
		this.mContext = context;
		this.mOrginalAdapter = originalAdapter;
		this.mObjectHashMap = objectsMap;
		this.mPageId = mPageId;
		this.mPosId = mPosId;
		this.mViewManager = AdapterGalleryManager.getViewGalleryManagerByCRKey(mContext, mPageId, config, this);
	}

	public void resetViewManager(CRRequestConfig config) {
		if (mViewManager == null) {
			// With no manager, a new one is keyed by the config's cr_id rather than by mPageId.
			this.mViewManager = AdapterGalleryManager.getViewGalleryManagerByCRKey(mContext, config.getCr_id(), config, this);
		} else {
			mViewManager.setCRRequestConfig(config);
		}
	}

	public void releaseAll() {
		if (mViewManager != null) {
			mViewManager.releaseAll();
		}
		// Once released, getViewTypeCount falls back to the original adapter's count.
		mViewManager = null;
	}

	public AutoScrollViewPagerAdapter getOrginalAdapter() {
		return mOrginalAdapter;
	}

	public int getCount() {
		int orginalRealCount = mOrginalAdapter.getRealCount();
		int objectMapSize = mObjectHashMap.size();
		// With nothing to show, this returns 0.
		if (orginalRealCount <= 0 && objectMapSize <= 0) {
			return orginalRealCount + objectMapSize;
		}
		// A single page is not looped.
		if (orginalRealCount + objectMapSize == 1) {
			return 1;
		}

		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// Returns an ad when one is at this position, otherwise the item of the matching original
		// page.
		Object obj = getObject(getRealPosition(position));
		if (obj != null) {
			return obj;
		}
		return mOrginalAdapter.getItem(getOriginalPosition(getRealPosition(position)));
	}

	public long getItemId(int position) {
		Object obj = getObject(getRealPosition(position));
		if (obj != null) {
			// ~h + 1L equals -h, so identity hash 100 gives id -100. For positive hash codes this
			// keeps ad ids apart from the non-negative original positions.
			return ~System.identityHashCode(obj) + 1L;
		}
		return getOriginalPosition(getRealPosition(position));
	}

	public int getItemViewType(int position) {
		Object obj = getObject(getRealPosition(position));
		if (obj != null) {
			return mViewManager.getCRViewItemType((CRDataModel) obj);
		}
		return mOrginalAdapter.getItemViewType(getOriginalPosition(getRealPosition(position)));
	}

	public int getViewTypeCount() {
		if (mViewManager == null) {
			return mOrginalAdapter.getViewTypeCount();
		} else {
			// Ad view types are added after the original adapter's types.
			return mOrginalAdapter.getViewTypeCount() + mViewManager.getCRViewTypeCount();
		}
	}

	/**
	 * 原始数据与广告的总数
	 * 
	 * @return
	 */
	public int getRealCount() {
		return mOrginalAdapter.getRealCount() + mObjectHashMap.size();
	}

	public int getRealPosition(int position) {
		// For example, page 9 with 4 combined items gives position 1.
		return getRealCount() == 0 ? 0 : position % getRealCount();
	}

	/**
	 * 点击回调的方法
	 * 
	 * @param mOnItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * Take 3 original pages and ads at keys 1 and 4, so combined positions 0 to 4 are orig0, ad,
	 * orig1, orig2, ad. Position 1 is below 3 and is found directly. For position 4, key 1 raises
	 * the offset to 1, and key 4 gives res = 4 - (3 + 1) = 0, so the ad is returned. For position
	 * 3, res is -1, so the result is null.
	 */
	private Object getObject(int position) {
		int orginalRealCount = mOrginalAdapter.getRealCount();
		if (position <= orginalRealCount - 1) {
			return mObjectHashMap.get(position);
		} else {
			int offset = 0; // 原始数据之后已经经过的广告数
			Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, CRDataModel> mEntry = iterator.next();
				Integer key = mEntry.getKey();
				Object value = mEntry.getValue();
				if (position <= orginalRealCount + offset - 1 && key == position) {
					return value;
				}
				if (key < position) {
					offset++;
					continue;
				}
				int res = position - (orginalRealCount + offset);
				if (res == 0) {
					return value;
				} else if (res <= 0) {
					break;
				}
				offset++;
			}
		}
		return null;
	}

	/**
	 * Counts the ads whose key falls before the shifted position. Because keys ascend, each ad
	 * counted moves the threshold one further. With the keys 1 and 4 from above, position 3 gives
	 * offset 1, which is original page 2.
	 */
	private int getOriginalPosition(int position) {
		int offset = 0;
		Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, CRDataModel> mEntry = iterator.next();
			Integer key = mEntry.getKey();
			if (key < position + offset) {
				offset++;
				continue;
			}
		}
		return position - offset;
	}

	/**
	 * 清空广告数据
	 */
	public void clearAD() {
		// Does not refresh the pager; the caller must call notifyDataSetChanged.
		mObjectHashMap.clear();

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = null;
		int realPosition = getRealPosition(position);
		int itemViewType = getItemViewType(realPosition);
		Object object = getObject(realPosition);
		if (object == null) {
			int originalPosition = getOriginalPosition(realPosition);
			// A position past the original pages that holds no ad gets an empty View.
			if (originalPosition < mOrginalAdapter.getRealCount()) {
				try {
					v = mOrginalAdapter.getView(originalPosition);
					// This replaces any click handler the original adapter attached, and it
					// reports the combined position rather than the original index.
					if (mOnItemClickListener != null) {
						v.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mOnItemClickListener != null) {
									mOnItemClickListener.onItemClick(realPosition);
								}
							}
						});
					}
				} catch (Exception e) {
					// Failures while building the page are only logged.
					e.printStackTrace();
				}
			} else {
				v = new View(mContext);
			}
		} else {
			// Ad pages are built by the view manager, with no view to reuse and no parent.
			v = mViewManager.createCRView(realPosition, (CRDataModel) object, null, null);
		}
		// The page view itself is the key object that isViewFromObject and destroyItem match.
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

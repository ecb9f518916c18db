/*
 * Feeds an AdapterView with one list of rows that mixes brand areas and sale items, built from two
 * source lists. A constructor or setData wraps the inputs as TodaySaleTempModel rows, then
 * initLayout orders them into mDisplayList by a mode number and computes pixel sizes from the
 * screen width; setDisplayMode later rebuilds the same list in place. getView inflates one layout
 * for both row kinds and keeps its views in a ViewHolder. For a sale row it runs the sale binders
 * in a fixed order, where later binders overwrite what earlier ones set; for a brand row it fills
 * one of two brand styles. Countdown state is checked against the shared TimerController through
 * startOrStopTimers, and clicks report statistics before opening a URL or a screen.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.BrandItemModel;
import com.quavolix.ecoucoin.model.TodaySaleItemModel;
import com.quavolix.ecoucoin.model.TodaySaleTempModel;
import com.quavolix.ecoucoin.ui.SpecialConcertActivity;
import com.quavolix.ecoucoin.ui.TimerController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every row is a TodaySaleTempModel. Type 1 means saleItem is filled and the row is bound as a
 * sale item; any other type is treated as a brand row that reads brandItem, whose area_style of 1
 * or 2 picks one of two brand layouts.
 */
public class BrandItemListAdapter extends BaseAdapter {
    /**
     * When this static hook is non-null, each method below first calls PatchProxy.isSupport with
     * its boxed arguments and its own index. If that returns true, PatchProxy runs the call
     * instead and the method body is skipped. The anonymous listeners and the ViewHolder carry
     * their own hooks with their own indices.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = "BrandItemListAdapter";

    private Activity mActivity;

    /**
     * The rows the adapter actually serves: getCount, getItem and getView read only this list. It
     * is cleared and refilled as a whole from mBrandList and mSaleList, and getDisplayList hands
     * out this same instance.
     */
    private List<TodaySaleTempModel> mDisplayList = new ArrayList<TodaySaleTempModel>();
    /**
     * Brand rows kept between mode switches, filled by the constructors or setData and copied into
     * mDisplayList whenever a mode needs them.
     */
    private List<TodaySaleTempModel> mBrandList = new ArrayList<TodaySaleTempModel>();
    /**
     * Sale rows kept between mode switches. addSaleItems wraps each TodaySaleItemModel as a type-1
     * row, while the second constructor copies ready-made rows as given.
     */
    private List<TodaySaleTempModel> mSaleList = new ArrayList<TodaySaleTempModel>();
    /**
     * Number of brand rows, set at the end of initLayout. When brands lead the list, getView
     * treats it as the display index of the first sale row. For example, with 3 brands the sale
     * row at position 5 is passed to bindItemClick as index 2.
     */
    private int mBrandCount = 0;
    /**
     * Starts as the full content width, and mItemHeight starts at 110dp. getView overwrites both
     * for every style-1 brand row before loadBrandImage reads them, so they hold the size of the
     * last bound style-1 picture.
     */
    private int mItemWidth;
    private int mItemHeight;

    private int mPadding;
    private int mScreenWidth;
    /**
     * Edge length of the square sale picture, 150dp. bindImage also uses it as the countdown strip
     * width so the strip matches the picture.
     */
    private int mSideImageSize;
    /**
     * Width of the large left picture in brand style 2: two thirds of the content width after one
     * gap. mRightImageWidth is half of it, so two right pictures stack beside the left one.
     */
    private int mLeftImageWidth;
    private int mRightImageWidth;
    private int mGap;
    private int mTextSize;
    /**
     * Only the second constructor sets this; otherwise it stays 0. bindItemClick sends it as
     * activity_id in sale-row statistics.
     */
    private int mActivityId;
    /**
     * The two methods that take a mode read these numbers differently. initLayout puts sales
     * before brands for 2, and brands before sales for 3 or any other value. setDisplayMode puts
     * brands before sales for every value except 0 and 1.
     */
    public static final int MODE_BRAND_ONLY = 0;
    public static final int MODE_SALE_ONLY = 1;
    public static final int MODE_BRAND_THEN_SALE = 2;
    public static final int MODE_SALE_THEN_BRAND = 3;
    /**
     * Count of sale items with sttag_type 5, recounted by addSaleItems each time it receives a
     * non-null list.
     */
    private int mNewTagCount = 0;
    /**
     * Count of sale items with promotion_type 4, recounted by addSaleItems. bindItemClick
     * subtracts it from the row index it reports, so index 6 with 2 such items is reported as 4.
     * It stays 0 when the second constructor builds the adapter.
     */
    private int mPromotionCount = 0;
    private String mSource = "";
    /**
     * Holds at most four positions; startOrStopTimers clears and refills it each time it finds an
     * active timer.
     */
    private ArrayList<Integer> mTimerPositions = new ArrayList<>();//保存倒计时出现的索引

    /**
     * Builds the adapter from raw models: each brand becomes a type-0 row, and each sale item
     * becomes a type-1 row through addSaleItems; initLayout then orders them by brandFirst. A null
     * list adds no rows. The activity must be non-null because initLayout reads resources and
     * screen size from it.
     */
    public BrandItemListAdapter(List<BrandItemModel> brandList, List<TodaySaleItemModel> saleList, Activity activity, int brandFirst) {
        mBrandList.clear();
        mSaleList.clear();
        mDisplayList.clear();
        if (brandList != null) {
            for (int i = 0; i < brandList.size(); i++) {
                TodaySaleTempModel tempModel = new TodaySaleTempModel();
                tempModel.type = 0;
                tempModel.brandItem = brandList.get(i);
                mBrandList.add(tempModel);
            }
        }

        addSaleItems(saleList);

        initLayout(activity, brandFirst);
    }

    /**
     * Builds the adapter from rows that are already wrapped, so each TodaySaleTempModel keeps its
     * type exactly as supplied, and the tag and promotion counters are not computed. activityId is
     * kept for click statistics.
     */
    public BrandItemListAdapter(List<TodaySaleTempModel> topicActivityList, java.util.List<TodaySaleTempModel> saleList, Activity activity, int brandFirst, int activityId) {
        mBrandList.clear();
        mSaleList.clear();
        mDisplayList.clear();
        if (topicActivityList != null) {
            mBrandList.addAll(topicActivityList);
        }

        if (saleList != null) {
            mSaleList.addAll(saleList);
        }
        mActivityId = activityId;
        initLayout(activity, brandFirst);


    }

    /**
     * Replaces all content with new raw models, using the same steps as the first constructor. On
     * the online path nothing here calls notifyDataSetChanged; only startOrStopTimers does, and
     * only when the network is unavailable.
     */
    public void setData(Activity activity, List<BrandItemModel> brandList, List<TodaySaleItemModel> saleList, int brandFirst) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity, brandList, saleList, new Integer(brandFirst)}, this, patchRedirect, false, 369)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, brandList, saleList, new Integer(brandFirst)}, this, patchRedirect, false, 369);
            return;
        }
        // All three lists are cleared before the rebuild. If mDisplayList were not cleared,
        // initLayout would append the new rows after the old ones.
        mBrandList.clear();
        mSaleList.clear();
        mDisplayList.clear();
        if (brandList != null) {
            for (int i = 0; i < brandList.size(); i++) {
                TodaySaleTempModel tempModel = new TodaySaleTempModel();
                tempModel.type = 0;
                tempModel.brandItem = brandList.get(i);
                mBrandList.add(tempModel);
            }
        }

        addSaleItems(saleList);

        initLayout(activity, brandFirst);
    }

    /**
     * Wraps each sale item as a type-1 row, appends it to mSaleList, and recounts mNewTagCount and
     * mPromotionCount. With a null list nothing is appended and both counters keep their previous
     * values. The item models themselves are changed in place through setIsVisible.
     */
    private void addSaleItems(List<TodaySaleItemModel> saleList) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{saleList}, this, patchRedirect, false, 370)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleList}, this, patchRedirect, false, 370);
            return;
        }
        if (saleList != null) {
            mNewTagCount = 0;
            mPromotionCount = 0;
            Log.e("AAA", "sList size:" + saleList.size());
            for (int i = 0; i < saleList.size(); i++) {
                TodaySaleTempModel tempModel = new TodaySaleTempModel();
                tempModel.type = 1;
                tempModel.saleItem = saleList.get(i);
                if (tempModel.saleItem.sttag_type == 5) {
                    mNewTagCount++;
                }

                if (tempModel.saleItem.promotion_type == 4) {
                    mPromotionCount++;
                }

                // From the eleventh item on (i > 9), an item is marked visible only where a run of
                // sttag_type 5 items ends. For types 5, 5, 0 at indexes 10 to 12, index 12 is set
                // visible and indexes 10 and 11 are hidden. The first ten items keep whatever flag
                // they arrived with.
                if (i > 9) {
                    if (tempModel.saleItem.sttag_type != 5 && saleList.get(i - 1).sttag_type == 5) {
                        tempModel.saleItem.setIsVisible(true);
                    } else {
                        tempModel.saleItem.setIsVisible(false);
                    }
                }
                mSaleList.add(tempModel);
            }
        }
    }

    /**
     * Fills mDisplayList from the two source lists by mode, stores the activity, derives the pixel
     * sizes used when binding, checks timers and records the brand count. It appends without
     * clearing, so callers must clear mDisplayList first, as both constructors and setData do.
     */
    private void initLayout(Activity activity, int brandFrist) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Integer(brandFrist)}, this, patchRedirect, false, 371)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Integer(brandFrist)}, this, patchRedirect, false, 371);
            return;
        }
        if (brandFrist == MODE_BRAND_ONLY) {
            mDisplayList.addAll(mBrandList);
        } else if (brandFrist == MODE_SALE_ONLY) {
            mDisplayList.addAll(mSaleList);
        } else if (brandFrist == MODE_BRAND_THEN_SALE) {
            mDisplayList.addAll(mSaleList);
            mDisplayList.addAll(mBrandList);
        } else {
            mDisplayList.addAll(mBrandList);
            mDisplayList.addAll(mSaleList);
        }
        mActivity = activity;
        // Sizes are converted to pixels through the application context. At density 3 on a 1080px
        // screen the padding is 30px, so mItemWidth is 1080 - 60 = 1020.
        mPadding = DeviceUtils.dp2px(mActivity.getApplicationContext(), 10);
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity.getApplicationContext());
        mItemWidth = mScreenWidth - mPadding * 2;
        mItemHeight = DeviceUtils.dp2px(mActivity.getApplicationContext(), 110);
        mGap = DeviceUtils.dp2px(mActivity.getApplicationContext(), 6);
        // Worked example at density 3 on a 1080px screen: the gap is 18px, so the left picture is
        // (1080 - 60 - 18) * 2 / 3 = 668 and each right picture is 334, with integer division
        // truncating.
        mLeftImageWidth = (mScreenWidth - mPadding * 2 - mGap) * 2 / 3;
        mRightImageWidth = mLeftImageWidth / 2;
        mSideImageSize = DeviceUtils.dp2px(mActivity.getApplicationContext(), 150);
        mTextSize = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_s);

        // Must run after mActivity is assigned above, because startOrStopTimers passes mActivity
        // to the network check. It also reads mDisplayList, which is already filled at this point.
        startOrStopTimers();

        mBrandCount = mBrandList.size();
    }

    /**
     * Returns the live list, not a copy: a caller that edits it changes what the adapter shows and
     * has to call notifyDataSetChanged itself.
     */
    public List<TodaySaleTempModel> getDisplayList() {
        return mDisplayList;
    }

    /**
     * Switches to brand rows only through setDisplayMode, which also refreshes the view and
     * re-checks timers.
     */
    public void showBrandList(int brandPos) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(brandPos)}, this, patchRedirect, false, 372)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(brandPos)}, this, patchRedirect, false, 372);
            return;
        }
        setDisplayMode(MODE_BRAND_ONLY);
    }

    public void showSaleList() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 373)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 373);
            return;
        }
        setDisplayMode(MODE_SALE_ONLY);
    }

    /**
     * Brands first, then sales: this is how setDisplayMode treats mode 2, whereas initLayout
     * orders mode 2 the other way round.
     */
    public void showMixedList() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 374)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 374);
            return;
        }
        setDisplayMode(MODE_BRAND_THEN_SALE);
    }

    /**
     * Rebuilds mDisplayList for the given mode from the kept brand and sale lists, notifies the
     * view, then re-evaluates timers. mBrandCount is not changed, so getView's brand-boundary
     * logic keeps using the count from initLayout.
     */
    public void setDisplayMode(int mode) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(mode)}, this, patchRedirect, false, 375)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(mode)}, this, patchRedirect, false, 375);
            return;
        }
        mDisplayList.clear();
        if (mode == MODE_BRAND_ONLY) {
            mDisplayList.addAll(mBrandList);
        } else if (mode == MODE_SALE_ONLY) {
            mDisplayList.addAll(mSaleList);
        } else {
            mDisplayList.addAll(mBrandList);
            mDisplayList.addAll(mSaleList);
        }
        // The view learns about the new rows before timers are checked. When offline,
        // startOrStopTimers zeroes the countdowns and notifies the view a second time.
        notifyDataSetChanged();
        startOrStopTimers();
    }

    @Override
    public int getCount() {
        // The row count is the size of mDisplayList in its current mode.
        return patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 376) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 376)).intValue() :
                mDisplayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TodaySaleTempModel row itself. A position outside mDisplayList throws from
        // List.get.
        return patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 377) ? PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 377) :
                mDisplayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same row gets a different id after a mode change
        // reorders the list.
        return position;
    }

    /**
     * Finds the first display index for an id. rollType 3 compares it with each row's brand item
     * brand_area_id, and rollType 2 compares it with each row's sale item id. Any other rollType,
     * or no match, returns -1. Null rows and rows whose getter returns null are skipped.
     */
    public int findPosition(int activityId, int rollType) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(activityId), new Integer(rollType)}, this, patchRedirect, false, 378)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(activityId), new Integer(rollType)}, this, patchRedirect, false, 378)).intValue();
        }
        for (int i = 0; i < mDisplayList.size(); i++) {
            if (rollType == 3 && mDisplayList.get(i) != null) {
                if (mDisplayList.get(i).getBrandItem() != null && mDisplayList.get(i).getBrandItem().brand_area_id == activityId) {
                    return i;
                }
            } else if (rollType == 2 && mDisplayList.get(i) != null) {
                if (mDisplayList.get(i).getSaleItem() != null && mDisplayList.get(i).getSaleItem().id == activityId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 返回该位置商品的 sttag_type，没有时返回 -1
     *
     * @param position
     * @return
     */
    public int getSttagType(int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 379)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 379)).intValue();
        }
        // An empty list returns -1 without reading position. For a non-empty list, position must
        // be in range or List.get throws.
        if (mDisplayList == null || mDisplayList.size() == 0) {
            return -1;
        }
        TodaySaleItemModel info = mDisplayList.get(position).getSaleItem();
        if (info == null)
            return -1;
        else
            return info.sttag_type;

    }

    /**
     * Only stores the value in mSource.
     */
    public void setSource(String src) {
        mSource = src;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 380)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 380);
        }
        LogUtils.debugWithTag(TAG, "getView position:" + position);
        ViewHolder viewHolder = null;
        // A single layout, ecoucoin_area_style_1, serves both row kinds. A new view gets its
        // ViewHolder once, and recycled views reuse it through the tag, so every binder must set
        // each view state it relies on rather than assume defaults.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.ecoucoin_area_style_1, null);
            viewHolder = new ViewHolder();
            viewHolder.bindStyleViews(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TodaySaleTempModel todaySaleTempModel = mDisplayList.get(position);

        // Sale row: the sale layout is shown first, then the binders run in an order that matters,
        // because later ones overwrite views that earlier ones set.
        if (todaySaleTempModel.type == 1) { //商品
            // Hides both brand styles and shows t3Layout, so a recycled brand view turns into a
            // sale row.
            viewHolder.showLoadingStyle();
            // Any exception during sale binding is caught and printed, and the partly bound view
            // is still returned below.
            try {
                TodaySaleItemModel saleItemModel = todaySaleTempModel.saleItem;
                bindPromotionTag(viewHolder, position, saleItemModel);
                //绑定图片
                bindImage(viewHolder, saleItemModel);
                viewHolder.adapterBaseLayout.setVisibility(View.VISIBLE);
                //绑定文字内容
                bindSaleTexts(viewHolder, saleItemModel, position);

                if (position == mBrandCount) {
                    viewHolder.shangxinDividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.shangxinDividerView.setVisibility(View.GONE);
                }

                // When brand rows come first, rows after them get an index that counts from the
                // first sale item; otherwise the position already is that index.
                if (position >= mBrandCount && mDisplayList.get(0).type != 1) {
                    //绑定点击
                    bindItemClick(viewHolder, saleItemModel, position - mBrandCount);
                } else {
                    bindItemClick(viewHolder, saleItemModel, position);
                }

                // bindTimer runs before the final bindItemCountMsg call, so when item_count_msg is
                // non-empty the count message replaces the timer inside timeLayout.
                bindTimer(viewHolder, saleItemModel, position);

                //绑定商品统计背景和商品统计消息
                bindItemCountMsg(viewHolder, saleItemModel);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //品牌
            // Brand row: area_style 1 gets one wide picture, and 2 gets one large and two small
            // pictures. Any other area_style value binds nothing in this branch apart from the
            // dividers further down.
            final BrandItemModel brandItemModel = todaySaleTempModel.brandItem;
            LogUtils.debugWithTag(TAG, "area_style:" + brandItemModel.area_style);
            if (brandItemModel.area_style == 1) {
                viewHolder.showStyleOne();
                // The shangxin header shows only when the flag is set and the name is non-empty.
                // Otherwise it is hidden, so a recycled row drops an old header.
                if (brandItemModel.isShowShangxin && !StringUtils.isNull(brandItemModel.shangxinName)) {
                    viewHolder.shangxinTv.setText(brandItemModel.shangxinName);
                    viewHolder.rlShangxinLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rlShangxinLayout.setVisibility(View.GONE);
                }
                viewHolder.headerDesTv.setText(brandItemModel.remain_time);
                viewHolder.headerTitleTv.setText(brandItemModel.name);
                if (StringUtils.isNull(brandItemModel.description)) {
                    viewHolder.headerDiscountTv.setVisibility(View.GONE);
                } else {
                    viewHolder.headerDiscountTv.setVisibility(View.VISIBLE);
                    viewHolder.headerDiscountTv.setText(brandItemModel.description);
                }

                // Icon tags take precedence over text tags. With one icon URL, an empty entry
                // hides the first slot. With two or more, the first two are shown without an empty
                // check. Each icon's size comes from UrlUtil.getIconSize for its URL.
                if (brandItemModel.tag_icons.size() > 0) {
                    if (brandItemModel.tag_icons.size() == 1) {
                        if (StringUtils.isNull(brandItemModel.tag_icons.get(0))) {
                            viewHolder.leftUpTagImg1.setVisibility(View.GONE);
                        } else {
                            viewHolder.leftUpTagImg1.setVisibility(View.VISIBLE);
                            int[] tagSize = UrlUtil.getIconSize(brandItemModel.tag_icons.get(0));
                            viewHolder.leftUpTagImg1.getLayoutParams().width = tagSize[0];
                            viewHolder.leftUpTagImg1.getLayoutParams().height = tagSize[1];
                            viewHolder.leftUpTagImg1.requestLayout();
                            ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(),
                                    viewHolder.leftUpTagImg1, brandItemModel.tag_icons.get(0), 0, 0, 0, 0, false, 0, 0, null);
                        }
                        viewHolder.leftUpTagImg2.setVisibility(View.GONE);
                    } else {
                        viewHolder.leftUpTagImg1.setVisibility(View.VISIBLE);
                        viewHolder.leftUpTagImg2.setVisibility(View.VISIBLE);

                        int[] tagSize = UrlUtil.getIconSize(brandItemModel.tag_icons.get(0));
                        viewHolder.leftUpTagImg1.getLayoutParams().width = tagSize[0];
                        viewHolder.leftUpTagImg1.getLayoutParams().height = tagSize[1];
                        viewHolder.leftUpTagImg1.requestLayout();

                        int[] tagSize2 = UrlUtil.getIconSize(brandItemModel.tag_icons.get(1));
                        viewHolder.leftUpTagImg2.getLayoutParams().width = tagSize2[0];
                        viewHolder.leftUpTagImg2.getLayoutParams().height = tagSize2[1];
                        viewHolder.leftUpTagImg2.requestLayout();

                        ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(),
                                viewHolder.leftUpTagImg1, brandItemModel.tag_icons.get(0), 0, 0, 0, 0, false, 0, 0, null);

                        ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(),
                                viewHolder.leftUpTagImg2, brandItemModel.tag_icons.get(1), 0, 0, 0, 0, false, 0, 0, null);
                    }
                } else {
                    // Without icons, text tags fill the same corner. No tags hides both slots, one
                    // tag is shown only if non-empty, and two or more show the first two.
                    viewHolder.leftUpTagImg1.setVisibility(View.GONE);
                    viewHolder.leftUpTagImg2.setVisibility(View.GONE);
                    if (brandItemModel.tag.size() == 0) {
                        viewHolder.leftUpTag1Tv.setVisibility(View.GONE);
                        viewHolder.leftUpTag2Tv.setVisibility(View.GONE);
                    } else if (brandItemModel.tag.size() == 1) {
                        if (StringUtils.isNull(brandItemModel.tag.get(0))) {
                            viewHolder.leftUpTag1Tv.setVisibility(View.GONE);
                        } else {
                            viewHolder.leftUpTag1Tv.setText(brandItemModel.tag.get(0));
                            viewHolder.leftUpTag1Tv.setVisibility(View.VISIBLE);
                        }
                        viewHolder.leftUpTag2Tv.setVisibility(View.GONE);
                    } else {
                        viewHolder.leftUpTag1Tv.setText(brandItemModel.tag.get(0));
                        viewHolder.leftUpTag2Tv.setText(brandItemModel.tag.get(1));
                        viewHolder.leftUpTag1Tv.setVisibility(View.VISIBLE);
                        viewHolder.leftUpTag2Tv.setVisibility(View.VISIBLE);
                    }
                }

                // The wide picture follows the aspect ratio that UrlUtil.getImageSize reports for
                // one_item_pic. On a 1080px screen at density 3, a 750x300 picture gets width 1020
                // and height 1020 * 300 / 750 = 408, truncated by integer division.
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) viewHolder.picImage1.getLayoutParams();
                int[] sizeResult = UrlUtil.getImageSize(brandItemModel.one_item_pic);
                if (sizeResult != null && sizeResult.length == 2) {
                    LogUtils.debugMsg("获取图片宽高为：" + sizeResult[0] + "<-->" + sizeResult[1]);
                    imageViewParams.width = mScreenWidth - mPadding * 2;
                    imageViewParams.height = imageViewParams.width * sizeResult[1] / sizeResult[0];
                    LogUtils.debugMsg("转换后图片宽高为：" + imageViewParams.width + "<-->" + imageViewParams.height);
                    // These writes change the adapter-wide fields that loadBrandImage reads below.
                    mItemWidth = imageViewParams.width;
                    mItemHeight = imageViewParams.height;
                } else {
                    // Without a usable size, width -1 equals ViewGroup.LayoutParams.MATCH_PARENT
                    // and height falls back to 110dp. Both values are also written to mItemWidth
                    // and mItemHeight for loadBrandImage.
                    mItemWidth = -1;
                    mItemHeight = DeviceUtils.dp2px(mActivity.getApplicationContext(), 110);
                    imageViewParams.width = mItemWidth;
                    imageViewParams.height = mItemHeight;
                }

                // Popularity is hidden when it is missing or exactly the string "0".
                if (StringUtils.isNull(brandItemModel.popularity) || brandItemModel.popularity.equals("0")) {
                    viewHolder.popularLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.popularLayout.setVisibility(View.VISIBLE);
                    viewHolder.renQiTv.setText(brandItemModel.popularity);
                }

                // INVISIBLE hides the discount tag but keeps its space in the layout, unlike the
                // GONE used for most other parts.
                if (StringUtils.isNull(brandItemModel.custom_tag)) {
                    viewHolder.discountTv.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.discountTv.setVisibility(View.VISIBLE);
                    viewHolder.discountTv.setText(brandItemModel.custom_tag);
                }

                // Uses the adapter-wide size just computed for this row. loadBrandImage resizes
                // both the picture and its parent before loading.
                loadBrandImage(mItemWidth, mItemHeight, viewHolder.picImage1, brandItemModel.one_item_pic, brandItemModel);
                // The picture and the header open the same target, and style 1 passes an empty URL
                // to openUrl.
                bindProductClick(brandItemModel.id, viewHolder.picImage1, brandItemModel.brand_area_id, brandItemModel.activity_id, brandItemModel.left_item_id, position, "");
                bindProductClick(brandItemModel.id, viewHolder.headerOneLayout, brandItemModel.brand_area_id, brandItemModel.activity_id, brandItemModel.left_item_id, position, "");

            } else if (brandItemModel.area_style == 2) {
                // Style 2: a header with logo-area texts, a large left picture and two stacked
                // right pictures, each with its own price.
                viewHolder.showStyleTwo();
                if (brandItemModel.isShowShangxin && !StringUtils.isNull(brandItemModel.shangxinName)) {
                    viewHolder.shangxinTv.setText(brandItemModel.shangxinName);
                    viewHolder.rlShangxinLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rlShangxinLayout.setVisibility(View.GONE);
                }

                int iconWidth = (int) mActivity.getResources().getDimension(R.dimen.list_icon_height_80);
                int iconBottomPadding = (int) mActivity.getResources().getDimension(R.dimen.space_xxl);
                UrlUtil.getThumbUrl(mActivity.getApplicationContext(), brandItemModel.logo, iconWidth, iconBottomPadding);

                // In style 2 the header opens SpecialConcertActivity through bindBrandClick, while
                // each of the three pictures reports a click and opens a URL through
                // bindProductClick.
                bindBrandClick(viewHolder.headerTwoLayout, brandItemModel, position);
                viewHolder.titleRightDesTv.setText(brandItemModel.remain_time);
                viewHolder.titleTopTv.setText(brandItemModel.name);
                if (StringUtils.isNull(brandItemModel.description)) {
                    viewHolder.titleBottomTv.setVisibility(View.GONE);
                } else {
                    viewHolder.titleBottomTv.setVisibility(View.VISIBLE);
                    viewHolder.titleBottomTv.setText(brandItemModel.description);
                }
                // Each price is built as text: an optional left_item_tag, the ¥ sign, then the
                // number passed through StringUtils.formatDecimal and EcoUtil.subZeroAndDot.
                viewHolder.leftPriceTv.setText(brandItemModel.left_item_tag + "¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(brandItemModel.left_item_price + "")));
                viewHolder.rightTopPriceTv.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(brandItemModel.rt_item_price + "")));
                viewHolder.rightBottomPriceTv.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(brandItemModel.rb_item_price + "")));
                // The left picture is a square of mLeftImageWidth and each right picture a square
                // of mRightImageWidth. Each picture's click carries its own item id and a null
                // URL.
                loadBrandImage(mLeftImageWidth, mLeftImageWidth, viewHolder.rlLeftImage, brandItemModel.left_item_pic, brandItemModel);
                bindProductClick(brandItemModel.id, viewHolder.rlLeftImage, brandItemModel.brand_area_id, brandItemModel.activity_id, brandItemModel.left_item_id, position, null);
                loadBrandImage(mRightImageWidth, mRightImageWidth, viewHolder.right1Image, brandItemModel.rt_item_pic, brandItemModel);
                bindProductClick(brandItemModel.id, viewHolder.right1Image, brandItemModel.brand_area_id, brandItemModel.activity_id, brandItemModel.rt_item_id, position, null);
                loadBrandImage(mRightImageWidth, mRightImageWidth, viewHolder.right2Image, brandItemModel.rb_item_pic, brandItemModel);
                bindProductClick(brandItemModel.id, viewHolder.right2Image, brandItemModel.brand_area_id, brandItemModel.activity_id, brandItemModel.rb_item_id, position, null);

            }
        }

        // The last row hides its bottom dividers. Every other row shows them again, which resets
        // recycled views.
        if (position + 1 == getCount()) {
            viewHolder.dividerItemTwo.setVisibility(View.INVISIBLE);
            viewHolder.hideDividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerItemTwo.setVisibility(View.VISIBLE);
            viewHolder.hideDividerView.setVisibility(View.VISIBLE);

        }
        if (mBrandList != null && mBrandList.size() > 0) {
            // When brands lead the list, the last brand row drops both brand dividers so nothing
            // is drawn where the sale rows begin. For example, with 3 brands first, this matches
            // position 2.
            if (todaySaleTempModel.type != 1 && position + 1 == mBrandCount && mDisplayList.get(0).type != 1) {
                viewHolder.dividerItemOne.setVisibility(View.GONE);
                viewHolder.dividerItemTwo.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * 绑定促销标识
     */
    private void bindPromotionTag(ViewHolder viewHolder, int position, TodaySaleItemModel saleItemModel) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, new Integer(position), saleItemModel}, this, patchRedirect, false, 381)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, new Integer(position), saleItemModel}, this, patchRedirect, false, 381);
            return;
        }

        // Only promotion_type 4 items get the promotion marker. Its top tag is hidden when the
        // previous display row is also a sale row with promotion_type 4, so a run of such items
        // shows the tag once: for rows p4, p4, p1 the tag appears only on the first.
        if (saleItemModel != null && saleItemModel.promotion_type == 4) {
            //前一项同为促销商品时不再显示顶部促销标签
            if (position != 0 && (position - 1 < 0 || mDisplayList.get(position - 1).type == 1)
                    && (position - 1 < 0 || mDisplayList.get(position - 1).type != 1 || mDisplayList.get(position - 1).saleItem.promotion_type == 4)) {
                viewHolder.t3TopTagLayout.setVisibility(View.GONE);
            } else {
                viewHolder.t3TopTagLayout.setVisibility(View.VISIBLE);
            }

            viewHolder.newSpecTagIv.setVisibility(View.VISIBLE);
            // The divider is set only when a next row exists (position + 2 <= size). It is shown
            // when the next row is a sale item with another promotion_type, and hidden when the
            // next row is another promotion-4 item or has no saleItem. On the last row its
            // visibility is not set here.
            if (position + 2 <= mDisplayList.size()) {
                TodaySaleItemModel nextSaleItemModel = mDisplayList.get(position + 1).saleItem;
                if (nextSaleItemModel != null && nextSaleItemModel.promotion_type != 4) {
                    viewHolder.newSpecHideDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newSpecHideDivider.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.newSpecTagIv.setVisibility(View.GONE);
            viewHolder.t3TopTagLayout.setVisibility(View.GONE);
            viewHolder.newSpecHideDivider.setVisibility(View.GONE);
        }
    }

    /**
     * When item_count_msg is non-empty, turns timeLayout into a centred message bar, hides the
     * countdown and uses the stroked background. Otherwise it only sets the plain background and
     * leaves timeLayout as earlier binders set it.
     */
    private void bindItemCountMsg(ViewHolder viewHolder, TodaySaleItemModel saleItemModel) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 382)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 382);
            return;
        }
        if (!TextUtils.isEmpty(saleItemModel.item_count_msg)) {
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.timeLayout.setGravity(Gravity.CENTER);
            viewHolder.countdownTimerView.setVisibility(View.GONE);
            viewHolder.timeTagsTv.setVisibility(View.VISIBLE);
            viewHolder.timeTagsTv.setText(saleItemModel.item_count_msg);
            viewHolder.timeLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.new_sepc_dialog_bg));
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.adapterBaseLayout, R.drawable.apk_all_white_stroke_selector);
        } else {
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.adapterBaseLayout, R.drawable.apk_all_white_selector);
        }
    }

    /**
     * 绑定倒计时
     */
    private void bindTimer(ViewHolder viewHolder, TodaySaleItemModel saleItemModel, int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 383)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 383);
            return;
        }

        // promotion_type 3 shows its countdown in countTimeLayout and hides timeLayout. Every
        // other type uses timeLayout, driven by timer_type.
        if (saleItemModel.promotion_type == 3) {
            viewHolder.timeLayout.setVisibility(View.GONE);
            // A zero or negative count still shows countTimeLayout, frozen at 0, while the end
            // label is set but kept hidden.
            if (saleItemModel.down_count <= 0) {
                viewHolder.tagLeftTopTv.setText("结束");
                viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_blacktab);
                viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.countTimeView.setTime(0);
            } else {
                viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.countTimeView.setTime(saleItemModel.down_count);
                // timer_type 2 gets the miaosha background with "剩余"; any other value gets the
                // jijiang background with "距开始".
                if (saleItemModel.timer_type == 2) {
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.countTimeLayout, R.drawable.apk_b2c_tag_miaosha);
                    viewHolder.timeTagsTv.setText("剩余");
                } else {
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.countTimeLayout, R.drawable.apk_b2c_tag_jijiang);
                    viewHolder.timeTagsTv.setText("距开始");
                }
            }
        } else {
            if (saleItemModel.timer_type == 0) {//没有倒计时
                viewHolder.timeLayout.setVisibility(View.GONE);
            } else {
                // For a running timer the strip is right-aligned; bindItemCountMsg may later
                // re-centre it to show a count message.
                viewHolder.timeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.countdownTimerView.setVisibility(View.VISIBLE);
                viewHolder.tagLeftTopTv.setVisibility(View.VISIBLE);
                viewHolder.timeLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.count_down_timer_layout_background));
                // Once down_count is 0 or below, the strip is hidden and the left-top tag shows
                // "结束" on the black background.
                if (saleItemModel.down_count <= 0) {//结束了
                    viewHolder.tagLeftTopTv.setText("结束");
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_blacktab);
                    viewHolder.timeLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.timeLayout.setVisibility(View.VISIBLE);
                    viewHolder.countdownTimerView.setTime(saleItemModel.down_count);//设置当前倒计时
                    if (saleItemModel.timer_type == 1) {//还没有开始
                        viewHolder.timeTagsTv.setText("距开始");
                    } else {
                        viewHolder.timeTagsTv.setText("剩余");//已经开始了
                    }
                }
            }
        }


        // Item types 3 and 5 never show the left-top tag or the shade, whatever the timer branches
        // above set.
        if (saleItemModel.item_type == 3 || saleItemModel.item_type == 5) {
            viewHolder.tagLeftTopTv.setVisibility(View.GONE);
            viewHolder.shadeLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Returns true when any sale row in the current display list has a non-zero down_count and
     * timer_type 1 or 2; brand rows are skipped. A negative down_count also counts as active here.
     */
    private boolean hasActiveTimer() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 384)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 384)).booleanValue();
        }
        for (TodaySaleTempModel tempModel : getDisplayList()) {
            if (tempModel.type == 1) {
                TodaySaleItemModel saleItemModel = tempModel.saleItem;
                if (saleItemModel.down_count != 0 && (saleItemModel.timer_type == 1 || saleItemModel.timer_type == 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 记录倒计时出现的位置；没有倒计时或网络不可用时停止定时器
     */
    private void startOrStopTimers() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 385)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 385);
            return;
        }
        List<TodaySaleTempModel> todaySaleTempModels = getDisplayList();
        Log.e(TAG, "isTimerStart());" + hasActiveTimer());
        // This method only ever stops the shared TimerController. When a timer is active, it
        // records positions instead.
        if (NetWorkStatusUtil.isNetworkAvailable(mActivity)) {
            if (!hasActiveTimer()) {
                TimerController.getInstance().stop();
            } else {
                // Positions are recorded in display order by timer_type alone, not by down_count,
                // and only the first four matching rows are kept. Timers at rows 1, 3, 4, 7 and 9
                // record 1, 3, 4 and 7.
                mTimerPositions.clear();
                for (int i = 0; i < todaySaleTempModels.size(); i++) {
                    TodaySaleTempModel tempModel = todaySaleTempModels.get(i);
                    if (tempModel.type == 1) {
                        TodaySaleItemModel saleItemModel = tempModel.saleItem;
                        if ((saleItemModel.timer_type == 1 || saleItemModel.timer_type == 2) && mTimerPositions.size() < 4) {
                            mTimerPositions.add(i);//保存出现倒计时的索引
                            LogUtils.debugMsg("倒计时出现位置: " + i);
                        }
                    }
                }

            }
        } else {//网络不可用，全部倒计时置零
            // Offline, the shared timer is stopped first and every sale item's down_count is set
            // to 0 in place, so the models themselves change. The view is then refreshed to show
            // the ended states.
            TimerController.getInstance().stop();//先停止倒计时
            for (TodaySaleTempModel tempModel : todaySaleTempModels) {
                if (tempModel.type == 1) {
                    TodaySaleItemModel saleItemModel = tempModel.saleItem;
                    saleItemModel.down_count = 0;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 绑定图片
     */
    public void bindImage(ViewHolder viewHolder, TodaySaleItemModel saleItemModel) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 386)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 386);
            return;
        }
        //尺寸
        final RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) viewHolder.picImage.getLayoutParams();
        // The picture, shade and timer strip all use the square mSideImageSize so the overlays
        // line up. The shade receives the picture's LayoutParams object itself, so the two share
        // one instance.
        imageViewParams.height = mSideImageSize;
        imageViewParams.width = mSideImageSize;
        viewHolder.picImage.requestLayout();
        viewHolder.shadeLayout.setLayoutParams(imageViewParams);
        viewHolder.timeLayout.getLayoutParams().width = mSideImageSize;//让倒计时背景和商品的宽度一致
        // The thumbnail URL is requested at the final square size.
        String imageUrl = UrlUtil.getThumbUrl(mActivity.getApplicationContext(), saleItemModel.picture, imageViewParams.width, imageViewParams.height);
        // On API 21 and up, loading goes through ImageLoadParams with FIT_XY scaling and
        // transparent placeholders. Older versions use the positional displayImage call with the
        // same placeholders and size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageLoadParams para = new ImageLoadParams();
            para.loadingResId = R.drawable.bg_transparent;
            para.failResId = R.drawable.bg_transparent;
            para.retryResId = R.drawable.bg_transparent;
            para.bgColorResId = R.color.black_f;
            para.isRound = false;
            para.width = mSideImageSize;
            para.height = mSideImageSize;
            para.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImageWithParams(mActivity.getApplication(), viewHolder.picImage, imageUrl, para, null);
        } else {
            ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(), viewHolder.picImage, imageUrl, R.drawable.bg_transparent, R.drawable.bg_transparent, R.drawable.bg_transparent,
                    R.color.black_f, false, imageViewParams.width, imageViewParams.height, null);
        }
    }

    /**
     * Sets a click listener on the sale row's container. The listener sets page code 017, reports
     * event 004000 with statistics built from the item, then opens redirect_url. position is the
     * sale index computed in getView.
     */
    private void bindItemClick(ViewHolder holder, final TodaySaleItemModel saleItemModel, final int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{holder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 387)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 387);
            return;
        }
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 361)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 361);
                    return;
                }
                //统计
                EcoStatisticsManager.getInstance().setPageCode("017");
                // activity_id comes from mActivityId, which is 0 unless the second constructor was
                // used.
                Map<String, Object> statParams = buildStatParams(saleItemModel.brand_area_id, mActivityId, "");

                // The statistics depend on redirect_url. A /youbi/session URL, or any other URL
                // that is not /youbi/recharge, reports item_type 2 plus its parsed URL parameters.
                // A /youbi/recharge URL reports item_type 1 with the item id as click_id. Parsed
                // parameters are merged with putAll, so a URL key such as activity_id replaces the
                // value set earlier.
                if (saleItemModel.redirect_url != null && saleItemModel.redirect_url.contains("/youbi/session")) {//专场
                    MobclickAgent.onEvent(mActivity, "zxtm-zc");
                    statParams.put("item_type", String.valueOf(2));
                    Map<String, String> stringMap = EcoStringUtils.parseUrlParams(saleItemModel.redirect_url);
                    statParams.putAll(stringMap);
                    // The reported index leaves out promotion-4 rows: position 6 with
                    // mPromotionCount 2 is reported as 4.
                    EcoStatisticsManager.getInstance().reportEvent("004000", position - mPromotionCount, statParams);
                } else if (saleItemModel.redirect_url != null && saleItemModel.redirect_url.contains("/youbi/recharge")) {//点击充值
                    MobclickAgent.onEvent(mActivity, "zxtm-zc");
                    statParams.put("item_type", String.valueOf(1));
                    statParams.put("click_id", "" + saleItemModel.id);
                    EcoStatisticsManager.getInstance().reportEvent("004000", position - mPromotionCount, statParams);
                } else {
                    MobclickAgent.onEvent(mActivity, "zxtm-spxq");
                    statParams.put("item_type", String.valueOf(2));
                    Map<String, String> stringMap = EcoStringUtils.parseUrlParams(saleItemModel.redirect_url);
                    statParams.putAll(stringMap);
                    EcoStatisticsManager.getInstance().reportEvent("004000", position - mPromotionCount, statParams);
                }
                // The URL is opened after reporting in every branch.
                EcoUcoinGlobalListener.getInstance().openUrl(mActivity, saleItemModel.redirect_url);
            }
        });
    }

    /**
     * Builds the statistics map for a sale click from the common parameters, with the ids stored
     * as strings. item_id is added only when non-empty; bindItemClick passes an empty string, so
     * it never adds one.
     */
    private Map<String, Object> buildStatParams(int brand_area_id, int activity_id, String item_id) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(brand_area_id), new Integer(activity_id), item_id}, this, patchRedirect, false, 388)) {
            return (Map) PatchProxy.accessDispatch(new Object[]{new Integer(brand_area_id), new Integer(activity_id), item_id}, this, patchRedirect, false, 388);
        }
        Map<String, Object> statParams = EcoStatisticsManager.getInstance().getCommonParams();
        statParams.put("brand_area_id", brand_area_id + "");
        statParams.put("activity_id", activity_id + "");
        if (!TextUtils.isEmpty(item_id)) {
            statParams.put("item_id", item_id);
        }
        return statParams;
    }

    /**
     * 绑定文字内容
     */
    private void bindSaleTexts(ViewHolder viewHolder, final TodaySaleItemModel saleItemModel, int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 389)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, saleItemModel, new Integer(position)}, this, patchRedirect, false, 389);
            return;
        }
        // The update header appears only at display position 0, so in a brands-first list no sale
        // row gets it.
        if (position == 0 && !StringUtils.isNull(saleItemModel.update_msg)) { //显示商新
            viewHolder.shangxinLayout.setVisibility(View.VISIBLE);
            viewHolder.brandTitleTv.setText(saleItemModel.update_msg);
            SkinEngine.getInstance().setViewBackground(mActivity, viewHolder.shangxinLayout, R.drawable.title_new_bg);
            SkinEngine.getInstance().setTextColor((Context) mActivity, viewHolder.brandTitleTv, R.color.red_bt);
            SkinEngine.getInstance().setImageDrawable(mActivity, viewHolder.t3IvShangxinRed, R.drawable.apk_ic_mark);
        } else {
            viewHolder.shangxinLayout.setVisibility(View.GONE);
        }
        // missTextTv is hidden on every bind.
        viewHolder.missTextTv.setVisibility(View.GONE);
        // INVISIBLE keeps the tag's space so sale rows stay aligned.
        if (StringUtils.isNull(saleItemModel.brand_area_tag)) {
            viewHolder.brandItemTagTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.brandItemTagTv.setText(saleItemModel.brand_area_tag);
            viewHolder.brandItemTagTv.setVisibility(View.VISIBLE);
        }
        //标题
        if (saleItemModel.shop_type == 2) {
            // Title decoration has a fixed precedence: shop_type 2, then shop_type 1, then
            // sttag_type 5. A shop_type 2 item with sttag_type 5 therefore gets tmail_icon and not
            // the text tag.
            SpannableUtil.setTextWithIcon(mActivity, viewHolder.titleTv, saleItemModel.name, R.drawable.tmail_icon, "");
        } else if (saleItemModel.shop_type == 1) {
            SpannableUtil.setTextWithIcon(mActivity, viewHolder.titleTv, saleItemModel.name, R.drawable.taobao_icon, "");
        } else if (saleItemModel.sttag_type == 5) {
            SpannableUtil.setTextWithTag(mActivity, viewHolder.titleTv, saleItemModel.name, "新品", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            viewHolder.titleTv.setText(saleItemModel.name);
        }
        //原价
        if (saleItemModel.promotion_type == 4) {
            // bindSttagType runs later in this method and sets originalPriceTv's visibility and
            // text again, so its rules decide the final state of this view.
            viewHolder.originalPriceTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.originalPriceTv.setVisibility(View.VISIBLE);
            viewHolder.originalPriceTv.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(saleItemModel.original_price + "")));
            // setFlags replaces the whole Paint flag set, which also clears anti-aliasing, so
            // anti-aliasing is turned back on right after.
            viewHolder.originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.originalPriceTv.getPaint().setAntiAlias(true);
        }

        //价格显示
        if (saleItemModel.item_type == 3) {
            // item_type 3 shows need_coin_amount and item_type 5 shows display_price next to the
            // coin icon, without a currency sign. Other types show vip_price with ¥.
            viewHolder.ucoinIv.setVisibility(View.VISIBLE);
            viewHolder.priceTv.setText(saleItemModel.need_coin_amount + "");
        } else if (saleItemModel.item_type == 5) {
            viewHolder.ucoinIv.setVisibility(View.VISIBLE);
            viewHolder.priceTv.setText(saleItemModel.display_price + "");
        } else {
            viewHolder.ucoinIv.setVisibility(View.GONE);
            viewHolder.priceTv.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(saleItemModel.vip_price + "")));
        }


        if (saleItemModel.promotion_type == 0 || saleItemModel.promotion_type == 4) {
            // promotion_type 0 and 4 show the buy text with no tag background and no countdown.
            viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.panicBuyingTv.setVisibility(View.VISIBLE);
            viewHolder.countTimeLayout.setBackgroundResource(0);
            viewHolder.panicBuyingTv.setBackgroundResource(0);
            viewHolder.countTimeView.setVisibility(View.GONE);
        } else {
            // Types 1 and 2 show the buy text in red on a tag background. Type 3 shows the
            // countdown view instead, which bindTimer fills later.
            if (saleItemModel.promotion_type == 1) {//秒杀
                viewHolder.panicBuyingTv.setVisibility(View.VISIBLE);
                viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.countTimeView.setVisibility(View.GONE);
                viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
                viewHolder.panicBuyingTv.setTextColor(mActivity.getResources().getColor(R.color.red_b));
            } else if (saleItemModel.promotion_type == 2) {//爆款
                viewHolder.panicBuyingTv.setVisibility(View.VISIBLE);
                viewHolder.countTimeView.setVisibility(View.GONE);
                viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
                viewHolder.panicBuyingTv.setTextColor(mActivity.getResources().getColor(R.color.red_b));
            } else if (saleItemModel.promotion_type == 3) {
                viewHolder.timeLayout.setVisibility(View.GONE);
                viewHolder.panicBuyingTv.setVisibility(View.GONE);
                viewHolder.countTimeView.setVisibility(View.VISIBLE);
                viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            }
        }

        // The buy text is set for every promotion type, even when its view is hidden.
        viewHolder.panicBuyingTv.setText(saleItemModel.purchase_btn);
        //促销文案
        if (saleItemModel.promotion_text_arr != null && saleItemModel.promotion_text_arr.size() > 0) {
            // One promotion text fills the first slot if it is non-empty; two or more fill both
            // slots with the first two. A null or empty list leaves both slots INVISIBLE, so their
            // space remains.
            if (saleItemModel.promotion_text_arr.size() == 1) {
                viewHolder.productTip1Tv.setVisibility(View.VISIBLE);
                viewHolder.productTip2Tv.setVisibility(View.INVISIBLE);
                if (StringUtils.isNull(saleItemModel.promotion_text_arr.get(0))) {
                    viewHolder.productTip1Tv.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.productTip1Tv.setVisibility(View.VISIBLE);
                    viewHolder.productTip1Tv.setText(saleItemModel.promotion_text_arr.get(0));
                }
            } else {
                viewHolder.productTip1Tv.setVisibility(View.VISIBLE);
                viewHolder.productTip2Tv.setVisibility(View.VISIBLE);
                viewHolder.productTip1Tv.setText(saleItemModel.promotion_text_arr.get(0));
                viewHolder.productTip2Tv.setText(saleItemModel.promotion_text_arr.get(1));
                LogUtils.debugMsg("model.promotion_text_arr.get(1)" + saleItemModel.promotion_text_arr.get(1));
            }
        } else {
            viewHolder.productTip1Tv.setVisibility(View.INVISIBLE);
            viewHolder.productTip2Tv.setVisibility(View.INVISIBLE);
        }

        // Runs last among the text binders, so its status tag and original-price rules override
        // what was set above.
        bindSttagType(viewHolder, saleItemModel);

        //商品统计背景和商品统计消息
        bindItemCountMsg(viewHolder, saleItemModel);
    }

    /**
     * 根据 sttag_type 显示商品状态标签
     *
     * @param viewHolder
     * @param saleItemModel
     */
    public void bindSttagType(ViewHolder viewHolder, TodaySaleItemModel saleItemModel) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 390)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, saleItemModel}, this, patchRedirect, false, 390);
            return;
        }
        // The shade is cleared first so that only the switch below can show it on a recycled row.
        viewHolder.shadeLayout.setVisibility(View.GONE);
        // For item_type 3, the original-price line shows sttag_text without strike-through when it
        // is non-empty, and is removed otherwise. item_type 5 removes the line. Every other type
        // shows the struck-through original price.
        if (saleItemModel.item_type == 3 && !StringUtils.isNull(saleItemModel.sttag_text)) {
            viewHolder.tagLeftTopTv.setVisibility(View.GONE);
            viewHolder.originalPriceTv.setText(saleItemModel.sttag_text);
            // Flags 0 removes a strike-through left by a previous bind, and anti-aliasing with it,
            // which is restored on the next line.
            viewHolder.originalPriceTv.getPaint().setFlags(0);
            viewHolder.originalPriceTv.getPaint().setAntiAlias(true);
        } else if (saleItemModel.item_type == 3 && StringUtils.isNull(saleItemModel.sttag_text)) {//ucoin兑换，并且未配置时
            viewHolder.originalPriceTv.setVisibility(View.GONE);
        } else if (saleItemModel.item_type == 5) {
            viewHolder.originalPriceTv.setVisibility(View.GONE);
        } else {
            viewHolder.originalPriceTv.setVisibility(View.VISIBLE);
            viewHolder.originalPriceTv.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal(saleItemModel.original_price + "")));
            viewHolder.originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.originalPriceTv.getPaint().setAntiAlias(true);
        }

        //已抢光判断
        viewHolder.offLineTv.setText(saleItemModel.sttag_text);

        // The price colour is reset to red on every bind, because sttag_type 6 turns it black and
        // rows are recycled.
        viewHolder.priceTv.setTextColor(mActivity.getResources().getColor(R.color.red_b));
        if (saleItemModel.item_type == 3) {
            viewHolder.tagLeftTopTv.setVisibility(View.GONE);
            viewHolder.shadeLayout.setVisibility(View.GONE);
        } else {
            // For items other than type 3, sttag_type picks the overlay. Types 1 and 2 show the
            // left-top tag; 4 and 6 show the shade, and 6 also turns the price black_a. Type 3,
            // type 5 and other values show neither.
            switch (saleItemModel.sttag_type) {
                case 1:
                    viewHolder.shadeLayout.setVisibility(View.GONE);
                    viewHolder.tagLeftTopTv.setVisibility(View.VISIBLE);
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 2:
                    viewHolder.tagLeftTopTv.setVisibility(View.VISIBLE);
                    viewHolder.shadeLayout.setVisibility(View.GONE);
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);

                    break;
                case 3:
                    viewHolder.shadeLayout.setVisibility(View.VISIBLE);
                    viewHolder.offLineTv.setText("已抢光");
                    viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                    viewHolder.shadeLayout.setVisibility(View.GONE);
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 4:
                    viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                    viewHolder.shadeLayout.setVisibility(View.VISIBLE);
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 5://新品
                    viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                    viewHolder.shadeLayout.setVisibility(View.GONE);
                    SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 6:
                    viewHolder.shadeLayout.setVisibility(View.VISIBLE);
                    viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                    SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.priceTv, R.color.black_a);
                    break;
                default:
                    viewHolder.shadeLayout.setVisibility(View.GONE);
                    viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                    break;
            }
            if (saleItemModel.item_type == 3 && !TextUtils.isEmpty(saleItemModel.sttag_text)) {
                viewHolder.tagLeftTopTv.setVisibility(View.GONE);
                viewHolder.originalPriceTv.setText(saleItemModel.sttag_text);
                viewHolder.originalPriceTv.getPaint().setFlags(0);
                viewHolder.originalPriceTv.getPaint().setAntiAlias(true);
            }
        }
    }

    /**
     * Sets a click listener on the style-2 header. It reports event 002000 with the brand id,
     * brand_area_id and activity_id, then opens SpecialConcertActivity for that brand area with
     * the source "brand_area".
     */
    private void bindBrandClick(View view, final BrandItemModel brandItemModel, final int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, brandItemModel, new Integer(position)}, this, patchRedirect, false, 391)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, brandItemModel, new Integer(position)}, this, patchRedirect, false, 391);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 362)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 362);
                    return;
                }
                MobclickAgent.onEvent(mActivity, "zxtm-pp");
                EcoStatisticsManager.getInstance().setPageCode("017");
                Map<String, Object> map = EcoStatisticsManager.getInstance().getParams(brandItemModel.id + "");
                map.put("brand_area_id", brandItemModel.brand_area_id + "");
                map.put("activity_id", brandItemModel.activity_id + "");
                EcoStatisticsManager.getInstance().reportEvent("002000", position, map);
                EventsUtils.getInstance().trackEvent(mActivity, "zxtm-pp", -334, "");
                SpecialConcertActivity.launch(mActivity, brandItemModel.brand_area_id, brandItemModel.activity_id, 0, "",
                        "brand_area");
            }
        });
    }

    /**
     * Sets a click listener that reports the same 002000 event as a brand header click, using the
     * given brand ids and position, then passes url to openUrl.
     */
    private void bindProductClick(final int brandId, View view, final int brandAreaId, final int activityId, final int itemId, final int Position, final String url) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(brandId), view, new Integer(brandAreaId), new Integer(activityId), new Integer(itemId), new Integer(Position), url}, this, patchRedirect, false, 392)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(brandId), view, new Integer(brandAreaId), new Integer(activityId), new Integer(itemId), new Integer(Position), url}, this, patchRedirect, false, 392);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 363)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 363);
                    return;
                }
                MobclickAgent.onEvent(mActivity, "zxtm-pp");
                EcoStatisticsManager.getInstance().setPageCode("017");
                Map<String, Object> map = EcoStatisticsManager.getInstance().getParams(brandId + "");
                map.put("brand_area_id", brandAreaId + "");
                map.put("activity_id", activityId + "");
                EcoStatisticsManager.getInstance().reportEvent("002000", Position, map);
                EventsUtils.getInstance().trackEvent(mActivity, "zxtm-pp", -334, "");

                EcoUcoinGlobalListener.getInstance().openUrl(mActivity, url);
            }
        });
    }

    /**
     * 高亮文本中的第一个数字
     *
     * @param textView
     * @param caseStated
     */
    private void setHighlightedText(TextView textView, String caseStated) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{textView, caseStated}, this, patchRedirect, false, 393)) {
            PatchProxy.accessDispatchVoid(new Object[]{textView, caseStated}, this, patchRedirect, false, 393);
            return;
        }
        // A string without digits is shown as it is; otherwise the first run of digits is coloured
        // red_b through Helper.highlightText.
        String result = extractFirstNumber(caseStated);
        if (StringUtils.isNull(result)) {
            textView.setText(caseStated);
        } else {
            textView.setText(Helper.highlightText(mActivity, caseStated, result, R.color.red_b));
        }
    }

    /**
     * Returns the first run of digits, so "Save 30, get 5" gives "30", and a string with no digits
     * gives "". caseStated must be non-null, because Pattern.matcher throws NullPointerException
     * otherwise.
     */
    public String extractFirstNumber(String caseStated) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{caseStated}, this, patchRedirect, false, 394)) {
            return (String) PatchProxy.accessDispatch(new Object[]{caseStated}, this, patchRedirect, false, 394);
        }
        // 创建一个正则表达式模式，匹配一个或多个连续的数字
        Pattern pattern = Pattern.compile("\\d+");
        // 创建匹配器
        Matcher matcher = pattern.matcher(caseStated);
        // 如果找到匹配的数字，返回该数字
        if (matcher.find()) {
            return matcher.group(0);
        }
        // 如果没有找到数字，返回空字符串
        return "";
    }

    /**
     * 绑定品牌图片
     *
     * @param width
     * @param heightCC
     * @param loaderImageView
     * @param pic
     */
    public void loadBrandImage(int width, int heightCC, LoaderImageView loaderImageView, String pic, BrandItemModel brandItemModel) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(width), new Integer(heightCC), loaderImageView, pic, brandItemModel}, this, patchRedirect, false, 395)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(width), new Integer(heightCC), loaderImageView, pic, brandItemModel}, this, patchRedirect, false, 395);
            return;
        }
        // Resizes the parent as well as the picture so the container matches the image; the cast
        // requires the parent to be a ViewGroup.
        if (loaderImageView.getParent() != null) {
            ((ViewGroup) loaderImageView.getParent()).getLayoutParams().width = width;
            ((ViewGroup) loaderImageView.getParent()).getLayoutParams().height = heightCC;
            ((ViewGroup) loaderImageView.getParent()).requestLayout();
        }
        loaderImageView.getLayoutParams().width = width;
        loaderImageView.getLayoutParams().height = heightCC;
        loaderImageView.requestLayout();
        // The thumbnail is requested at the same size just applied, with transparent placeholders.
        String url = UrlUtil.getThumbUrl(mActivity.getApplicationContext(), pic, width, heightCC);
        ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(), loaderImageView, url, R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent,
                R.color.black_f, false, width, heightCC, null);
    }

    /**
     * 变更皮肤
     */
    @SuppressLint("ResourceAsColor")
    private void applySkin(ViewHolder viewHolder) {
        // Re-applies skin backgrounds, colours and images to the brand views, then to the sale
        // views through applyTimerSkin. Any exception is printed, and the remaining calls after it
        // are skipped.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{viewHolder}, this, patchRedirect, false, 396)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder}, this, patchRedirect, false, 396);
            return;
        }
        try {
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.brandItemLayout, R.drawable.apk_all_white);

            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.brandItemStyle1, R.drawable.apk_all_white);

            viewHolder.ivShangxinRed.setImageResource(R.drawable.apk_mall_redline);

            // 分割线
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.shangxinLayout.findViewById(R.id.divider_shangxin), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.rlShangxinLayout.findViewById(R.id.divider_shangxin), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.dividerShangxin, R.drawable.apk_all_lineone);


            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.headerTitleTv, R.color.black_a);
            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.leftUpTag1Tv, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.leftUpTag1Tv, R.drawable.apk_bg_b2c_redad);
            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.leftUpTag2Tv, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.leftUpTag2Tv, R.drawable.apk_bg_b2c_orangead);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.dividerItemOne, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.renQiTipIv, R.drawable.apk_ic_b2c_moods);

            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.discountTv, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), (View) viewHolder.discountTv, R.drawable.apk_bg_b2c_redflag);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.popularLayout, R.drawable.apk_bg_b2c_moods);

            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.titleTopTv, R.color.black_a);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.line3View, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.line4View, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(mActivity.getApplicationContext(), viewHolder.dividerItemTwo, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(mActivity.getApplicationContext(), viewHolder.titleRightDesTv, R.color.colour_b);

            // 倒计时
            applyTimerSkin(mActivity.getApplicationContext(), viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 变更倒计时皮肤
     */
    @SuppressLint("ResourceAsColor")
    private void applyTimerSkin(Context context, ViewHolder viewHolder) {
        // Skins the sale-row views: shade, sold-out text, left-top tag, prices, title, tips, timer
        // strip and t3 backgrounds. An exception is printed and ends the method.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, viewHolder}, this, patchRedirect, false, 397)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, viewHolder}, this, patchRedirect, false, 397);
            return;
        }
        try {
            //遮罩
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.shadeLayout, R.color.count_down_timer_layout_background);
            //已抢光
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.offLineTv, R.color.white_a);
            //最左边的
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) viewHolder.tagLeftTopTv, R.drawable.apk_bg_b2c_redprice);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.tagLeftTopTv, R.color.white_a);

            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.originalPriceTv, R.color.black_b);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.titleTv, R.color.black_a);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.panicBuyingTv, R.color.black_b);

            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.dividerView, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) viewHolder.productTip1Tv, R.drawable.red_round_stroke);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) viewHolder.productTip2Tv, R.drawable.red_round_stroke);

            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.timeLayout, R.color.count_down_timer_layout_background);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.timeTagsTv, R.color.white_a);

            //t3样式修改
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.t3InfoLayout, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) viewHolder.t3IvShangxinRed, R.drawable.red_bottom_line);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.hideDividerView, R.drawable.apk_all_lineone);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of one inflated row for both layouts, so getView looks them up once per
     * created view. The holder is stored as that view's tag.
     */
    private class ViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        LinearLayout brandItemStyle1, brandItemLayout;
        RelativeLayout headerOneLayout;
        TextView headerTitleTv, headerDiscountTv, headerDesTv, leftUpTag1Tv, leftUpTag2Tv, discountTv, renQiTv;
        LinearLayout popularLayout;
        RelativeLayout picturesOneLayout;
        ImageView renQiTipIv;
        RelativeLayout rlShangxinLayout;
        ImageView ivShangxinRed;
        ImageView t3IvShangxinRed;
        TextView shangxinTv;
        LinearLayout leftUpTagLayout;
        View dividerShangxin;
        LoaderImageView leftUpTagImg1;
        LoaderImageView leftUpTagImg2;
        LoaderImageView picImage1;
        View dividerItemOne;

        //第二种样式
        RelativeLayout headerTwoLayout;
        TextView titleTopTv, titleBottomTv;

        LinearLayout picturesTwoLayout;
        RelativeLayout rlLeftLayout;
        LoaderImageView rlLeftImage;
        TextView leftPriceTv;
        View line3View;
        LinearLayout rightLayout;
        RelativeLayout right1Layout;
        LoaderImageView right1Image;
        TextView rightTopPriceTv;
        View line4View;
        RelativeLayout right2Layout;
        LoaderImageView right2Image;
        TextView rightBottomPriceTv;
        View dividerItemTwo;
        TextView titleRightDesTv;

        /**
         * The fields from here on belong to the sale-item (t3) part of the layout and are filled
         * by bindT3Views.
         */
        private LinearLayout t3Layout;
        private LinearLayout t3InfoLayout;
        private LinearLayout t3TopTagLayout;
        private TextView tagLeftTopTv;
        private RelativeLayout adapterBaseLayout;
        private RelativeLayout shangxinLayout;
        private RelativeLayout shadeLayout;
        private TextView offLineTv;
        private LoaderImageView picImage;
        private View dividerView, hideDividerView, shangxinDividerView, newSpecTagIv, newSpecHideDivider;
        private TextView titleTv;
        private TextView priceTv;
        private View ucoinIv;
        private TextView originalPriceTv;
        private TextView productTip1Tv, productTip2Tv;
        private TextView panicBuyingTv;
        private TextView brandTitleTv;
        private TextView missTextTv;
        private LinearLayout timeLayout;
        private LinearLayout containerLayout;
        private LinearLayout countTimeLayout;
        /**
         * There are two separate countdown views. countTimeView sits in countTimeLayout and serves
         * promotion_type 3; countdownTimerView sits in timeLayout and serves the other timer rows.
         */
        private CountDownTimerView countTimeView;
        private CountDownTimerView countdownTimerView;
        private TextView timeTagsTv;
        private TextView brandItemTagTv;
        private LinearLayout itemCountLayout;
        private TextView itemCountTv;

        /**
         * Looks up the sale-row views. The countdown text style is set once here, when the view is
         * created, and not on each bind.
         */
        public void bindT3Views(View convertView) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{convertView}, this, patchRedirect, false, 364)) {
                PatchProxy.accessDispatchVoid(new Object[]{convertView}, this, patchRedirect, false, 364);
                return;
            }
            t3TopTagLayout = (LinearLayout) convertView.findViewById(R.id.t3_ll_new_spec_top_tag);
            newSpecTagIv = convertView.findViewById(R.id.t3_new_spec_tag_iv);
            newSpecHideDivider = convertView.findViewById(R.id.t3_new_spec_hide_divider);

            t3Layout = (LinearLayout) convertView.findViewById(R.id.t3_ly);
            t3InfoLayout = (LinearLayout) convertView.findViewById(R.id.t3_infoly);
            offLineTv = (TextView) convertView.findViewById(R.id.t3_tv_off_line);
            containerLayout = (LinearLayout) convertView.findViewById(R.id.t3_llContainer);

            adapterBaseLayout = (RelativeLayout) convertView.findViewById(R.id.t3_ll_adapter_base_rly);
            shangxinLayout = (RelativeLayout) convertView.findViewById(R.id.t3_rl_shangxin);
            shadeLayout = (RelativeLayout) convertView.findViewById(R.id.t3_rl_shade);

            picImage = (LoaderImageView) convertView.findViewById(R.id.t3_iv_image_pic);
            tagLeftTopTv = (TextView) convertView.findViewById(R.id.t3_tvTagsLeftTop);
            brandItemTagTv = (TextView) convertView.findViewById(R.id.t3_brand_item_tag);

            dividerView = convertView.findViewById(R.id.t3_divider);
            shangxinDividerView = convertView.findViewById(R.id.t3_shangxin_divider);
            hideDividerView = convertView.findViewById(R.id.t3_hide_divider);
            titleTv = (TextView) convertView.findViewById(R.id.t3_title);
            priceTv = (TextView) convertView.findViewById(R.id.t3_price);
            ucoinIv = convertView.findViewById(R.id.t3_ucion_iv);
            originalPriceTv = (TextView) convertView.findViewById(R.id.t3_original_price);
            productTip1Tv = (TextView) convertView.findViewById(R.id.t3_product_tip_tv1);
            productTip2Tv = (TextView) convertView.findViewById(R.id.t3_product_tip_tv2);
            panicBuyingTv = (TextView) convertView.findViewById(R.id.t3_panic_buying_btv);

            brandTitleTv = (TextView) convertView.findViewById(R.id.t3_brand_title);
            missTextTv = (TextView) convertView.findViewById(R.id.t3_miss_text);
            timeLayout = (LinearLayout) convertView.findViewById(R.id.rl_time);
            containerLayout = (LinearLayout) convertView.findViewById(R.id.t3_llContainer);
            timeTagsTv = (TextView) convertView.findViewById(R.id.tvTimeTags);
            countdownTimerView = (CountDownTimerView) convertView.findViewById(R.id.countdown_timer);
            //抢购、秒杀时间
            countTimeLayout = (LinearLayout) convertView.findViewById(R.id.counttime_rly);
            countTimeView = (CountDownTimerView) convertView.findViewById(R.id.counttime_ctv);
            // Because the style is set only at creation, it persists across every row this view is
            // recycled for.
            countTimeView.setTextStyle(R.color.count_time_color, R.dimen.count_timer_textsize_12);
            itemCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_count);
            itemCountTv = (TextView) convertView.findViewById(R.id.tv_item_count);//商品统计

        }

        /**
         * Brand style 1: the first header and a single wide picture are shown, and the t3 sale
         * part is hidden.
         */
        public void showStyleOne() {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 365)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 365);
                return;
            }
            brandItemStyle1.setVisibility(View.VISIBLE);
            headerTwoLayout.setVisibility(View.GONE);
            picturesTwoLayout.setVisibility(View.GONE);
            dividerItemTwo.setVisibility(View.VISIBLE);
            dividerItemOne.setVisibility(View.GONE);

            headerOneLayout.setVisibility(View.VISIBLE);
            picturesOneLayout.setVisibility(View.VISIBLE);
            t3Layout.setVisibility(View.GONE);
            shangxinDividerView.setVisibility(View.GONE);
        }

        /**
         * Brand style 2: the second header and the three-picture block are shown, and the style-1
         * parts and the t3 sale part are hidden.
         */
        public void showStyleTwo() {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 366)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 366);
                return;
            }
            brandItemStyle1.setVisibility(View.VISIBLE);
            headerTwoLayout.setVisibility(View.VISIBLE);
            picturesTwoLayout.setVisibility(View.VISIBLE);
            dividerItemTwo.setVisibility(View.VISIBLE);

            headerOneLayout.setVisibility(View.GONE);
            picturesOneLayout.setVisibility(View.GONE);
            dividerItemOne.setVisibility(View.GONE);
            t3Layout.setVisibility(View.GONE);

            shangxinDividerView.setVisibility(View.GONE);
        }

        /**
         * Sale-row layout: hides every brand part and shows t3Layout. Unlike the two brand styles,
         * it does not change shangxinDividerView.
         */
        public void showLoadingStyle() {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 367)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 367);
                return;
            }
            brandItemStyle1.setVisibility(View.GONE);
            headerTwoLayout.setVisibility(View.GONE);
            picturesTwoLayout.setVisibility(View.GONE);
            dividerItemTwo.setVisibility(View.GONE);

            headerOneLayout.setVisibility(View.GONE);
            picturesOneLayout.setVisibility(View.GONE);
            dividerItemOne.setVisibility(View.GONE);
            t3Layout.setVisibility(View.VISIBLE);
        }

        /**
         * Finds the brand-style views, then hands the sale views to bindT3Views. getView calls it
         * once for each newly inflated row.
         */
        private void bindStyleViews(View convertView) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{convertView}, this, patchRedirect, false, 368)) {
                PatchProxy.accessDispatchVoid(new Object[]{convertView}, this, patchRedirect, false, 368);
                return;
            }
            brandItemStyle1 = (LinearLayout) convertView.findViewById(R.id.brand_item_style1);
            brandItemLayout = (LinearLayout) convertView.findViewById(R.id.brand_item_ly);
            headerOneLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_header_one);
            headerTitleTv = (TextView) convertView.findViewById(R.id.brand_item_header_title);
            headerDiscountTv = (TextView) convertView.findViewById(R.id.brand_item_header_discount);
            headerDesTv = (TextView) convertView.findViewById(R.id.brand_item_header_des);

            picturesOneLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_pictures_one);
            leftUpTagLayout = (LinearLayout) convertView.findViewById(R.id.left_up_tag);
            leftUpTag1Tv = (TextView) convertView.findViewById(R.id.left_up_tag_1);
            leftUpTag2Tv = (TextView) convertView.findViewById(R.id.left_up_tag_2);

            leftUpTagImg1 = (LoaderImageView) convertView.findViewById(R.id.left_up_tag_img1);
            leftUpTagImg2 = (LoaderImageView) convertView.findViewById(R.id.left_up_tag_img2);

            picImage1 = (LoaderImageView) convertView.findViewById(R.id.pic);
            dividerItemOne = convertView.findViewById(R.id.divider_item_one);

            renQiTv = (TextView) convertView.findViewById(R.id.ren_qi);
            renQiTipIv = (ImageView) convertView.findViewById(R.id.ren_qi_tip);
            discountTv = (TextView) convertView.findViewById(R.id.choazhi);
            popularLayout = (LinearLayout) convertView.findViewById(R.id.popular_ly);

            headerTwoLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_header_two);
            titleTopTv = (TextView) convertView.findViewById(R.id.title_top);
            titleBottomTv = (TextView) convertView.findViewById(R.id.title_bottom);
            picturesTwoLayout = (LinearLayout) convertView.findViewById(R.id.brand_item_pictures_two);
            rlLeftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            rlLeftImage = (LoaderImageView) convertView.findViewById(R.id.rl_left_iv);
            leftPriceTv = (TextView) convertView.findViewById(R.id.left_price_tv);
            line3View = convertView.findViewById(R.id.line3);
            rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
            right1Layout = (RelativeLayout) convertView.findViewById(R.id.right1);
            right1Image = (LoaderImageView) convertView.findViewById(R.id.right_1_iv);
            rightTopPriceTv = (TextView) convertView.findViewById(R.id.right_top_price_tv);
            line4View = convertView.findViewById(R.id.line4);
            right2Layout = (RelativeLayout) convertView.findViewById(R.id.right2);
            right2Image = (LoaderImageView) convertView.findViewById(R.id.right_2_iv_2);
            rightBottomPriceTv = (TextView) convertView.findViewById(R.id.right_bottom_price_tv);
            dividerItemTwo = convertView.findViewById(R.id.divider_item_two);

            titleRightDesTv = (TextView) convertView.findViewById(R.id.title_right_des);
            //商新
            rlShangxinLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shangxin);
            ivShangxinRed = (ImageView) convertView.findViewById(R.id.iv_shangxin_red);
            t3IvShangxinRed = (ImageView) convertView.findViewById(R.id.t3_iv_shangxin_red);
            shangxinTv = (TextView) convertView.findViewById(R.id.tv_shagnxin);
            dividerShangxin = convertView.findViewById(R.id.divider_shangxin);

            bindT3Views(convertView);

        }


    }
}

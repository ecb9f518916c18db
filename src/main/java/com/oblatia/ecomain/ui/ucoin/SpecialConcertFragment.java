/*
 * Shows one brand sale area as a pull-to-refresh product grid with a header (banner picture, info
 * text, expandable description and optional end-time countdown), fed first from a local cache and
 * then from paged network requests. The call order is getIntentData from beforeInitView, then
 * initUI, initLogic and setListener from onActivityCreated. initLogic reads the cached first page
 * and then calls loadData, which runs the fetch on a background task and applies the result in
 * onFinish. Shared state ties these steps together: the product list, the current page, isLoading,
 * has_more and the last-page flag. updateListAdapter binds the list to the grid and drives the
 * shared TimerController, which ticks down per-item countdowns.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.protocolshadow.IEcoAliTaeStub;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.SynopsisExtendTextView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.TaeCategoryListAdapter;
import com.oblatia.ecomain.controller.TimerController;
import com.oblatia.ecomain.controller.TodaySaleController;
import com.oblatia.ecomain.model.UCoinChildItemModel;
import com.oblatia.ecomain.model.UCoinItemModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.TimeTextView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialConcertFragment extends EcoBaseFragment {

    /**
     * Returned by getPageName and reported as the page name when onInitEnter records the page
     * entry.
     */
    private final static String SPECIAL_PAGE_NAME = "mall";
    private final String TAG = "SpecialConcertFragment";

    private PullToRefreshGridviewSkin mPullToRefreshGridView;
    private GridViewWithHeaderAndFooter mGridView;
    private long mBrandAreaId;
    /**
     * Id of the following brand area, copied from each network response; 0 means there is none, so
     * lastPageLoaded hides the next-brand button.
     */
    public long mNextBrandAreaId;
    private long mActivityId;
    private long mItemId;
    /**
     * Page number sent with each request; loadData resets it to 1 for a refresh and adds 1 for
     * load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Copied from the latest non-empty response; the scroll listener loads the next page only
     * while it is above 0.
     */
    private int has_more;

    /**
     * Set by onScroll when the last adapter position is on screen and the grid has at least one
     * item.
     */
    private boolean mIsScrollToBottom;
    private boolean mIsPreviousLoadFillWithEmptyItem;
    /**
     * Once true, the idle-scroll handler stops paging; a non-load-more loadData clears it again.
     */
    private boolean mIsLastPageLoaded;

    private View mHeaderView;
    private TimeTextView mEndTimeTV;
    private LinearLayout ecoLeftTabLayout;
    private TaeCategoryListAdapter mProductItemAdapter;

    private Button mShowNextBrand;


    private LoadingView mLoadingView;
    private LoaderImageView mHeaderPic;
    private View viewFooter;

    /**
     * Derived in onScroll and only printed in the scroll-state log.
     */
    private int mLastVisibleIndex = 0;
    private boolean isFirstSpecial = false;
    /**
     * Guard for loadData: a second call returns at once until onFinish clears it. handleNoResult
     * also reads it so the loading view is left alone while a request is running.
     */
    private boolean isLoading = false;
    private TaeTipsModel tipsModel;//可定制化提示文案
    private String mTitle = "";
    private String mSource = "";
    private String mTab = "";
    private String uriParam = "";
    /**
     * Backing list shared by reference with TaeCategoryListAdapter, so every change must be
     * followed by notifyDataSetChanged through updateListAdapter.
     */
    private List<UCoinChildItemModel> mProductList;
    private UCoinChildItemModel mPaddingItem;//为凑偶数补的空商品
    private SynopsisExtendTextView mArrowTextView;
    private TextView mHeanderInfoTv;
    private View mInfoDivider;
    /**
     * True when this fragment takes its parameters from getArguments instead of the activity
     * intent; then the cached name is not put in the title and the next-brand button does not
     * finish the activity.
     */
    private boolean embed_main = false;
    private View dividerHeader;

    public SpecialConcertFragment() {
        mProductList = new ArrayList<UCoinChildItemModel>();
    }

    /**
     * Response code from the latest cached or network model; with a non-empty error message, 400
     * makes handleNoResult show the message instead of the grid.
     */
    private int mCode = -1;
    private String mCodeErroMessage = null;
    /**
     * True once a cached or network model has been applied; showNetWorkState shows the no-network
     * toast only when it is set.
     */
    private boolean mHasCacheData = false;


    /**
     * Reads the parameters from the host activity's intent first. If no brand area id came from
     * it, the fragment is treated as embedded and its own arguments are read over the same fields.
     * For example, an intent without brand_area_id plus arguments with brand_area_id 42 leaves
     * embed_main true and mBrandAreaId 42.
     */
    private void getIntentData() {
        Intent intent = getActivity().getIntent();
        initParam(intent.getExtras());
        if (mBrandAreaId == 0) {
            embed_main = true;
            initParam(getArguments());
        }
    }

    /**
     * 共通初始化参数方法
     *
     * @param mBundle
     */
    private void initParam(Bundle mBundle) {
        // A null bundle leaves every field as it was.
        if (mBundle != null) {
            try {
                // Bundles from a URI call carry string parameters. Each id is taken only when it
                // is non-empty and numeric, and it is converted through StringUtils.toInt before
                // being widened to long. mTitle and uriParam are set only in this branch.
                if (ProtocolUtil.hasUriCallParam(mBundle)) {
                    String temp = ProtocolUtil.getParam("brand_area_id", mBundle);
                    if (!StringUtils.isEmpty(temp) && StringUtils.isNumeric(temp)) {
                        mBrandAreaId = StringUtils.toInt(temp);
                    }

                    String temp1 = ProtocolUtil.getParam("activity_id", mBundle);
                    if (!StringUtils.isEmpty(temp1) && StringUtils.isNumeric(temp1)) {
                        mActivityId = StringUtils.toInt(temp1);
                    }

                    String temp2 = ProtocolUtil.getParam("item_id", mBundle);
                    if (!StringUtils.isEmpty(temp2) && StringUtils.isNumeric(temp2)) {
                        mItemId = StringUtils.toInt(temp2);
                    }

                    uriParam = ProtocolUtil.getParams(mBundle);
                    mTitle = mBundle.getString("title");
                } else {
                    // Plain bundles hold the ids as longs; a missing key gives 0. mSource and mTab
                    // are set only in this branch.
                    mBrandAreaId = mBundle.getLong("brand_area_id", 0);
                    mActivityId = mBundle.getLong("activity_id", 0);
                    mItemId = mBundle.getLong("item_id", 0);

                    mSource = mBundle.getString("source");
                    mTab = mBundle.getString("tab");
                }

            } catch (Exception e) {
                LogUtils.d("Exception", e);
            }
        }
    }


    private LayoutInflater layoutInflater;

    /**
     * Builds the header and footers and attaches them to the grid here, before initLogic sets the
     * adapter. It also finds the loading view and the tab layout in baseLayout.
     */
    private void initUI() {
        layoutInflater = ViewUtil.chooseInflater(getActivity());
        mHeaderView = layoutInflater.inflate(R.layout.ucoin_special_concert_header, null);
        mHeaderPic = (LoaderImageView) mHeaderView.findViewById(R.id.header_special_pic);
        mHeanderInfoTv = (TextView) mHeaderView.findViewById(R.id.info_tv);
        mArrowTextView = (SynopsisExtendTextView) mHeaderView.findViewById(R.id.special_concert_header_description_view);
        mInfoDivider = mHeaderView.findViewById(R.id.info_divider);
        dividerHeader = mHeaderView.findViewById(R.id.dividerHeader);
        mEndTimeTV = (TimeTextView) mHeaderView.findViewById(R.id.end_time_tv);
        mPullToRefreshGridView = (PullToRefreshGridviewSkin) baseLayout.findViewById(R.id.mPullToRefreshGridView);
        mGridView = (GridViewWithHeaderAndFooter) mPullToRefreshGridView.getRefreshableView();
        mGridView.addHeaderView(mHeaderView);
        SkinManager.getInstance().setDrawable(mPullToRefreshGridView, R.drawable.bottom_bg);
        // The load-more footer holds the next-brand button, and its text and state are changed
        // through EcoListviewFooterHelper.updateFooter.
        viewFooter = EcoListviewFooterHelper.createFooter(layoutInflater, R.layout.listfooter_more_ecu_special);
        mShowNextBrand = (Button) viewFooter.findViewById(R.id.show_next_brand);
        mGridView.addFooterView(viewFooter);
        // A second spacer footer is added after the load-more footer.
        View guideView = layoutInflater.inflate(R.layout.ecu_empty_space, null);
        mGridView.addFooterView(guideView);
        mLoadingView = (LoadingView) baseLayout.findViewById(R.id.loadingView);
        ecoLeftTabLayout = (LinearLayout) baseLayout.findViewById(R.id.ecoTabLayout);
        RelativeLayout.LayoutParams rel_param = (RelativeLayout.LayoutParams) ecoLeftTabLayout.getLayoutParams();
        // Lifts the tab layout 60 dp above the bottom of its parent.
        rel_param.bottomMargin = DeviceUtils.dpToPx(getActivity(), 60);//距离底部60dip;
        ecoLeftTabLayout.setLayoutParams(rel_param);

    }

    /**
     * Wires the back-to-top button, tapping the loading view to retry, pull-to-refresh, scroll
     * paging, the next-brand button and touch tracking; it needs the views from initUI and the
     * adapter from initLogic.
     */
    private void setListener() {
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {

            @Override
            public void onAKeyTopClick() {
                // Jumps to the first position only when the grid reports items, then hides the
                // back-to-top layout.
                if (mGridView != null && mGridView.getCount() > 0) {
                    MobclickAgent.onEvent(getActivity(), "ppzc-db");
                    mGridView.setSelection(0);
                    mEcoKeyTopView.hideBaseLayout();
                }
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page only when no request is running; loadData itself returns early
                // while one is.
                if (!isLoading) {
                    mCurrentPage = 1;
                }
                loadData(false);
            }
        });

        mPullToRefreshGridView.setOnScrollListener(new OnListViewScrollListener(getActivity(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        mEcoKeyTopView.setPinned(true);
                    }

                    LogUtils.d(TAG, "lastIndex:" + mProductItemAdapter.getCount() +
                            "-->mLastVisibleIndex:" + mLastVisibleIndex + "-->isLoading:" + isLoading + "-->scrollState:" + scrollState);
                    // Paging fires only when scrolling has stopped at the bottom, no request is
                    // running and the last page is not yet marked. If has_more is 0, the last-page
                    // state is set instead of fetching.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && !isLoading && mIsScrollToBottom && !mIsLastPageLoaded) {
                        if (has_more > 0) {
                            loadData(true);
                        } else {
                            lastPageLoaded();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 6 give 10 - 1 + 6 - 3 = 12.
                mLastVisibleIndex = firstVisibleItem - 1 + visibleItemCount - 3;
                // Example: firstVisibleItem 20, visibleItemCount 6 and totalItemCount 26 give 26
                // >= 26, so the grid is at the bottom. With zero items it never counts as bottom.
                mIsScrollToBottom = visibleItemCount + firstVisibleItem >= totalItemCount
                        && totalItemCount != 0;

                // Past position 12 the back-to-top base layout is hidden; at or above it, the
                // layout is shown.
                if (firstVisibleItem > 12) {
                    mEcoKeyTopView.hideBaseLayout();
                    LogUtils.d("mUserView INVISIBLE");
                } else {
                    mEcoKeyTopView.showBaseLayout();
                }
            }
        }));

        // Records analytics for the tap, then opens the next brand area with the same activity id.
        // The current activity is finished only when it hosts this page on its own (not embedded).
        mShowNextBrand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "ppzc-xygzc");
                NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
                NodeEvent.sendAction("next");
                SpecialConcertActivity.enter(getActivity(), mNextBrandAreaId, mActivityId, 0, "", "");
                if (!embed_main) {
                    getActivity().finish();
                }
            }
        });

        // Tracks the finger's vertical travel to tell the key-top view the scroll direction. It
        // returns false so the grid still receives the event and scrolls normally.
        mGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currnetY = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:// 按下的时候
                        mLastY = currnetY;

                        break;
                    case MotionEvent.ACTION_MOVE:// 移动的时候
                        // Example: last Y 500 and current Y 480 give deltaY 20, so the finger
                        // moved up and updateForScroll(true) is called. Moves under one pixel
                        // truncate to 0 and are ignored, but mLastY is still updated.
                        float deltaY = mLastY - currnetY;
                        int offsetY = (int) deltaY;
                        if (offsetY != 0) {
                            if (offsetY < 0) {
                                LogUtils.i(TAG, "向下");
                                mEcoKeyTopView.updateForScroll(false);
                            } else {
                                LogUtils.i(TAG, "向上");
                                mEcoKeyTopView.updateForScroll(true);
                            }
                        }
                        mLastY = currnetY;
                        break;
                }


                return false;
            }
        });

        setAdapterListener();
    }

    /**
     * Raw Y of the previous touch event, set on ACTION_DOWN and after each ACTION_MOVE.
     */
    private float mLastY;


    @Override
    protected int getLayout() {
        // Layout for this page; initUI expects it to contain the grid, loading view and tab layout
        // ids.
        return R.layout.ecu_special_concert_page;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // mTitle is filled only from URI-call parameters; the data loads later replace it with the
        // model name.
        titleBarCommon.setTitle(mTitle);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeEvent.sendAction("cancel");
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: initLogic uses the grid and loading view built by initUI, and
        // setListener attaches the adapter callback that initLogic creates.
        initUI();
        initLogic();
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the IEcoAliTaeStub implementation obtained from ProtocolInterpreter,
        // after the base class handles them.
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Detaches the header and footer, drops the view and adapter references, stops the shared
     * timer and empties the product and countdown-position lists. It then posts a
     * TimerController.MyTime event. The whole teardown sits in one try, so an exception skips the
     * remaining steps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            mGridView.removeHeaderView(mHeaderView);
            mGridView.removeFooterView(viewFooter);
            mSource = "";
            mTab = "";
            if (viewFooter != null) {
                viewFooter = null;
            }

            mGridView = null;

            mPullToRefreshGridView = null;
            mHeaderView = null;
            mHeaderPic = null;
            mEndTimeTV = null;
            mLoadingView = null;
            TimerController.getInstance().stop();
            mProductItemAdapter = null;
            mProductList.clear();
            mProductList = null;
            updateCountDownTimerViewPosList.clear();
            updateCountDownTimerViewPosList = null;

            EventBus.getDefault().post(new TimerController.MyTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds an empty adapter in style 1 and shows the loading status with the grid hidden. It then
     * asks TodaySaleController for the cached first page, keyed by brand area id and item id;
     * loadTaeItemModelCache handles the result and starts the network load.
     */
    private void initLogic() {
        mProductItemAdapter = new TaeCategoryListAdapter(mProductList, getActivity(), 1);
        mProductItemAdapter.setTitleAndSource(mSource, mTab);
        mProductItemAdapter.setEnabled(isFirstSpecial);
        mGridView.setAdapter(mProductItemAdapter);
        mLoadingView.setStatus(111101);
        mPullToRefreshGridView.setVisibility(View.GONE);

        TodaySaleController.getInstance().loadItemListFromCache(mBrandAreaId, mItemId, new CommonCallback<UCoinItemModel>() {
            @Override
            public void onResult(UCoinItemModel mModel) {
                loadTaeItemModelCache(mModel);
            }
        });
    }

    /**
     * 加载缓存数据
     *
     * @param cacheModel
     */
    private void loadTaeItemModelCache(UCoinItemModel cacheModel) {
        // A null cache model only clears mHasCacheData; the network load still follows.
        if (cacheModel != null) {
            mHasCacheData = true;
            mCode = cacheModel.code;
            mCodeErroMessage = cacheModel.code_error_message;
            if (!embed_main) {
                // An embedded fragment keeps the title bar unchanged for cached data.
                titleBarCommon.setTitle(cacheModel.name);
            }
            EcoSPHepler.getShareInstance().putString2("pay_error_message", cacheModel.pay_error_message);
            handleHeaderPic(mHeaderPic, cacheModel.brand_picture, cacheModel.bp_link_type, cacheModel.bp_link_value, cacheModel.bp_redirect_type, cacheModel.top_tag, cacheModel.description, cacheModel.shop_type);

            if (cacheModel.is_timer == 1) {
                mEndTimeTV.setVisibility(View.VISIBLE);
                mEndTimeTV.setTimerType(2);
                mEndTimeTV.setTimes(cacheModel.end_time, cacheModel.curr_time);
                dividerHeader.setVisibility(View.GONE);
            } else {
                mEndTimeTV.setVisibility(View.GONE);
                dividerHeader.setVisibility(View.VISIBLE);
            }

            mProductList.clear();
            List<UCoinChildItemModel> items = cacheModel.items;
            if (items != null) {
                mProductList.addAll(items);
            }
            // Adds an empty item when the count is odd so two-column rows are filled; for example,
            // 5 cached items become 6. This path pads whatever the list_style.
            if (mProductList.size() % 2 == 1) {
                UCoinChildItemModel ucoDummyChild = new UCoinChildItemModel();
                mProductList.add(ucoDummyChild);
                mPaddingItem = ucoDummyChild;
            }
            // Passes false as isFromNet, so updateListAdapter stops the timer and zeroes every
            // down_count for cached items.
            updateListAdapter(false, cacheModel.list_style);
        } else {
            mHasCacheData = false;
        }
        handleNoResult();

        if (tipsModel != null) {
            String refreshingLabel = tipsModel.getRefreshingLabel();
            if (!StringUtils.isEmpty(refreshingLabel)) {
                mPullToRefreshGridView.setRefreshingTimeVisibility(View.GONE);
                mPullToRefreshGridView.setRefreshingLabel(refreshingLabel);
                mPullToRefreshGridView.setReleaseLabel(refreshingLabel);
                mPullToRefreshGridView.setPullLabel(refreshingLabel);
            }
        }
        // The network load always follows the cache step, whether or not a cached model was found.
        loadData(false);
    }

    private ArrayList<Integer> updateCountDownTimerViewPosList = new ArrayList<Integer>();


    /**
     * 判断该页面下是否有倒计时
     */
    private boolean isTimerStart() {
        // Returns true if any item has a non-zero down_count and timer_type 1 or 2; an empty list
        // gives false.
        for (UCoinChildItemModel itemModel : mProductList) {
            if (itemModel.down_count != 0) {
                if (itemModel.timer_type == 1 || itemModel.timer_type == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the header from a model: the info line and description appear only when non-empty, and
     * the divider between them appears only when both are present. The bottom divider shows when
     * the end-time view is gone. The picture is sized to the full display width, and a tap on it
     * records analytics and opens linkValue.
     */
    private void handleHeaderPic(LoaderImageView imageView, String url, final String linkType, final String linkValue, String redirectLinkType, String info, String arrowText, int shopType) {
        if (!StringUtils.isEmpty(info)) {
            mHeanderInfoTv.setVisibility(View.VISIBLE);
            mHeanderInfoTv.setText(info);
        } else {
            mHeanderInfoTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(arrowText)) {
            mArrowTextView.setVisibility(View.VISIBLE);
            mArrowTextView.setArrowText(arrowText);
            mArrowTextView.setArrowTextColor(R.color.black_at);
        } else {
            mArrowTextView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(info) && !StringUtils.isEmpty(arrowText)) {
            mInfoDivider.setVisibility(View.VISIBLE);
        } else {
            mInfoDivider.setVisibility(View.GONE);
        }

        if (mEndTimeTV.getVisibility() == View.GONE) {
            dividerHeader.setVisibility(View.VISIBLE);
        } else {
            dividerHeader.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int deviceWidth = DeviceUtils.getDisplayWidth(getActivity());
        final int[] wh = UrlUtil.parseImageSize(url);
        if (wh != null && wh.length == 2) {
            // Keeps the parsed aspect ratio at full width, using integer division. Example:
            // display width 1080 and a parsed size of 750 x 300 give a height of 1080 * 300 / 750
            // = 432 px.
            params.height = deviceWidth * wh[1] / wh[0];
        } else {
            // With no parsable size, the picture height collapses to 0.
            params.height = DeviceUtils.dpToPx(getActivity(), 0);
        }
        params.width = deviceWidth;
        imageView.requestLayout();
        // The image is requested only for a non-empty URL, at the computed width and height.
        if (!StringUtils.isEmpty(url)) {
            ImageLoadParams imageParam = new ImageLoadParams();
            imageParam.o = false;
            imageParam.a = R.color.bg_transparent;
            imageParam.c = R.color.bg_transparent;
            imageParam.b = R.color.bg_transparent;
            imageParam.d = R.color.bg_transparent;
            imageParam.f = deviceWidth;
            imageParam.g = params.height;
            ImageLoader.getInstance().displayImage(getActivity().getApplicationContext(), imageView, url, imageParam, null);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "ppzc-zcsm");

                Map<String, Object> hashMap = NodeEvent.getInstance().newParams();
                hashMap.put("mallid", mBrandAreaId);
                hashMap.put("position", "001001");
                NodeEvent.sendActionWithParams("headpicture", hashMap);

                EcoUriHelper.handleUri(getActivity(), linkValue);
            }
        });
    }

    /**
     * Starts a fetch unless one is already running. isLoadingMore true requests the next page and
     * shows the loading footer; false reloads page 1, clears the last-page flag and hides the
     * next-brand button. The request runs in ThreadUtil's background task, and onFinish applies
     * the result on completion.
     */
    private void loadData(boolean isLoadingMore) {
        // Runs before the isLoading guard, so the no-network toast can appear even when the call
        // then returns early.
        showNetWorkState(getActivity());
        if (isLoading) {
            return;
        }
        isLoading = true;

        // With items already listed, the grid stays visible during the fetch; otherwise the
        // loading status replaces it.
        if (mProductList.size() > 0) {
            mLoadingView.hide();
            mPullToRefreshGridView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setStatus(111101);
            mPullToRefreshGridView.setVisibility(View.GONE);
        }
        // Stops the countdown timer before each fetch; updateListAdapter restarts it if the new
        // items need it.
        TimerController.getInstance().stop();
        if (isLoadingMore) {
            EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                    getResources().getString(R.string.eco_load_more));
            mCurrentPage += 1;
        } else {

            mCurrentPage = 1;
            mIsLastPageLoaded = false;
            mShowNextBrand.setVisibility(View.GONE);

        }

        ThreadUtil.addTaskIoMsg(getActivity(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // Reads mCurrentPage and the ids as they are when the background task runs.
                UCoinItemModel resultModel = new TodaySaleController().fetchItemList(
                        getActivity(), mBrandAreaId, mActivityId,
                        mItemId, mCurrentPage, mSource, mTab, uriParam);
                // Only page 1 is written to the cache, under the same brand area and item keys
                // that initLogic reads back.
                if (mCurrentPage == 1) {
                    TodaySaleController.getInstance().saveItemList(resultModel, mBrandAreaId, mItemId);
                }
                return resultModel;
            }

            @Override
            public void onFinish(Object result) {
                // Cleared first so that any later loadData call and handleNoResult see the request
                // as finished.
                isLoading = false;
                if (result != null) {
                    mHasCacheData = true;
                    UCoinItemModel mModel = (UCoinItemModel) result;
                    if (mModel == null) {
                        lastPageLoaded();
                        return;
                    } else {
                        mCode = mModel.code;
                        mCodeErroMessage = mModel.code_error_message;
                    }
                    if (!StringUtils.isEmpty(mModel.toast)) {
                        ToastUtils.showToast(getActivity().getApplicationContext(), mModel.toast);
                    }
                    // Updated on every non-null response, so lastPageLoaded decides on the
                    // next-brand button from the latest page.
                    mNextBrandAreaId = mModel.next_brand_area_id;

                    titleBarCommon.setTitle(mModel.name);
                    if (mModel.is_timer == 1) {
                        mEndTimeTV.setVisibility(View.VISIBLE);
                        mEndTimeTV.setTimerType(2);
                        mEndTimeTV.setTimes(mModel.end_time, mModel.curr_time);
                        dividerHeader.setVisibility(View.GONE);
                    } else {
                        mEndTimeTV.setVisibility(View.GONE);
                        dividerHeader.setVisibility(View.VISIBLE);
                    }
                    handleHeaderPic(mHeaderPic, mModel.brand_picture, mModel.bp_link_type, mModel.bp_link_value, mModel.bp_redirect_type, mModel.top_tag, mModel.description, mModel.shop_type);

                    List<UCoinChildItemModel> list = mModel.items;
                    if (list != null && list.size() > 0) {
                        // A page-1 response replaces the list; later pages append to it.
                        if (mCurrentPage == 1) {
                            mProductList.clear();
                        }
                        // Removes the previous padding item before appending, so padding only ever
                        // sits at the end. Example: page 1 with 5 items pads to 6; page 2 with 4
                        // items gives 5 + 4 = 9, which pads to 10.
                        mProductList.remove(mPaddingItem);
                        mProductList.addAll(mModel.items);
                        // Here padding is added only for list_style 2.
                        if (mModel.list_style == 2) {
                            if (mProductList.size() % 2 == 1) {
                                UCoinChildItemModel dummyChild = new UCoinChildItemModel();
                                mProductList.add(dummyChild);//增加一个占位的东西过去，防止出现空格
                                mPaddingItem = dummyChild;
                            }
                        }
                        updateListAdapter(true, mModel.list_style);

                        has_more = mModel.has_more;
                        if (mModel.has_more == 0) {
                            lastPageLoaded();
                        } else {
                            EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                                    getResources().getString(R.string.eco_load_more));
                        }
                    } else {
                        lastPageLoaded();
                    }
                } else if (mCurrentPage > 1) {
                    mCurrentPage -= 1;
                    EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.ERROR, "");
                }
                // Runs on every outcome, which also ends the pull-to-refresh indicator.
                handleNoResult();

                if (tipsModel != null) {
                    String refreshingLabel = tipsModel.getRefreshingLabel();
                    if (!StringUtils.isEmpty(refreshingLabel)) {
                        mPullToRefreshGridView.setRefreshingTimeVisibility(View.GONE);
                        mPullToRefreshGridView.setRefreshingLabel(refreshingLabel);
                        mPullToRefreshGridView.setReleaseLabel(refreshingLabel);
                        mPullToRefreshGridView.setPullLabel(refreshingLabel);
                    }
                }
            }
        });
    }

    /**
     * Marks paging as finished so the scroll listener stops requesting pages, and shows the grid
     * with the completed footer text. The next-brand button and the tab layout are shown only when
     * mNextBrandAreaId is non-zero.
     */
    private void lastPageLoaded() {
        mIsLastPageLoaded = true;
        mLoadingView.hide();
        mPullToRefreshGridView.setVisibility(View.VISIBLE);
        if (mNextBrandAreaId != 0) {
            EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                    getResources().getString(R.string.special_nomore_tips));
            mShowNextBrand.setVisibility(View.VISIBLE);
            ecoLeftTabLayout.setVisibility(View.VISIBLE);
            viewFooter.requestLayout();
        } else {
            ecoLeftTabLayout.setVisibility(View.GONE);
            EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                    getResources().getString(R.string.special_nomore_tips));
            mShowNextBrand.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the grid and a status view. Offline, an empty list shows the offline status,
     * and a non-empty one shows the grid with the completed footer. Online, code 400 with a
     * message shows that message, an empty list shows the no-data view, and otherwise the grid is
     * shown. While a request is running, the loading view is left unchanged.
     */
    private void handleNoResult() {
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
            if (mProductList.size() == 0) {
                if (!isLoading) {
                    mLoadingView.setStatus(30300001);
                }
                mPullToRefreshGridView.setVisibility(View.GONE);
            } else {
                mPullToRefreshGridView.setVisibility(View.VISIBLE);
                EcoListviewFooterHelper.updateFooter(viewFooter, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                        getResources().getString(R.string.special_nomore_tips));
                if (!isLoading) {
                    mLoadingView.hide();
                }
            }
        } else {
            if (mCode == 400 && !TextUtils.isEmpty(mCodeErroMessage)) {
                if (!isLoading) {
                    mLoadingView.setContent(20200001, mCodeErroMessage);
                }
                mPullToRefreshGridView.setVisibility(View.GONE);
            } else if (mProductList.size() == 0) {
                if (!isLoading) {
                    loadingNoData(mLoadingView);
                }
                mPullToRefreshGridView.setVisibility(View.GONE);
            } else {
                mPullToRefreshGridView.setVisibility(View.VISIBLE);
                if (!isLoading) {
                    mLoadingView.hide();
                }
            }
        }
        // Always called so the pull-to-refresh indicator is reset whatever branch ran.
        mPullToRefreshGridView.onRefreshComplete();
    }

    /**
     * Creates or refreshes the adapter and sets one column for listStyle 1 or two for any other
     * style. It then sets up countdowns. Network data with a live connection starts the shared
     * timer when isTimerStart finds a countdown; otherwise the timer is stopped and every
     * down_count is zeroed.
     */
    private void updateListAdapter(boolean isFromNet, int listStyle) {
        mLoadingView.hide();
        mPullToRefreshGridView.setVisibility(View.VISIBLE);
        try {
            if (mProductItemAdapter == null) {
                mProductItemAdapter = new TaeCategoryListAdapter(mProductList, getActivity(), listStyle);
                mGridView.setAdapter(mProductItemAdapter);
            } else {
                mProductItemAdapter.setStyle(listStyle);
                mProductItemAdapter.notifyDataSetChanged();
            }

            if (listStyle == 1) {
                mGridView.setNumColumns(1);
            } else {
                mGridView.setNumColumns(2);
            }

            if (isFromNet && EcoNetWorkStatusUtils.isNetworkAvailable()) {
                if (isTimerStart()) {
                    updateCountDownTimerViewPosList.clear();
                    for (int i = 0; i < mProductList.size(); i++) {
                        // Tracks at most the first 4 positions whose timer_type is 1 or 2; later
                        // timed items are not decremented.
                        if ((mProductList.get(i).timer_type == 1 || mProductList.get(i).timer_type == 2) && updateCountDownTimerViewPosList.size() < 4) {
                            updateCountDownTimerViewPosList.add(i);
                            LogUtils.d("倒计时出现位置: " + i);
                        }
                    }

                    // TimerController is a shared instance, so it is started only if it is not
                    // already running, and its listener is replaced on each call.
                    if (!TimerController.getInstance().isRunning()) {
                        TimerController.getInstance().start();
                    }

                    TimerController.getInstance().setListener(new OnCallBackListener() {
                                              @Override
                                              public void onCallBack(Object data) {
                                                  if (TimerController.getInstance().isRunning()) {
                                                      for (int i : updateCountDownTimerViewPosList) {
                                                          // Each tick lowers down_count by one for the tracked
                                                          // list positions only.
                                                          mProductList.get(i).down_count--;
                                                      }
                                                  }
                                              }
                                          }
                    );
                } else {
                    TimerController.getInstance().stop();
                }
            } else {
                TimerController.getInstance().stop();
                for (UCoinChildItemModel itemModel : mProductList) {
                    itemModel.down_count = 0;
                }
                mProductItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Contants.DEBUG) {
                ToastUtils.showToast(getActivity(), "调试日志，异常处理");
            }
            if (mLoadingView != null) {
                mLoadingView.setStatus(111101);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData(false);
                }
            }, 1000);
        }
        // Reattached after every update because the adapter may have been created in this call.
        setAdapterListener();
    }

    private void setAdapterListener() {
        if (mProductItemAdapter == null) {
            return;
        }
        // The adapter's callback triggers a page-1 reload.
        mProductItemAdapter.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void onCallBack(Object data) {
                loadData(false);
            }
        });
    }

    private void showNetWorkState(Context context) {
        // The toast appears only when offline and cached or loaded data is already shown.
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
            if (mHasCacheData) {
                ToastUtils.showToast(context, getResources()
                        .getString(R.string.not_network));
            }
        }
    }

    /**
     * Refreshes the adapter when the event asks for an update and the header and grid still exist;
     * onDestroy nulls both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSpecialHeaderEventMessage event) {
        if (event.isUpdate() && mHeaderView != null && mGridView != null) {
            mProductItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    /**
     * Ids and source values set here are read when loadData builds the next request.
     */
    public void setmBrandAreaId(long mBrandAreaId) {
        this.mBrandAreaId = mBrandAreaId;
    }

    public void setmActivityId(long mActivityId) {
        this.mActivityId = mActivityId;
    }

    public void setmItemId(long mItemId) {
        this.mItemId = mItemId;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public void setmTab(String mTab) {
        this.mTab = mTab;
    }

    @Override
    public String getPageName() {
        return SPECIAL_PAGE_NAME;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        // Parameters are parsed here, before the view is set up, so initUI, initLogic and the
        // title bar see them.
        getIntentData();
    }

    @Override
    protected void onInitEnter() {
        try {
            // Attaches the brand area id before reporting the page entry; any failure is only
            // logged.
            NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
            NodeEvent.onEnter(getPageName());
        } catch (Exception e) {
            LogUtils.d(this.getClass().getSimpleName(), e);
        }
    }
}

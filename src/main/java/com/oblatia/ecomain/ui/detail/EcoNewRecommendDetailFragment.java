/*
 * Runs the product detail screen: a RecyclerView whose two header views hold the picture banner,
 * title, prices, promotion tags, coupon, seller and recommendation banners, followed by
 * description images, with a footer for home, collect and buy. loadData sends the request through
 * ChannelItemDetailPresenter, which reports back through the IChannelItemDetailPresenterView
 * callbacks. When details arrive, onItemDetailLoaded fills the header, description list,
 * recommendation tabs and footer in a set order. That order matters because isYoung, maxTagWidth
 * and itemIdValue are written by earlier steps and read by later ones. Collect, buy, share and
 * home taps post statistics events before acting, and a collect tap made while logged out resumes
 * after a LoginEvent.
 */
package com.oblatia.ecomain.ui.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.view.EcoTimeTextView;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecobase.widget.locationlayout.EcoLocationLayout;
import com.oblatia.ecobase.widget.locationlayout.ObservableViewHelper;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.RefreshCollectionItemEvent;
import com.oblatia.ecomain.holder.ChannelRecommendDoubleHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.model.ChannelItemModel;
import com.oblatia.ecomain.model.ChannelItemPicturesModel;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.presenter.view.ChannelItemDetailPresenter;
import com.oblatia.ecomain.presenter.view.IChannelItemDetailPresenterView;
import com.oblatia.ecomain.ui.adapter.ItemRecommendAdapter;
import com.oblatia.ecomain.ui.adapter.NewRecommendDetailAdapter;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.ecomain.view.EcoRecommendDetailDialog;
import com.oblatia.ecomain.view.RecommendItemDecorationColumns;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Receives header back/share taps through View.OnClickListener and presenter results through
 * IChannelItemDetailPresenterView; the footer uses the separate clickListener field instead.
 */
public class EcoNewRecommendDetailFragment extends EcoBaseFragment implements View.OnClickListener, IChannelItemDetailPresenterView {
    /**
     * Used both as this fragment's tag in beforeInitView and as the log tag in addTagText.
     */
    public static final String TAG = "EcoNewRecommendDetailFragment";

    /**
     * The bundle is stored as fragment arguments, but parseIntentExtras reads item_id and pid from
     * the host activity's intent, not from these arguments.
     */
    public static EcoNewRecommendDetailFragment newInstance(Bundle args) {
        EcoNewRecommendDetailFragment fragment = new EcoNewRecommendDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created once in initLogic; it answers through onItemDetailLoaded, showLoadingView,
     * onRefreshFinish and onCollectResult.
     */
    private ChannelItemDetailPresenter itemDetailPresenter;

    private LoadingView loadingView;
    private SwipeToLoadLayout swipeLayout;
    private RefreshHeader refreshHeader;
    private RecyclerView recyclerView;
    private NewRecommendDetailAdapter detailAdapter;
    /**
     * Puts the banner header and the info header in front of detailAdapter's rows, so adapter
     * positions are offset by getHeaderCount() in the span lookup and in updateTitle.
     */
    private WrapAdapter<NewRecommendDetailAdapter> wrapAdapter;

    /**
     * Reused list: initParams creates or clears it, and updateDescriptionList refills it and hands
     * it to detailAdapter.
     */
    private List<ChannelViewItemModel> viewItemModels;
    /**
     * The most recent model from the presenter; onItemDetailLoaded overwrites it even when the new
     * value is null, and the buy, coupon and share handlers read it.
     */
    private ChannelItemModel itemModel;
    private GridLayoutManager gridLayoutManager;
    private RecommendItemDecorationColumns itemDecoration;
    private EcoLocationLayout locationLayout;
    private TextView tipsTextView;

    private ImageView leftHeaderIcon;
    private ImageView shareWhiteIcon;
    private ImageView rightHeaderIcon;
    private RelativeLayout whiteLeftHeader;
    private RelativeLayout whiteRightHeader;
    private RelativeLayout gradientContent;
    private ObservableViewHelper observableViewHelper;

    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * A recommend or sort list needs more than this many entries, so at least 6, before its banner
     * is shown; 6 is exactly one page in splitPages.
     */
    private static final int BANNER_MIN_COUNT = 5;
    /**
     * Upper bound for the seller credit level; getShopLevelIcon and showShopLevel accept levels
     * 1..20 only.
     */
    private static final int MAX_TAG_COUNT = 20;

    /**
     * Set by updateFooter from the button text and read by onBuyClick to choose the redirect path
     * and the statistics event code.
     */
    private int buyType;

    private EcoRecommendDetailDialog shareDialog;
    /**
     * True when the loaded item has is_young == 1; it turns the collect button into a cart button
     * and changes the share icons and the share payload type.
     */
    private boolean isYoung;
    /**
     * Collected state shown in the footer; set from the model in updateFooter and from the
     * presenter in onCollectResult, and it decides whether a tap collects or cancels.
     */
    private boolean isCollected;

    /**
     * 原价详情
     */
    private View originalPriceLayout;
    private TextView footerOriginalPriceView;
    private TextView footerOriginalTipsView;

    /**
     * vip价格
     */
    private View vipPriceLayout;
    private TextView vipPriceValueView;
    private TextView vipTipsView;

    private String itemId;
    /**
     * Numeric item id from the loaded model, used for collect requests; it stays 0 until details
     * arrive, and onEventMainThread checks for that.
     */
    private long itemIdValue;
    /**
     * Read only in the fallback branch of parseIntentExtras.
     */
    private String collectFromRecommend = "";
    private String pid;
    /**
     * Set when a collect tap had to go to login first; onEventMainThread clears it and sends the
     * pending collect.
     */
    private boolean collectFlag = false;

    private View headerBannerView;
    private Banner bannerView;

    private RelativeLayout tabContainer;
    private TabLayout recommendTabLayout;
    private View centerLine;
    private RelativeLayout headerRecommendContainer;

    private ConvenientBanner recommendBanner;
    private ConvenientBanner rankBanner;
    private View recommendSpace;

    private int currentPosition;
    private boolean scrollPending;
    /**
     * Cumulative scroll distance, two screen heights, after which the jump-to-top button is shown.
     */
    private int scrollThreshold;

    /**
     * Running width taken by promotion tags in the current row; reset to 0 by initPromotionTags
     * and grown by each image or text tag.
     */
    private int usedTagWidth;
    /**
     * Width available for promotion tags: screen width minus both side paddings, then reduced in
     * initTitle by the postage text.
     */
    private int maxTagWidth;
    /**
     * Read from shared preferences in initParams; when true, setOriginalPrice puts the price_type
     * label in front of the original price.
     */
    private boolean showPriceType;
    /**
     * Preference flag read in initParams; initTitleLines uses it to limit the main title to one
     * line instead of two.
     */
    private boolean cutTitle;
    /**
     * Square pixel size requested for the seller logo in loadShopLogo.
     */
    private int shopLogoSize;
    /**
     * One icon per block of five credit levels: 1..5 use index 0, 6..10 index 1, 11..15 index 2,
     * 16..20 index 3.
     */
    private int[] shopLevelIcons = new int[]{
            R.drawable.icon_shop_level_red,
            R.drawable.icon_shop_level_blue,
            R.drawable.icon_shop_level_blue_top,
            R.drawable.icon_shop_level_golden,
    };
    /**
     * Badge backgrounds for the three evaluation tags handled in initEvaluate, in the same order
     * as shopScoreColors.
     */
    private int[] shopLevelBackgrounds = new int[]{
            R.drawable.bg_red_corner,
            R.drawable.bg_orange_corner,
            R.drawable.bg_green_corner,
    };

    /**
     * Score text colours matched by index to shopLevelBackgrounds for the three evaluation tags.
     */
    private int[] shopScoreColors = new int[]{
            R.color.tv_shop_score_high,
            R.color.tv_shop_scores_middle,
            R.color.tv_shop_scores_low
    };

    /**
     * 滚动偏移量
     */
    private int scrollOffset;
    /**
     * 分隔符view
     */
    private View reviewSeparator;
    /**
     * A detail row with this view type takes one of the two grid columns; every other row and
     * every header spans both.
     */
    private static final int ITEM_TYPE_SINGLE = 4;

    /**
     * item_type of the first description row; createViewItem gives only this type a title.
     */
    private static final int TAB_TYPE_SINGLE = 1;

    private static final int TAB_TYPE_DOUBLE = 2;

    /**
     * Height of promotion tags; image tags derive their width from it so the picture keeps its
     * aspect ratio.
     */
    private int tagHeight;

    private static final int tagBackgroundRes = R.drawable.bg_red_rounded_white;

    /**
     * Buy modes derived from the footer button text; onBuyClick sends only BUY_TYPE_COUPON with a
     * valid inner coupon to the in-app coupon page.
     */
    private static final int BUY_TYPE_COUPON = 10;
    private static final int BUY_TYPE_TAOBAO = 11;
    private static final int BUY_TYPE_TMALL = 12;
    private static final int BUY_TYPE_EXCLUSIVE = 13;
    private LinearLayout ucoinTagsContainer;
    private View ucoinSeparator;
    private View footerLayout;
    private LinearLayout tagsContainer;

    private RelativeLayout shopContainer;
    private LoaderImageView shopLogoView;
    private TextView shopButtonView;
    private TextView shopNameView;
    private LinearLayout shopLevelsContainer;

    private LinearLayout evaluateContainer;
    private TextView postTipsView;
    private TextView mainTitleView;
    private TextView titleTagView;
    private LinearLayout couponLayout;
    private TextView couponPeriodView;
    private TextView couponPriceView;
    private TextView yuanCouponView;
    private TextView couponImmediateView;
    private TextView leftPriceView;
    private TextView vipPriceView;
    private TextView originalPriceView;
    private EcoTimeTextView countDownView;


    private TextView titleView;
    private View stickyTitleBar;
    private ImageView collectionIcon;
    private TextView collectionText;

    public EcoNewRecommendDetailFragment() {
    }

    /**
     * splitPages builds each banner page from ITEMS_PER_PAGE * 2 = 6 items.
     */
    private static final int ITEMS_PER_PAGE = 3;


    @Override
    public int getLayout() {
        return R.layout.fragment_new_recommend_detail;
    }

    /**
     * Registers page statistics before the views are built, then reads preferences and intent
     * extras and makes the status bar transparent.
     */
    @Override
    public void beforeInitView(View view) {
        super.beforeInitView(view);
        setFragmentTag(TAG);

        Map<String, Object> args = new HashMap<>();
        args.put("view_type", "recommend_detail");
        EcoStatisticsManager.getInstance().setPageParams(args);
        // The same page code goes to the statistics manager and to the host activity when it is an
        // EcoBaseActivity.
        EcoStatisticsManager.getInstance().setCurrentPage("007000000");

        if (getActivity() instanceof EcoBaseActivity) {
            ((EcoBaseActivity) getActivity()).setStatisticsCurPage("007000000");
        }
        initParams();
        StatusbarUtils.setTransparentStatusBar(getActivity());
    }

    /**
     * Stops the countdown timer so it no longer ticks after the fragment is gone, then closes the
     * statistics page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countDownView != null) {
            countDownView.stopTimer();
        }

        EcoStatisticsManager.getInstance().exitPage("007");
    }

    /**
     * 初始化view数据
     */
    private void initParams() {
        // Example: on a 1920 px tall screen the user must scroll down 3840 px in total before
        // aKeyTopView appears.
        scrollThreshold = DeviceUtils.getScreenHeight(getActivity()) * 2;
        // Default tag width; initTitle recomputes the same value each time details load and then
        // subtracts the postage text.
        maxTagWidth = DeviceUtils.getScreenWidth(getActivity()) - 2 * (getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents));
        {
            // Clearing instead of replacing keeps the list instance already handed to the adapter.
            if (viewItemModels == null) {
                viewItemModels = new ArrayList<>();
            } else {
                viewItemModels.clear();
            }

            // Both flags are read once here, so a preference change takes effect only the next
            // time initParams runs.
            showPriceType = SharedPreferencesUtil.getBoolean(getActivity(), "price_type", false);
            cutTitle = SharedPreferencesUtil.getBoolean(getActivity(), "title_cut", false);
            shopLogoSize = getResources().getDimensionPixelSize(R.dimen.shop_logo_size_channel_item_detail);
            tagHeight = (int) getResources().getDimension(R.dimen.tag_height_channel_item_detail);
            parseIntentExtras();
        }
    }


    /**
     * Reads item_id and pid from the hosting activity's intent; a missing intent or bundle leaves
     * both null, and any exception is only printed.
     */
    private void parseIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            try {
                if (null != bundle) {
                    itemId = EcoStringUtils.getStringFromBundle("item_id", bundle);
                    pid = EcoStringUtils.getStringFromBundle("pid", bundle);
                }
                // Fallback when the helper produced no item id: item_id is read directly from the
                // bundle, and collect_to_recommend is read only on this path.
                if (TextUtils.isEmpty(itemId) && null != bundle) {
                    itemId = bundle.getString("item_id");
                    collectFromRecommend = bundle.getString("collect_to_recommend");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Banner autoplay follows the fragment's visible lifetime: started in onStart and stopped in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }


    /**
     * Keeps one presenter across repeated initLogic calls.
     */
    @Override
    public void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        if (itemDetailPresenter == null) {
            itemDetailPresenter = new ChannelItemDetailPresenter(this);
        }
    }


    /**
     * Puts in an empty model so code reading itemModel before the first response does not see
     * null, then starts the first, non-refresh load.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (itemModel == null) {
            itemModel = new ChannelItemModel();
        }
        requestDetail(false, itemId);
    }


    private void requestDetail(final boolean isRefresh, String itemId) {
        // Without network, a pull-to-refresh shows a toast, ends the refresh and leaves the current
        // content. A first load hides the content and shows the loading view in its no-network state.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (isRefresh) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_error_no_network));
                stopRefresh();
            } else {

                loadingView.setVisibility(View.VISIBLE);
                showContent(false);
                if (loadingView.getStatus() == 111101) {
                    // 延迟两秒后再显示网络异常状态
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.setStatus(30300001);
                            }
                        }
                    }, 2000);
                } else {
                    loadingView.setStatus(30300001);
                }
            }
        } else {
            // TreeMap keeps the request parameters in key order; pid may be null if the intent had
            // none.
            TreeMap<String, String> preloadParams = new TreeMap<>();
            preloadParams.put("item_id", itemId);
            preloadParams.put("pid", pid);
            // The result arrives later through onItemDetailLoaded, and the refresh flag lets the
            // presenter end a pull-to-refresh through onRefreshFinish.
            itemDetailPresenter.requestItemDetail(isRefresh, preloadParams, true);
        }
    }


    /**
     * A null model or null description_list leaves the current rows untouched; an empty list
     * clears them and hands the adapter an empty list.
     */
    private void updateDescriptionList(ChannelItemModel channelItemModel) {
        if (channelItemModel == null || channelItemModel.description_list == null) {
            return;
        }
        viewItemModels.clear();
        if (channelItemModel.description_list != null && channelItemModel.description_list.size() > 0) {
            // Positions follow list order. Example: pictures ["a", "", "b"] give the titled tab
            // row at 0, "a" at 1 and "b" at 2, because empty entries are skipped.
            viewItemModels.add(createViewItem(viewItemModels.size(), TAB_TYPE_SINGLE));
            for (String pic : channelItemModel.description_list) {
                if (!TextUtils.isEmpty(pic)) {
                    ChannelViewItemModel channelViewItemModel = createViewItem(viewItemModels.size(), 3);
                    channelViewItemModel.pic = pic;
                    viewItemModels.add(channelViewItemModel);
                }
            }
        }
        // The wrap adapter is notified rather than detailAdapter, so header and detail positions
        // are recomputed together.
        detailAdapter.setData(viewItemModels);
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row model; only TAB_TYPE_SINGLE gets the fixed section title, which updateTitle
     * also shows in the sticky bar.
     */
    private ChannelViewItemModel createViewItem(int position, int itemType) {
        ChannelViewItemModel channelViewItemModel = new ChannelViewItemModel();
        channelViewItemModel.position = position;
        channelViewItemModel.item_type = itemType;
        if (itemType == TAB_TYPE_SINGLE) {
            channelViewItemModel.title = "图文详情";
        }
        return channelViewItemModel;
    }


    /**
     * A coupon counts only with a non-empty coupon_url and when TimeUtils.isInRange accepts
     * coupon_start_at..coupon_end_at; a null model gives false.
     */
    private boolean isCouponValid(ChannelItemModel itemModel) {
        boolean isCoupon = itemModel != null && !TextUtils.isEmpty(itemModel.coupon_url)
                && TimeUtils.isInRange(itemModel.coupon_start_at, itemModel.coupon_end_at);
        return isCoupon;
    }


    /**
     * Works out the buy button label and buyType, the collect state, both footer prices and the
     * online/offline look; a null model changes nothing.
     */
    private void updateFooter(ChannelItemModel itemModel) {
        if (itemModel == null) return;
        String btnText;
        // Label precedence: a server button_text wins, then the coupon label for an inner coupon,
        // then a label chosen by shop_type (1 or any other value).
        if (!TextUtils.isEmpty(safeString(itemModel.button_text))) {
            btnText = safeString(itemModel.button_text);
        } else if (isInnerCoupon(itemModel)) {
            btnText = "领券购买";
        } else {
            if (itemModel.shop_type == 1) {
                btnText = "去淘宝购买";
            } else {
                btnText = "去天猫购买";
            }
        }
        // The checks run in this order, so a label containing the exclusive marker is exclusive
        // even if it also names a shop, and a shop name beats the coupon character; the coupon
        // label chosen above contains only the coupon character, so it maps to BUY_TYPE_COUPON,
        // and unmatched text falls back to BUY_TYPE_TAOBAO.
        if (btnText.contains("专享")) {
            buyType = BUY_TYPE_EXCLUSIVE;
        } else if (btnText.contains("淘宝")) {
            buyType = BUY_TYPE_TAOBAO;
        } else if (btnText.contains("天猫")) {
            buyType = BUY_TYPE_TMALL;
        } else if (btnText.contains("券")) {
            buyType = BUY_TYPE_COUPON;
        } else {
            buyType = BUY_TYPE_TAOBAO;
        }

        // In young mode switchYoungUi has already turned this button into a cart button, so the
        // collect icon and text are left alone.
        if (!isYoung) {
            isCollected = itemModel.is_collect;
            if (isCollected) {
                collectionIcon.setBackgroundResource(R.drawable.icon_collection_success);
                collectionText.setText(getResources().getString(R.string.text_collection_success));
            } else {
                collectionIcon.setBackgroundResource(R.drawable.icon_no_collection);
                collectionText.setText(getResources().getString(R.string.text_not_collection));
            }
        }
        // Original price in the footer uses 14 and 19 as the base and special sizes.
        setPriceText(footerOriginalPriceView, safeString(itemModel.org_price), 14, 19);
        footerOriginalTipsView.setText(safeString(itemModel.org_price_btn));

        // A null current_price makes parseFloat throw NullPointerException and non-numeric text
        // throws NumberFormatException; both are caught and treated as no VIP price, as is any
        // value of 0 or below.
        boolean isVipPrice;
        try {
            isVipPrice = Float.parseFloat(itemModel.current_price) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            isVipPrice = false;
        }

        // With a VIP price the tips text shrinks to 11sp and is pulled up 5dp under the value;
        // without one the value is hidden and the tips grow to 17sp with no offset.
        if (isVipPrice) {
            vipPriceValueView.setVisibility(View.VISIBLE);
            setPriceText(vipPriceValueView, safeString(itemModel.current_price), 14, 19);
            vipTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            ((LinearLayout.LayoutParams) vipTipsView.getLayoutParams()).topMargin = -1 * getResources().getDimensionPixelOffset(R.dimen.dp_value_5);
        } else {
            vipPriceValueView.setVisibility(View.GONE);
            vipTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ((LinearLayout.LayoutParams) vipTipsView.getLayoutParams()).topMargin = 0;
        }
        vipTipsView.setText(safeString(itemModel.current_price_btn));

        // item_active decides whether the coupon block and the buy area respond to taps, the
        // footer text colours, and whether the activity-level offline overlay is shown.
        if (itemModel.item_active) {
            //在线
            couponLayout.setClickable(true);
            footerLayout.findViewById(R.id.ll_bottom_right).setClickable(true);
            footerOriginalPriceView.setTextColor(getResources().getColor(R.color.white_a));
            footerOriginalTipsView.setTextColor(getResources().getColor(R.color.white_a));
            vipPriceValueView.setTextColor(getResources().getColor(R.color.white_a));
            vipTipsView.setTextColor(getResources().getColor(R.color.white_a));
            getActivity().findViewById(R.id.v_good_offline).setVisibility(View.GONE);
        } else {
            //下架
            couponLayout.setClickable(false);
            footerLayout.findViewById(R.id.ll_bottom_right).setClickable(false);
            footerOriginalPriceView.setTextColor(getResources().getColor(R.color.tv_recommend_detail_bottom_orig_price_offline));
            footerOriginalTipsView.setTextColor(getResources().getColor(R.color.tv_recommend_detail_bottom_orig_price_offline));
            vipPriceValueView.setTextColor(getResources().getColor(R.color.tv_recommend_detail_bottom_vip_price_offline));
            vipTipsView.setTextColor(getResources().getColor(R.color.tv_recommend_detail_bottom_vip_price_offline));
            getActivity().findViewById(R.id.v_good_offline).setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner coupon needs redirect_type == 2 on top of a valid coupon; only then does the footer
     * offer the coupon label and onBuyClick open the in-app coupon page.
     */
    private boolean isInnerCoupon(ChannelItemModel itemModel) {
        boolean isCoupon = itemModel != null && itemModel.redirect_type == 2 && isCouponValid(itemModel);
        return isCoupon;
    }



    /**
     * Order matters: switchYoungUi sets isYoung before updateFooter reads it, itemIdValue is set
     * before any collect, and the title (inside initHeaderData) is set before the promotion tags.
     */
    @Override
    public void onItemDetailLoaded(ChannelItemModel channelItemModel) {
        itemModel = channelItemModel;
        if (channelItemModel != null) {
            switchYoungUi(channelItemModel);

            itemIdValue = channelItemModel.id;
            initHeaderData(channelItemModel);
            updateDescriptionList(channelItemModel);
            updateRecommendTabs(channelItemModel);
            updateFooter(channelItemModel);
        }
    }

    /**
     * 控制是否切换UI
     *
     * @param channelItemModel
     */
    private void switchYoungUi(ChannelItemModel channelItemModel) {
        // Equivalent to is_young == 1; only that value switches to young mode, and a later model
        // without it does not undo the icon changes made here.
        isYoung = !(channelItemModel.is_young != 1);
        if (isYoung) {//切换UI
            collectionIcon.setBackgroundResource(R.drawable.recommend_cart_icon);
            collectionText.setText(getResources().getString(R.string.eco_str_cart));

            shareWhiteIcon.setImageResource(R.drawable.white_header_share);
            rightHeaderIcon.setImageResource(R.drawable.black_header_share);
        }
    }

    /**
     * Shows the recommend banner and/or the sort banner and builds one tab per shown list, in the
     * order recommend then sort.
     */
    private void updateRecommendTabs(ChannelItemModel channelItemModel) {
        List<String> titleTabs = new ArrayList<>();
        if (channelItemModel.recommend_list != null && channelItemModel.recommend_list.size() > BANNER_MIN_COUNT) {
            ViewUtil.setVisible(recommendBanner, true);
            setRecommendBanner(recommendBanner, channelItemModel.recommend_list, true);
            titleTabs.add(getActivity().getResources().getString(R.string.header_recommend));
        } else {
            ViewUtil.setVisible(recommendBanner, false);
        }
        if (channelItemModel.sort_item_list != null && channelItemModel.sort_item_list.size() > BANNER_MIN_COUNT) {
            // With both lists present the sort banner starts hidden behind the recommend tab; with
            // only the sort list it is the visible one.
            if (titleTabs.size() > 0) {
                ViewUtil.setVisible(rankBanner, false);
            } else {
                ViewUtil.setVisible(recommendBanner, false);
                ViewUtil.setVisible(rankBanner, true);
            }
            setRecommendBanner(rankBanner, channelItemModel.sort_item_list, false);
            titleTabs.add(getActivity().getResources().getString(R.string.header_sort));
        } else {
            ViewUtil.setVisible(rankBanner, false);
        }
        // Two tabs show the divider line between them; one tab hides it; no tabs hide the whole
        // recommendation block.
        if (titleTabs.size() > 1) {
            ViewUtil.setVisible(headerRecommendContainer, true);
            ViewUtil.setVisible(tabContainer, true);
            ViewUtil.setVisible(centerLine, true);
            ViewUtil.setVisible(recommendSpace, true);
        } else if (titleTabs.size() == 1) {
            ViewUtil.setVisible(headerRecommendContainer, true);
            ViewUtil.setVisible(tabContainer, true);
            ViewUtil.setVisible(centerLine, false);
            ViewUtil.setVisible(recommendSpace, true);
        } else {
            ViewUtil.setVisible(headerRecommendContainer, false);
            ViewUtil.setVisible(tabContainer, false);
            ViewUtil.setVisible(recommendSpace, false);
        }
        // Runs even when titleTabs is empty, so old tabs from an earlier load are removed.
        initTabs(titleTabs);
    }

    /**
     * Does nothing unless a refresh is running; the header's completion step runs 350 ms after the
     * layout stops refreshing.
     */
    private void stopRefresh() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            refreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshHeader != null) {
                        refreshHeader.onRefreshComplete();
                    }
                }
            }, 350);
        }
    }

    /**
     * Presenter callback that ends a pull-to-refresh once the request finishes.
     */
    @Override
    public void onRefreshFinish() {
        stopRefresh();
    }


    /**
     * The list and the footer are shown and hidden together, opposite to the loading view.
     */
    private void showContent(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Status chosen: 111101 when loading and connected, 20200001 for an error while connected,
     * 30300001 whenever not connected; hiding the loading view shows the content again.
     */
    @Override
    public void showLoadingView(boolean isShow, boolean isError) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        showContent(!isShow);
        if (isShow) {
            if (!isError) {
                //网络连接状态是否可用
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 20200001);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            }
        }
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        stickyTitleBar = view.findViewById(R.id.rl_sticky_top_title);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleBarCommon.setCustomTitleBar(-1);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view_channel_item);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.new_recommend_refresh);
        refreshHeader = (RefreshHeader) view.findViewById(R.id.new_recommend_refresh_header);
        recyclerView = (RecyclerView) getRootView().findViewById(R.id.new_recommend_recyclerView);
        gradientContent = (RelativeLayout) getRootView().findViewById(R.id.ll_gradient_content);
        leftHeaderIcon = (ImageView) getRootView().findViewById(R.id.header_left);
        rightHeaderIcon = (ImageView) getRootView().findViewById(R.id.header_right);
        shareWhiteIcon = (ImageView) getRootView().findViewById(R.id.iv_share_white);
        whiteLeftHeader = (RelativeLayout) getRootView().findViewById(R.id.header_white_left);
        whiteRightHeader = (RelativeLayout) getRootView().findViewById(R.id.header_white_right);
        initAKeyTopView();
        // Below API 23 the status-bar spacer is removed and the title row and gradient bar get
        // fixed top offsets instead.
        if (Build.VERSION.SDK_INT < 23) {
            view.findViewById(R.id.header_state_bar).setVisibility(View.GONE);
            View iconRoot = view.findViewById(R.id.rl_title_root);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iconRoot.getLayoutParams();
            layoutParams1.topMargin = (int) getResources().getDimension(R.dimen.dp_value_15);
            iconRoot.setLayoutParams(layoutParams1);
            gradientContent.setPadding(0, (int) getResources().getDimension(R.dimen.dp_value_13), 0, 0);
        }


        detailAdapter = new NewRecommendDetailAdapter(getActivity());
        // Exposure callbacks from rows go to exposureListener, which records only double-recommend
        // rows.
        detailAdapter.setExposureRecordListener(exposureListener);
        wrapAdapter = new WrapAdapter<>(detailAdapter);
        recyclerView.setAdapter(wrapAdapter);
        initHeader();
        initFooter(view);

        initRecyclerView();

        // The helper follows scrolling through onScrolled and drives the gradient title bar.
        observableViewHelper = new ObservableViewHelper();
        observableViewHelper.attachView(gradientContent);
        initListeners();
    }

    /**
     * Without network only a toast is shown; with no loaded model nothing happens.
     */
    private void onBuyClick() {
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.network_error_no_network);
            return;
        }
        if (itemModel != null) {
            String redirectUrl = null;
            // Inner coupon: switches the statistics page, then opens the in-app coupon route with
            // the coupon and item fields packed as JSON in the params query.
            if (buyType == BUY_TYPE_COUPON && isInnerCoupon(itemModel)) {
                Map<String, Object> commonMap2 = EcoStatisticsManager.getInstance().getCommonParams();
                commonMap2.put("item_id", itemId);
                commonMap2.put("view_type", "recommend_detail");
                EcoStatisticsManager.getInstance().setPageParams(commonMap2);
                EcoStatisticsManager.getInstance().setCurrentPage("007005000");

                Map<String, Object> params = new HashMap<>();
                params.put("coupon_url", itemModel.coupon_url);
                params.put("redirect_url", itemModel.redirect_url);
                params.put("coupon_type", itemModel.coupon_type);
                params.put("item_id", itemId);
                params.put("pid", pid);
                params.put("num_iid", itemModel.num_iid);

                redirectUrl = "oblatia:///tae/coupon/inner?params=" + JSONUtils.toJsonString(params, true);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("item_id", itemId);
                params.put("view_type", "tbk_detail");

                EcoStatisticsManager.getInstance().setPageCode("007");
                // Event code by buy mode: 005000 for coupon, 006000 for exclusive, 004000 for the
                // rest; then the item's redirect_url is opened.
                String url = "004000";
                if (buyType == BUY_TYPE_COUPON) {
                    url = "005000";
                } else if (buyType == BUY_TYPE_EXCLUSIVE) {
                    url = "006000";
                }
                EcoStatisticsManager.getInstance().postEvent(url, 0, params);
                redirectUrl = itemModel.redirect_url;
            }
            EcoUriHelper.handleUri(getActivity(), redirectUrl);
        }
    }

    /**
     * Young mode opens the cart; a logged-in user toggles the collect state; otherwise collectFlag
     * is set and login starts.
     */
    private void onCollectionClick() {
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.network_error_no_network);
            return;
        }
        if (isYoung) {
            EcoActivityCtrl.getInstance().openCart(getActivity(), "");
        } else if (EcoController.getInstance().isLogin()) {
            try {
                EcoStatisticsManager.getInstance().setPageCode("007");
                Map<String, Object> params = EcoStatisticsManager.getInstance().getCommonParams();
                params.put("item_id", itemId);
                // Logs the state the tap is asking for, the opposite of the current isCollected.
                params.put("iscollect", !isCollected);

                EcoStatisticsManager.getInstance().postPageEvent("007", "007000", 0, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isCollected is not changed here; it is updated when the presenter answers through
            // onCollectResult.
            if (isCollected) {
                itemDetailPresenter.cancelCollect(itemIdValue);
            } else {
                itemDetailPresenter.collect(itemIdValue);
            }
        } else {
            //未登录则先登录
            collectFlag = true;
            // The collect itself is sent later from onEventMainThread after a successful login.
            EcoController.getInstance().toLogin();
        }
    }

    /**
     * Logs the tap, opens the home scheme, then resets the statistics page code to the home page
     * and posts the jump event.
     */
    private void onHomeClick() {
        try {
            Map<String, Object> params = EcoStatisticsManager.getInstance().getCommonParams();
            EcoStatisticsManager.getInstance().postPageEvent("007", "003000", 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EcoUriHelper.handleUri(getActivity(), EcoScheme.HOME);
        EcoStatisticsManager.getInstance().resetPageCode();
        EcoStatisticsManager.getInstance().setPageCode("001");
        EcoStatisticsManager.getInstance().postJumpEvent(getAppContext(), "002000", 0, "002000000");
    }

    /**
     * 初始化底部
     *
     * @param view
     */
    private void initFooter(View view) {
        // The collect icon and text come from the fragment view, the price views from the footer
        // layout.
        footerLayout = view.findViewById(R.id.layout_footer);
        collectionIcon = (ImageView) view.findViewById(R.id.iv_collection);
        collectionText = (TextView) view.findViewById(R.id.tv_collection);
        originalPriceLayout = footerLayout.findViewById(R.id.ll_original_price);
        footerOriginalPriceView = (TextView) footerLayout.findViewById(R.id.tv_original_price);
        footerOriginalTipsView = (TextView) footerLayout.findViewById(R.id.tv_original_tips);

        vipPriceValueView = (TextView) footerLayout.findViewById(R.id.tv_vip_price);
        vipTipsView = (TextView) footerLayout.findViewById(R.id.tv_vip_tips);

        vipPriceLayout = footerLayout.findViewById(R.id.ll_vip_price);

        // All three footer buttons share clickListener, which dispatches on view id.
        footerLayout.findViewById(R.id.tv_home).setOnClickListener(clickListener);
        footerLayout.findViewById(R.id.ll_collection).setOnClickListener(clickListener);
        footerLayout.findViewById(R.id.ll_bottom_right).setOnClickListener(clickListener);
    }


    /**
     * Exposure data is tagged with page 007 and the item id from the intent, and filtered by the
     * exposure params for this page code.
     */
    @Override
    public void initExposure() {
        super.initExposure();
        getExposureHelper().setPageInfo("007", "item_id" + itemId);
        TreeMap<String, String> filterProperty = EcoExposureManager.getInstance().getExposureParams("007000000");
        getExposureHelper().setExposureParams(filterProperty);
    }


    /**
     * aKeyTopView comes from the base class; its content fills the parent, is aligned to the
     * bottom and lifted 30dp.
     */
    private void initAKeyTopView() {
        View container = aKeyTopView.getContentView();
        if (container != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 30);
            container.setLayoutParams(lp);
        }
    }

    /**
     * Appends a fixed footer layout below the detail rows.
     */
    private void initFirstPageFooter() {
        View footerView = ViewUtil.selectInflater(getActivity(), false).inflate(R.layout.footer_recommend_detail_first_page, null);
        wrapAdapter.addFooterView(footerView);
    }

    /**
     * Inflates the banner header and the info header, keeps references to their views, and adds
     * both to wrapAdapter in that order.
     */
    private void initHeader() {
        headerBannerView = ViewUtil.selectInflater(getActivity(), false).inflate(R.layout.header_new_recommend_banner, null);
        View headerView = ViewUtil.selectInflater(getActivity(), false).inflate(R.layout.header_new_recommend, null);
        bannerView = (Banner) headerBannerView.findViewById(R.id.banner_new_recommend);
        // Banner starts at half the display height and hidden; initBanner resizes it and shows it
        // once pictures arrive.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewUtil.getDisplayMetrics2().heightPixels / 2));
        bannerView.setVisibility(View.GONE);

        tabContainer = (RelativeLayout) headerView.findViewById(R.id.recommend_tab_container);
        recommendTabLayout = (TabLayout) headerView.findViewById(R.id.recommend_tablayout);
        headerRecommendContainer = (RelativeLayout) headerView.findViewById(R.id.header_recommend_container);
        centerLine = (View) headerView.findViewById(R.id.recommend_center_line);
        recommendBanner = (ConvenientBanner) headerView.findViewById(R.id.header_recommend);
        rankBanner = (ConvenientBanner) headerView.findViewById(R.id.header_recommend_rank);
        recommendSpace = headerView.findViewById(R.id.recommend_space);
        // Starting state: recommend banner visible, rank banner hidden; updateRecommendTabs later
        // sets the real visibility.
        switchRecommendTab(0);

        titleTagView = (TextView) headerView.findViewById(R.id.tv_title_tag);
        mainTitleView = (TextView) headerView.findViewById(R.id.tv_main_title);
        // Needs cutTitle, which initParams reads from preferences.
        initTitleLines();
        leftPriceView = (TextView) headerView.findViewById(R.id.tv_left_price);
        vipPriceView = (TextView) headerView.findViewById(R.id.tv_vip_price);
        originalPriceView = (TextView) headerView.findViewById(R.id.tv_original_price);
        postTipsView = (TextView) headerView.findViewById(R.id.tv_post_tips);
        countDownView = (EcoTimeTextView) headerView.findViewById(R.id.timer_view_old_style);
        couponLayout = (LinearLayout) headerView.findViewById(R.id.coupon_layout);

        couponPriceView = (TextView) headerView.findViewById(R.id.coupon_price);
        yuanCouponView = (TextView) headerView.findViewById(R.id.tv_yuan_coupon);
        couponPeriodView = (TextView) headerView.findViewById(R.id.tv_period_date);
        couponImmediateView = (TextView) headerView.findViewById(R.id.tv_coupon_immediately);

        // Coupon block and prompt tags stay hidden until the loaded model calls for them.
        couponLayout.setVisibility(View.GONE);
        countDownView.setCustomPrefixFlag(true);
        countDownView.setCustomPrefixStr(getResources().getString(R.string.timer_custom_prefix));

        ucoinSeparator = headerView.findViewById(R.id.view_separator_top_ucoin_tags);
        ucoinTagsContainer = (LinearLayout) headerView.findViewById(R.id.ll_ucoin_exchange_tags);
        ucoinSeparator.setVisibility(View.GONE);
        ucoinTagsContainer.setVisibility(View.GONE);

        reviewSeparator = headerView.findViewById(R.id.view_separator_top_review);
        shopContainer = (RelativeLayout) headerView.findViewById(R.id.layout_shop_container);
        shopLogoView = (LoaderImageView) headerView.findViewById(R.id.iv_shop_logo);
        shopButtonView = (TextView) headerView.findViewById(R.id.layout_shop_btn);
        shopNameView = (TextView) headerView.findViewById(R.id.tv_shop_name);
        shopLevelsContainer = (LinearLayout) headerView.findViewById(R.id.layout_shop_levels);

        evaluateContainer = (LinearLayout) headerView.findViewById(R.id.layout_evaluate_container);
        tagsContainer = (LinearLayout) headerView.findViewById(R.id.layout_tags_container);

        // The banner header is added first, so it is header 0 and the info header is header 1;
        // getHeaderCount() is 2 after this.
        wrapAdapter.addHeaderView(headerBannerView);
        wrapAdapter.addHeaderView(headerView);

        recommendTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only multi-tab layouts switch banners; a single tab keeps the visibility chosen
                // in updateRecommendTabs.
                if (recommendTabLayout.getTabCount() > 1) {
                    switchRecommendTab(tab.getPosition());
                    setTabTextColor(tab, R.color.red_b);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextColor(tab, R.color.black_at);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds the tabs from scratch; a lone tab gets an icon and black_c text, and every tab
     * after the first starts in the unselected colour.
     */
    private void initTabs(List<String> titles) {
        recommendTabLayout.removeAllTabs();
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(getActivity());
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = recommendTabLayout.newTab();
            View view = tabLayoutHelper.createTabView(titles.get(i));
            TextView textView = (TextView) view.findViewById(R.id.tab_item_tv);
            textView.setTextSize(15);
            if (titles.size() == 1 && i == 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recommend_tab, 0, 0, 0);
                textView.setCompoundDrawablePadding(3);
                textView.setTextColor(getResources().getColor(R.color.black_c));
            }
            tab.setCustomView(view);
            recommendTabLayout.addTab(tab);
            if (i != 0) {
                setTabTextColor(tab, R.color.black_at);
            }
        }
    }

    /**
     * Records exposure only for double-recommend rows, with the row position and, when the row
     * holds an item, its id.
     */
    private NewRecommendDetailAdapter.ExposureRecordListener exposureListener = new NewRecommendDetailAdapter.ExposureRecordListener() {
        @Override
        public void onExposure(int position, NewRecommendDetailHolder.HolderModel model) {
            if (model != null && model instanceof ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) {
                ChannelRecommendDoubleHolder.RecommendDoubleHolderModel holderModel = (ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) model;
                ExposureRecordDo item = ExposureRecordDo.getDo("recommend_detail", position + "");
                if (holderModel.item != null) {
                    item.item_id = holderModel.item.id + "";
                }
                recordExposure(position, item);
            }
        }
    };

    /**
     * Pages of 6 items, at most 4 pages; leftover items are not shown. Example: 17 items give 17 /
     * 3 / 2 = 2 pages, items 0..5 and 6..11, and items 12..16 are left out.
     */
    public static List<List<ChannelBrandItemDo>> splitPages(List<ChannelBrandItemDo> totalList) {
        List<List<ChannelBrandItemDo>> result = new ArrayList<List<ChannelBrandItemDo>>();
        int size = totalList.size() / ITEMS_PER_PAGE / 2;
        if (size > 4) {
            size = 4;
        }
        for (int i = 0; i < size; i++) {
            List<ChannelBrandItemDo> subList = new ArrayList<>();
            // Page i covers indexes i*6 up to (i+1)*6 - 1; the special case for i == 0 gives the
            // same start, 0.
            int index = i == 0 ? 0 : i * ITEMS_PER_PAGE * 2;
            for (int j = index; j < (i + 1) * ITEMS_PER_PAGE * 2; j++) {
                subList.add(totalList.get(j));
            }
            result.add(subList);
        }
        return result;
    }

    /**
     * With a single page, swiping, looping and page indicators are all turned off; with more pages
     * the white/red indicator is set.
     */
    public void setRecommendBanner(ConvenientBanner banner, List<ChannelBrandItemDo> totalList, boolean needAlpha) {
        List<List<ChannelBrandItemDo>> result = splitPages(totalList);
        int pageCount = result.size();
        banner.setManualPageable(pageCount != 1);//只有一页时禁止滚动
        banner.setCanLoop(pageCount != 1);
        if (pageCount != 1) {
            banner.setPageIndicator(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_red});
        }
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Each page is built by an ItemRecommendAdapter that gets the alpha flag and the current
        // item id.
        banner.setPages(() -> new ItemRecommendAdapter(needAlpha, itemId), result);
    }

    /**
     * Position 0 shows the recommend banner; any other position shows the rank banner and centres
     * its indicator.
     */
    private void switchRecommendTab(int position) {
        if (position == 0) {
            ViewUtil.setVisible(recommendBanner, true);
            ViewUtil.setVisible(rankBanner, false);
        } else {
            ViewUtil.setVisible(rankBanner, true);
            rankBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            ViewUtil.setVisible(recommendBanner, false);
        }
    }

    /**
     * Colours go through SkinManager; a tab without a custom view or without a tab_item_tv text
     * view is skipped.
     */
    private void setTabTextColor(TabLayout.Tab tab, int color) {
        if (tab != null) {
            View view = (View) tab.getCustomView();
            if (view != null) {
                TextView textV = (TextView) view.findViewById(R.id.tab_item_tv);
                if (textV != null) {
                    SkinManager.getInstance().setTextColor(textV, color);
                }
            }
        }
    }

    /**
     * Runs its setup only once, while gridLayoutManager is null, so the decoration is not added
     * twice.
     */
    private void initRecyclerView() {
        if (recyclerView == null) return;
        if (gridLayoutManager == null) {
            final GridLayoutManager tempLayoutManager = new GridLayoutManager(getActivity(), 2);

            // Header positions span both columns; for detail rows the header count is subtracted
            // to get the detail adapter position before asking its view type.
            tempLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int headerViewsCount = wrapAdapter.getHeaderCount();
                    if (position < headerViewsCount) {
                        return 2;
                    } else {
                        int detailAdapterPosition = position - headerViewsCount;
                        int viewType = detailAdapter.getItemViewType(detailAdapterPosition);
                        return viewType == ITEM_TYPE_SINGLE ? 1 : 2;
                    }
                }
            });
            recyclerView.setLayoutManager(tempLayoutManager);

            if (itemDecoration == null) {
                // Spacing decoration for the two-column grid, using eco_space_s.
                itemDecoration = new RecommendItemDecorationColumns(getResources().getDimensionPixelSize(R.dimen.eco_space_s), 2);
            }
            recyclerView.addItemDecoration(itemDecoration);
            gridLayoutManager = tempLayoutManager;

        }
    }

    /**
     * Sets the banner to the screen width on both sides and returns that height, which initBanner
     * passes to BannerImageLoader.
     */
    private int resizeBanner(String imgUrl) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        int[] wh = UrlUtil.getImageSize(imgUrl);
        if (wh != null && wh.length == 2) {
            lp.height = DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * wh[1] / wh[0];
            if (lp.height > 2000) {
                lp.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
            }
        } else {
            lp.height = DeviceUtils.getScreenWidth(getActivity());
        }

        lp.height = DeviceUtils.getScreenWidth(getActivity());
        lp.width = DeviceUtils.getScreenWidth(getActivity().getApplicationContext());

        int height = lp.height;
        bannerView.requestLayout();
        return height;
    }

    /**
     * Resizes the number indicator to 40 by 23 dp at 30% opacity with its own background; a banner
     * without one is left alone.
     */
    private void initNumIndicator() {
        View indicator = bannerView.findViewById(R.id.numIndicator);
        if (indicator != null) {
            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(DeviceUtils.dip2px(getActivity(), 40), DeviceUtils.dip2px(getActivity(), 23));
            } else {
                lp.width = DeviceUtils.dip2px(getActivity(), 40);
                lp.height = DeviceUtils.dip2px(getActivity(), 23);
            }
            indicator.setLayoutParams(lp);
            indicator.setAlpha(0.3f);
            indicator.setBackgroundResource(R.drawable.bg_banner_num_indicator);
        }
    }

    /**
     * Empty or null picture lists leave the banner hidden; the first picture's URL sizes the
     * banner for all pages.
     */
    private void initBanner(List<String> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size = list.size();
        int height = resizeBanner(list.get(0));
        // Several pictures rotate every 5000 ms with the indicator style; a single picture uses
        // the plain style.
        if (size != 1) {
            bannerView.setDelayTime(5000).setBannerStyle(2).setIndicatorGravity(7).setImageLoader(new BannerImageLoader(height));
        } else {
            bannerView.setBannerStyle(0).setImageLoader(new BannerImageLoader(height));
        }
        bannerView.update(list);
        bannerView.setVisibility(View.VISIBLE);
        initNumIndicator();
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    EcoUriHelper.handleUri(getActivity(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Picks the tag background by shop_type, pads the title start with spaces (six for shop_type
     * 1, nine otherwise), shows the postage text, and shrinks the tag width budget to fit it.
     */
    private void initTitle(ChannelItemModel channelItemModel) {
        if (channelItemModel != null) {
            this.maxTagWidth = DeviceUtils.getScreenWidth(getActivity()) - 2 * (getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents));
            titleTagView.setText("");
            String prefix;
            if (channelItemModel.shop_type == 1) {
                titleTagView.setBackgroundResource(R.drawable.ic_taobao_tag);
                prefix = "      ";
            } else {
                titleTagView.setBackgroundResource(R.drawable.ic_tmall_tag);
                prefix = "         ";
            }
            mainTitleView.setText(prefix + safeString(channelItemModel.name));
            postTipsView.setText(safeString(channelItemModel.postage_text));
            // Example: with maxTagWidth 1000 and postage text measuring 120 px, the budget becomes
            // 880 and then 870 after the extra 10 px gap; empty postage text takes nothing away.
            maxTagWidth -= postTipsView.getPaint().measureText(safeString(channelItemModel.postage_text));
            if (!TextUtils.isEmpty(safeString(channelItemModel.postage_text))) {
                maxTagWidth -= 10;
            }
        }

    }

    /**
     * initTitle runs before initPromotionTags because it resets and shrinks maxTagWidth, which the
     * tag layout then reads.
     */
    private void initHeaderData(ChannelItemModel channelItemModel) {
        if (channelItemModel != null) {
            // 详情页Banner
            initBanner(channelItemModel.picture_list);
            initTitle(channelItemModel);
            initPromotionTags(channelItemModel.promotion_list);
            // count_down is used directly as the remaining time, because the start passed is 0.
            startCountDown(0, channelItemModel.count_down);

            if (!TextUtils.isEmpty(safeString(channelItemModel.price_text))) {
                leftPriceView.setVisibility(View.VISIBLE);
                leftPriceView.setText(safeString(channelItemModel.price_text));
            } else {
                leftPriceView.setVisibility(View.GONE);
            }
            setVipPrice(vipPriceView, channelItemModel);
            setOriginalPrice(originalPriceView, channelItemModel);
            if (channelItemModel.is_show_prompt) {
                initUcoinTags(channelItemModel.prompt_arr);
            } else {
                ucoinTagsContainer.setVisibility(View.GONE);
                ucoinSeparator.setVisibility(View.GONE);
            }
            initCoupon(channelItemModel);
            initSeller(channelItemModel.seller);
        }
    }

    /**
     * Shown only when is_coupon is 1; the period, amount and unit lines each hide when their
     * string is empty.
     */
    private void initCoupon(ChannelItemModel channelItemModel) {
        if (couponLayout == null) {
            return;
        }

        if (channelItemModel.is_coupon == 1) {
            couponLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(channelItemModel.coupon_dead_line_str)) {
                couponPeriodView.setVisibility(View.GONE);
            } else {
                couponPeriodView.setVisibility(View.VISIBLE);

                // Without a range label the period line uses a fixed prefix before the deadline;
                // otherwise the range label is used.
                if (TextUtils.isEmpty(channelItemModel.data_rang_str)) {
                    couponPeriodView.setText(String.format("使用期限 %s", channelItemModel.coupon_dead_line_str));
                } else {
                    couponPeriodView.setText(String.format("%s %s", channelItemModel.data_rang_str, channelItemModel.coupon_dead_line_str));
                }
            }

            if (TextUtils.isEmpty(channelItemModel.coupon_amount_str)) {
                couponPriceView.setVisibility(View.GONE);
                yuanCouponView.setVisibility(View.GONE);
            } else {
                couponPriceView.setVisibility(View.VISIBLE);
                couponPriceView.setText(EcoUtil.subZeroAndDot(com.oblatia.app.common.util.StringUtil.formatPrice("" + channelItemModel.coupon_amount_str)));
                yuanCouponView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(channelItemModel.price_str)) {
                    yuanCouponView.setText(getResources().getString(R.string.recommend_yuan_coupon_text));
                } else {
                    yuanCouponView.setText(channelItemModel.price_str);
                }
            }

            TextView couponTextView = (TextView) couponLayout.findViewById(R.id.tv_coupon_immediately);
            couponTextView.setText(channelItemModel.coupon_button_str);
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The seller block needs both a shop title and a shop picture.
     */
    private boolean isShowSeller(ChannelItemModel.SellerBean seller) {
        boolean isShow = seller != null
                && !TextUtils.isEmpty(seller.shop_title)
                && !TextUtils.isEmpty(seller.shop_picture);
        return isShow;
    }

    /**
     * One inflated row per non-null tag, each showing label and message; a null or empty list
     * hides the block and its separator.
     */
    private void initUcoinTags(List<ChannelItemModel.UcoinTagItemBean> ucoinTags) {
        int ucoinTagCount = ucoinTags != null ? ucoinTags.size() : 0;
        if (ucoinTagCount > 0) {
            ucoinTagsContainer.removeAllViews();
            ucoinTagsContainer.setVisibility(View.VISIBLE);
            ucoinSeparator.setVisibility(View.VISIBLE);
            for (int i = 0; i < ucoinTagCount; i++) {
                ChannelItemModel.UcoinTagItemBean exchangeItemDo = ucoinTags.get(i);
                if (exchangeItemDo != null) {
                    LinearLayout view = (LinearLayout) ViewUtil.selectInflater(getActivity(), false).inflate(R.layout.item_recommend_detail_ucoin_tag, null);
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ucoinTagsContainer.addView(view, lps);
                    TextView tag = (TextView) view.findViewById(R.id.tv_ucoin_tag);
                    TextView tagDes = (TextView) view.findViewById(R.id.tv_ucoin_tag_des);

                    tag.setText(safeString(exchangeItemDo.label));
                    tagDes.setText(safeString(exchangeItemDo.msg));
                }
            }
        } else {
            ucoinTagsContainer.setVisibility(View.GONE);
            ucoinSeparator.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the shop block: logo, name, credit stars for seller type 1 or showTmallIcon for any
     * other type, evaluations, and a button that logs and opens seller.redirect_url.
     */
    private void initSeller(final ChannelItemModel.SellerBean seller) {
        if (isShowSeller(seller)) {
            reviewSeparator.setVisibility(View.VISIBLE);
            shopContainer.setVisibility(View.VISIBLE);
            loadShopLogo(seller.shop_picture);
            shopNameView.setText(safeString(seller.shop_title));
            if (seller.type == 1) {
                showShopLevel(seller.credit_level);
            } else {
                showTmallIcon();
            }
            initEvaluate(seller.evaluate_info_list);

            shopButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        EcoStatisticsManager.getInstance().setPageCode("007");
                        Map<String, Object> commonConstantParams = EcoStatisticsManager.getInstance().getCommonParams();
                        // The redirect URL's query parameters are merged into the event parameters
                        // before the fixed keys are added.
                        commonConstantParams.putAll(EcoStringUtils.getUrlParams(seller.redirect_url));
                        commonConstantParams.put("view_type", "tbk_shop");
                        commonConstantParams.put("isInstallTaoBao ", AppUtils.isTaobaoInstalled(QuavolixFramework.getContext()));

                        EcoStatisticsManager.getInstance().postEvent("008000", 0, commonConstantParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EcoUriHelper.handleUri(getActivity(), seller.redirect_url);
                }
            });
        } else {
            reviewSeparator.setVisibility(View.GONE);
            shopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the level row with a single fixed-size icon.
     */
    private void showTmallIcon() {
        shopLevelsContainer.removeAllViews();
        ImageView shopLevelIcon = new ImageView(getActivity());
        int shopLevelIconWidth = getResources().getDimensionPixelSize(R.dimen.dp_70);
        int shopLevelIconHeight = getResources().getDimensionPixelSize(R.dimen.tmall_icon_height);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(shopLevelIconWidth, shopLevelIconHeight);
        shopLevelIcon.setBackgroundResource(R.drawable.icon_tmall);
        shopLevelsContainer.addView(shopLevelIcon, lps);
    }


    /**
     * Loads the logo at shopLogoSize square with the application context, and no animation; an
     * empty URL leaves the previous image.
     */
    private void loadShopLogo(String shopLogoUrl) {
        if (!TextUtils.isEmpty(shopLogoUrl)) {
            ImageLoadParams ilp = new ImageLoadParams();
            ilp.placeholder = R.color.black_f;
            ilp.errorholder = R.color.bg_transparent;
            ilp.retryholder = R.color.bg_transparent;
            ilp.anim = false;
            ilp.width = shopLogoSize;
            ilp.height = shopLogoSize;
            ilp.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), shopLogoView, shopLogoUrl, ilp, null);
        }
    }

    /**
     * Draws one icon per star, using the icon chosen by getShopLevelIcon from the original level.
     */
    private void showShopLevel(int shopLevel) {
        shopLevelsContainer.removeAllViews();
        // The icon is chosen before the level is clamped, so an out-of-range level gets icon id 0
        // and no background.
        int iconId = getShopLevelIcon(shopLevel);

        if (shopLevel < 0 || shopLevel > MAX_TAG_COUNT) {
            shopLevel = 0;
        }
        // Stars per icon block: levels 1..4 give that many stars, and multiples of 5 give 5.
        // Example: level 7 gives 2 stars, level 10 and an out-of-range level give 5.
        shopLevel %= 5;
        if (shopLevel == 0) {
            shopLevel = 5;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.eco_space_s) / 4;
        for (int i = 0; i < shopLevel; i++) {
            ImageView starImage = new ImageView(getActivity());
            starImage.setBackgroundResource(iconId);
            int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_value_16);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(iconSize, iconSize);
            lps.rightMargin = margin;
            shopLevelsContainer.addView(starImage, lps);
        }
    }

    /**
     * 淘星星图标样式判断
     *
     * @param shopLevel 淘星星数
     * @return
     */
    private int getShopLevelIcon(int shopLevel) {
        // Returns 0 for levels outside 1..20.
        int shopIconId = 0;
        int levelCount = shopLevelIcons.length;
        if (levelCount > 0 && shopLevel >= 1 && shopLevel <= MAX_TAG_COUNT) {
            // Equivalent to (level - 1) / 5 for levels 1..20. Example: 5 gives 0, 6 gives 1, 20
            // gives 3; the clamp keeps the index inside shopLevelIcons.
            int index = shopLevel % 5 == 0 ? shopLevel / 5 - 1 : shopLevel / 5;
            if (index < 0) {
                index = 0;
            } else {
                int iconCount = shopLevelIcons.length;
                if (index >= iconCount) {
                    index = iconCount - 1;
                }
            }
            shopIconId = shopLevelIcons[index];
        }
        return shopIconId;
    }

    /**
     * Fills one inflated block with up to three slots (shop, service, logistics) from entries 0, 1
     * and 2; later entries are ignored and a null entry leaves its slot's layout defaults.
     */
    private void initEvaluate(List<ChannelItemModel.SellerBean.EvaluateInfoListBean> evaluateInfoList) {
        if (evaluateInfoList != null && evaluateInfoList.size() > 0) {
            evaluateContainer.removeAllViews();
            RelativeLayout shopEvaluateItem = (RelativeLayout) ViewUtil.selectInflater(getActivity(), false).inflate(R.layout.item_channel_detail_shop_evaluate, null);
            RelativeLayout shopCommentsLayout = (RelativeLayout) shopEvaluateItem.findViewById(R.id.rl_shop_comments);
            TextView shopCommentTitle = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_comments);
            TextView commentScoresTitle = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_scores);
            TextView commentLevel = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_level);

            RelativeLayout serviceEvaluateLayout = (RelativeLayout) shopEvaluateItem.findViewById(R.id.rl_shop_service);
            TextView serviceCommentTitle = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_service_comments);
            TextView serviceScoresTitle = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_service_scores);
            TextView serviceLevel = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_service_level);

            RelativeLayout logisicsEvaluateLayout = (RelativeLayout) shopEvaluateItem.findViewById(R.id.rl_shop_logistics);
            TextView logisicsCommentTitle = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_logistics_comments);
            TextView logisicsCommentScore = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_logistics_scores);
            TextView logisicsCommentLevel = (TextView) shopEvaluateItem.findViewById(R.id.tv_evaluate_logistics_level);
            evaluateContainer.addView(shopEvaluateItem);

            int count = evaluateInfoList.size();
            for (int i = 0; i < count; i++) {
                ChannelItemModel.SellerBean.EvaluateInfoListBean evaluateInfo = evaluateInfoList.get(i);
                if (evaluateInfo != null) {
                    if (i == 0) {
                        shopCommentTitle.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                        commentScoresTitle.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));

                        String levelText = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                        if (TextUtils.isEmpty(levelText)) {
                            commentLevel.setVisibility(View.GONE);
                        } else {
                            commentLevel.setText(levelText);
                            commentLevel.setVisibility(View.VISIBLE);
                        }
                        // levelText passes through nullToEmpty first, since a switch on a null
                        // String throws NullPointerException; tag values outside the three cases
                        // keep the default colour and background.
                        switch (levelText) {
                            case "高":
                                commentScoresTitle.setTextColor(getResources().getColor(shopScoreColors[0]));
                                commentLevel.setBackgroundResource(shopLevelBackgrounds[0]);
                                break;
                            case "平":
                                commentScoresTitle.setTextColor(getResources().getColor(shopScoreColors[1]));
                                commentLevel.setBackgroundResource(shopLevelBackgrounds[1]);
                                break;
                            case "低":
                                commentScoresTitle.setTextColor(getResources().getColor(shopScoreColors[2]));
                                commentLevel.setBackgroundResource(shopLevelBackgrounds[2]);
                                break;
                        }
                    } else if (i == 1) {
                        serviceCommentTitle.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                        serviceScoresTitle.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));
                        String levelText = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                        if (TextUtils.isEmpty(levelText)) {
                            serviceLevel.setVisibility(View.GONE);
                        } else {
                            serviceLevel.setText(levelText);
                            serviceLevel.setVisibility(View.VISIBLE);
                        }

                        switch (levelText) {
                            case "高":
                                serviceScoresTitle.setTextColor(getResources().getColor(shopScoreColors[0]));
                                serviceLevel.setBackgroundResource(shopLevelBackgrounds[0]);
                                break;
                            case "平":
                                serviceScoresTitle.setTextColor(getResources().getColor(shopScoreColors[1]));
                                serviceLevel.setBackgroundResource(shopLevelBackgrounds[1]);
                                break;
                            case "低":
                                serviceScoresTitle.setTextColor(getResources().getColor(shopScoreColors[2]));
                                serviceLevel.setBackgroundResource(shopLevelBackgrounds[2]);
                                break;
                        }
                    } else if (i == 2) {
                        logisicsCommentTitle.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                        logisicsCommentScore.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));
                        String levelText = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                        if (TextUtils.isEmpty(levelText)) {
                            logisicsCommentLevel.setVisibility(View.GONE);
                        } else {
                            logisicsCommentLevel.setText(levelText);
                            logisicsCommentLevel.setVisibility(View.VISIBLE);
                        }

                        switch (levelText) {
                            case "高":
                                logisicsCommentScore.setTextColor(getResources().getColor(shopScoreColors[0]));
                                logisicsCommentLevel.setBackgroundResource(shopLevelBackgrounds[0]);
                                break;
                            case "平":
                                logisicsCommentScore.setTextColor(getResources().getColor(shopScoreColors[1]));
                                logisicsCommentLevel.setBackgroundResource(shopLevelBackgrounds[1]);
                                break;
                            case "低":
                                logisicsCommentScore.setTextColor(getResources().getColor(shopScoreColors[2]));
                                logisicsCommentLevel.setBackgroundResource(shopLevelBackgrounds[2]);
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets the text only when vip_price is non-empty; otherwise the view keeps what it showed
     * before.
     */
    private void setVipPrice(TextView priceView, ChannelItemModel channelItemModel) {
        if (!TextUtils.isEmpty(channelItemModel.vip_price)) {
            // The text is the yen sign then the formatted price; the size 15 entry is paired with
            // 1, the sign's length, and the size 29 entry with the whole text length.
            String text = "\u00a5"
                    + EcoUtil.subZeroAndDot(com.oblatia.app.common.util.StringUtil.formatPrice("" + channelItemModel.vip_price));
            List<PriceItemDo> priceItemDos = new ArrayList<>();
            priceItemDos.add(new PriceItemDo(15, 1));
            priceItemDos.add(new PriceItemDo(29, text.length()));
            priceView.setText(EcoHtmlUtils.buildPriceText(text, priceItemDos));
        }
    }

    /**
     * Same layout as setVipPrice with sizes from the caller; a null view or an empty price leaves
     * the view as it was.
     */
    private void setPriceText(TextView priceView, String price, float baseSize, float specialSize) {
        if (priceView == null || TextUtils.isEmpty(price)) {
            return;
        }
        String text = "\u00a5" + EcoUtil.subZeroAndDot(com.oblatia.app.common.util.StringUtil.formatPrice("" + price));
        List<PriceItemDo> priceItemDos = new ArrayList<>();
        priceItemDos.add(new PriceItemDo((float) baseSize, 1));
        priceItemDos.add(new PriceItemDo((float) specialSize, text.length()));
        priceView.setText(EcoHtmlUtils.buildPriceText(text, priceItemDos));
    }

    /**
     * Builds the original price with an optional price_type label in front and strikes through the
     * price part when price_type equals the fixed original-price label.
     */
    private void setOriginalPrice(TextView priceView, ChannelItemModel channelItemModel) {
        priceView.setVisibility(View.VISIBLE);
        int specialLength;
        StringBuilder textBuilder = new StringBuilder();
        String original = showPriceType && !TextUtils.isEmpty(safeString(channelItemModel.price_type)) ? safeString(channelItemModel.price_type) + " " : "";
        textBuilder.append(original);
        // specialLength marks where the yen sign starts. Example: price_type "X" with
        // showPriceType on gives prefix "X " and a strike from index 2; with the flag off the
        // strike starts at 0.
        specialLength = textBuilder.length();
        String text = textBuilder.append("\u00a5").toString()
                + EcoUtil.subZeroAndDot(com.oblatia.app.common.util.StringUtil.formatPrice("" + channelItemModel.original_price));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String priceType = safeString(channelItemModel.price_type);
        if (priceType.equals("原价")) {
            StrikethroughSpan span = new StrikethroughSpan();
            builder.setSpan(span, specialLength, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        priceView.setText(builder);
        priceView.getPaint().setAntiAlias(true);
    }

    /**
     * Positive remaining time starts the timer with type 2 and shows it; zero or negative hides
     * it.
     */
    private void startCountDown(long startAt, long endAt) {
        long countDownTime = endAt - startAt;
        if (countDownTime > 0) {
            countDownView.setTimerType(2);
            countDownView.setDownTime(countDownTime);
            countDownView.setVisibility(View.VISIBLE);
        } else {
            countDownView.setVisibility(View.GONE);
        }
    }

    private void initTitleLines() {
        if (cutTitle) {
            mainTitleView.setMaxLines(1);
        } else {
            mainTitleView.setMaxLines(2);
        }
    }

    /**
     * Clears old tags and resets the width budget, then adds a picture tag when the entry has a
     * picture, otherwise a text tag; the list index, not the number of shown tags, decides the
     * left-margin spacing.
     */
    private void initPromotionTags(List<ChannelItemModel.PromotionListBean> promotionListBeans) {
        tagsContainer.removeAllViews();
        usedTagWidth = 0;
        int count = promotionListBeans != null ? promotionListBeans.size() : 0;
        for (int i = 0; i < count; i++) {
            ChannelItemModel.PromotionListBean promotionListBean = promotionListBeans.get(i);
            if (promotionListBean != null) {
                if (!StringUtils.isNull(promotionListBean.picture)) {
                    addTagImage(tagsContainer, promotionListBean.picture, i);
                } else {
                    String tagText = safeString(promotionListBean.text);
                    addTagText(tagsContainer, tagText, i);
                }
            }
        }
    }

    /**
     * Image tags keep the picture's aspect ratio at tagHeight and are added only while the running
     * width stays under maxTagWidth.
     */
    private void addTagImage(ViewGroup container, String tagImageUrl, int index) {
        if (container != null && !TextUtils.isEmpty(tagImageUrl)) {
            Resources resources = getResources();
            int leftMargin = index != 0 ? resources.getDimensionPixelSize(R.dimen.dp_value_8) : 0;
            int tagWidth;
            int tagHeight = this.tagHeight;
            int[] size = UrlUtil.getTagImageSize(tagImageUrl);
            if (size != null && size.length > 1) {
                // Example: tagHeight 30 and a 120 by 40 picture give width 30 * 120 / 40 = 90;
                // index 0 adds no left margin, later tags add 8dp.
                tagWidth = this.tagHeight * size[0] / size[1];
                // Width is counted even when the tag is not added, so once the budget is passed
                // every later tag is left out as well.
                usedTagWidth += tagWidth + leftMargin;
                if (usedTagWidth < maxTagWidth) {
                    if (container instanceof LinearLayout) {
                        LoaderImageView tagImage = new LoaderImageView(getActivity());
                        tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                tagWidth, tagHeight);
                        lps.gravity = Gravity.CENTER;
                        lps.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_value_8);
                        container.addView(tagImage, lps);
                        loadTagImage(tagImageUrl, tagImage, tagWidth, tagHeight);
                    }
                }
            }
        }
    }

    /**
     * Loads the tag picture at the tag's own size with no animation; an empty URL or null view
     * does nothing.
     */
    private void loadTagImage(String url, IFrescoImageView tagImage, int tagWidth, int tagHeight) {
        if (!TextUtils.isEmpty(url) && tagImage != null) {
            ImageLoadParams ilp = new ImageLoadParams();
            ilp.placeholder = R.color.black_f;
            ilp.errorholder = R.color.bg_transparent;
            ilp.retryholder = R.color.bg_transparent;
            ilp.anim = false;
            ilp.scaleType = ImageView.ScaleType.FIT_XY;
            ilp.width = tagWidth;
            ilp.height = tagHeight;
            ImageLoader.getInstance().displayImage(getContext(), tagImage, url, ilp, null);
        }
    }

    /**
     * Text tag width is the measured text plus padding on both sides plus the left margin for
     * non-first indexes; unlike image tags it may use the budget exactly (<=), and a tag that does
     * not fit is only logged.
     */
    private void addTagText(ViewGroup container, String tagText, int index) {
        if (container != null && !TextUtils.isEmpty(tagText)) {
            Resources resources = getResources();
            TextView tagTextView = new TextView(getActivity());
            tagTextView.setText(tagText);
            tagTextView.setBackgroundResource(tagBackgroundRes);
            tagTextView.setTextSize(9);
            tagTextView.setTextColor(resources.getColor(R.color.red_b));
            tagTextView.setLines(1);
            int leftMargin = index != 0 ? resources.getDimensionPixelSize(R.dimen.dp_value_8) : 0;
            int textPadding = resources.getDimensionPixelSize(R.dimen.dp_value_8);
            this.usedTagWidth += (tagTextView.getPaint().measureText(tagText) + textPadding * 2 + leftMargin);
            if (this.usedTagWidth <= this.maxTagWidth) {
                if (container instanceof LinearLayout) {
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lps.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_value_8);
                    container.addView(tagTextView, lps);
                }
                tagTextView.setPadding(textPadding, 0, textPadding, 0);
                tagTextView.setGravity(Gravity.CENTER);
            } else {
                LogUtils.log(TAG, "initTagTextView, tag index " + index + "over the right edge");

            }
        }
    }

    /**
     * Hides the jump button and resets the cumulative offset so onScrolled starts counting from
     * the top again.
     */
    private void scrollToTop() {
        aKeyTopView.hide();
        this.scrollOffset = 0;
        recyclerView.scrollToPosition(0);
    }

    /**
     * While a header row is the first visible item the bar shows the product title; once the
     * description rows reach the top it shows the description title.
     */
    private void updateTitle() {
        int headerCount = wrapAdapter.getHeaderCount();
        final int first = gridLayoutManager.findFirstVisibleItemPosition();
        if (first >= headerCount) {
            titleView.setText("图文详情");
        } else {
            titleView.setText("商品详情");
        }
    }

    /**
     * Registers the scroll, refresh, load-more, header, coupon and loading-view listeners; it must
     * run after the views, adapters and observableViewHelper exist.
     */
    private void initListeners() {

        aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                // Jumping to the top also hides the gradient bar and resets the helper's offset to
                // match the new position.
                scrollToTop();
                ViewUtil.setVisible(gradientContent, false);
                observableViewHelper.resetOffset(0);
            }
        });

        headerBannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerBannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

        // 监听recycler滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The helper gets the gradient bar height and the banner header height along with
                // dy, so it can blend the bar as the banner scrolls away.
                int height = gradientContent.getHeight();
                observableViewHelper.onScrolled(dy, height, headerBannerView.getHeight());
                updateTitle();

                // Offset is summed from dy values: scrolling back up lowers it, and dropping below
                // the threshold hides the button again.
                scrollOffset += dy;
                if (scrollOffset >= scrollThreshold) {
                    aKeyTopView.show();
                } else {
                    aKeyTopView.hide();
                }
            }
        });
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores pulls while the activity is gone or finishing, then requests as a
                // refresh so a missing network only toasts.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                swipeLayout.setRefreshing(true);
                refreshHeader.onStartRefresh();
                requestDetail(true, itemId);
            }
        });

        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is turned off right away, since the page has no further pages.
                swipeLayout.setLoadingMore(false);
            }
        });

        leftHeaderIcon.setOnClickListener(this);
        rightHeaderIcon.setOnClickListener(this);
        whiteLeftHeader.setOnClickListener(this);
        whiteRightHeader.setOnClickListener(this);

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quick repeat taps are dropped using the throttle tag stored on the view.
                if (ViewUtil.isThrottled(couponLayout, R.id.layout_coupon_click_tags)) {
                    return;
                }

                if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToastRes(getActivity(), R.string.network_error_no_network);
                    return;
                } else {
                    {
                        EcoUriHelper.handleUri(getActivity(), itemModel.redirect_url);
                        return;
                    }
                }
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when the view is not already in status 111101; setting that
                // status first makes later taps ignored until it changes.
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    requestDetail(false, itemId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The flag alone decides the shown state: true marks the item collected, false marks it not
     * collected, whichever request was sent.
     */
    @Override
    public void onCollectResult(boolean collectSuccess) {
        if (collectSuccess) {
            isCollected = true;
            collectionIcon.setBackgroundResource(R.drawable.icon_collection_success);
            collectionText.setText(getResources().getString(R.string.text_collection_success));

            ToastUtils.showToast(getAppContext(), getResources().getString(R.string.collection_toast_success));
        } else {
            isCollected = false;
            collectionIcon.setBackgroundResource(R.drawable.icon_no_collection);
            collectionText.setText(getResources().getString(R.string.text_not_collection));
            ToastUtils.showToast(getAppContext(), getResources().getString(R.string.collection_toast_cancel));
        }
        // Notifies other screens through EventBus that a collection changed.
        EventBus.getDefault().post(new RefreshCollectionItemEvent());
    }

    @Override
    public void onPicturesLoaded(ChannelItemPicturesModel channelModel) {

    }

    /**
     * Left icons go back; right icons open the share dialog with a share URI built from the item.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == leftHeaderIcon.getId() || v.getId() == whiteLeftHeader.getId()) {
            getActivity().onBackPressed();
        } else if (v.getId() == rightHeaderIcon.getId() || v.getId() == whiteRightHeader.getId()) {
            String taeItem = "";
            try {
                JSONObject object = new JSONObject();
                object.put("num_iid", itemModel != null ? safeString(itemModel.num_iid) : "");
                object.put("uriPath", "tae/web");
                if (isYoung) {
                    object.put("type", "wool_detail");
                } else {
                    object.put("type", "item_detail");
                }
                object.put("from", "recommend_detail");
                // On failure taeItem stays empty and the URI is just the scheme prefix.
                taeItem += object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Backslashes are removed because org.json escapes "/" as "\/"; for example "tae/web"
            // would otherwise appear as "tae\/web" in the URI.
            String url = "meiyouecoshare:///" + taeItem.replace("\\", "");
            // The dialog is built with the URI on the first tap and reused afterwards; young mode
            // and the statistics params are applied on every tap.
            if (shareDialog == null) {
                shareDialog = new EcoRecommendDetailDialog(getActivity(), url);
            }
            if (isYoung) {
                shareDialog.setYoungMode();

            }

            Map<String, Object> commonConstantParams = new HashMap<>();
            commonConstantParams.put("item_id", itemId);
            shareDialog.setStatisticsParams(commonConstantParams);
            shareDialog.show();
            initShareTypeClick();
        }
    }

    /**
     * Scrolls so the given adapter position ends up just under the gradient title bar.
     */
    private void moveToPosition(int position) {
        if (gridLayoutManager != null) {

            currentPosition = position;
            int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
            // A target above or at the first visible row, or below the last, is reached with
            // scrollToPosition; a visible target is scrolled by its child top minus the bar
            // height.
            if (position <= firstPosition) {
                recyclerView.scrollToPosition(position);
                scrollPending = true;
            } else if (position <= lastPosition) {
                int top = recyclerView.getChildAt(position - firstPosition).getTop();
                recyclerView.scrollBy(0, top - gradientContent.getHeight());

            } else {
                recyclerView.scrollToPosition(position);
                scrollPending = true;
            }
            if (position == 0) {
                observableViewHelper.resetOffset(0);
            }
        }
    }

    /**
     * Maps each share button id to a platform label and a share type: 0 and 1 for the two wechat
     * ids, 2 and 3 for the two qq ids, and 4 for copy.
     */
    private void initShareTypeClick() {
        if (shareDialog != null) {
            shareDialog.setShareTypeClick(new EcoTaeItemShareDialog.ShareTypeClick() {
                @Override
                public void onShareClick(View v) {

                    if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_qq) {
                        postShareEvent(getResources().getString(R.string.eco_share_qq_friend), 2);
                    } else if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_qq_circle) {
                        postShareEvent(getResources().getString(R.string.eco_share_qq_zone), 3);
                    } else if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_wechat) {
                        postShareEvent(getResources().getString(R.string.eco_share_weixin_friend), 0);
                    } else if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_wechat_circle) {
                        postShareEvent(getResources().getString(R.string.eco_share_weixin_circle), 1);
                    } else if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_copy) {
                        postShareEvent(getResources().getString(R.string.eco_share_copy), 4);
                    }
                }
            });
        }
    }

    /**
     * Adds the platform label to the common params and posts the share event under page code 007
     * with the share type.
     */
    private void postShareEvent(String sharePlatform, int shareType) {
        Map<String, Object> commonConstantParams = EcoStatisticsManager.getInstance().getCommonParams();
        commonConstantParams.put("share_platform", sharePlatform);

        EcoStatisticsManager.getInstance().setPageCode("007");
        EcoStatisticsManager.getInstance().postPageEvent("007", "001000", shareType, commonConstantParams);
    }

    /**
     * 监听登录事件
     */
    public void onEventMainThread(LoginEvent<BaseAccountDO> event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        // A successful login event with account data sends a collect for the current item only
        // after a collect tap that redirected to login first. itemIdValue is only set once
        // details have loaded.
        if (collectFlag && event.isSuccess() && event.data != null) {
            collectFlag = false;
            if (!isCollected && itemIdValue != 0) {
                itemDetailPresenter.collect(itemIdValue);
            }
        }
    }

    /**
     * Dispatches footer taps by view id to home, collect or buy.
     */
    private View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.tv_home) {
            onHomeClick();
        } else if (id == R.id.ll_collection) {
            onCollectionClick();
        } else if (id == R.id.ll_bottom_right) {
            onBuyClick();
        }
    };

}

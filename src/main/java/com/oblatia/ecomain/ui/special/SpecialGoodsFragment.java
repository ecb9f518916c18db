/*
 * Shows a promotional goods page for one brand area. On activity creation it reads the brand area
 * id from the host intent or the fragment arguments and sets statistics page codes. It then builds
 * a header with coupon tabs and adds a ViewPager under the inherited list container. Goods passed
 * in at entry are shown directly; otherwise SpecialGoodsPresenter loads them and calls back
 * through showTitle, showGoodsData and showStatus. showGoodsData builds the adapter, links
 * TabLayout to ViewPager and stores couponTabs, so the page position indexes the adapter, the tabs
 * and the coupons together.
 */
package com.oblatia.ecomain.ui.special;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.pullrefresh.lib.PtrDefaultHandler;
import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.oblatia.ecobase.listener.OnRefreshCompleteListener;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.manager.SpecialFragmentManager;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.presenter.SpecialGoodsPresenter;
import com.oblatia.ecomain.presenter.view.ISpecialGoodsView;
import com.oblatia.ecomain.ui.adapter.SpecialFragmentAdapter;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpecialGoodsFragment extends SpecialCommonListWithHeader
		implements OnRefreshCompleteListener, ISpecialGoodsView {

	/**
	 * Starts empty and is set only from URI-call bundles; showTitle later replaces the title bar
	 * text with the brand area name.
	 */
	private String title = "";

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private View contentView;
	private LoadingView loadingView;
	private SpecialHeaderBaseView.HeaderDataListener headerDataListener;

	private SpecialFragmentAdapter fragmentAdapter;
	private SpecialGoodsPresenter presenter;

	/**
	 * True when the intent yields no brand area id, or when statistics report module "002" as
	 * ahead; onPageCancel uses it to choose between popping "002" and exiting "003".
	 */
	private boolean isAhead;
    /**
     * Indexed by page position, the same index as the adapter pages and tabs; stays null until
     * showGoodsData runs.
     */
    private List<CouponTabModel> couponTabs;//原始的分类数据
    private SpecialHeaderWithCouponTabs headerWithCouponTabs;//头部持有优惠券的引用

	/**
	 * The bundle becomes the fragment arguments, which initGoodsListFragment reads as a fallback
	 * and showGoodsData hands to every new SpecialFragmentAdapter.
	 */
	public static SpecialGoodsFragment newInstance(Bundle bundle, boolean isAhead){
		SpecialGoodsFragment fragment = new SpecialGoodsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayout() {
		return super.getLayout();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before trackExposure, because the exposure file name and parameters embed
        // brandAreaId.
        initGoodsListFragment();
        //设定基类曝光需要的页面一级和二级id
        trackExposure();
        if(getActivity() instanceof SpecialGoodsActivity) {
            EcoStatisticsManager.getInstance().setCurrentPage("003000000");
            if (getActivity() instanceof EcoBaseActivity) {
                EcoBaseActivity activity = (EcoBaseActivity) getActivity();
                EcoStatisticsManager.getInstance().setPageCode("003000000");
            }
        }
        EcoStatisticsManager.getInstance().enterModel("003");

		setupTitleBar();
		// initViewPager creates viewPager and loadingView, so it must precede bindListeners, which
		// dereferences both.
		initViewPager();
		bindListeners();
        // enterWithData and goodsModel are inherited; when both are present the page renders
        // without a network request.
        if(enterWithData && goodsModel != null){
            showGoodsData(goodsModel);
        }else {
            loadData();
        }
    }

	/**
	 * 解析参数，以及是否提前进入分会场
	 */
	public void initGoodsListFragment() {
		// Intent extras are tried first; for example a URI call carrying brand_area_id "123" sets
		// the id to 123 and the arguments are never read.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			parseBundle(bundle);
		}
		// Still 0 means the intent gave no id, so the arguments are parsed and isAhead is set even
		// if they lack an id too.
		if (brandAreaId == 0) {
			isAhead = true;
			parseBundle(getArguments());
		}

		// The statistics check can set isAhead regardless of where the id came from.
		if(EcoStatisticsManager.getInstance().isAhead("002")) {
			isAhead = true;
		}
	}

    /**
     * 曝光统计
     */
    @Override
    public void trackExposure() {
        super.trackExposure();
        // The file name includes the id, so for id 42 records go under
        // "special_goods_brand_area_id42" and each brand area keeps its own exposure records.
        getExposureRecordManager().setFileName("003", "special_goods_brand_area_id"+brandAreaId);
        TreeMap<String, String> param = EcoExposureManager.getInstance().buildExposureParams("003000000");
        param.put("brand_area_id", brandAreaId + "");
        param.put("page", "special_goods");
        getExposureRecordManager().setPageInfo(param);
    }

	private void parseBundle(Bundle bundle) {
		try {
			if (bundle != null) {
				// Bundles come in two forms: URI-call string parameters, or a plain long extra
				// that defaults to 0.
				if (ProtocolUtil.hasUriCallParam(bundle)) {
					String activityId = ProtocolUtil.getParam(
							"brand_area_id", bundle);
					// A missing or non-numeric id leaves brandAreaId unchanged; if Long.valueOf
					// still throws, for example on a value too large for a long, the catch below
					// absorbs it.
					if (!StringUtils.isNull(activityId)
							&& StringUtils.isNumeric(activityId)) {
						this.brandAreaId = Long.valueOf(activityId);
					}
					title = ProtocolUtil.getParam("title", bundle);
				} else {
					brandAreaId = bundle.getLong("brand_area_id",
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeInitView(View layout) {
		super.beforeInitView(layout);
		// The page's log tag is the fragment's class name (EcoBaseFragment.TAG) in every host.
	}

	private void initViewPager() {
		// The header must exist first, because it supplies tabLayout through initTimer and the
		// headerDataListener that showGoodsData notifies.
		initHeader();

		LinearLayout content = (LinearLayout) baseLayout.findViewById(R.id.layout_list_container);
		// The ViewPager is created in code and gets a fixed view id, since views built in code
		// carry none.
		viewPager = new ViewPager(getActivity());
		viewPager.setId(R.id.special_with_coupon_tab_view_pager);
		content.addView(viewPager);

		loadingView = (LoadingView)baseLayout.findViewById(R.id.loading_view_special_coupons_tab);

		// A brand background color is parsed with black_f as the fallback for unparsable values;
		// without one, the skin drawable is used.
		if(!StringUtils.isNull(brandAreaBgColor)){
			ptrFrameLayout.setBackgroundColor(ColorUtils.parseColor(brandAreaBgColor, getResources().getColor(R.color.black_f)));
		}else{
			SkinManager.getInstance().setDrawableBackground(ptrFrameLayout, R.drawable.bottom_bg);
		}
	}

	@Override
	public View getHeaderView() {
		return super.getHeaderView();
	}

	private void initHeader(){
		LinearLayout headerContainer = (LinearLayout) baseLayout.findViewById(R.id.layout_header_container);

		SpecialHeaderWithCouponTabs header = new SpecialHeaderWithCouponTabs(this,false);
		header.setSingleGoodItem(getTopSingleGoodItem());
		header.setExposureRecordListener(this);
		// The header is kept so that tab and page changes can push the matching coupon tab into
		// it.
		headerWithCouponTabs=header;
		header.createView(headerContainer, null);
		headerDataListener = header.getDataListener();
		tabLayout = header.initTimer();
	}

    private void bindListeners() {
        // Tapping the loading view calls requestData directly, skipping the network check that
        // loadData does.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps goodsListFragment, its key-to-top listener and the scrollable container
                // pointing at the visible page, so scrolling and back-to-top act on it.
                if (fragmentAdapter != null) {
                    Fragment fragment = fragmentAdapter.getItem(position);
                    if (fragment != null && fragment instanceof SpecialOnlyGoodsListFragment) {
                        goodsListFragment = (SpecialOnlyGoodsListFragment) fragment;

                        if (goodsListFragment.getOnKeyToTopListener() == null) {
                            goodsListFragment.setOnKeyToTopListener(keyToTopListener);
                        }

                        SpecialOnlyGoodsListFragment tempFragment =
                                fragmentAdapter.getSpecialFragmentManager().getFragment(position);
                        // The container is swapped only when it differs, which avoids resetting it
                        // on every reselection.
                        if (scrollableLayout.getHelper().getCurrentScrollableContainer() != tempFragment) {
                            scrollableLayout.getHelper().setCurrentScrollableContainer(tempFragment);
                        }
                    }
                }
                if (headerWithCouponTabs != null&&couponTabs!=null&&couponTabs.size()>0) {
                    // Out-of-range positions fall back to the first tab; with 5 coupon tabs,
                    // position 7 shows couponTabs.get(0).
                    int currentIndex = position < 0 || position >= couponTabs.size() ? 0 : position;
                    headerWithCouponTabs.showCoupons(couponTabs.get(currentIndex));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


	private void loadData() {

		// When offline, the loading view is shown and no request is made.
		if(!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())){
            loadingView.setVisibility(View.VISIBLE);
            // If the view currently has status 111101, the new status is applied after 2000 ms
            // instead of at once.
            if(loadingView.getStatus()==111101){
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingView!=null){
                            loadingView.setStatus(30300001);
                        }
                    }
                },2000);
            }else {
                loadingView.setStatus(30300001);
            }
            return;
        }
		requestData();
	}

	private void requestData(){
		// The presenter is created lazily once and reused by later retries; loading is shown only
		// when the app is not silent.
		if (presenter == null) {
			presenter = new SpecialGoodsPresenter(this);
		}
		if (!App.isSilent()) {
			presenter.showLoading();
		}

		presenter.loadGoods(brandAreaId);
	}

	private void setupTitleBar(){
        titleBarCommon.setTitleColor(Color.WHITE).setLeftButtonIcon(R.drawable.nav_btn_back).setTitle(title);

        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

		// The share button appears only when the "eco_share_switch" preference is true, and an
		// unset preference counts as true.
		if(SharedPreferencesUtil.getBoolean(getActivity(),"eco_share_switch",true)){
			titleBarCommon.setRightText(getResources().getString(R.string.eco_share)).setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(),"zc-djfx");
					Map<String,Object> params = new HashMap<>();
					params.put("brand_area_id",brandAreaId+"");
					// The title is read from the title bar at click time, so it reflects the brand
					// area name set by showTitle.
					params.put("title",titleBarCommon.getTitle().getText()+"");
					params.put("uriPath","sale/session");
					params.put("type", "item_list");
					// The share URI is the scheme prefix followed by the JSON of these parameters,
					// for example with brand_area_id "42".
					String uri = "meiyouecoshare:///" + JSONUtils.toJson(params,false);
					EcoTaeItemShareDialog.showDialog(getActivity(),uri);
				}
			});
		}
	}

	@Override
	public void showTitle(SpecialGoodsModel vo) {
		titleBarCommon.setTitle(vo.brand_area_name);

	}

	@Override
	public void showTaeTips(TaeTipsModel vo) {

		if(!StringUtils.isNull(vo.getRefreshingLabel())){
		}
	}

    /**
     * 设置Tab内容的文本颜色
     * @param tab
     * @param colorResId
     */
    private void setTabTextColor(TabLayout.Tab tab, int colorResId) {
        // Tabs without a custom view are left untouched; setupTabTitles gives no custom view to
        // tabs whose text is null.
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tab_item_tv);
                if (textView != null) {
					SkinManager.getInstance().setTextColor(textView, colorResId);
                }
            }
        }
    }


	@Override
	public void showGoodsData(SpecialGoodsModel vo) {
        // A null model is ignored and leaves the page as it was.
        if(vo == null){
            return;
        }
        if(vo.is_hide_tab) {
            ViewUtil.setVisible(tabLayout, false);
        }
		if (headerDataListener != null) {
			headerDataListener.onGoodsChanged(vo);
		}

        // The adapter is set before setupWithViewPager so TabLayout builds its tabs from the
        // adapter's pages.
        fragmentAdapter = new SpecialFragmentAdapter(getChildFragmentManager(), vo,getArguments());
		fragmentAdapter.setKeyToTopListener(keyToTopListener);
		viewPager.setAdapter(fragmentAdapter);
        // couponTabs is assigned here, before the first showCoupons call and before any tab
        // listener reads it.
        couponTabs=vo.coupon_tabs;
        tabLayout.setupWithViewPager(viewPager);

        // With tabs hidden, page 0 is shown without animation; otherwise the first tab is
        // selected.
        if(vo.is_hide_tab) {
            viewPager.setCurrentItem(0, false);
        } else{
			TabLayout.Tab tab=tabLayout.getTabAt(0);
			if(tab!=null){
				tab.select();
			}
        }

		// Page 0 becomes the initial goods list target, matching the initial tab.
		goodsListFragment = (SpecialOnlyGoodsListFragment) fragmentAdapter
				.getItem(0);

		// This listener is registered after the initial selection, so that selection records no
		// statistics action and gets no text color from here.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
				setTabTextColor(tab, R.color.red_b);
				int position = tabLayout.getSelectedTabPosition();
				// couponCategoryId stays 0 when the position is out of range; with 3 coupon tabs,
				// position 2 reads couponTabs.get(2).
				int couponCategoryId = 0;
				if (couponTabs != null && couponTabs.size() > 0) {
					if (position >= 0 && position < couponTabs.size()) {
						CouponTabModel model = couponTabs.get(position);
						if (model != null) {
							couponCategoryId = model.coupon_category_id;
						}
					}
				}
				//处理曝光
				EcoStatisticsManager.getInstance().popInvalidActionModel();
				Map<String, Object> hashMap = EcoStatisticsManager.getInstance().createParams(couponCategoryId + "");
				hashMap.put("brand_area_id", brandAreaId + "");
				hashMap.put("coupon_category_id", couponCategoryId);
				// The category id is sent both as a string key and as a parameter, with the tab
				// position as the index.
				EcoStatisticsManager.getInstance().setAction("004000", "", couponCategoryId + "", position, hashMap, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
				setTabTextColor(tab, R.color.black_A);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Custom tab views are created only after the tabs exist; setTabTextColor depends on them.
        setupTabTitles();

        // The first coupon tab is shown at once, because the initial selection above does not
        // reach onPageSelected's coupon update.
        if (headerWithCouponTabs != null&&couponTabs!=null&&couponTabs.size()>0) {
            headerWithCouponTabs.showCoupons(couponTabs.get(0));
        }
        // Page 0 is made the scroll container so scroll handling works before any page change.
        if(fragmentAdapter!=null && fragmentAdapter.getSpecialFragmentManager()!=null){
			scrollableLayout.getHelper().setCurrentScrollableContainer(fragmentAdapter.getSpecialFragmentManager().getFragment(0));
		}
	}

    private void setupTabTitles() {
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(getContext());
        // Each tab's text is turned into a custom view built by the helper from the title and tab
        // index, with tab margins of 10.
        tabLayoutHelper.setTabMargins(tabLayout, 10);
        for (int i = 0, len = tabLayout.getTabCount(); i < len; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            CharSequence titleCs = tabLayout.getTabAt(i).getText();
            if (titleCs != null) {//tab标题可能为空
                View view = tabLayoutHelper.createTabView(titleCs.toString(), "", i);
                tab.setCustomView(view);
            }
        }
    }

	@Override
	public void showStatus(int status, String content) {

		// Empty content sets only the status; otherwise the status and its text are set together.
		if(StringUtils.isNull(content)){
			loadingView.setStatus(status);
		}else{
			loadingView.setContent(status, content);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-to-refresh starts only when the scrollable layout is at its top and the default
		// handler also allows it.
		if(this.scrollableLayout.isAtTop()){
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
		return false;
	}

	@Override
	public void onRefreshComplete() {
		if(ptrFrameLayout != null){
			ptrFrameLayout.refreshComplete();
		}
	}

	@Override
	protected boolean onPageCancel() {
		// Statistics leave the module before the base class handles cancel: ahead pages pop "002",
		// others exit "003" and go back if "003" is ahead.
		if(isAhead){
			EcoStatisticsManager.getInstance().popModelIfAhead("002");
		}else{
			EcoStatisticsManager.getInstance().exitModel("003");
			if (EcoStatisticsManager.getInstance().isAhead("003")) {
				EcoStatisticsManager.getInstance().backToModel(isAhead, "003");
			}
		}
		return super.onPageCancel();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's fragment manager releases its page fragments when this fragment is
        // destroyed.
        if (fragmentAdapter != null) {
            SpecialFragmentManager specialFragmentManager = fragmentAdapter.getSpecialFragmentManager();
            if (specialFragmentManager != null) {
                specialFragmentManager.releaseFragments();
            }
        }
    }
}

/*
 * Builds the order-list screen: a tab bar over a ViewPager of OrderDetailFragment pages, with a
 * search bar in the custom title bar. beforeInitView first builds mTabModelList from the stored
 * "order_page_config" JSON, or from three built-in tabs, and then reads the arguments, so the tabs
 * and isSearchPage are both set before initView builds the views. In normal mode there is one page
 * per tab. In search mode the tab bar is hidden and a single page is built from the first tab
 * model. Tab taps, page swipes and search submission all go through mTabPosition, which
 * updateFragmentData and the analytics events read.
 */
package com.oblatia.ecomain.ui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.EcoToastUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.CashTabModel;
import com.oblatia.ecomain.model.OrderConfigModel;
import com.oblatia.ecomain.ui.adapter.OrderFragmentAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, clear and search views in the header share one onClick
 * that dispatches by view id.
 */
public class OrderFragment extends EcoBaseFragment implements View.OnClickListener {
    /**
     * Patch hook checked by every PatchProxy.proxy call below; when a call reports isSupported,
     * the method returns at once (with the patched result if it has one) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String ORDER_PAGE_NAME = "order_list";
    /**
     * Used as the log tag and, in OrderSearchActivity, as the fragment tag that prevents a
     * duplicate instance.
     */
    public static final String TAG = OrderFragment.class.getSimpleName();
    private EcoTabLayout mEcoTabLayout;
    private View mLine;
    private ViewPager mViewPager;
    private FrameLayout mFl_content;
    private LinearLayout mLl_search;
    private EditText mEt_keyword;
    private TextView mTv_search;
    private ImageView mIv_back;
    private ImageView mIv_close;
    private OrderConfigModel mOrderConfigModel;
    private List<CashTabModel> mTabModelList;
    /**
     * Starts at 0 and is changed only by tab or page events, so every list, adapter and analytics
     * lookup keyed by it reads the current tab's index.
     */
    private int mTabPosition;//选中的下标
    private String[] titles;
    /**
     * Indexed by tab type in getTabList (1→0, 3→1, 5→2, 7→3); setDefaultTabData uses only the
     * first three.
     */
    private String[] mNodeNames = {"all", "accounting", "accounted", "invalid"};
    private boolean isSearchPage = false;
    /**
     * Used only to prefill the edit text; every later read goes through getKeyword, which reads
     * the field's current text.
     */
    private String keyword;


    private OrderFragmentAdapter fragmentAdapter;
    /**
     * Assigned only in initTabsFragments, so it stays 0 in search mode and every "position <
     * tabSize" guard is false there.
     */
    private int tabSize;


    /**
     * The bundle becomes the fragment's arguments, which getIntentData reads in either plain or
     * URI-parameter form.
     */
    public static OrderFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 9150, new Class[]{Bundle.class}, OrderFragment.class);
        if (result.isSupported) {
            return (OrderFragment) result.result;
        }
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void beforeInitView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9151, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.beforeInitView(view);
        // Replaced at once by initConfigData's Gson result, which can be null.
        mOrderConfigModel = new OrderConfigModel();
        mTabModelList = new ArrayList<>();
        // Must be set before initConfigData, because the fallback in setDefaultTabData indexes
        // titles[0] to titles[2].
        titles = new String[]{getResources().getString(R.string.cash_back_order_tab_all),
                getResources().getString(R.string.cash_back_order_tab_paid),
                getResources().getString(R.string.cash_back_order_tab_received_goods)};
        // Tabs come from config before the arguments are read; both must be done before initView,
        // which reads mTabModelList and isSearchPage.
        initConfigData();
        getIntentData();
    }

    @Override
    public void onPageEnter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9152, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // In search mode the base page-enter handling is skipped; onPageQuit skips the base
        // page-quit handling the same way.
        if (!isSearchPage) {
            super.onPageEnter();
        }
    }

    @Override
    public String getPageName() {
        return ORDER_PAGE_NAME;
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9153, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(view);
        mViewPager = (ViewPager) view.findViewById(R.id.cash_viewpager);
        mLine = view.findViewById(R.id.line_middle_divide);
        mFl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        mEcoTabLayout = (EcoTabLayout) view.findViewById(R.id.cash_original_tablayout);
        mEcoTabLayout.setSkinColor(R.color.black_a, R.color.red_b);
        // Replaces the title bar content with the search header, and hides the title bar's own
        // bottom divider when it has one.
        titleBarCommon.setCustomTitleBar(R.layout.order_header_search_layout);
        View bottomLine = titleBarCommon.getViewBottomLine();
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
        // Runs before the pages are created so that initFragmentByPos, through getKeyword, sees
        // the keyword already prefilled in search mode.
        initSearchTitle(view);
        if (!isSearchPage) {
            initTabsFragments();
        } else {
            // Search mode shows one page built from tab model 0. tabSize is still 0, so the
            // setCurrentItem guard below is false and the pager stays on its only page.
            ViewUtil.setVisible(mEcoTabLayout, false);
            List<OrderDetailFragment> mFragmentList = new ArrayList<>();
            mFragmentList.add(initFragmentByPos(0));
            fragmentAdapter = new OrderFragmentAdapter(getChildFragmentManager(), mFragmentList);
            mViewPager.setAdapter(fragmentAdapter);
            if (mTabPosition < tabSize) {
                mViewPager.setCurrentItem(mTabPosition);
            }
        }
        // Listeners are attached only after fragmentAdapter exists, since onTabSelected calls
        // updateFragmentData.
        setListener();
    }

    /**
     * Parses an object whose keys are numeric type strings and whose values are tab titles.
     * Example: {"3":"Paid","1":"All"} gives type 1 (node "all", title "All") and type 3 (node
     * "accounting", title "Paid"), sorted by type. A type other than 1/3/5/7 still gets a tab but
     * no node_name. An empty value leaves tab_title unset.
     */
    private void getTabList(String configJson) {
        if (PatchProxy.proxy(new Object[]{configJson}, this, changeQuickRedirect, false, 9163, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cleared first so repeated parsing replaces the list instead of appending to it.
        mTabModelList.clear();
        try {
            JSONObject bread_crumbsJson = new JSONObject(configJson);
            Iterator<String> iterator = bread_crumbsJson.keys();
            while (iterator.hasNext()) {
                CashTabModel tabModel = new CashTabModel();
                String key = iterator.next();
                String val = bread_crumbsJson.getString("" + key);
                LogUtils.logInfo(TAG, "parse json：key = " + key + " val = " + val);
                // A non-numeric key throws NumberFormatException, which sends the whole list to
                // the defaults in the catch block below.
                int type = Integer.parseInt(key);
                tabModel.type = type;
                if (!StringUtil.isNullOrEmpty(val)) {
                    tabModel.tab_title = val;
                }
                if (type == 1) {
                    tabModel.node_name = mNodeNames[0];
                } else if (type == 3) {
                    tabModel.node_name = mNodeNames[1];
                } else if (type == 5) {
                    tabModel.node_name = mNodeNames[2];
                } else if (type == 7) {
                    tabModel.node_name = mNodeNames[3];
                }
                mTabModelList.add(tabModel);
            }
            // JSON key iteration order is not something to rely on, so tabs are ordered by
            // ascending type, and list index then equals tab and page index.
            Collections.sort(mTabModelList, (x, y) -> {
                return x.type - y.type;
            });
            LogUtils.logInfo(TAG, "tabSize = " + mTabModelList.size());
        } catch (Exception e) {
            // Any failure, even after some tabs were added, ends with the full default list,
            // because setDefaultTabData clears the list first.
            setDefaultTabData();
            LogUtils.logException(TAG, e);
        }
    }

    private void setDefaultTabData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9164, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTabModelList.clear();
        // i = 0, 1, 2 gives types 1, 3, 5 with titles[i] and node names "all", "accounting",
        // "accounted", the same type-to-node mapping getTabList uses.
        for (int i = 0; i < 3; ++i) {
            CashTabModel aTabModel = new CashTabModel();
            int type = i * 2 + 1;
            aTabModel.type = type;
            aTabModel.tab_title = titles[i];
            aTabModel.node_name = mNodeNames[i];
            mTabModelList.add(aTabModel);
        }
        LogUtils.logInfo(TAG, "默认 tabSize = " + mTabModelList.size());
    }

    /**
     * Refreshes only the page at mTabPosition. Tab selection passes isUseCache false and a search
     * from search mode passes true. Outside search mode the keyword is forced to "" so normal tabs
     * are never filtered by leftover text.
     */
    private void updateFragmentData(boolean isUseCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(isUseCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9165, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (fragmentAdapter != null) {
            OrderDetailFragment currentFragment = (OrderDetailFragment) fragmentAdapter.getItem(mTabPosition);
            if (currentFragment != null) {

                currentFragment.setKeyword(isSearchPage ? getKeyword() : "");
                currentFragment.handleRequestData(true, isUseCache);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mEcoTabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onTabSelected(EcoTabViewItem tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, patchRedirect, false, 9173, new Class[]{EcoTabViewItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                int position = tab.getIndex();
                // mTabPosition is updated before updateFragmentData so the newly chosen page is
                // refreshed. Then the pager moves and the analytics event is sent.
                if (position < tabSize) {
                    mTabPosition = position;
                    updateFragmentData(false);
                    mViewPager.setCurrentItem(position);
                    sendTabSelectPoint(position);
                }
            }

            @Override
            public void onTabClick(EcoTabViewItem tab) {
            }

            @Override
            public void onTabReselected(EcoTabViewItem tab) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 9174, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The previous index is passed to tabSelect before mTabPosition is overwritten.
                // When the change came from onTabSelected, both values are already equal.
                mEcoTabLayout.tabSelect(mTabPosition, position);
                mTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mFl_content.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect, false, 9175, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Touching or dragging the content area drops focus and the keyboard from the
                // search box. Returning false lets the pages still receive and scroll with the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mEt_keyword.hasFocus()) {
                        hideKeyboard();
                        mEt_keyword.clearFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 所有的tab都放在ViewPage里面
     */
    private void initTabsFragments() {
        // Adds one tab item and one page per model in the same loop, so tab index, page index and
        // mTabModelList index always match.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9158, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mEcoTabLayout.setTabLayoutId(R.layout.cash_tab_view);

        mEcoTabLayout.setUpdateBottomLine(true);
        List<EcoTabViewItem> itemList = new ArrayList<>();
        List<OrderDetailFragment> mFragmentList = new ArrayList<>();
        tabSize = mTabModelList.size();
        for (int i = 0; i < tabSize; ++i) {
            itemList.add(new EcoTabViewItem.Builder(0).setText(mTabModelList.get(i).tab_title).build());
            mFragmentList.add(initFragmentByPos(i));
        }
        mEcoTabLayout.addItemList(itemList);

        fragmentAdapter = new OrderFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(fragmentAdapter);

        if (mTabPosition < tabSize) {
            // mTabPosition is still 0 here, so this selects the first tab and page.
            mEcoTabLayout.tabSelect(0, mTabPosition);
            mViewPager.setCurrentItem(mTabPosition);
        }
    }

    /**
     * Each page's arguments carry the trimmed text from the search box, the tab's type and the
     * search-mode flag. pos must be a valid index into mTabModelList, or get() throws.
     */
    public OrderDetailFragment initFragmentByPos(int pos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 9159, new Class[]{Integer.TYPE}, OrderDetailFragment.class);
        if (result.isSupported) {
            return (OrderDetailFragment) result.result;
        }
        Bundle bundle = new Bundle();
        bundle.putString("keyword", getKeyword());
        bundle.putInt("type", mTabModelList.get(pos).type);
        bundle.putBoolean("isSearchPage", isSearchPage);
        return OrderDetailFragment.newInstance(bundle);
    }

    /**
     * 发射Tab点击事件
     *
     * @param position
     */
    private void sendTabSelectPoint(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9161, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Sends "order_type" with the selected tab's type. Any failure, such as a bad index, is
        // only logged so tab switching still works.
        try {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("type", mTabModelList.get(position).type);
            NodeEvent.sendActionWithParams("order_type", params);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }


    }

    @Override
    public void initLogic(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9155, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initLogic(savedInstanceState);
    }

    private void getIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // URI-style arguments hold every value as a string. "isSearchPage" is parsed with
                // Boolean.parseBoolean, so anything other than "true" (ignoring case), null
                // included, means normal mode.
                if (ProtocolUtil.hasUriCallParam(bundle)) {
                    isSearchPage = Boolean.parseBoolean(EcoStringUtils.getParamFromBundle("isSearchPage", bundle));
                    keyword = EcoStringUtils.getParamFromBundle("keyword", bundle);
                } else {
                    isSearchPage = bundle.getBoolean("isSearchPage", false);
                    keyword = bundle.getString("keyword");
                }
            } catch (Exception e) {
                // On failure isSearchPage keeps whatever value it had (false unless set before the
                // throw), and keyword may stay null; the prefill later copes with null.
                LogUtils.logException(TAG, e);
            }
        }
    }

    private void initSearchTitle(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9154, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        mIv_back = (ImageView) view.findViewById(R.id.iv_order_back);
        mEt_keyword = (EditText) view.findViewById(R.id.et_keyword_order);
        mLl_search = (LinearLayout) view.findViewById(R.id.ll_order_search);
        mIv_close = (ImageView) view.findViewById(R.id.iv_close);
        mTv_search = (TextView) view.findViewById(R.id.tv_search);
        mIv_back.setOnClickListener(this);
        mIv_close.setOnClickListener(this);
        mTv_search.setOnClickListener(this);
        mEt_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9171, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Shows the search row on any focus change, including when focus is lost.
                ViewUtil.setVisible(mLl_search, true);
            }
        });
        mEt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, patchRedirect, false, 9172, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                // The keyboard's search key acts like tapping the search text: performClick runs
                // onClick's tv_search branch, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    mTv_search.performClick();
                    return true;
                }
                return false;
            }
        });
        // 是否为搜索页面跳转进来的
        if (isSearchPage) {
            // Prefills the box with the keyword it was launched with (null becomes a non-null
            // string) and hides the divider, since !isSearchPage is false in this branch.
            mEt_keyword.setText(EcoStringUtils.getNonNullString(keyword));
            mEt_keyword.setHint(R.string.hint_order_search);
            ViewUtil.setVisible(mLine, !isSearchPage);
        } else {
            ViewUtil.setVisible(mLine, true);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipped when the context is not an Activity, which includes a null context after detach.
        if (getContext() instanceof Activity) {
            UIUtil.hideKeyboard(getContext(), (View) mEt_keyword);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9169, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_order_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            // The "cancel" event is sent after the back press whether or not an activity was still
            // attached.
            NodeEvent.sendAction("cancel");
        } else if (id == R.id.et_keyword_order) {
            ViewUtil.setVisible(mLl_search, true);
        } else if (id == R.id.iv_close) {
            // Only clears the text; no page is refreshed until the next search.
            setKeyword("");
        } else if (id == R.id.tv_search) {

            // The event is sent before the empty check, so blank searches are logged too. In
            // search mode mTabPosition stays 0, so the type comes from tab model 0.
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("type", mTabModelList.get(mTabPosition).type);
            params.put("key", getKeyword());
            NodeEvent.sendActionWithParams("searchbar", params);

            // Text made only of spaces trims to "", so it shows the toast and does not navigate.
            if (StringUtils.isEmpty(getKeyword())) {
                EcoToastUtils.showToast(getContext(), getString(R.string.text_order_search_keyword_is_null));
                return;
            }
            gotoOrderSearchPage();
        }
    }

    private void initConfigData() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9162, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Gson returns null for a null string, so a missing config gives a null model and the
        // default tabs.
        String config = EcoSPHepler.getInstance().getString("order_page_config");
        mOrderConfigModel = new Gson().fromJson(config, OrderConfigModel.class);
        if (!StringUtils.isNull(config) && mOrderConfigModel != null && mOrderConfigModel.bread_crumbs != null) {
            // bread_crumbs is checked above before it is dereferenced here. A config
            // that parses to nothing useful falls back to the default tabs.
            LogUtils.logMessage(TAG, "config" + mOrderConfigModel.bread_crumbs.toString());
            // bread_crumbs is turned back into a JSON string so getTabList can read it as raw
            // key/value pairs.
            String bread_crumbs = JSON.toJSONString(mOrderConfigModel.bread_crumbs);
            if (!StringUtil.isNullOrEmpty(bread_crumbs)) {
                getTabList(bread_crumbs);
            } else {
                setDefaultTabData();
            }
        } else {
            setDefaultTabData();
        }

    }

    private void gotoOrderSearchPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9170, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // From the normal list, opens a new search-mode instance of this screen through the URI
        // handler, passing keyword and isSearchPage = true as JSON parameters. Inside search mode
        // it re-requests the current page instead, and ignores empty text.
        if (!isSearchPage) {
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", getKeyword());
            map.put("isSearchPage", true);
            String url = "oblatia:///order/searchResult?params=" + JSONUtils.toJsonString(map, true);
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
        } else {
            if (!StringUtils.isEmpty(getKeyword())) {
                updateFragmentData(true);
            }
        }
    }

    @Override
    public void onPageQuit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9166, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!isSearchPage) {
            super.onPageQuit();
        }
        // The null checks let this run even if quit happens before initView has looked up the
        // views.
        if (mEt_keyword != null) {
            mEt_keyword.clearFocus();
        }
        if (mLl_search != null) {
            ViewUtil.setVisible(mLl_search, false);
        }
        hideKeyboard();
    }


    /**
     * 这里获取的输入框去掉空格的关键词
     *
     * @return
     */
    private String getKeyword() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9167, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns "" until the views exist. Example: "  shoes " gives "shoes".
        return mEt_keyword != null ? mEt_keyword.getText().toString().trim() : "";
    }

    /**
     * 设置输入框的关键词
     *
     * @param keyword
     */
    private void setKeyword(String keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 9168, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mEt_keyword != null) {
            // Null becomes "", so the box is never given a null text.
            mEt_keyword.setText(StringUtils.isNull(keyword) ? "" : keyword);
        }
    }
}

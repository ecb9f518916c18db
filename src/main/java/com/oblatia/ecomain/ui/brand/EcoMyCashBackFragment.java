/*
 * Builds the cash-back screen as a tabbed pager. initData reads the order_list_config string and
 * parses it with fastjson into a channel list. It keeps only entries whose redirect_url starts
 * with "oblatia", or else uses one default model. updataOrderList hands that list to
 * EcoMyCashBackFragmentAdapter and links the TabLayout to the NoScrollViewPager, and
 * updateTabViews then puts a custom view from SaleHomeTabLayoutHelper on each tab. initView must
 * run before initListener and initData, which dereference the views it looks up.
 */
package com.oblatia.ecomain.ui.brand;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecobase.widget.NoScrollViewPager;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.MyOrderModel;
import com.oblatia.ecomain.ui.adapter.EcoMyCashBackFragmentAdapter;
import com.oblatia.ecomain.ui.sale.SaleHomeTabLayoutHelper;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EcoMyCashBackFragment extends EcoBaseFragment {
    public static final String TAG = EcoMyCashBackFragment.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView mIvBack;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private EcoMyCashBackFragmentAdapter fragmentAdapter;
    /**
     * Created lazily in updateTabViews, so it may still be null when a tab is first selected; the
     * tab listeners check for that.
     */
    private SaleHomeTabLayoutHelper tabLayoutHelper;
    /**
     * Cleared by the first onTabSelected call, so the automatic initial selection sends no
     * analytics event but every later selection does.
     */
    boolean isFirstEnter = true;


    public static EcoMyCashBackFragment newInstance(Bundle bundle) {
        // Static variant of the patch hook: a patch that handles this method supplies the returned
        // instance itself.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 8130, new Class[]{Bundle.class}, EcoMyCashBackFragment.class);
        if (result.isSupported) {
            return (EcoMyCashBackFragment) result.result;
        }
        EcoMyCashBackFragment instance = new EcoMyCashBackFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_eco_my_cash_back;
    }


    @Override
    public void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initTitleBar();
        // The base title bar is hidden because the layout's own iv_my_back image acts as the back
        // control, wired in initListener.
        hideTitleBar();
    }

    @Override
    public void initView(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8132, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(v);
        mIvBack = (ImageView) v.findViewById(R.id.iv_my_back);
        mTabLayout = (TabLayout) v.findViewById(R.id.my_cash_tablayout);
        mViewPager = (NoScrollViewPager) v.findViewById(R.id.my_cash_view_pager);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8133, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        String orderListConfig = EcoSPHepler.getConfigInstance().getConfigString("order_list_config");
        MyOrderModel.MyOrderListModel channelList = null;
        // Parsing is tried only for a non-empty string starting with "{" that is not exactly "{}";
        // for example "[...]" or "{}" go straight to the empty-list fallback.
        if (!TextUtils.isEmpty(orderListConfig) && orderListConfig.startsWith("{") && !orderListConfig.equals("{}")) {
            try {
                channelList = JSON.parseObject(orderListConfig, MyOrderModel.MyOrderListModel.class);
            } catch (Exception e) {
                // A malformed config is only logged; channelList stays null and the fallback below
                // replaces it.
                LogUtils.d("Exception", e);
            }
        }

        // Covers a missing, skipped or failed parse, giving the filter loop an empty list to walk.
        if (channelList == null) {
            channelList = new MyOrderModel.MyOrderListModel();
            channelList.channel_list = new ArrayList<>();
        }
        List<MyOrderModel> orderList = new ArrayList<>();

        // Entries are kept only if their redirect_url starts with "oblatia".
        if (channelList.channel_list.size() > 0) {
            for (MyOrderModel myOrderModel : channelList.channel_list
            ) {
                if (!TextUtils.isEmpty(myOrderModel.redirect_url) && myOrderModel.redirect_url.startsWith("oblatia")) {
                    orderList.add(myOrderModel);
                }
            }
        }
        // When no entry qualifies, a default model is appended to the filtered list, so the pager
        // always has at least one page.
        if (orderList.size() == 0) {
            MyOrderModel myOrderModel = new MyOrderModel();
            myOrderModel.changeDefaultData();
            orderList.add(myOrderModel);
        }

        // Only the filtered list is shown.
        updataOrderList(orderList);
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8134, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initListener();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8138, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Delegates to the host activity's normal back handling rather than closing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 8139, new Class[]{TabLayout.Tab.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The selected tab gets red_b with the selected flag; onTabUnselected reverts it
                // to white_666 without it.
                if (tabLayoutHelper != null)
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);

                if (isFirstEnter) {  //第一次进入不上传数据
                    isFirstEnter = false;
                } else
                    sendTabSelectPoint(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 8140, new Class[]{TabLayout.Tab.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (tabLayoutHelper != null)
                    tabLayoutHelper.setTabSelectedStyle(tab, R.color.white_666, false);
            }

            // Reselecting the current tab changes no style and sends no event.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    private void sendTabSelectPoint(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8135, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception here, for instance from a null adapter or a position beyond the channel
        // list, is only logged, so switching tabs carries on.
        try {
            HashMap<String, Object> params = new HashMap<>();
            // Example: selecting position 1 reports navigation_name as the name of the adapter's
            // second channel.
            params.put("navigation_name", fragmentAdapter.getChannels().get(position).name);
            EcoGaManager.getInstance().sendClickEvent("navigation", params);
        } catch (Exception e) {
            LogUtils.d(TAG, e);
        }
    }

    private void updataOrderList(List<MyOrderModel> channelList) {
        if (PatchProxy.proxy(new Object[]{channelList}, this, changeQuickRedirect, false, 8136, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The first call creates the adapter and attaches it to the pager; later calls reuse it,
        // replacing its channels and arguments in place.
        if (fragmentAdapter == null) {
            fragmentAdapter = new EcoMyCashBackFragmentAdapter(getChildFragmentManager(), channelList, getArgs());
            mViewPager.setAdapter(fragmentAdapter);
        } else {
            fragmentAdapter.setChannels(mViewPager, channelList);
            fragmentAdapter.setArgs(getArgs());
        }
        // setupWithViewPager rebuilds the tabs from the adapter's pages, discarding any custom
        // views, so updateTabViews has to run after it.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabViews(mTabLayout, channelList);
    }

    private void updateTabViews(TabLayout tabLayout, List<MyOrderModel> channelList) {
        if (PatchProxy.proxy(new Object[]{tabLayout, channelList}, this, changeQuickRedirect, false, 8137, new Class[]{TabLayout.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (tabLayoutHelper == null)
            tabLayoutHelper = new SaleHomeTabLayoutHelper(getActivity());
        // Tab i is paired with channelList.get(i), which relies on the adapter producing one page
        // per list entry.
        int TotalTabCount = tabLayout.getTabCount();
        for (int i = 0; i < TotalTabCount; i++) {
            MyOrderModel model = channelList.get(i);
            TabLayout.Tab cTab = tabLayout.getTabAt(i);
            if (cTab != null) {
                cTab.setCustomView(tabLayoutHelper.createTabView(model.name, null, 0, i, R.color.black_at, cTab.isSelected()));
                // A lone tab gets the black_a style without the selected flag, so a single channel
                // shows a plain title. With several tabs only tab 0 is styled red_b and selected.
                // For example, with 3 tabs, tabs 1 and 2 keep the black_at colour set by
                // createTabView.
                if (TotalTabCount == 1) {
                    tabLayoutHelper.setTabSelectedStyle(cTab, R.color.black_a, false);
                    cTab.select();
                } else if (i == 0) {
                    tabLayoutHelper.setTabSelectedStyle(cTab, R.color.red_b, true);
                    cTab.select();
                    Log.i(TAG, "updateTabViews: selectPosition = " + i);
                }
            }
        }

        // Margins are set only after every custom view is in place, so they act on the final tab
        // views.
        new TabLayoutHelper(getActivity()).setTabMarginsWithLast(tabLayout, 12, false);
    }


}

package com.oblatia.ecomain.ui.special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.ecobase.listener.OnRefreshCompleteListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableLayout;
import com.oblatia.ecomain.R;
import com.quavolix.pullrefresh.lib.PtrDefaultHandler;
import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrHandler;

/**
 * A session's goods list under a header: the header (handed in by the host page, or built by a
 * subclass into layout_header_container) scrolls away above the goods list
 * (SpecialOnlyGoodsListFragment), a pull refreshes the list and the back-to-top button follows
 * the list.
 */
public class SpecialCommonListWithHeader extends SpecialListBaseFragment implements PtrHandler,
        OnRefreshCompleteListener, SpecialOnlyGoodsListFragment.OnKeyToTopListener {
    public static final String TAG = "SpecialCommonListWithHeader";

    protected PtrFrameLayout ptrFrameLayout;
    protected ScrollableLayout scrollableLayout;
    protected SpecialOnlyGoodsListFragment goodsListFragment;
    protected SpecialOnlyGoodsListFragment.OnKeyToTopListener keyToTopListener = this;
    private View headerView;

    @Override
    public int getLayout() {
        return R.layout.fragment_special_common_list_with_header;
    }

    /** The header shown above the list; set before the fragment's view is created. */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    /** The goods list that scrolls under the header, or null before it is made. */
    public View getListView() {
        return goodsListFragment != null ? goodsListFragment.getScrollableView() : null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ptrFrameLayout = (PtrFrameLayout) baseLayout.findViewById(R.id.layout_special_pull_to_refresh);
        scrollableLayout = (ScrollableLayout) baseLayout.findViewById(R.id.layout_special_scrollable);
        ptrFrameLayout.setPtrHandler(this);
        if (headerView != null) {
            LinearLayout headerContainer = (LinearLayout) baseLayout.findViewById(R.id.layout_header_container);
            headerContainer.addView(headerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        trackExposure();
        if (initList) {
            createListFragment();
        }
    }

    /** The exposure file of this session's page. */
    public void trackExposure() {
        getExposureRecordManager().setFileName("003", "special_brand_area_id" + brandAreaId);
    }

    @Override
    public Fragment createListFragment() {
        if (goodsListFragment == null) {
            goodsListFragment = (SpecialOnlyGoodsListFragment) initGoodListFragment(getActivity(),
                    R.id.layout_list_container, specialTabModel, goodsModel, enterWithData);
            goodsListFragment.setOnKeyToTopListener(keyToTopListener);
            goodsListFragment.setRefreshCompleteListener(this);
            scrollableLayout.getHelper().setCurrentScrollableContainer(goodsListFragment);
        }
        return goodsListFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return scrollableLayout.isAtTop() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (goodsListFragment != null) {
            goodsListFragment.refresh();
        } else {
            frame.refreshComplete();
        }
    }

    @Override
    public void onRefreshComplete() {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
    }

    /** The back-to-top button: the header scrolls back into view with the list. */
    @Override
    public void onTopClick() {
        scrollableLayout.scrollTo(0, 0);
    }

    @Override
    public void onTopScroll(boolean visible) {
        if (visible) {
            mEcoKeyTopView.showBaseLayout();
        } else {
            mEcoKeyTopView.hideBaseLayout();
        }
    }
}

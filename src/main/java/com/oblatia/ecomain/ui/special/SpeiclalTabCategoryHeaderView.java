/*
 * Builds the header for a tab-category special page. initViews inserts a horizontal coupon strip
 * and an empty vertical layout into the base class's contentLayout, each placed just before an
 * existing marker view when that marker is found. onGoodsBound later fills the strip from the
 * first coupon tab, but only when the goods model asks for tabs to be hidden, and renderCoupons
 * switches the strip and its top separator between visible and gone. onTabBound turns the tab list
 * into display names and passes them to the owning fragment. initViews must run first with a
 * non-null rootLayout, because renderCoupons uses the coupon fields that initViews sets.
 */
package com.oblatia.ecomain.ui.special;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.model.SpecialTabModel.TabTagModel;
import com.oblatia.ecomain.ui.adapter.HeaderCouponAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签分类样式头部
 */
public class SpeiclalTabCategoryHeaderView extends SpecialHeaderBaseView {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Inflated coupon header, shown or hidden as a whole by renderCoupons.
     */
    private View couponHeaderView;
    /**
     * Vertical LinearLayout placed before the bottom separator line; no children are added to it
     * here.
     */
    private View separatorLayout;
    /**
     * Horizontal list of coupons inside couponHeaderView.
     */
    private RecyclerView couponRecyclerView;
    /**
     * Created with no data in initViews; renderCoupons gives it the coupon list and its
     * parameters.
     */
    private HeaderCouponAdapter couponAdapter;


    public SpeiclalTabCategoryHeaderView(@NonNull EcoBaseFragment fragment, boolean isSeries) {
        super(fragment, isSeries);
    }

    @Override
    public void initViews() {
        // When a hot-fix patch handles this call, its result is used and the body below is
        // skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4558, new Class[0], void.class).isSupported) {
            return;
        }
        // Without rootLayout nothing is inserted and the coupon fields stay null.
        if (rootLayout != null) {
            // 优惠券布局
            int i = contentLayout.indexOfChild(rootLayout.findViewById(R.id.layout_special_timer_container));
            // indexOfChild gives -1 when the timer container is missing or is not a direct child,
            // and the strip is then appended. Example: a timer at index 2 puts the strip at 2 and
            // moves the timer to 3, so the coupons sit above it.
            int index = i < 0 ? contentLayout.getChildCount() : i;
            LayoutInflater inflater = ViewUtil.chooseInflater(activity);
            // Inflating with a null parent leaves the layout's root params unapplied, so addView
            // supplies default params.
            View couponsHeaderView = inflater.inflate(R.layout.layout_header_special_coupons_without_tab, null, false);
            couponRecyclerView = (RecyclerView) couponsHeaderView.findViewById(R.id.header_coupon_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            couponRecyclerView.setLayoutManager(linearLayoutManager);
            couponAdapter = new HeaderCouponAdapter(activity, null);
            couponRecyclerView.setAdapter(couponAdapter);
            couponHeaderView = couponsHeaderView;
            contentLayout.addView(couponsHeaderView, index);
            // 底部留白分割线
            i = contentLayout.indexOfChild(rootLayout.findViewById(R.id.view_bottom_separator_line));
            index = i < 0 ? contentLayout.getChildCount() : i;
            separatorLayout = new LinearLayout(activity);
            ((LinearLayout) separatorLayout).setOrientation(LinearLayout.VERTICAL);
            // Full width and content height. The CENTER layout gravity takes effect only if
            // contentLayout arranges children as a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            separatorLayout.setLayoutParams(layoutParams);
            contentLayout.addView(separatorLayout, index);
        }
    }

    /**
     * No listeners are attached by this header.
     */
    @Override
    public void initListeners() {

    }

    /**
     * Renders coupons only when is_hide_tab is set and the first coupon tab exists with a
     * non-empty coupon list; later tabs are ignored. In every other case the strip keeps the
     * visibility that initViews or an earlier call gave it.
     */
    @Override
    public void onGoodsBound(SpecialGoodsModel specialGoodsModel) {
        if (PatchProxy.proxy(new Object[]{specialGoodsModel}, this, changeQuickRedirect, false, 4559,
                new Class[]{SpecialGoodsModel.class}, void.class).isSupported) {
            return;
        }
        if (specialGoodsModel == null) {
            return;
        }
        if (specialGoodsModel.is_hide_tab && specialGoodsModel.coupon_tabs != null && specialGoodsModel.coupon_tabs.size() > 0
                && specialGoodsModel.coupon_tabs.get(0) != null && specialGoodsModel.coupon_tabs.get(0).coupon_list != null
                && specialGoodsModel.coupon_tabs.get(0).coupon_list.size() > 0) {
            // 渲染优惠券
            renderCoupons(specialGoodsModel.coupon_tabs.get(0).coupon_list, specialGoodsModel.coupon_tabs.get(0).coupon_category_id);
        }
    }

    /**
     * 渲染优惠券模块
     * @param couponsBeanList
     */
    private void renderCoupons(List<CouponTabModel.Coupon> couponsBeanList, int couponCategoryId) {
        if (PatchProxy.proxy(new Object[]{couponsBeanList, new Integer(couponCategoryId)}, this, changeQuickRedirect, false, 4560,
                new Class[]{List.class, int.class}, void.class).isSupported) {
            return;
        }
        // A non-empty list shows the strip and the view_separator_top_coupons view found in
        // rootLayout; a null or empty list hides both.
        if (couponsBeanList != null && couponsBeanList.size() > 0) {
            couponHeaderView.setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.view_separator_top_coupons).setVisibility(View.VISIBLE);
            // The adapter gets a new LinkedList holding the same coupons, so later adds or
            // removals on the model's list do not change it.
            LinkedList<CouponTabModel.Coupon> linkedList = new LinkedList<>();
            linkedList.addAll(couponsBeanList);
            // brandAreaId comes from the base view and is paired with the first tab's
            // coupon_category_id.
            couponAdapter.setCouponParams(brandAreaId, couponCategoryId);
            couponAdapter.setDataList(linkedList);
        } else {
            couponHeaderView.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.view_separator_top_coupons).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabBound(SpecialTabModel tabModel) {
        if (PatchProxy.proxy(new Object[]{tabModel}, this, changeQuickRedirect, false, 4561,
                new Class[]{SpecialTabModel.class}, void.class).isSupported) {
            return;
        }
        // A null model or a missing or empty tab list does nothing, and createTabViews is not
        // called.
        boolean hasTabs = tabModel != null && tabModel.brand_area_tab_list != null && tabModel.brand_area_tab_list.size() > 0;
        if (hasTabs) {
            List<TabTagModel> tags = tabModel.brand_area_tab_list;
            List<String> tabList = new ArrayList<>();
            for (TabTagModel tabTagModel : tags) {
                // Null entries are skipped, so the name list can be shorter than
                // brand_area_tab_list, and an empty or null name becomes the fallback label.
                // Example: names A, empty, then a null entry give two tabs, A and 分类.
                if (tabTagModel != null) {
                    tabList.add(!TextUtils.isEmpty(tabTagModel.name) ? tabTagModel.name : "分类");
                }
            }
            // Names reach the fragment only when it is a SpecialTabCategoryMainFragment; otherwise
            // the list is dropped.
            if (fragment instanceof SpecialTabCategoryMainFragment) {
                ((SpecialTabCategoryMainFragment) fragment).createTabViews(tabList);
            }
        }
    }
}

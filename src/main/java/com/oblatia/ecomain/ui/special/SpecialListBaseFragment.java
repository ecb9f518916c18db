/*
 * Base fragment for special-list pages. In beforeInitView it reads its settings from the arguments
 * Bundle, or from a nested outer bundle when one is present. initView then uses the loaded
 * showTitle flag to show or hide the title bar, so the loading has to happen first.
 * initGoodListFragment attaches at most one tagged goods-list child fragment. It passes that child
 * the pid, adzone, tab and goods data through the same key constants, with values from this
 * fragment's own arguments taking precedence over the method parameters. Subclasses supply
 * createListFragment.
 */
package com.oblatia.ecomain.ui.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.sdk.core.LogUtils;

/**
 * 专场列表基础页面
 *
 */
public abstract class SpecialListBaseFragment extends EcoBaseFragment {
    /**
     * These keys are used both to read this fragment's arguments and to write the child list
     * fragment's arguments.
     */
    public static final String KEY_ENTER_WITH_DATA = "enter_with_data";
    public static final String KEY_PID = "special_pid";
    public static final String KEY_ADZONE_ID = "special_adzone_id";
    public static final String KEY_GOODS_LIST_DATA = "special_goods_list_data";
    public static final String KEY_GOODS_COMMON_DATA = "special_goods_common_data";
    public static final String KEY_SHOW_TITLE = "special_show_title";
    public static final String KEY_INIT_LIST = "special_init_list";
    public static final String KEY_BRAND_AREA_ID = "special_brand_area_id";
    public static final String KEY_OUTER_BUNDLE_ARGUMENTS = "special_outer_bundle_arguments";
    public static final String KEY_BRAND_AREA_BG_COLOR = "special_brand_area_bg_color";
    public static final String KEY_TOP_SINGLE_GOOD_ITEM = "top_single_good_item";
    protected static final int DEFAULT_LIMIT = 2000;
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();
    protected boolean enterWithData;
    protected SpecialTabModel specialTabModel;
    protected SpecialGoodsModel goodsModel;
    protected boolean showTitle;
    protected boolean initList;
    /**
     * loadArguments overwrites this with getString, which gives null when the key is absent.
     */
    protected String brandAreaBgColor = "";
    protected long brandAreaId;
    protected String pid;
    protected String adzoneId;
    private TaeChildItemModel topSingleGoodItem;

    /**
     * 初始化列表数据
     */
    public final Fragment initGoodListFragment(@NonNull FragmentActivity activity, int containerId, SpecialTabModel tabList, SpecialGoodsModel goodsModel, boolean enterWithData) {
        // A patch that handles the call supplies the returned fragment directly.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, new Integer(containerId), tabList, goodsModel, new Byte(enterWithData ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4412, new Class[]{FragmentActivity.class, Integer.TYPE, SpecialTabModel.class, SpecialGoodsModel.class, Boolean.TYPE}, Fragment.class);
        if (result.isSupported)
            return (Fragment) result.result;
        LogUtils.log(tag," initGoodListFragment");
        // An existing child with the tag is returned unchanged, and the passed models are ignored,
        // so repeated calls or a recreated page never add a second list.
        Fragment newFragment = getChildFragmentManager().findFragmentByTag(SpecialOnlyGoodsListFragment.fragmentTag);
        if (newFragment == null) {
            newFragment = new SpecialOnlyGoodsListFragment();
            Bundle bundle = new Bundle();
            SpecialTabModel lastTabList;
            SpecialGoodsModel lastGoodModel;
            // Reads the top-level arguments, not the outer bundle used by loadArguments.
            Bundle lastBundle = getArguments();
            if (lastBundle != null) {
                bundle.putString(KEY_PID, lastBundle.getString(KEY_PID));
                bundle.putString(KEY_ADZONE_ID, lastBundle.getString(KEY_ADZONE_ID));
                lastTabList = (SpecialTabModel) lastBundle.getSerializable(KEY_GOODS_LIST_DATA);
                lastGoodModel = (SpecialGoodsModel) lastBundle.getSerializable(KEY_GOODS_COMMON_DATA);
            } else {
                lastTabList = null;
                lastGoodModel = null;
            }
            // Parameters only fill gaps: a goods model or tab list stored in the arguments wins
            // over the one passed in.
            if (lastGoodModel == null && goodsModel != null) {
                lastGoodModel = goodsModel;
            }
            if (lastTabList == null && tabList != null) {
                lastTabList = tabList;
            }
            // If both sources are null, null is stored under the key.
            bundle.putSerializable(KEY_GOODS_LIST_DATA, lastTabList);
            bundle.putSerializable(KEY_GOODS_COMMON_DATA, lastGoodModel);
            bundle.putBoolean(KEY_ENTER_WITH_DATA, enterWithData);
            newFragment.setArguments(bundle);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction trx = fm.beginTransaction();
            trx.add(containerId, newFragment, SpecialOnlyGoodsListFragment.fragmentTag);
            // This commit does not throw after state has been saved, but it runs asynchronously,
            // so the returned fragment may not be attached yet.
            trx.commitAllowingStateLoss();
        }
        return newFragment;
    }

    @Override
    public void beforeInitView(View mView) {
        if (PatchProxy.proxy(new Object[]{mView}, this, quickRedirect, false, 4413, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.beforeInitView(mView);
        // Runs after the superclass hook, so the fields are filled before initView reads
        // showTitle.
        loadArguments();
    }

    /**
     * 获取参数
     */
    private void loadArguments() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4414, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle argumentsBundle = getArguments();
        if (argumentsBundle != null) {
            // When a nested bundle exists it replaces the top-level one entirely, so keys present
            // only at the top level are then ignored.
            Bundle bundle = argumentsBundle.getBundle(KEY_OUTER_BUNDLE_ARGUMENTS);
            if (bundle != null) {
                argumentsBundle = bundle;
            }
            // Missing keys give false for booleans, 0 for brandAreaId and null for strings and
            // serialized models.
            showTitle = argumentsBundle.getBoolean(KEY_SHOW_TITLE);
            initList = argumentsBundle.getBoolean(KEY_INIT_LIST);
            specialTabModel = (SpecialTabModel) argumentsBundle.getSerializable(KEY_GOODS_LIST_DATA);
            goodsModel = (SpecialGoodsModel) argumentsBundle.getSerializable(KEY_GOODS_COMMON_DATA);
            enterWithData = argumentsBundle.getBoolean(KEY_ENTER_WITH_DATA);
            brandAreaId = argumentsBundle.getLong(KEY_BRAND_AREA_ID);
            brandAreaBgColor = argumentsBundle.getString(KEY_BRAND_AREA_BG_COLOR);
            pid = argumentsBundle.getString(KEY_PID);
            adzoneId = argumentsBundle.getString(KEY_ADZONE_ID);
            topSingleGoodItem = (TaeChildItemModel) argumentsBundle.getSerializable(KEY_TOP_SINGLE_GOOD_ITEM);
        }
    }

    public final void initDefaultModels() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4415, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only null models are replaced, with empty ones, so later code can dereference them;
        // existing models are kept.
        if (specialTabModel == null)
            specialTabModel = new SpecialTabModel();
        if (goodsModel == null)
            goodsModel = new SpecialGoodsModel();

    }

    @Override
    public void initView(View mView) {
        if (PatchProxy.proxy(new Object[]{mView}, this, quickRedirect, false, 4416, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(mView);
        // showTitle is false when the key is missing, so the inherited title bar is hidden by
        // default.
        int titleBarVisibility = showTitle ? View.VISIBLE : View.GONE;
        titleBarCommon.setVisibility(titleBarVisibility);
    }


    /**
     * 创建商品列表Fragment，子类实现以自定义ListFragment
     */
    public abstract Fragment createListFragment();

    /**
     * Null until loadArguments finds a value under KEY_TOP_SINGLE_GOOD_ITEM.
     */
    public final TaeChildItemModel getTopSingleGoodItem() {
        return topSingleGoodItem;
    }

    /**
     * 设置可滑动view的接口，便于recyclerView以外的参数（header）也能滑动。
     */
    public interface OnScrollableViewListener {

        View getScrollableView();
    }
}

/*
 * Mine-tab block showing a header banner, a two-column goods grid and an optional bottom button
 * for special offers. initData asks a lazily created EcoSpecialPresenter for a page.
 * updateSpecial, the IEcoSpecialView entry, hides the block for null data; otherwise it inflates
 * the layout once and binds the model. bindModel fills header, grid and button in turn, each with
 * its own throttled click handler and exposure tracking, and then requests layout. Visibility
 * changes of the whole block are forwarded to an optional OnViewShowListener.
 */
package com.oblatia.ecomain.ui.minetab;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.EcoSpecilMineModel;
import com.oblatia.ecomain.presenter.EcoSpecialPresenter;
import com.oblatia.ecomain.presenter.view.IEcoSpecialView;
import com.oblatia.ecomain.view.HomeChannelItemDecorationColumns;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EcoSpecialView extends LinearLayout implements IEcoSpecialView {
    /**
     * Default page name for analytics when none has been set.
     */
    public static final String SPECIAL_MINE_NAME = "mine";
    protected EcoSpecialAdapter mAdapter;
    protected LoaderImageView mImageView;
    protected EcoSpecialPresenter mPresenter;
    OnViewShowListener onViewShowListener;
    private String pageName;// 页面定义
    private View inflatedView;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private Button bottomButton;
    /**
     * Set by showButton and read on each bind. The button appears only when this is true and the
     * model has bottom text.
     */
    private boolean buttonVisible;

    public EcoSpecialView(Context context) {
        this(context, null);
    }

    public EcoSpecialView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoSpecialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here; the four-argument LinearLayout constructor needs API 21 or
     * later.
     */
    public EcoSpecialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void bindBottomButton(final EcoSpecilMineModel item) {
        // Hidden when the flag is off, the model is null or bottom_str is empty; nothing is
        // reported in that case.
        if (!buttonVisible || item == null || TextUtils.isEmpty(item.bottom_str)) {
            ViewUtil.setVisible(bottomButton, false);
            return;
        }
        bottomButton.setText(item.bottom_str);
        ViewUtil.setVisible(bottomButton, true);
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isThrottled(v, R.id.btn_click_tag)) {
                    return;
                }
                // Passing isMoreGoods true reports the click under the more_goods event.
                reportClick(item.bottom_redirect_url, true, false);
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.bottom_redirect_url);
            }
        });
        // The button is tracked as floor 1 with tag more_goods_1, separate from the header's
        // recommend_1.
        int floor = 1;
        String tagName = "more_goods_" + floor;
        Map<String, Object> params = new HashMap<>();
        params.put("yzj_page_name", getPageName());
        params.put("event", "more_goods");
        EcoGaManager.getInstance().trackExposure(getActivity(), bottomButton, floor, tagName, params);

    }

    private void bindModel(EcoSpecilMineModel item) {
        bindHeaderImage(item);
        bindItemList(item);
        bindBottomButton(item);
        // Layout is requested after all three parts are bound, since their visibility and content
        // may have changed size.
        requestLayout();
    }

    private void bindHeaderImage(final EcoSpecilMineModel item) {
        // The banner is shown only for a URL that UrlUtil accepts as an image; otherwise it is
        // hidden with no exposure tracked.
        if (item != null && UrlUtil.isImageUrl(item.header_pict_url)) {
            ViewUtil.setVisible(mImageView, true);
            int screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            // The image is requested at full screen width by 44dp.
            int height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44.0F);
            String url = item.header_pict_url;
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), mImageView, url, EcoImageLoaderUtils.getScaleTypeForUrl(url), screenWidth, height);
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtil.isThrottled(v, R.id.btn_click_tag)) {
                        return;
                    }
                    reportClick(item.header_redirect_url, false, false);
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.header_redirect_url);
                }
            });
            int floor = 1;
            String tagName = "recommend_" + floor;
            Map<String, Object> params = new HashMap<>();
            params.put("yzj_page_name", getPageName());
            params.put("event", "recommend");
            EcoGaManager.getInstance().trackExposure(getActivity(), mImageView, floor, tagName, params);
        } else {

            ViewUtil.setVisible(mImageView, false);
        }
    }

    private Activity getActivity() {
        // Exposure tracking takes an Activity. When the context is not one, the top activity from
        // EcoProtocolHelper is used.
        return getContext() instanceof Activity ? (Activity) getContext() : EcoProtocolHelper.getTopEcoActivity();
    }

    private void bindItemList(EcoSpecilMineModel item) {
        // A null model or null item_list hides the whole block, but an empty list still shows it.
        if (item == null || item.item_list == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        // Adapter, grid and decoration are set up only once; adding the decoration again on a
        // later bind would stack its spacing.
        if (mAdapter == null) {
            mAdapter = new EcoSpecialAdapter();
            // The page name is copied only here, so a later setPageName on this view does not
            // reach an existing adapter.
            mAdapter.setPageName(getPageName());
            mAdapter.setContext(getContext());
            // Scrolling is disabled in both directions, so the grid never scrolls by itself.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);

            int firstTopPadding = (int) getResources().getDimension(R.dimen.padding_screen);
            int firstButtonPadding = (int) getResources().getDimension(R.dimen.dp_value_8);
            int padding = (int) getResources().getDimension(R.dimen.dp_value_8);
            int verticalSpace = (int) getResources().getDimension(R.dimen.dp_value_4);
            itemDecoration = new HomeChannelItemDecorationColumns(firstTopPadding, firstButtonPadding, padding, verticalSpace, 2);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(mAdapter);
        }
        // Each bind replaces the items. The brand id is set before addData so that convert stamps
        // it onto every item.
        mAdapter.clearData();
        mAdapter.setBrandAreaId(item.mall_id);
        mAdapter.addData(item.item_list);

    }

    /**
     * 上报点击
     *
     * @param isExposure  是否是曝光
     */
    private void reportClick(final String url, boolean isMoreGoods, boolean isExposure) {
        try {
            // floor holds the event name: recommend for the header, more_goods for the bottom
            // button. Both callers pass isExposure false, so clicks go through
            // sendEventWithPending with the target URL.
            String floor = "recommend";
            if (isMoreGoods) {
                floor = "more_goods";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("yzj_page_name", getPageName());

            if (isExposure) {
                EcoGaManager.getInstance().sendExposureEvent(floor, params);
            } else {
                EcoGaManager.getInstance().sendEventWithPending(floor, params, url);
            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void setContentVisible(boolean visible) {
        ViewUtil.setVisible(this, visible);
        if (getOnViewShowListener() != null) {
            // The listener receives null as its view argument.
            getOnViewShowListener().onVisibilityChanged(null, visible);
        }
    }

    public OnViewShowListener getOnViewShowListener() {
        return onViewShowListener;
    }

    public String getPageName() {
        return TextUtils.isEmpty(pageName) ? SPECIAL_MINE_NAME : pageName;
    }

    /**
     * Created on first use and reused for later loads.
     */
    protected EcoSpecialPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new EcoSpecialPresenter(this);
        }
        return mPresenter;
    }

    public void initData() {
        // Loads the first page.
        initData(1);
    }

    public void initData(int pageIndex) {
        getPresenter().loadData(pageIndex);
    }

    protected void initView(EcoSpecilMineModel item) {
        if (item == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        // Inflated only once into this view, since inflating again would attach a second copy of
        // the layout. The child views are looked up on every call.
        if (inflatedView == null) {
            inflatedView = ViewUtil.chooseInflater(QuavolixFramework.getContext()).inflate(R.layout.layout_eco_special_mine, this);
        }
        mImageView = (LoaderImageView) inflatedView.findViewById(R.id.iv_eco_special);
        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recycler_eco_special);
        bottomButton = (Button) inflatedView.findViewById(R.id.btn_eco_special);
        bindModel(item);
    }

    public void setOnViewShowListener(OnViewShowListener onViewShowListener) {
        this.onViewShowListener = onViewShowListener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The flag is also read by bindBottomButton on each later bind, which hides the button again
     * when there is no bottom text.
     */
    public void showButton(boolean visible) {
        buttonVisible = visible;
        ViewUtil.setVisible(bottomButton, visible);
    }

    @Override
    public void updateSpecial(EcoSpecilMineModel data) {
        // setContentVisible(true) runs here and again inside initView; null data only hides the
        // block.
        if (data != null) {
            setContentVisible(true);
            initView(data);
        } else {
            setContentVisible(false);
        }
    }
}

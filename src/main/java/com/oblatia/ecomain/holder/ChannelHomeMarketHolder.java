/*
 * Sizes and fills a row of shop-window tiles inside a recycler item. applyLayoutStyle must run
 * first, because it rebuilds the children of the root DynamicLinearLayout and sets columnCount,
 * which the bind step needs. bindModel and bindModelWithParams then work out a tile width and
 * height from the display width, less an optional gap, and from the first image's size parsed from
 * its URL. fillChildViews then walks the child tree, recursing into nested layouts. It gives each
 * tile its layout size, listener, click tag and the sub_list entry chosen by the running subIndex
 * field.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowListener;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.ecomain.view.DynamicLinearLayout;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelHomeMarketHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    private int layoutType;//1:1个 2:2个 3:3个 4:4个
    private DynamicLinearLayout rootLayout;
    /**
     * Set only by applyLayoutStyle. For a style outside 1 to 7 it keeps its previous value, and
     * while it is 0 bindModelWithParams skips the equal-width path.
     */
    private int columnCount;
    private boolean gapEnabled;
    /**
     * Read once in initView from a dimension resource, in pixels, and subtracted from the display
     * width whenever gapEnabled is set.
     */
    private float gapWidth;

    private VelmefenFragment fragment;
    private View.OnClickListener clickListener;
    private OnShopWindowListener windowListener;

    /**
     * Index into sub_list of the next entry to hand out. It is reset to 0 on each bind and shared
     * across recursive fillChildViews calls, so tiles in nested layouts continue their parent's
     * count.
     */
    private int subIndex;

    public ChannelHomeMarketHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        rootLayout = (DynamicLinearLayout) view.findViewById(R.id.shop_root);
        gapWidth = view.getResources().getDimension(R.dimen.dp_value_24);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {

    }

    public DynamicLinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Clears every child, then has the root rebuild its children for the style and records how
     * many equal shares the width is split into. Styles 3 and 5 use an irregular arrangement
     * counted as two columns, 6 gives three tiles in a line and 7 gives five. Nothing happens when
     * the root view was not found.
     */
    public void applyLayoutStyle(int layoutType) {
        if (rootLayout != null) {
            this.layoutType = layoutType;
            rootLayout.removeAllViews();
            switch (layoutType) {
                case 1:
                    columnCount = 1;
                    rootLayout.layoutOneLine(1);
                    break;
                case 2:
                    columnCount = 2;
                    rootLayout.layoutOneLine(2);
                    break;
                case 3:
                    columnCount = 2;
                    rootLayout.layoutIrregular(3);
                    break;
                case 4:
                    columnCount = 4;
                    rootLayout.layoutOneLine(4);
                    break;
                case 5:
                    columnCount = 2;
                    rootLayout.layoutIrregular(5);
                    break;
                case 6:
                    columnCount = 3;
                    rootLayout.layoutOneLine(3);
                    break;
                case 7:
                    columnCount = 5;
                    rootLayout.layoutOneLine(5);
                    break;
            }
        }
    }

    /**
     * The gap flag is read only when a model is bound, so it must be set before bindModel for
     * widths to reflect it.
     */
    public void applyLayoutStyleWithGap(int layoutType, boolean gapEnabled) {
        applyLayoutStyle(layoutType);
        setGapEnabled(gapEnabled);
    }

    public boolean isGapEnabled() {
        return gapEnabled;
    }

    public void setGapEnabled(boolean gapEnabled) {
        this.gapEnabled = gapEnabled;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setWindowListener(OnShopWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    /**
     * Recomputed on every call, so changing the gap flag between binds changes later sizes. For
     * example, a 1080 display with a 72 pixel gap gives 1008.
     */
    private float getAvailableWidth() {
        float width = DeviceUtils.getDisplayWidth(getContext());

        if (isGapEnabled()) {
            width -= gapWidth;
        }
        return width;
    }

    /**
     * Reuses position as the insert position and passes no extra params.
     */
    public void bindModel(ShopWindowModel model, int position, int mainMarket) {
        bindModelWithParams(model, position, position, mainMarket, null);
    }

    /**
     * Returns without touching any child when the model, its sub list, the first entry or the
     * first image size is missing. size0 is read as width then height, so a tile height is its
     * width times size0[1]/size0[0].
     */
    public void bindModelWithParams(ShopWindowModel model, int position, int insertPosition, int mainMarket, Map<String, Object> params) {
        subIndex = 0;
        if (model == null) return;

        List<ShopWindowActivityModel> list = model.sub_list;

        if (list == null || list.size() == 0) return;
        ShopWindowActivityModel activityModel0 = list.get(0);
        if (activityModel0 == null) return;
        int[] size0 = UrlUtil.parseImageSize(activityModel0.pict_url);
        if (size0 == null || size0.length != 2) return;
        float availableWidth = getAvailableWidth();
        float itemHeight = 0;
        switch (model.style) {
            case 1:
                // One tile across the whole width. For example, width 1080 and a 750x300 image
                // give a height of 1080*300/750 = 432.
                itemHeight = (availableWidth * size0[1] / size0[0]);
                break;
            case 2:
            case 3:
            case 5:

                // The width is split in proportion to the first two image widths: 1080 with widths
                // 300 and 600 gives 360 for the first tile. With a single entry, or an unreadable
                // second size, both width and height stay 0.
                float width = 0f;
                float height = 0f;
                if (list.size() > 1) {
                    ShopWindowActivityModel activityModel1 = list.get(1);
                    if (activityModel1 != null) {
                        int[] size1 = UrlUtil.parseImageSize(activityModel1.pict_url);
                        if (size1 != null && size1.length == 2) {
                            width = size0[0] * availableWidth / (size0[0] + size1[0]);
                        }
                    }
                    height = (width * size0[1] / size0[0]);
                }

                // These styles pass the proportional width on directly and return, so columnCount
                // plays no part for them.
                applyModel(model, width, height, position, insertPosition, mainMarket, params);
                return;
            case 4:
                // This is the height of a quarter-width tile, which matches the width passed below
                // when style 4 was applied, since 1080/4 = 270.
                itemHeight = (availableWidth / 4 * size0[1] / size0[0]);
                break;
            case 6:
                itemHeight = (availableWidth / 3 * size0[1] / size0[0]);
                break;
            case 7:
                itemHeight = (availableWidth / 5 * size0[1] / size0[0]);
                break;
        }
        // For styles 1, 4, 6 and 7 every tile gets an equal share of the available width. For an
        // unlisted style itemHeight stays 0.
        if (columnCount > 0) {
            applyModel(model, getAvailableWidth() / columnCount, itemHeight, position, insertPosition, mainMarket, params);
        }

    }

    /**
     * Builds the base params once, with positions, caller params and the model id under
     * resources_id. It then fills the tree from the root and requests a layout pass so the new
     * sizes take effect.
     */
    private void applyModel(ShopWindowModel model, float itemWidth, float itemHeight, int position, int insertPosition, int mainMarket, Map<String, Object> params) {
        List<ShopWindowActivityModel> list = model.sub_list;
        if (list == null || list.size() == 0) return;
        ChildViewParams childViewParams = new ChildViewParams();
        childViewParams.position = position;
        childViewParams.mainMarket = mainMarket;
        childViewParams.insertPosition = insertPosition;
        childViewParams.addPrams(params);
        childViewParams.addPram("resources_id", model.id);
        fillChildViews(model.style, rootLayout, model, itemWidth, itemHeight, childViewParams);

        rootLayout.requestLayout();
    }


    /**
     * Visits the direct children of group in order. Each tile gets a fresh copy of the incoming
     * params, its size and the window listener, plus the entry at subIndex while one remains.
     * Nested layouts are filled recursively with adjusted sizes.
     */
    private void fillChildViews(int itemStyle, ViewGroup group, ShopWindowModel model, float itemWidth, float itemHeight, ChildViewParams childViewParamsIn) {
        int count = group.getChildCount();
        LinkedList<ShopWindowActivityModel> list = model.sub_list;
        for (int i = 0; i < count; i++) {
            ChildViewParams childViewParams = new ChildViewParams();
            childViewParams.position = childViewParamsIn.position;
            childViewParams.mainMarket = childViewParamsIn.mainMarket;
            childViewParams.insertPosition = childViewParamsIn.insertPosition;
            // realFlowPosition keeps the caller's insert position, while insertPosition is
            // replaced below by model.position once an entry is attached.
            childViewParams.realFlowPosition = childViewParamsIn.insertPosition;
            childViewParams.addPrams(childViewParamsIn.getParams());//传入其他参数
            View view = group.getChildAt(i);
            if (view instanceof ShopWindowChildView) {
                ShopWindowChildView childView = (ShopWindowChildView) view;
                childView.setOnShopWindowListener(getWindowListener());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                // In style 2 each tile after the first takes the width the first one left, so 1080
                // minus 360 gives 720.
                if ((itemStyle == 2 && i != 0)) {
                    params.width = (int) (getAvailableWidth() - itemWidth);
                } else {
                    params.width = (int) (itemWidth);
                }
                params.height = (int) (itemHeight);
                childView.setLayoutParams(params);
                childViewParams.width = params.width;
                childViewParams.height = params.height;
                // Tiles past the end of sub_list keep their new size but get no data, tag, click
                // listener or fragment.
                if (subIndex < list.size()) {
                    ShopWindowActivityModel activityModel = list.get(subIndex);
                    childViewParams.insertPosition = model.position;
                    childViewParams.itemInnerPosition = i;
                    childViewParams.addPram("material_id", activityModel.id);//资源位素材ID
                    childViewParams.shopWindowAdId = "" + model.id;
                    childViewParams.redirect_url = activityModel.redirect_url;

                    if (clickListener != null) {
                        // The params are attached to the view as a tag only when a click listener
                        // is present.
                        childView.setTag(R.id.market_view_tags, childViewParams);
                        childView.setClickListener(clickListener);
                    }
                    childView.setFragment(getFragment());
                    // irregular layouts index by the running sub index instead of the child position
                    if (itemStyle == 3 || itemStyle == 5) {
                        childView.handleData(childViewParams, activityModel, subIndex);
                    } else {
                        childView.handleData(childViewParams, activityModel, i);
                    }
                }
            } else if (view instanceof DynamicLinearLayout) {
                DynamicLinearLayout layout = (DynamicLinearLayout) view;
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    // A horizontal nested row halves the current tile width and keeps its height.
                    fillChildViews(itemStyle, layout, model, itemWidth / 2, itemHeight, childViewParamsIn);
                } else {
                    // A vertical nested column takes the width left after itemWidth, truncated to
                    // whole pixels, and halves the height. For example, 1080 and 360 give 720 wide
                    // with half-height rows.
                    fillChildViews(itemStyle, layout, model, (int) (getAvailableWidth() - itemWidth), itemHeight / 2, childViewParamsIn);
                }
            }

            // This runs for nested layouts too, after the recursive call has already advanced it
            // once for each of their children.
            subIndex++;
        }
    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    public OnShopWindowListener getWindowListener() {
        return windowListener;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}

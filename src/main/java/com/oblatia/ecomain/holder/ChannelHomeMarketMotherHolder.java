/*
 * Lays out and fills a row of marketing tiles from mother models, handing each tile a shared
 * CountDownManager and page info. applyLayoutStyle must be called before bindModel, because it
 * rebuilds the children of the root DynamicMotherLinearLayout and sets columnCount. bindModel
 * sizes tiles from the full display width and from the first picture's size parsed from its URL.
 * fillChildViews then walks the child tree recursively, assigning sizes, tags and activity_list
 * entries in the order of the running subIndex field. The values from setMarketInfo are copied
 * into tiles at fill time, so they must be set before bindModel to reach them.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowActivityMotherModel;
import com.oblatia.ecobase.model.ShopWindowMotherModel;
import com.oblatia.ecobase.view.ShopWindowChildMotherView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.ecomain.view.DynamicMotherLinearLayout;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

public class ChannelHomeMarketMotherHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    /**
     * Only a model.type equal to STYLE_ONE gets a style-based height in bindModel.
     */
    private static final int STYLE_ONE = 1;
    private static final int STYLE_TWO = 2;

    private DynamicMotherLinearLayout rootLayout;
    private int layoutStyle;//1:1个 2:2个 3:3个 4:4个
    private int columnCount;
    /**
     * Next activity_list index to hand out. It is reset on each bind and shared across recursive
     * fillChildViews calls.
     */
    private int subIndex;
    /**
     * Supplied at construction and passed unchanged to every tile that receives data.
     */
    private CountDownManager countDownManager;

    private View.OnClickListener clickListener;

    public ChannelHomeMarketMotherHolder(View itemView, CountDownManager countDownManager) {
        super(itemView);
        this.countDownManager = countDownManager;
    }

    @Override
    protected void initView(View view) {
        rootLayout = (DynamicMotherLinearLayout) view.findViewById(R.id.shop_root);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {

    }

    public DynamicMotherLinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Clears the root and rebuilds its children for the style. It sets columnCount to the number
     * of equal width shares bindModel uses, and leaves it unchanged for a style outside 1 to 7.
     */
    public void applyLayoutStyle(int layoutStyle) {
        if (rootLayout != null) {
            this.layoutStyle = layoutStyle;
            rootLayout.removeAllViews();
            switch (layoutStyle) {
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

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyleValue(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    private String pageTag;

    /**
     * Stores the duration as pageId and the channel as pageTag. Each tile filled afterwards
     * receives them as duration and channel.
     */
    public void setMarketInfo(long duration, String channel) {
        pageId = duration;
        pageTag = channel;
    }

    private long pageId;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns early when the model, the list, the first entry or its picture size is missing.
     * Widths here always use the full display width, with no gap.
     */
    public void bindModel(ShopWindowMotherModel model, int position, boolean enabled, int mainMarket) {
        subIndex = 0;
        if (model == null) return;

        List<ShopWindowActivityMotherModel> list = model.activity_list;
        if (list == null || list.size() == 0) return;
        ShopWindowActivityMotherModel activityModel0 = list.get(0);
        if (activityModel0 == null) return;
        int[] size0 = UrlUtil.parseImageSize(activityModel0.picture_url);
        if (size0 == null || size0.length != 2) return;

        float availableWidth = DeviceUtils.getDisplayWidth(getContext());
        float itemHeight = 0;
        // For any other type no height is derived, so equal-width tiles are filled with height 0.
        if (model.type == STYLE_ONE) {

            switch (model.style) {
                case 1:
                    itemHeight = (availableWidth * size0[1] / size0[0]);
                    break;
                case 2:
                case 3:
                case 5:
                    float width = 0f;
                    float height = 0f;
                    if (list.size() > 1) {
                        ShopWindowActivityMotherModel activityModel1 = list.get(1);
                        if (activityModel1 != null) {
                            int[] size1 = UrlUtil.parseImageSize(activityModel1.picture_url);
                            if (size1 != null && size1.length == 2) {
                                // For example, 1080 with picture widths 400 and 200 gives 720 for
                                // the first tile. For style 2 the second tile gets the remaining
                                // 360 in fillChildViews.
                                width = size0[0] * availableWidth / (size0[0] + size1[0]);
                            }
                        }
                        // The height follows the first picture's aspect ratio, and stays 0 when
                        // the width could not be derived.
                        height = (width * size0[1] / size0[0]);
                    }

                    applyModel(model, width, height, position, enabled, mainMarket);
                    // Returns before the equal-width path, so these styles do not depend on
                    // columnCount.
                    return;
                case 4:
                    itemHeight = (availableWidth / 4 * size0[1] / size0[0]);
                    break;
                case 6:
                    itemHeight = (availableWidth / 3 * size0[1] / size0[0]);
                    break;
                case 7:
                    itemHeight = (availableWidth / 5 * size0[1] / size0[0]);
                    break;
            }
        }

        // Equal share, so 1080 across columnCount 4 gives 270 per tile. With style 4 the height is
        // 270*size0[1]/size0[0].
        if (columnCount > 0) {
            applyModel(model, DeviceUtils.getDisplayWidth(getContext()) / columnCount, itemHeight, position, enabled, mainMarket);
        }

    }

    /**
     * Builds the base params carrying position, enabled and mainMarket. It then fills the tree
     * from the root and requests a layout so the new sizes apply.
     */
    private void applyModel(ShopWindowMotherModel model, float itemWidth, float itemHeight, int position, boolean enabled, int mainMarket) {
        List<ShopWindowActivityMotherModel> list = model.activity_list;
        if (list == null || list.size() == 0) return;
        ShopWindowChildMotherView.ChildViewParams childViewParams = new ShopWindowChildMotherView.ChildViewParams();
        childViewParams.position = position;
        childViewParams.enabled = enabled;
        childViewParams.mainMarket = mainMarket;
        fillChildViews(model.style, rootLayout, model, itemWidth, itemHeight, childViewParams);

        rootLayout.requestLayout();
    }


    /**
     * Each direct child gets a fresh params copy. Tiles are sized and marked as sale-list views,
     * and while subIndex is inside activity_list they receive the entry at subIndex, page info and
     * the counter, plus the click tag if a listener is set. handleData always receives the child
     * position i.
     */
    private void fillChildViews(int itemStyle, ViewGroup group, ShopWindowMotherModel model, float itemWidth, float itemHeight, ShopWindowChildMotherView.ChildViewParams childViewParams) {
        int count = group.getChildCount();
        LinkedList<ShopWindowActivityMotherModel> list = model.activity_list;
        for (int i = 0; i < count; i++) {
            ShopWindowChildMotherView.ChildViewParams childViewParams0 = new ShopWindowChildMotherView.ChildViewParams();
            childViewParams0.position = childViewParams.position;
            childViewParams0.enabled = childViewParams.enabled;
            childViewParams0.mainMarket = childViewParams.mainMarket;

            View view = group.getChildAt(i);
            if (view instanceof ShopWindowChildMotherView) {
                ShopWindowChildMotherView childView = (ShopWindowChildMotherView) view;
                childView.setSaleList(true);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                // In style 2 each tile after the first takes the display width the first one left.
                if ((itemStyle == 2 && i != 0)) {
                    params.width = (int) (DeviceUtils.getDisplayWidth(getContext()) - itemWidth);
                } else {
                    params.width = (int) (itemWidth);
                }
                params.height = (int) (itemHeight);
                childView.setLayoutParams(params);
                childViewParams0.width = params.width;
                childViewParams0.height = params.height;
                // Tiles past the end of activity_list keep their new size but get no data or click
                // tag.
                if (subIndex < list.size()) {
                    ShopWindowActivityMotherModel activityModel = list.get(subIndex);
                    childViewParams0.duration = pageId;
                    childViewParams0.channel = pageTag;
                    childViewParams0.countDownManager = countDownManager;

                    childViewParams0.marketingId = "" + model.id;
                    childViewParams0.insertPosition = model.position;
                    childViewParams0.itemInnerPosition = i;
                    // shopWindowAdId carries the entry's redirect URL, while the model id goes
                    // into marketingId.
                    childViewParams0.shopWindowAdId = activityModel.redirect_url;
                    if (clickListener != null) {
                        childView.setTag(R.id.market_view_tags, childViewParams0);
                        childView.setClickListener(clickListener);
                    }
                    childView.handleData(childViewParams0, activityModel, i);
                }
            } else if (view instanceof DynamicMotherLinearLayout) {
                DynamicMotherLinearLayout layout = (DynamicMotherLinearLayout) view;
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    // A horizontal nested row halves the current width and keeps the height, and
                    // reuses the parent's base params.
                    fillChildViews(itemStyle, layout, model, itemWidth / 2, itemHeight, childViewParams);
                } else {
                    // A vertical nested column takes the width left after itemWidth, truncated to
                    // whole pixels, and halves the height.
                    fillChildViews(itemStyle, layout, model, (int) (DeviceUtils.getDisplayWidth(getContext()) - itemWidth), itemHeight / 2, childViewParams);
                }
            }

            // Advances for nested layouts as well as tiles, after the recursive call has already
            // advanced it once for each of their children.
            subIndex++;
        }
    }
}

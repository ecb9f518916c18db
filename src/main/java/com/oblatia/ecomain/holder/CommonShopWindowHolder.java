/*
 * Fills a shop-window block whose cell arrangement comes from the server model. setLayoutType, or
 * setLayoutWithPadding, rebuilds the root DynamicLinearLayout into one line of cells or an
 * irregular arrangement and sets lineCount. bindWindow then works out cell sizes from the first
 * picture's dimensions, read from its URL, and walks the view tree. Each ShopWindowChildView it
 * reaches gets the next sub_list model in order. initView must run first, and the layout type must
 * be set before bindWindow, which relies on lineCount. childIndex is a shared cursor that
 * bindWindow resets and the recursion advances.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseViewHolder;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.DynamicLinearLayout;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
* 这是一个带动态布局的 holder , 商窗上不固定,是服务端返回的 ShopWindowModel.sub_list 下标
* */
public class CommonShopWindowHolder extends EcoBaseViewHolder {
    private static final int DEFAULT_TYPE = 1;
    private DynamicLinearLayout rootLayout;
    private int layoutType;
    private View.OnClickListener clickListener;
    private VelmefenFragment fragment;
    private boolean hasPadding;
    /**
     * Cursor into sub_list shared by all recursive calls; bindWindow resets it to 0 before each
     * bind.
     */
    private int childIndex;
    /**
     * Number of equal columns for one-line layouts. It stays 0 until setLayoutType handles a known
     * type, and while it is 0 bindWindow binds nothing for styles other than 2, 3 and 5.
     */
    private int lineCount;
    private OnShopWindowListener windowListener;
    /**
     * Holds pixels, since getDimension converts the dimension to pixels.
     */
    private float paddingDp;
    private String label;

    public CommonShopWindowHolder(View itemView) {
        super(itemView);
    }

    /**
     * Screen width, less the pixel margin when hasPadding is set. Every cell width is derived from
     * this value.
     */
    private float getAvailableWidth() {
        float width = DeviceUtils.getDisplayWidth(getContext());
        if (isHasPadding()) {
            width -= paddingDp;
        }
        return width;
    }

    /**
     * Builds the base params (positions, parent page params, resources_id) that each cell copies.
     * requestLayout applies the new cell sizes.
     */
    private void bindChildViews(ShopWindowModel windowModel, float cellWidth, float cellHeight, int position, int flowPos, int flowPositionChinese, Map<String, Object> parentPageParams) {
        List<ShopWindowActivityModel> sub_list = windowModel.sub_list;
        if (sub_list == null || sub_list.size() == 0) {
            return;
        }
        ChildViewParams params = new ChildViewParams();
        params.position = position;
        params.mainMarket = flowPositionChinese;
        params.insertPosition = flowPos;
        params.realFlowPosition = flowPos;
        params.addPrams(parentPageParams);
        params.addPram("resources_id", windowModel.id);
        bindChildViewsRecursive(windowModel.style, rootLayout, windowModel
                , cellWidth, cellHeight, params);
        rootLayout.requestLayout();
    }

    /**
     * 递归绑定子View
     */
    private void bindChildViewsRecursive(final int style, ViewGroup parent, ShopWindowModel windowModel,
                                         float cellWidth, float cellHeight, ChildViewParams params) {
        // Each child gets its own copy of the params, so per-cell fields such as material_id do
        // not leak between cells.
        int count = parent.getChildCount();
        LinkedList<ShopWindowActivityModel> sub_list = windowModel.sub_list;
        for (int i = 0; i < count; ++i) {
            ChildViewParams params1 = new ChildViewParams();
            params1.position = params.position;
            params1.mainMarket = params.mainMarket;
            params1.insertPosition = params.insertPosition;
            params1.realFlowPosition = params.realFlowPosition;
            params1.addPrams(params.getParams());
            View childView = parent.getChildAt(i);
            if (childView instanceof ShopWindowChildView) {
                ShopWindowChildView windowChild = (ShopWindowChildView) childView;
                windowChild.setOnShopWindowListener(getWindowListener());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) windowChild.getLayoutParams();
                // In style 2 every cell after the first takes the rest of the width. With 1000
                // available and cellWidth 600, those cells are 400 wide.
                if (style == 2 && i != 0) {
                    layoutParams.width = (int) (getAvailableWidth() - cellWidth);
                } else {
                    layoutParams.width = (int) cellWidth;
                }
                layoutParams.height = (int) cellHeight;
                windowChild.setLayoutParams(layoutParams);
                params1.width = layoutParams.width;
                params1.height = layoutParams.height;
                // Models are picked by childIndex. The index also advances after a nested layout
                // returns, so each container uses one slot beyond its children. Cells past the end
                // of sub_list are sized but get no data.
                if (childIndex < sub_list.size()) {
                    ShopWindowActivityModel model = sub_list.get(childIndex);
                    params1.insertPosition = windowModel.position;
                    params1.itemInnerPosition = i;
                    params1.addPram("material_id", model.id);
                    params1.shopWindowAdId = windowModel.id + "";
                    params1.redirect_url = model.redirect_url;
                    // The tag with the params is attached only when a click listener was supplied.
                    if (this.clickListener != null) {
                        windowChild.setTag(R.id.market_view_tags, params1);
                        windowChild.setClickListener(this.clickListener);
                    }
                    windowChild.setFragment(getFragment());
                    windowChild.handleData(params1, model, i);
                }
            } else if (childView instanceof DynamicLinearLayout) {
                LinearLayout linearLayout = (DynamicLinearLayout) childView;
                int orientation = linearLayout.getOrientation();
                // Horizontal groups halve the width. Vertical groups take the remaining width and
                // half the height: 1000 available, cellWidth 600 and height 300 give 400 × 150.
                // The parent params are passed down, not the per-cell copy.
                if (orientation == LinearLayout.HORIZONTAL) {
                    bindChildViewsRecursive(style, linearLayout, windowModel, cellWidth / 2, cellHeight, params);
                } else {
                    bindChildViewsRecursive(style, linearLayout, windowModel, (int) (getAvailableWidth() - cellWidth), cellHeight / 2, params);
                }
            }
            childIndex++;
        }
    }

    /**
     * Does nothing before initView has found rootLayout. An unknown type clears the views and
     * keeps the previous lineCount.
     */
    public void setLayoutType(int type) {
        if (rootLayout == null) {
            return;
        }
        layoutType = type;
        rootLayout.removeAllViews();
        switch (type) {
            case 1:
                lineCount = 1;
                rootLayout.layoutOneLine(1);
                break;
            case 2:
                lineCount = 2;
                rootLayout.layoutOneLine(2);
                break;
            case 3:
                lineCount = 2;
                rootLayout.layoutIrregular(3);
                break;
            case 4:
                lineCount = 4;
                rootLayout.layoutOneLine(4);
                break;
            case 5:
                lineCount = 2;
                rootLayout.layoutIrregular(5);
                break;
            case 6:
                lineCount = 3;
                rootLayout.layoutOneLine(3);
                break;
            case 7:
                lineCount = 5;
                rootLayout.layoutOneLine(5);
            default:
                break;
        }
    }

    public void setLayoutWithPadding(int type, boolean hasPadding) {
        setLayoutType(type);
        setHasPadding(hasPadding);
    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public OnShopWindowListener getWindowListener() {
        return windowListener;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public DynamicLinearLayout getRootLayout() {
        return rootLayout;
    }

    public boolean isHasPadding() {
        return hasPadding;
    }

    @Override
    protected void initView(View contentView) {
        rootLayout = (DynamicLinearLayout) contentView.findViewById(R.id.shop_root);
        paddingDp = contentView.getResources().getDimension(R.dimen.dp_value_24);

    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    public void setHasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setWindowListener(OnShopWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    /**
     * Stores the type only. It neither rebuilds the views nor changes lineCount.
     */
    public void setLayoutType2(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Stops quietly on a null model, an empty list, a null first entry, or a picture size that is
     * not two values.
     */
    public void bindWindow(ShopWindowModel windowModel, int position, int flowPos, int flowPositionChinese, Map<String, Object> parentPageParams) {
        childIndex = 0;
        if (windowModel == null) {
            return;
        }
        List<ShopWindowActivityModel> sub_list = windowModel.sub_list;
        if (sub_list == null || sub_list.size() == 0) {
            return;
        }
        ShopWindowActivityModel model1 = sub_list.get(0);
        if (model1 == null) {
            return;
        }
        // Read as [width, height]. Every style's height follows the first picture's aspect ratio.
        int[] size1 = UrlUtil.getImageSize(model1.pict_url);
        if (size1 == null || size1.length != 2) {
            return;
        }
        float availableWidth = getAvailableWidth();
        float cellHeight = 0;
        float cellWidth = 0;
        switch (windowModel.style) {
            case 1:
                // Full-width single cell. With 1000 available and a 750 × 300 picture, the height
                // is 400.
                cellHeight = availableWidth * size1[1] / size1[0];
                break;
            case 2:
            case 3:
            case 5:
                cellWidth = 0;
                ShopWindowActivityModel model2;
                int[] size2;
                cellHeight = 0;
                // Widths are split by the widths of the first two pictures. With 300 × 150 and 200
                // wide pictures over 1000, cellWidth is 600 and cellHeight is 150 × 600 / 300 =
                // 300. With a single entry both stay 0.
                if (sub_list.size() > 1) {
                    model2 = sub_list.get(1);
                    if (model2 != null) {
                        size2 = UrlUtil.getImageSize(model2.pict_url);
                        if (size2 != null && size2.length == 2) {
                            // 按前两张图的宽度比例分配第一格的宽度
                            cellWidth = availableWidth * size1[0] / (size1[0] + size2[0]);
                        }
                    }
                    // 高度按第一张图的宽高比计算
                    cellHeight = size1[1] * cellWidth / size1[0];
                }
                // These styles bind directly and return, so lineCount has no effect on them.
                bindChildViews(windowModel, cellWidth, cellHeight, position, flowPos, flowPositionChinese, parentPageParams);
                return;
            case 4:
                // The division gives one cell's width, used only to derive the height. Cell widths
                // come later from getAvailableWidth() / lineCount.
                availableWidth /= 4;
                cellHeight = availableWidth * size1[1] / size1[0];
                break;
            case 6:
                availableWidth /= 3;
                cellHeight = availableWidth * size1[1] / size1[0];
                break;
            case 7:
                availableWidth /= 5;
                cellHeight = availableWidth * size1[1] / size1[0];
                break;
            default:
                break;
        }
        // Each cell gets an equal share of the width. With lineCount 0 nothing is bound.
        if (lineCount > 0) {
            bindChildViews(windowModel, getAvailableWidth() / lineCount, cellHeight, position, flowPos, flowPositionChinese, parentPageParams);
        }
    }

}

/*
 * Builds shop-window grids in code from ShopWindowChildMotherView cells, each added with
 * wrap-content size, and nests further instances of this class for multi-cell columns. There are
 * two parallel paths: layoutIrregular with layoutOneLine produces plain cells, and
 * layoutIrregularWithTransparent with layoutOneLineWithTransparent produces the same shapes with
 * every cell's root set transparent. Unlike DynamicLinearLayout, no cell receives a view id, so
 * cells can only be reached by their position in the tree. Every method only appends, so repeated
 * calls add more cells.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblatia.ecobase.view.ShopWindowChildMotherView;

public class DynamicMotherLinearLayout extends LinearLayout {


    /**
     * Style tags for the two irregular-layout methods; only STYLE_THREE and STYLE_FIVE build
     * anything, and other values add no views.
     */
    public static final int STYLE_ONE = 0x01;

    public static final int STYLE_TWO = 0x02;

    public static final int STYLE_THREE = 0x03;

    public static final int STYLE_FOUR = 0x04;

    public static final int STYLE_FIVE = 0x05;

    public static final int STYLE_SIX = 0x06;

    public static final int STYLE_SEVEN = 0x07;

    /**
     * Exposed via isIsfilling; both irregular methods set it to true only on the right-hand
     * vertical column of STYLE_FIVE.
     */
    private boolean filling;


    public boolean isIsfilling() {
        return filling;
    }

    public DynamicMotherLinearLayout(Context context) {
        this(context, null);
    }


    public DynamicMotherLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This layout's orientation is left to the caller, and LinearLayout's default of horizontal
     * puts the first cell beside the nested part. STYLE_THREE yields 3 cells (1 plus a vertical
     * pair). STYLE_FIVE yields 4 (1 plus a head cell stacked over a horizontal pair).
     */
    public void layoutIrregular(int styleTag) {


        if (styleTag == STYLE_THREE) {
//            左边一个，右边纵向两个
            ShopWindowChildMotherView firstChild = new ShopWindowChildMotherView(getContext());
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicMotherLinearLayout columnLayout = new DynamicMotherLinearLayout(getContext());
            columnLayout.setOrientation(VERTICAL);
            columnLayout.layoutOneLine(2);
            this.addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        } else if (styleTag == STYLE_FIVE) {
//            左边一个，右边上面一个、下面横向两个
            ShopWindowChildMotherView firstChild = new ShopWindowChildMotherView(getContext());
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicMotherLinearLayout columnLayout = new DynamicMotherLinearLayout(getContext());
            columnLayout.setOrientation(HORIZONTAL);
            columnLayout.layoutOneLine(2);

            // This column must be vertical, and the head cell must be added before the pair, so
            // that the head sits on top and the pair sits below it.
            DynamicMotherLinearLayout flowerOutView = new DynamicMotherLinearLayout(this.getContext());
            flowerOutView.setIsfilling(true);
            flowerOutView.setOrientation(VERTICAL);
            ShopWindowChildMotherView headView = new ShopWindowChildMotherView(getContext());
            flowerOutView.addView(headView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            flowerOutView.addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.addView(flowerOutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Builds the same tree shapes as layoutIrregular, but makes every leaf cell transparent,
     * including the cells inside nested layouts. For that reason the nested layouts are filled
     * with layoutOneLineWithTransparent rather than layoutOneLine.
     */
    public void layoutIrregularWithTransparent(int styleTag) {


        if (styleTag == STYLE_THREE) {
            ShopWindowChildMotherView firstChild = new ShopWindowChildMotherView(getContext());
            firstChild.setRootViewTransparent(true);
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicMotherLinearLayout columnLayout = new DynamicMotherLinearLayout(getContext());
            columnLayout.setOrientation(VERTICAL);
            columnLayout.layoutOneLineWithTransparent(2);
            this.addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        } else if (styleTag == STYLE_FIVE) {
            ShopWindowChildMotherView firstChild = new ShopWindowChildMotherView(getContext());
            firstChild.setRootViewTransparent(true);
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicMotherLinearLayout columnLayout = new DynamicMotherLinearLayout(getContext());
            columnLayout.setOrientation(HORIZONTAL);
            columnLayout.layoutOneLineWithTransparent(2);

            // Only the leaf cells are made transparent; this wrapping column and the horizontal
            // row inside it are plain LinearLayouts with no transparency call.
            DynamicMotherLinearLayout flowerOutView = new DynamicMotherLinearLayout(this.getContext());
            flowerOutView.setIsfilling(true);
            flowerOutView.setOrientation(VERTICAL);
            ShopWindowChildMotherView headView = new ShopWindowChildMotherView(getContext());
            headView.setRootViewTransparent(true);
            flowerOutView.addView(headView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            flowerOutView.addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.addView(flowerOutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Appends num cells along this layout's current orientation; a num of zero or less adds
     * nothing.
     */
    public void layoutOneLine(int num) {
        for (int i = 0; i < num; i++) {
            ShopWindowChildMotherView flowerView = new ShopWindowChildMotherView(getContext());
            LayoutParams params;
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.addView(flowerView, params);
        }
    }


    /**
     * Same loop as layoutOneLine, except that each cell's root is made transparent before it is
     * added.
     */
    public void layoutOneLineWithTransparent(int num) {
        for (int i = 0; i < num; i++) {
            ShopWindowChildMotherView flowerView = new ShopWindowChildMotherView(getContext());
            flowerView.setRootViewTransparent(true);
            this.addView(flowerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIsfilling(boolean isfilling) {
        this.filling = isfilling;
    }
}

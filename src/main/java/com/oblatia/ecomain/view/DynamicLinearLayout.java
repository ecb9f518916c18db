/*
 * Builds shop-window grids in code by appending ShopWindowChildView cells, each sized
 * wrap-content, to this LinearLayout, and nests further instances of this class for the multi-cell
 * parts of the irregular styles. layoutIrregular picks a shape from a style tag and calls
 * layoutOneLine on a nested layout to fill its cells. layoutOneLineWithTransparent runs the same
 * loop with transparent cells. Each call only appends, so calling a layout method twice doubles
 * the cells.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblatia.ecobase.view.ShopWindowChildView;
import com.oblatia.ecomain.R;

public class DynamicLinearLayout extends LinearLayout{


    /**
     * Style tags passed to layoutIrregular; only STYLE_THREE and STYLE_FIVE build views there, and
     * any other value leaves the layout unchanged.
     */
    public static final int STYLE_ONE = 0x01;

    public static final int STYLE_TWO = 0x02;

    public static final int STYLE_THREE = 0x03;

    public static final int STYLE_FOUR = 0x04;

    public static final int STYLE_FIVE = 0x05;

    public static final int STYLE_SIX = 0x06;

    public static final int STYLE_SEVEN = 0x07;

    public static final int STYLE_EIGHT = 0x08;

    public static final int STYLE_NINE = 0x09;

    public static final int STYLE_TEN = 0x0A;

    public static final int STYLE_STAGGERED_GRID = 0x3E9;

    /**
     * Read through isIsfilling; layoutIrregular sets it to true only on the right-hand vertical
     * column built for STYLE_FIVE.
     */
    private boolean filling;


    public boolean isIsfilling() {
        return filling;
    }

    public DynamicLinearLayout(Context context) {
        this(context, null);
    }




    public DynamicLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }






    /**
     * This layout's own orientation is not set here, so with LinearLayout's default horizontal
     * orientation the first cell sits to the left of the nested part. STYLE_THREE adds one cell
     * plus a vertical layout of 2 cells, 3 cells in all. STYLE_FIVE adds one cell plus a vertical
     * layout with a head cell over a horizontal row of 2, 4 cells in all.
     */
    public void layoutIrregular(int styleTag) {


        if (styleTag == STYLE_THREE) {
//            左边一个，右边纵向两个
            ShopWindowChildView firstChild = new ShopWindowChildView(getContext());
            firstChild.setId(R.id.child_View_id);
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicLinearLayout columnLayout = new DynamicLinearLayout(getContext());
            columnLayout.setOrientation(VERTICAL);
            columnLayout.layoutOneLine(2);
            this.addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        } else if (styleTag == STYLE_FIVE) {
//            左边一个，右边上面一个、下面横向两个
            ShopWindowChildView firstChild = new ShopWindowChildView(getContext());
            firstChild.setId(R.id.child_View_id);
            this.addView(firstChild, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            DynamicLinearLayout columnLayout = new DynamicLinearLayout(getContext());
            columnLayout.setOrientation(HORIZONTAL);
            columnLayout.layoutOneLine(2);

            DynamicLinearLayout flowerOutView = new DynamicLinearLayout(this.getContext());
            flowerOutView.setIsfilling(true);
            flowerOutView.setOrientation(VERTICAL);
            ShopWindowChildView headView = new ShopWindowChildView(getContext());
            // The head cell gets child_View_id_a while every other cell shares child_View_id, so a
            // lookup by child_View_id reaches the first such cell in tree order, not this one.
            headView.setId(R.id.child_View_id_a);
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
            ShopWindowChildView flowerView = new ShopWindowChildView(getContext());
            flowerView.setId(R.id.child_View_id);
            LayoutParams params;

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.addView(flowerView, params);
        }
    }


    public void layoutOneLineWithTransparent(int num) {
        for (int i = 0; i < num; i++) {
            ShopWindowChildView flowerView = new ShopWindowChildView(getContext());
            flowerView.setId(R.id.child_View_id);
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

/*
 * Shows shop-window rows in a ListView that measures itself to the full height of all its rows
 * instead of scrolling, with fixed side padding and spacing between rows. setData swaps the
 * adapter's list and asks for a new layout. The isOnMeasure flag is true from onMeasure until the
 * next onLayout.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ShopWindowListView extends ListView {

    String TAG = ShopWindowListView.class.getSimpleName();
    private ShopWindowListAdapter adapter;
    private OnLinkRecordListener linkRecordListener;
    private int horizontalPadding;
    private int dividerHeight;
    private List<MarketModel> items;

    /**
     * ListView 在计算高度的时候不能根据width_match_parent width_warp_content来计算，所以需要根据子view进行来计算高度
     * 因此要得知现在是否正在进行measure动作
     */
    public boolean isOnMeasure = false;
    public ShopWindowListView(Context context) {
        this(context,null);
    }

    public ShopWindowListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShopWindowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Gives 8 dp between rows and 12 dp on the left and right, converted to pixels for the
        // current screen; top and bottom padding are zero.
        dividerHeight = DeviceUtils.dpToPx(getContext(),8);
        horizontalPadding = DeviceUtils.dpToPx(getContext(),12);
        setDividerHeight(dividerHeight);
        setPadding(horizontalPadding,0,horizontalPadding,0);
        /**
         * 用于调试
         */
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.i(TAG, "onLayoutChange: top = "+top +",bottom = "+bottom+",oldTop = "+oldTop+",oldBottom = "+oldBottom);
            }
        });
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    public void setData(List<MarketModel> items) {
        this.items = items;
        if(adapter==null){
            adapter = new ShopWindowListAdapter(getContext());
            // As with the other shop-window list, the link listener is copied only on the first
            // setData.
            adapter.setLinkRecordListener(getLinkRecordListener());
            setAdapter(adapter);
        }else{
            // Stops every countdown and empties the previous list before the new one is set, so
            // passing the same list instance again would leave it empty.
            adapter.clearItems();
        }
        adapter.setItems(items);
        // The view's height depends on its rows, so new data needs a fresh measure.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //表示当前的已经不是在进行measure布局期间了,可以恢复真实的View高度了
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //表示当前是在measure阶段，正在进行加载子view
        isOnMeasure = true;
        /**
         * listview是根据各个itemview的高度总和来进行的定位的，同样也是高度总和，首选是根据子view赋值高度，不是根据动态设置高度
         */
        int expandHeightSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandHeightSize);
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }
}

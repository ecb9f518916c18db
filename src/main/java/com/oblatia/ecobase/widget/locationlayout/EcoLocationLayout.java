/*
 * A horizontal tab bar: addItemList builds one row of title and indicator per EcoLocationViewItem,
 * and onMeasure splits the width evenly between rows. tabSelect restyles the old and new tabs and
 * notifies the listener. Taps reach tabSelect through handlers bound by addOnTabSelelectListener
 * with isClick true, while scroll-driven callers such as ObservableViewHelper pass false. The
 * first tab starts selected, and selectedIndex follows every change.
 */
package com.oblatia.ecobase.widget.locationlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可定位的标签栏
 */
public class EcoLocationLayout extends LinearLayout {

    private OnTabSelelectListener tabSelectListener;
    private List<EcoLocationViewItem> items = new ArrayList<>();
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Index of the highlighted tab; addItemList resets it to 0 to match the first row's styling.
     */
    private int selectedIndex = 0;
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Indicator layout params taken from the first row and sized to its title; later rows are
     * handed this same object.
     */
    private ViewGroup.LayoutParams layoutParams;

    public EcoLocationLayout(Context context) {
        super(context);
    }


    /**
     * Text sizes are read as integers with a default of 0, and are later passed to
     * TextView.setTextSize, which treats them as sp.
     */
    public EcoLocationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EcoLocationLayout);
        normalTextSize = ta.getInteger(R.styleable.EcoLocationLayout_locationTextSize,0);
        selectedTextSize = ta.getInteger(R.styleable.EcoLocationLayout_locationLargeTextSize,0);
        normalTextColor = ta.getColor(R.styleable.EcoLocationLayout_defaultLocationTextColor, Color.BLACK);
        selectedTextColor = ta.getColor(R.styleable.EcoLocationLayout_selectLocationTextColor, Color.BLACK);
        ta.recycle();
    }

    private void addLocationView(EcoLocationViewItem item) {
        final EcoLoactionView locationView = new EcoLoactionView(getContext());
        locationView.titleView.setText(item.getTitle());
        if (item.getIndex() == 0) {
            locationView.iconView.setVisibility(VISIBLE);
            locationView.titleView.setTextColor(selectedTextColor);
            locationView.titleView.setTextSize(selectedTextSize);
            // Measuring with unspecified specs at the selected size makes the indicator exactly as
            // wide as the first title.
            layoutParams = locationView.iconView.getLayoutParams();
            locationView.titleView.measure(0,0);
            layoutParams.width = locationView.titleView.getMeasuredWidth();
        } else {
            locationView.iconView.setVisibility(GONE);
            locationView.titleView.setTextColor(normalTextColor);
        }
        // Rows after the first receive the params captured from row 0, which addItemViews always
        // adds first.
        locationView.iconView.setLayoutParams(layoutParams);
        item.setItemView(locationView);
        addView(locationView);
    }

    private void addItemViews() {
        for (int i = 0; i < items.size(); i++) {
            EcoLocationViewItem item = items.get(i);
            item.setIndex(i);
            addLocationView(item);
        }
    }

    /**
     * Binds only the rows present now, so addItemList must run before addOnTabSelelectListener;
     * each handler captures its row position.
     */
    private void bindChildClickListeners() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int position = i;
            View childView = getChildAt(i);

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected tab only reports a reselection; tapping another tab
                    // goes through tabSelect with isClick true.
                    if (selectedIndex == position) {
                        onSelectedTabClicked(position);
                        if(tabSelectListener!=null){
                            tabSelectListener.onTabReselected(items.get(position));
                        }
                    } else {
                        tabSelect(selectedIndex, position, true);
                    }
                    selectedIndex = position;
                }
            });

        }
    }

    private void onSelectedTabClicked(int position) {


    }

    public void addItemList(List<EcoLocationViewItem> list) {
        items.clear();
        items.addAll(list);
        this.removeAllViews();
        // Replaces every item and row; an empty list leaves the bar blank.
        selectedIndex = 0;
        if (items.size() == 0)
            return;
        addItemViews();
    }

    public void addOnTabSelelectListener(OnTabSelelectListener listener) {
        this.tabSelectListener = listener;
        bindChildClickListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are set before LinearLayout measures, so 1000 px across 3 items gives 333 px per
        // row, with the cast dropping the fraction.
        if(items.size()!=0){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int childCount = getChildCount();
            for (int i = 0;i<childCount;i++){
                View view = getChildAt(i);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                float wixht = 1f / items.size();
                layoutParams.width = (int) (width * wixht);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void tabSelect(int lastIndex,int currentIndex,boolean isClick) {
        // Indexes at or beyond the item count return without any change.
        if(lastIndex>=items.size()||currentIndex>=items.size())
            return;
        EcoLocationViewItem lastItem = items.get(lastIndex);
        EcoLocationViewItem currenItem = items.get(currentIndex);
        if (lastItem != null){
            lastItem.getItemView().titleView.setTextColor(normalTextColor);
            lastItem.getItemView().titleView.setTextSize(normalTextSize);
            lastItem.getItemView().iconView.setVisibility(GONE);
        }
        if(currenItem!=null){
            currenItem.getItemView().titleView.setTextColor(selectedTextColor);
            currenItem.getItemView().titleView.setTextSize(selectedTextSize);
            currenItem.getItemView().iconView.setVisibility(VISIBLE);
        }
        if (tabSelectListener != null ){
            // The item is looked up by its stored index, which addItemViews set to its list
            // position.
            tabSelectListener.onTabSelected(items.get(currenItem.getIndex()),isClick);
        }
        selectedIndex = currentIndex;
    }



    /**
     * One tab row, inflated from eco_location_view into itself, holding the title and indicator
     * views that tabSelect restyles.
     */
    class EcoLoactionView extends LinearLayout{

        TextView titleView;
        ImageView iconView;

        public EcoLoactionView(Context context) {
            this(context,null);
        }

        public EcoLoactionView(Context context, AttributeSet attrs) {
            super(context, attrs);
            View view =  ViewUtil.chooseInflater(context).inflate(R.layout.eco_location_view,this);
            titleView = view.findViewById(R.id.tab_text);
            iconView = view.findViewById(R.id.tab_icon);
        }

    }

    /**
     * onTabSelected fires from each tabSelect call, whether tapped or not; onTabReselected fires
     * only when the selected tab is tapped.
     */
    public interface OnTabSelelectListener {

        void onTabSelected(EcoLocationViewItem textViewItem, boolean isClick);

        void onTabReselected(EcoLocationViewItem textViewItem);
    }



}

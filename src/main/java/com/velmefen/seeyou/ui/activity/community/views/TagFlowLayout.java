/*
 * Flexbox container that builds one child per adapter item and rebuilds all children whenever the
 * adapter reports a data change. Each child stores its index under a view tag and routes its
 * clicks back here. Those clicks are then passed on, with that index, to the item click listener.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.velmefen.seeyou.p_community.R;

public class TagFlowLayout extends FlexboxLayout implements View.OnClickListener, TagAdapter.OnAdapterDataChanged {

    private TagAdapter adapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers this layout for data-change callbacks before the first build; passing null just
     * clears the children.
     */
    public void setAdapter(TagAdapter adapter){
        this.adapter = adapter;
        if(this.adapter != null){
            adapter.setOnDataChangedListener(this);
        }
        refreshViews();
    }

    /**
     * Discards every child and asks the adapter for new ones, so item views are not reused between
     * rebuilds.
     */
    private void refreshViews(){
        removeAllViews();
        if(adapter != null){
            int count = adapter.getCount();
            for(int index = 0; index < count; index++){
                View child = adapter.getView(this, index);
                child.setTag(R.id.tag_flow, index);
                child.setOnClickListener(this);
                addView(child);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener != null){
            // The index comes from the tag set in refreshViews and matches the adapter position at
            // the last rebuild.
            itemClickListener.onItemClick(view, (int)view.getTag(R.id.tag_flow));
        }
    }

    private OnTagFlowItemClickListener itemClickListener;
    public void setOnTagFlowItemClickListener(OnTagFlowItemClickListener itemClickListener){
        this.itemClickListener  = itemClickListener;
    }

    @Override
    public void onDataChanged() {
        refreshViews();
    }

    public interface OnTagFlowItemClickListener{
        public void onItemClick(View item, int position);
    }
}

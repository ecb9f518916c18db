/*
 * Supplies the category grid with one view per category, showing its name and marking the item
 * whose catid equals the selected id by putting its text view into the pressed state. Views are
 * recycled through a ViewHolder kept in each view's tag, so inflation and lookup happen only for
 * new views. The list is held by reference and the selected id is read only while binding, so a
 * caller that changes either must call notifyDataSetChanged for the grid to show it.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

public class SpecialCategoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list object the caller passed in, with no copy made, so entries the caller adds or
     * clears are seen on the next bind.
     */
    private List<SpecialCategoryModel> mSpecialCategoryModels;
    /**
     * Compared against each item's catid during binding; stays 0 until setSelectedCatId is called.
     */
    private int mSelectedCatId;

    public SpecialCategoryAdapter(Context context, List<SpecialCategoryModel> specialCategoryModels) {
        mContext = context;
        mSpecialCategoryModels = specialCategoryModels;
    }

    @Override
    public int getCount() {
        return mSpecialCategoryModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mSpecialCategoryModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // A null view means nothing is being recycled; the new view gets its holder in the tag so
        // later reuse can skip findViewById.
        if (view == null) {
            mHolder = new ViewHolder();
            view = ViewFactory.from(mContext).getLayoutInflater().inflate(R.layout.item_search_tags, viewGroup, false);
            mHolder.bindViews(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        SpecialCategoryModel mSpecialCategoryModel = mSpecialCategoryModels.get(i);

        mHolder.nameText.setText(mSpecialCategoryModel.name);
        // Both branches are needed because a recycled view may still carry the pressed state of
        // the item it showed before.
        if (mSpecialCategoryModel.catid == mSelectedCatId) {
            mHolder.nameText.setPressed(true);
        } else {
            mHolder.nameText.setPressed(false);
        }

        return view;
    }


    public void setSelectedCatId(int catId) {
        mSelectedCatId = catId;
    }


    static class ViewHolder {
        public TextView nameText;

        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tags_name);
        }
    }
}

/*
 * Lists phrase categories, each row showing a title over a nested grid of that category's strings.
 * getView builds a new SearchCircleItemAdapter for the grid on every call and reports the tapped
 * string to OnItemClickedListener. ViewHolder caches the row's views and applies the skin once,
 * when the row is first inflated.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.PhreaseTypeModel;
import com.velmefen.seeyou.ui.activity.community.views.GridViewExx;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

/**
 * 经期用语分类汇编适配器
 * 
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleCategoryAdapter extends BaseAdapter {
    /**
     * May be null, and getCount then reports 0. After setCategories replaces the list,
     * notifyDataSetChanged is needed for rows to redraw.
     */
    List<PhreaseTypeModel> categories; // 分类容器
    private LayoutInflater inflater;
    private Context context; // 上下文
    /**
     * May be null, in which case grid taps do nothing.
     */
    OnItemClickedListener itemClickedListener;

    public interface OnItemClickedListener {
        public void onItemClicked(String title);
    }

    public SearchCircleCategoryAdapter(Context context, List<PhreaseTypeModel> categories, OnItemClickedListener itemClickedListener) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.context);
        this.itemClickedListener = itemClickedListener;
    }

    void setCategories(List<PhreaseTypeModel> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return (categories == null ? 0 : categories.size());
    }

    @Override
    public Object getItem(int position) {
        // Not null-checked. It is reached from getView only for positions below getCount.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_search_category_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvCategoryTitle);
            holder.gridView = (GridViewExx) convertView.findViewById(R.id.gvCategory);
            // The skin is applied only when a row is inflated. Recycled rows keep the skin they
            // already have.
            holder.applySkin(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhreaseTypeModel phreaseTypeModel = (PhreaseTypeModel) getItem(position);
        // The title is cleared when it is null or empty.
        if (phreaseTypeModel.title != null && !phreaseTypeModel.title.equals("")) {
            holder.titleView.setText(phreaseTypeModel.title);
        } else {
            holder.titleView.setText("");
        }

        // A fresh grid adapter and click listener are made on each call, so a recycled row always
        // shows the data for its current position.
        SearchCircleItemAdapter itemAdapter = new SearchCircleItemAdapter(context, phreaseTypeModel.data);
        holder.gridView.setAdapter(itemAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (itemClickedListener != null) {
                    try {
                        // Looks the category up at tap time using the captured row position and
                        // the grid position. Any exception from that lookup or from the listener
                        // is printed and the tap is dropped.
                        itemClickedListener.onItemClicked(categories.get(position).data.get(pos));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        return convertView;
    }

    public void setOnItemClickedListener(OnItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    /**
     * Non-static, so applySkin uses the adapter's context.
     */
    private class ViewHolder {
        private TextView titleView; // 标题
        private GridViewExx gridView; // 类型项正文

        /** 换肤 */
        private void applySkin(View convertView) {
            // The bottom line is found in the row layout each time the skin is applied rather than
            // kept in the holder.
            SkinEngine.getInstance().setViewBackground(context, convertView.findViewById(R.id.bottomLine),
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewTextColor(context, titleView, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, titleView, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewBackground(context, gridView, R.drawable.apk_all_white);
        }
    }
}

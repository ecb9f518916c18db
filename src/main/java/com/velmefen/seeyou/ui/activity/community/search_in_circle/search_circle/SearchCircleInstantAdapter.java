/*
 * Backs the live-suggestion list shown while searching circles: each AssociateModel becomes one
 * row with its title and the line "约N个结果" ("about N results"). getView reuses rows through a
 * ViewHolder kept in the view's tag, so each row looks up its views only once. Skin colors and
 * backgrounds are applied on every bind, before the text is set, so recycled rows are styled again
 * each time.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel.AssociateModel;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

/**
 * 搜索圈子，实时搜索结果Adapter
 */
public class SearchCircleInstantAdapter extends BaseAdapter {
    /**
     * Kept by reference and must be non-null, because getCount and getView call into it without a
     * check.
     */
    private List<AssociateModel> models;
    private Context context;

    public SearchCircleInstantAdapter(Context context, List<AssociateModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag; a new row is inflated with no
        // parent, and its views are looked up and cached once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_search_circle_instant, null);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        applySkin(holder);

        AssociateModel model = models.get(position);

        holder.title.setText(model.title);
        // The count is wrapped in fixed Chinese text, so an rcount of 12 shows as "约12个结果".
        holder.count.setText("约" + model.rcount + "个结果");

        return convertView;
    }

    private void applySkin(ViewHolder holder) {
        SkinEngine.getInstance().setTextColor(context, holder.title, R.color.black_b);
        SkinEngine.getInstance().setTextColor(context, holder.count, R.color.littler_gray);
        SkinEngine.getInstance().setViewBackground(context, holder.layout, R.drawable.apk_all_white_selector);
        SkinEngine.getInstance().setViewBackground(context, holder.divider, R.drawable.apk_all_lineone);
    }

    /**
     * Caches the row's layout, title, count and divider so that binding needs no further
     * findViewById calls.
     */
    static class ViewHolder {
        private LinearLayout layout;
        private TextView title;
        private TextView count;
        private View divider;

        private void bindViews(View view) {
            layout = (LinearLayout) view.findViewById(R.id.ll_instant);
            title = (TextView) view.findViewById(R.id.tv_title);
            count = (TextView) view.findViewById(R.id.tv_count);
            divider = view.findViewById(R.id.divider);
        }
    }
}

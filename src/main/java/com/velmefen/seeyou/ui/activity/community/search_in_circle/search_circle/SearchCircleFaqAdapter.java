/*
 * Lists FAQ titles as plain text rows, reusing recycled rows through a ViewHolder and reapplying
 * skin colors on every bind. A second list holds the FAQ id for each position, which getIdAt
 * returns; both lists are read by the same index, so they must match in order and length.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

public class SearchCircleFaqAdapter extends BaseAdapter {

    static class ViewHolder {
        private TextView title;
        private View divider;

        private void bindViews(View root) {
            title = (TextView) root.findViewById(R.id.tv_title);
            divider = root.findViewById(R.id.dividerTop);
        }
    }

    private Context context;
    private List<String> items;
    private List<Integer> ids;

    public SearchCircleFaqAdapter(Context context, List<String> items, List<Integer> ids) {
        this.context = context;
        this.items = items;
        this.ids = ids;
    }

    /**
     * 根据下标获取faqId
     */
    public int getIdAt(final int index) {
        // Throws IndexOutOfBoundsException when index is past the end of ids, even if a title
        // exists at that position.
        return ids.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout root's own layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_circle_faq, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // Skin is reapplied on every bind so recycled rows follow the current skin.
        applySkin(holder);

        holder.title.setText(items.get(position));

        return convertView;
    }

    private void applySkin(ViewHolder holder) {
        SkinEngine.getInstance().setTextColor(context, holder.title, R.color.black_b);
        SkinEngine.getInstance().setBackgroundDrawable(context, (View) holder.title, R.drawable.apk_all_white_selector);
        SkinEngine.getInstance().setBackgroundDrawable(context, holder.divider, R.drawable.apk_all_lineone);
    }
}

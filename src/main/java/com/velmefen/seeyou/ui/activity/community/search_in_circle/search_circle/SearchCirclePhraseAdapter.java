/*
 * Lists category rows, each with a title and a grid of keywords backed by a new
 * SearchCircleItemAdapter over the row's keyList. Tapping a keyword opens
 * SearchCircleResultFragmentActivity with that keyword, the id at the same index in idList and the
 * value 2. The tap also logs an analytics event and reports the click through CommunityController.
 * Because of this, keyList and idList must line up index by index.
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
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel;
import com.velmefen.seeyou.ui.activity.community.views.GridViewExx;
import com.oblatia.app.common.skin.SkinEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchCirclePhraseAdapter extends BaseAdapter {
    Context context;
    private List<SearchCircleHomeItemBodyModel> models;
    private LayoutInflater inflater;

    public SearchCirclePhraseAdapter(Context context, List<SearchCircleHomeItemBodyModel> categoryModels) {
        this.context = context;
        models = categoryModels;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is not reached for it.
        return models == null ? 0 : models.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchCircleHomeItemBodyModel item = (SearchCircleHomeItemBodyModel) getItem(position);
        ViewHolder viewHolder;

        // The holder lookup and skin are applied only when a row is first inflated. Recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_search_category_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvCategoryTitle);
            viewHolder.gridView = (GridViewExx) convertView.findViewById(R.id.gvCategory);
            viewHolder.applySkin(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty title clears the text view.
        if (item.title != null && !item.title.equals("")) {
            viewHolder.title.setText(item.title);
        } else {
            viewHolder.title.setText("");
        }
        // A new grid adapter and listener are set on each bind, because a recycled row may now
        // show a different category.
        SearchCircleItemAdapter adapter = new SearchCircleItemAdapter(context, item.keyList);
        viewHolder.gridView.setAdapter(adapter);
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The grid position indexes both keyList and idList. If idList is shorter than
                // keyList, the call throws IndexOutOfBoundsException.
                SearchCircleResultFragmentActivity.start(context, item.keyList.get(postion),item.idList.get(postion), 2);
                MobclickAgent.onEvent(context,"ss-dy");

                // 添加统计
                CommunityController.getInstance().reportSearchClick(2, item.idList.get(postion));

            }

        });
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private GridViewExx gridView;

        /**
         * Skins the row's bottom line and title color, and gives both the title and the grid a
         * white background.
         */
        private void applySkin(View convertView) {
            SkinEngine.getInstance().setViewBackground(context, (View) convertView.findViewById(R.id.bottomLine), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(context, title, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, (View) title, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewBackground(context, gridView, R.drawable.apk_all_white);
        }
    }
}

/*
 * Turns the flat list of header and city rows into list items: headers show only a tag, and cities
 * show a name with a divider between neighbours. Rows are recycled through a ViewHolder kept as
 * the view tag, so each branch of getView sets every visibility and background it relies on.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

public class MyCityAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so the activity changes rows by editing this list and calling
     * notifyDataSetChanged.
     */
    public List<MyCityModel> cities;

    public MyCityAdapter(Activity activity, List<MyCityModel> list) {
        this.activity = activity;
        this.cities = list;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int index) {
        return cities.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_my_city, parent, false);
            holder.bindViews(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        MyCityModel model = cities.get(position);
        // The "#" header is shown as the hot-cities label; other headers show their letter.
        if (model.getCity_type() == MyCityController.TYPE_HEADER) {
            if (model.getCity_zh_name().equals("#")) {
                holder.cityTag.setText("热门城市");
            } else {
                holder.cityTag.setText(model.getCity_zh_name());
            }
            holder.cityLayout.setVisibility(View.GONE);
            holder.cityTag.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            SkinManager.getInstance().setDrawableBackground(holder.cityLayout, R.drawable.apk_all_white_selector);
        } else {
            holder.cityLayout.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawableBackground(holder.cityLayout, R.drawable.apk_all_white_selector);
            holder.cityTag.setVisibility(View.GONE);
            holder.cityTitle.setText(model.getCity_zh_name());
            // The divider is hidden before a header row. For the last row, get(position + 1)
            // throws, the catch shows the divider, and the check below then hides it and gives the
            // row the bottom background; for example, with 3 rows, row 2 reads index 3.
            try {
                if (cities.get(position + 1).getCity_type() == MyCityController.TYPE_HEADER) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (position == cities.size() - 1) {
                SkinManager.getInstance().setDrawableBackground(holder.cityLayout, R.drawable.apk_all_spread_kuang_bottom_selector);
                holder.divider.setVisibility(View.GONE);
            }
        }

        return contentView;
    }

    public class ViewHolder {
        private TextView cityTag;
        private TextView cityTitle;
        private View divider;
        private RelativeLayout cityLayout;

        /**
         * Called once per inflated row; later reuse reads these references from the tag.
         */
        public void bindViews(View v) {
            cityLayout = (RelativeLayout) v.findViewById(R.id.rl_city);
            cityTag = (TextView) v.findViewById(R.id.tv_city_tag);
            cityTitle = (TextView) v.findViewById(R.id.tv_city_title);
            divider = v.findViewById(R.id.line2);
        }

    }

}

/*
 * Binds the flattened city list, in which group header rows and city rows share one item layout,
 * into a ListView. Each row shows either the tag text for a header or the city layout for a city.
 * getView resets visibility, top margin, background and divider on every call, because a recycled
 * view may have held the other kind of row. The list passed in is kept by reference, so the owner
 * can change it and then call notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

public class MyCityAdapter extends BaseAdapter {
    public List<MyCityModel> cities;
    private Activity context;

    public MyCityAdapter(Activity context, List<MyCityModel> list) {
        this.context = context;
        cities = list;
    }

    public int getCount() {
        return cities.size();
    }

    public Object getItem(int position) {
        return cities.get(position);
    }

    /**
     * Uses the position as the id, so an id follows the row's position rather than the city.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_my_city, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyCityModel model = cities.get(position);
        // Only the first row restores the tag's original top margin; every other row sets it to 0.
        // Both branches must set it, because a recycled view may have been row 0.
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tagText.getLayoutParams();
            params.topMargin = holder.tagTopMargin;
            if (model.getCity_type() == MyCityController.TYPE_GROUP) {
            }
            holder.tagText.requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tagText.getLayoutParams();
            params.topMargin = 0;
            holder.tagText.requestLayout();
        }

        if (model.getCity_type() == MyCityController.TYPE_GROUP) {
            // The "#" group is labelled as popular cities, and other groups show their own name.
            if (model.getCity_zh_name().equals("#"))
                holder.tagText.setText("热门城市");
            else
                holder.tagText.setText(model.getCity_zh_name());
            holder.cityLayout.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            SkinManager.getInstance().setBackground(holder.cityLayout, R.drawable.apk_all_white_selector);
        } else {
            holder.cityLayout.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setBackground(holder.cityLayout, R.drawable.apk_all_white_selector);
            holder.tagText.setVisibility(View.GONE);
            holder.titleText.setText(model.getCity_zh_name());
            // On the last row, get(position + 1) throws, and the catch shows the divider. The
            // last-row check below then hides it and applies the bottom-edge background.
            try {
                // The divider is hidden when the next row is a header, so no line sits directly
                // above a group title.
                if (cities.get(position + 1).getCity_type() == MyCityController.TYPE_GROUP) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (position == cities.size() - 1) {
                SkinManager.getInstance().setBackground(holder.cityLayout, R.drawable.apk_all_spread_kuang_bottom_selector);
                holder.divider.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Created once per inflated row and stored as the view's tag, so recycled views skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        private TextView tagText;
        private TextView titleText;
        private RelativeLayout cityLayout;
        private View divider;
        private int tagTopMargin;

        public void bindViews(View itemView) {
            cityLayout = (RelativeLayout) itemView.findViewById(R.id.rl_city);
            tagText = (TextView) itemView.findViewById(R.id.tv_city_tag);
            titleText = (TextView) itemView.findViewById(R.id.tv_city_title);
            divider = itemView.findViewById(R.id.line2);
            // Read right after inflation, before getView changes it, so it holds the layout's own
            // margin, which row 0 restores.
            tagTopMargin = ((LinearLayout.LayoutParams) tagText.getLayoutParams()).topMargin;
        }

    }
}

/*
 * Shows a list of category summaries, each row with a title, an arrow and an arrow background, and
 * colours it through SkinEngine. Selection is kept in each model's bSelected flag: selectItem sets
 * the flag on exactly one position and refreshes, and getView then turns that row's title red and
 * shows its arrow. A row whose id is -1 is drawn with a transparent background, and its title is
 * replaced by a run of wide spaces whose length is indentCount.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.CirclecategorySummaryModel;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

public class CirclecategoryAdater extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CirclecategorySummaryModel> summaries;
    /**
     * Number of wide space characters getIndentString appends for an id -1 row; defaults to 2 and
     * can be changed with setIndentCount.
     */
    private int indentCount = 2;


    public CirclecategoryAdater(Context context,
                                List<CirclecategorySummaryModel> summaries, View line) {
        super();
        // Keeps the application context rather than the caller's; it is used for the inflater and
        // for every SkinEngine call, including those in the inner ViewHolder.
        this.context = context.getApplicationContext();
        this.summaries = summaries;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.summaries.size();
    }

    public Object getItem(int position) {
        return this.summaries.get(position);
    }

    public long getItemId(int position) {
        // The id is the model's own id, so the -1 marker that getView checks also reaches callers
        // through this method.
        return this.summaries.get(position).id;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View view, ViewGroup parent) {
        // This fresh holder is thrown away when a recycled view is passed in, because its tagged
        // holder is used instead.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.item_circlecategory_new, null);
            holder.findViews(view);
            holder.applySkin();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CirclecategorySummaryModel model = this.summaries.get(position);
        holder.title.setText(model.name);
        // An id -1 row hides the arrow and gets a transparent background, and showIndentTitle
        // overwrites the name set just above with the indent string.
        if (model.id == -1) {
            holder.arrow.setVisibility(View.INVISIBLE);
            SkinEngine.getInstance().setBackground(context, holder.container, R.color.bg_transparent);
            holder.showIndentTitle();
        } else {
            // Recycled views may come from an id -1 row, so the selector background is set again
            // on every bind.
            SkinEngine.getInstance().setBackground(context, holder.container, R.drawable.quan_category_selector);
            holder.arrowBackground.setVisibility(View.VISIBLE);
        }

        if (model.bSelected) {
            SkinEngine.getInstance().setTextColor(context, holder.title, R.color.red_b);
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            SkinEngine.getInstance().setTextColor(context, holder.title, R.color.black_a);
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    /**
     * Non-static so applySkin can reach the adapter's context; findViews must run before applySkin
     * or showIndentTitle.
     */
    private class ViewHolder {
        public View container;// 容器
        public TextView title;// 标题
        public ImageView arrow;
        public ImageView arrowBackground;


        public void findViews(View convertView) {
            container = convertView.findViewById(R.id.item_container);
            title = (TextView) convertView.findViewById(R.id.item_circle_title);
            arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            arrowBackground = (ImageView) convertView.findViewById(R.id.ivArrowBg);
        }


        @SuppressLint("ResourceAsColor")
        public void applySkin() {

            SkinEngine.getInstance().setBackground(context, container, R.drawable.quan_category_selector);

            SkinEngine.getInstance().setTextColor(context, title, R.color.black_a);

            SkinEngine.getInstance().setBackground(context, arrow, R.color.red_b);
            SkinEngine.getInstance().setBackground(context, arrowBackground, R.drawable.apk_all_linetwo);
        }

        private void showIndentTitle() {
            title.setText(getIndentString());
            arrowBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets bSelected only on the entry at position and clears it on all others; a position outside
     * the list clears every flag. notifyDataSetChanged then redraws the rows with the new colours.
     */
    public void selectItem(boolean isInitial, int position) {
        for (int i = 0; i < summaries.size(); i++) {
            if (i != position) {
                this.summaries.get(i).bSelected = false;
            } else if (i == position) {
                this.summaries.get(i).bSelected = true;
            }
        }
        notifyDataSetChanged();
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    /**
     * With the default count of 2, the result is a two-character string of wide spaces; a count of
     * zero or less gives an empty string.
     */
    public String getIndentString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indentCount; i++) {
            builder.append("　");
        }
        return builder.toString();
    }
}

/*
 * Shows a list of close-feedback options as text rows and marks each one selected when its model
 * flag is set. Rows are inflated once and then reused through a holder stored in the row's tag.
 * Each time a row is bound, the holder reapplies the skin background and text colors picked by the
 * style type fixed at construction.
 */
package com.oblatia.period.base.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;

import java.util.List;

public class CloseFeedBackAdapter extends BaseAdapter {
    private int styleType;
    private List<NewsCloseFeedBackModel> items;
    private LayoutInflater inflater;
    private Context context;

    public CloseFeedBackAdapter(Context context, List<NewsCloseFeedBackModel> items, int styleType) {
        // The list is held by reference, so later changes to it appear once the adapter is
        // notified.
        this.inflater = ViewFactory.from(context).getLayoutInflater();
        this.items = items;
        this.context = context;
        this.styleType = styleType;
    }

    public CloseFeedBackAdapter(Context context, List<NewsCloseFeedBackModel> items) {
        // Style 0 falls to the default close-feedback look in applySkin.
        this(context, items, 0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        NewsCloseFeedBackModel model = items.get(i);
        if (view == null) {
            // The holder copies the adapter's style type, so every row of one adapter gets the
            // same look.
            holder = new ViewHolder(styleType);
            view = inflater.inflate(R.layout.item_news_close_feedback, null);
            holder.nameText = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Skin resources are reapplied on every bind, not only on creation, so reused rows also
        // get the current skin.
        holder.applySkin();
        holder.nameText.setText(model.val);
        // Both branches are needed: a reused row may still carry the previous item's selected
        // state, which drives the selector background and color state list.
        if (model.isSelect) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        return view;
    }


    class ViewHolder {
        public TextView nameText;
        private int styleType;

        public ViewHolder(int styleType) {
            this.styleType = styleType;
        }

        // Style 1 uses the news-feed feedback look, any other value the default close-feedback look
        public void applySkin() {
            if (styleType == 1) {
                SkinManager.getInstance().setDrawableBackground(nameText, R.drawable.selector_newsfeeds_feedback_item);
                nameText.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_newsfeeds_feedback_item_textcolor));

            } else {
                SkinManager.getInstance().setDrawableBackground(nameText, R.drawable.selector_close_feedback_bg);
                nameText.setTextColor(SkinManager.getInstance().getColorStateList(R.color.item_close_feedback_color_selector));


            }

        }
    }

}

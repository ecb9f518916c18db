/*
 * List adapter for search suggestions. Each row shows an item name with the first occurrence of
 * the current keyword drawn in grey, and row views are reused through a ViewHolder kept in the
 * view's tag. setKeyword only changes the value used by later binds, so the list must be redrawn
 * for the change to show. When built with roundTop, the first row gets a rounded-top background
 * and all others get the plain selector.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SearchItemModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class SearchGoodListAdapter extends EcoBaseAdapter {
    private Context context;
    private List<SearchItemModel.ItemModel> items;
    private LayoutInflater inflater;
    private boolean roundTop = false;

    private String keyword = "";

    public SearchGoodListAdapter(Context context, List<SearchItemModel.ItemModel> items,
            boolean roundTop) {
        this(context, items);
        this.roundTop = roundTop;
    }

    public SearchGoodListAdapter(Context context, List<SearchItemModel.ItemModel> items) {
        super();
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position serves as the id, so an item's id changes when its place in the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.list_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background is applied on every bind so a recycled row matches its current position.
        applyItemBackground(convertView, position);
        String highlightKeyword = this.keyword;
        String keywordContent = items.get(position).name;
        // Names that don't contain the keyword are shown as plain text. Otherwise the text is
        // split around the first match and each piece is HTML-escaped, so the added font tag is
        // the only markup. For "green tea cup" with keyword "tea", index 6 and length 3 give
        // "green ", a grey "tea" and " cup". If building the styled text fails, the error is
        // logged and the view keeps its previous text.
        if (keywordContent != null && keywordContent.contains(highlightKeyword)) {
            try {
                int keywordIndex = keywordContent.indexOf(highlightKeyword);
                int keywordLength = highlightKeyword.length();
                String highlight =
                        TextUtils.htmlEncode(keywordContent.substring(0, keywordIndex)) + "<font color='#999999'>"
                                + TextUtils.htmlEncode(keywordContent.substring(keywordIndex, keywordIndex + keywordLength))
                                + "</font>" + TextUtils.htmlEncode(keywordContent.substring(keywordIndex + keywordLength,
                                keywordContent.length()));
                viewHolder.titleView.setText(Html.fromHtml(highlight));
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        } else {
            viewHolder.titleView.setText(keywordContent);
        }
        return convertView;
    }

    /**
     * 底色
     */
    private void applyItemBackground(View item, int position) {
        // Only position 0 with roundTop set gets the rounded-top gradient. Every other row,
        // including position 0 without roundTop, gets the white selector, so a recycled first row
        // is reset.
        if (position == 0 && roundTop) {
            ViewUtil.setSkinGradientColor(context, item, R.drawable.white_round_13_top,
                    R.color.white_an);
        } else {
            ViewUtil.setSkinBackgroundId(item, R.drawable.apk_all_white_selector);
        }
    }

    private class ViewHolder {
        TextView titleView;
    }
}

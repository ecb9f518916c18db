/*
 * Lists search suggestions, one title row per AssociateModel, and reuses view holders across
 * recycled rows. Titles carry em highlight tags from the server, which getView turns into font
 * tags in the app's highlight color and renders as HTML.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel.AssociateModel;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class SearchCircleOverAllInstantAdapter extends BaseAdapter {
    private Context context;
    private List<AssociateModel> models;


    public SearchCircleOverAllInstantAdapter(Context context, List<AssociateModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        // The model list must be non-null, since it is read directly on every call.
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row already holds its ViewHolder in the tag, which was set when the row was
        // first inflated below.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_circle_instant, null);
            viewHolder = new ViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }
        AssociateModel model = models.get(i);
        if (StringUtils.isEmpty(model.title)) {
            // The text is cleared explicitly so a recycled row does not keep the previous item's
            // title.
            viewHolder.titleView.setText("");
        } else {
            /*字符串根据关键字变颜色*/
            String title = model.title;
            // For "<em>ab</em>c" this gives "<font color='C'>ab</font>c", with C from
            // Helper.getHighlightColor; Html.fromHtml then shows ab in that color.
            title = title.replaceAll("<em>", "<font color='" + Helper.getHighlightColor(QuavolixFramework.getContext()) + "'>").replaceAll("</em>", "</font>");
            Spanned spanned = Html.fromHtml(title);
            viewHolder.titleView.setText(spanned);
        }

        return convertView;
    }


    /**
     * 缓存View对象
     */
    static class ViewHolder {

        private TextView titleView;

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);

        }
    }
}

/*
 * Fills a list with exchange records: each row shows the record's image, its name, and a date line
 * and a state line chosen by the record's type and status, and the row container is made
 * clickable. getView reuses rows through a ViewHolder kept in the view tag, builds the labels
 * (through statusText for types 1, 3 and 4), and ends every branch with bindButton. bindButton
 * stores the click target URL in the container's tag. The click listener reads that tag back at
 * click time, so a recycled row opens the URL of the record it last showed, and a tag of "3" stops
 * navigation.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.http.API;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UCoinExchangeAdapter extends EcoBaseAdapter {
    /**
     * Backing list read by getCount and getItem; it must not be null, because getCount calls
     * size() on it.
     */
    private List<UCoinExchangeModel> models;
    /**
     * Used to inflate rows, size the icon, log analytics events and start the web view.
     */
    private Activity activity;

    public UCoinExchangeAdapter(Activity activity, List<UCoinExchangeModel> models) {
        this.activity = activity;
        this.models = models;
    }

    /**
     * Only swaps the reference and does not notify observers, so the caller has to trigger a
     * redraw.
     */
    public void setModels(List<UCoinExchangeModel> mModels) {
        models = mModels;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        UCoinExchangeModel model = (UCoinExchangeModel) getItem(i);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder is stored in the
        // tag so later binds skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_coin_duihuan_item, viewGroup, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is requested at the pixel size of 56dp for both width and height.
        int iconLoadSize = DeviceUtils.dp2px(activity, 56f);
        ImageLoadParams params = new ImageLoadParams();
        params.height = iconLoadSize;
        params.width = iconLoadSize;
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.icon, model.images, params, null);
        holder.name.setText(model.name);
        // Rows are recycled, so the button and tag image are hidden on every bind, and only types
        // 4 and 5 show the tag again.
        holder.useButton.setVisibility(View.GONE);
        holder.tag.setVisibility(View.GONE);
        // Types 1, 3 and 4 show the time with statusText, and type 2 shows validity and coupon.
        // Type 5 maps its own status codes to fixed labels.
        switch (model.type) {
            case 1:
                holder.date.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + model.time);
                holder.state.setText("\u72b6\u6001\uff1a" + statusText(model.status, model.star));
                bindButton(holder, holder.useButton, model);
                break;
            case 2:
                holder.date.setText("\u6fc0\u6d3b\u6709\u6548\u671f\uff1a" + model.validity);
                holder.state.setText("\u62b5\u7528\u5238\u7801\uff1a" + model.coupon);
                bindButton(holder, holder.useButton, model);
                break;
            case 3:
                holder.date.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + model.time);
                holder.state.setText("\u72b6\u6001\uff1a" + statusText(model.status, model.star));
                bindButton(holder, holder.useButton, model);
                break;
            case 4:
                holder.tag.setVisibility(View.VISIBLE);
                holder.date.setText("\u4e2d\u5956\u65f6\u95f4\uff1a" + model.time);
                holder.state.setText("\u72b6\u6001\uff1a" + statusText(model.status, model.star));
                bindButton(holder, holder.useButton, model);
                break;
            case 5:
                holder.tag.setVisibility(View.VISIBLE);
                holder.date.setText("\u5f00\u5956\u65f6\u95f4\uff1a" + model.time);
                // Only the codes 5001, 5002 and 5003 get a label here; any other status leaves
                // just the prefix.
                switch (model.status) {
                    case 5001:
                        holder.state.setText("\u72b6\u6001\uff1a\u672a\u5f00\u5956");
                        bindButton(holder, holder.useButton, model);
                        break;
                    case 5002:
                        holder.state.setText("\u72b6\u6001\uff1a\u672a\u4e2d\u5956");
                        bindButton(holder, holder.useButton, model);
                        break;
                    case 5003:
                        holder.state.setText("\u72b6\u6001\uff1a\u5df2\u4e2d\u5956");
                        bindButton(holder, holder.useButton, model);
                        break;
                    default:
                        holder.state.setText("\u72b6\u6001\uff1a");
                        bindButton(holder, holder.useButton, model);
                        break;
                }
                break;
            // Unknown types blank both lines so a recycled row does not keep text from an earlier
            // record.
            default:
                holder.date.setText("");
                holder.state.setText("");
                bindButton(holder, holder.useButton, model);
                break;
        }
        return convertView;
    }

    /**
     * Maps a status code to a label, and any code without a case yields an empty string, so the
     * row shows only the prefix. Only status 4 uses star, placing the number between two fixed
     * parts.
     */
    private String statusText(int status, int star) {
        String text = "";
        switch (status) {
            case 0:
                text = "\u7533\u8bf7\u5ba1\u6838\u4e2d";
                break;
            case 61:
                text = "\u914d\u8d27\u4e2d";
                break;
            case 1:
                text = "\u7533\u8bf7\u901a\u8fc7\uff0c\u5f85\u53d1\u8d27";
                break;
            case 2:
                text = "\u5df2\u53d1\u8d27\uff0c\u5f85\u63d0\u4ea4\u8bd5\u7528\u62a5\u544a";
                break;
            case 3:
                text = "\u5df2\u63d0\u4ea4\u8bd5\u7528\u62a5\u544a\uff0c\u5f85\u8bc4\u4ef7";
                break;
            case 4:
                text = "\u8bd5\u7528\u8bc4\u4ef7" + star + "\u9897\u661f";
                break;
            case 5:
                text = "\u672a\u53d1\u8d27";
                break;
            case 6:
                text = "\u5df2\u53d1\u8d27";
                break;
            case 7:
                text = "\u5df2\u9000\u6b3e";
                break;
            case -1:
                text = "\u7533\u8bf7\u672a\u901a\u8fc7";
                break;
        }
        return text;
    }

    private void bindButton(ViewHolder viewHolder, Button useButton, UCoinExchangeModel model) {
        useButton.setVisibility(View.GONE);
        String url = null;
        // Type 5 takes its link straight from the model instead of building one.
        if (model.type == 5) {
            url = model.url;
            useButton.setVisibility(View.GONE);
        } else {
            if (model.type == 3) {
                // Type 3 items are tagged "3" and open no detail page on click
                viewHolder.container.setTag("3");
                return;
            }
            // For example, id 42 with type 2 gives the detail endpoint URL followed by
            // "?log_id=42&type=2".
            if (model.type == 1 || model.type == 2 || model.type == 4) {
                url = API.EXCHANGE_LOG_DETAIL.getUrl() + "?log_id=" + model.id + "&type=" + model.type;
            }
        }
        // This runs on every bind, overwriting a stale URL or "3" marker left by an earlier
        // record; types with no URL leave the tag null.
        viewHolder.container.setTag(url);
        // Captured as the fallback used when the tag is null at click time.
        final String fUrl = url;
        // A new listener replaces the old one on each bind, and its work depends only on the tag
        // read at click time.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged on every click, including on type 3 rows, before the marker
                // check returns.
                MobclickAgent.onEvent(activity, "ybdh-ckxq");
                String url = (String) view.getTag();
                // A "3" tag marks rows that should not navigate.
                if (view.getTag() != null && ((String) view.getTag()).equals("3")) {
                    return;
                }
                // Opens the tag URL when present, otherwise fUrl, and the page title comes from
                // the web content because the given title is empty.
                EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                        .withUrl(view.getTag() != null ? (String) view.getTag() : fUrl)
                        .withTitle("")
                        .withUseWebTitle(true)
                        .withIgnoreNight(false)
                        .withRefresh(false)
                        .build());
            }
        });

    }

    /**
     * Caches the row's child views so each bind avoids repeated lookups; its fields are set only
     * by bindViews.
     */
    public class ViewHolder {
        public View divider;
        public RelativeLayout container;
        public LoaderImageView icon;
        public TextView name;
        public TextView date;
        public TextView state;
        public Button useButton;
        public ImageView tag;

        /**
         * The layout must contain each id with the matching widget type, otherwise the cast throws
         * ClassCastException.
         */
        public void bindViews(View view) {
            divider = view.findViewById(R.id.divider);
            container = (RelativeLayout) view.findViewById(R.id.rlContainer);
            icon = (LoaderImageView) view.findViewById(R.id.ivIcon);
            name = (TextView) view.findViewById(R.id.tvName);
            date = (TextView) view.findViewById(R.id.tvDate);
            state = (TextView) view.findViewById(R.id.tvState);
            useButton = (Button) view.findViewById(R.id.btnUse);
            tag = (ImageView) view.findViewById(R.id.ivTag);
        }
    }

}

/*
 * Binds the server-supplied settings entries into rows of one view type, ITEM_TYPE_CONFIG, each
 * with a title and an optional divider. Tapping a row's title opens that item's redirect_url
 * through EcoUriHelper. SetActivity hands the list in with setNewData.
 */
package com.oblatia.youzijie.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.setting.SettingConfigItemDo;

/**
 * Description : 设置条目信息adapter
 */
public class SetConfigAdapter extends EcoMultiItemQuickAdapter<SettingConfigItemDo, BaseViewHolder> {

    public static final int ITEM_TYPE_CONFIG = 10000;

    private Context context;

    /**
     * Starts with no data because of super(null); ITEM_TYPE_CONFIG is the only registered type and
     * maps to item_set_config.
     */
    public SetConfigAdapter(Context context) {
        super(null);
        this.context = context;
        addItemType(ITEM_TYPE_CONFIG, R.layout.item_set_config);
    }

    @Override
    protected LayoutInflater getLayoutInflate(Context context) {
        // Rows are inflated with the inflater ViewUtil.chooseInflater returns for the context.
        return ViewUtil.chooseInflater(context);
    }

    private void bindConfigItem(BaseViewHolder helper, final SettingConfigItemDo item) {
        TextView titleText = (TextView) helper.getView(R.id.tv_title);
        View line = helper.getView(R.id.line);
        // hasLine alone decides the divider; SetActivity runs settingController.hideLastItemLine
        // on the list before it reaches this adapter.
        if (item.hasLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        titleText.setText(item.title);
        // A new listener is set on every bind, so a recycled row always opens the item it
        // currently shows, using the context passed to the constructor.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps open redirect_url only when the network is available; otherwise
                // the tap does nothing.
                if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                    EcoUriHelper.handleUri(context, item.redirect_url);
                }
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, SettingConfigItemDo item) {
        // Only ITEM_TYPE_CONFIG rows are bound; rows of any other view type get no binding here.
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_CONFIG:
                bindConfigItem(helper, item);
                break;
        }
    }
}

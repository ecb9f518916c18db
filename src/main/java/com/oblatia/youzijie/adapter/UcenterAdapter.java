/*
 * updateItems replaces the rows. For each row, convert fills the texts, shows or hides the spacer
 * and divider, loads or clears the icon, and sets the tap handler.
 */
package com.oblatia.youzijie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.mine.UcenterItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user-center component on the Mine tab: icon, name and comment; a tap opens the
 * row's link_value.
 */
public class UcenterAdapter extends BaseMultiItemQuickAdapter<UcenterItemModel, BaseViewHolder> {
    private final Context context;

    public UcenterAdapter(Context context) {
        super(new ArrayList<UcenterItemModel>());
        this.context = context;
        // Layouts are chosen by item type. 10110 is the only type this adapter maps to
        // item_ucenter.
        addItemType(10110, R.layout.item_ucenter);
    }

    public void updateItems(List<UcenterItemModel> items) {
        // items must not be null, since the ArrayList copy throws on null.
        setNewData(new ArrayList<>(items));
    }

    @Override
    protected void convert(BaseViewHolder helper, final UcenterItemModel item) {
        // Null texts become empty strings, so a recycled view does not keep the previous row's
        // text.
        helper.setText(R.id.tv_ucenter_name, item.item_name == null ? "" : item.item_name);
        helper.setText(R.id.tv_ucenter_comment, item.comment == null ? "" : item.comment);
        helper.setVisible(R.id.v_ucenter_top, item.hasTopMargin);
        helper.setVisible(R.id.v_ucenter_line, item.hasBottomLine);
        LoaderImageView icon = helper.getView(R.id.iv_ucenter_icon);
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoader.getInstance().displayImage(context, icon, item.icon, new ImageLoadParams(), null);
        } else {
            // Clearing the icon stops a recycled view from showing the image of the row it held
            // before.
            helper.setImageDrawable(R.id.iv_ucenter_icon, null);
        }
        // A new listener is set on each bind, so it always carries the row now shown. A row with
        // an empty link_value does nothing on a tap.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.link_value)) {
                    EcoUriHelper.handleUri(context, item.link_value);
                }
            }
        });
    }
}

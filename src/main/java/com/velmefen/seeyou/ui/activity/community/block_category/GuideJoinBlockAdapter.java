/*
 * Shows recommended circles as a selectable list in which every block starts checked. checkedIds
 * holds a checked flag per block id; convert shows it on the select icon, and a row tap flips it,
 * redraws the list and tells the listener whether nothing is left checked. getCheckedBlocks
 * filters the adapter's current data through the same map, so the caller reads the final selection
 * from there.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.util.SparseBooleanArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页面推荐圈子列表
 *
 */
public class GuideJoinBlockAdapter extends BaseQuickAdapter<BlockModel, BaseViewHolder> {

    /**
     * Keyed by block id, not position; ids never stored read as false.
     */
    private SparseBooleanArray checkedIds = new SparseBooleanArray();

    public GuideJoinBlockAdapter(List<BlockModel> data) {
        super(R.layout.item_community_block_guide, data);
        // Only blocks in the initial data are pre-checked, so blocks added later start unchecked.
        if (data != null) {
            for (BlockModel block : data) {
                checkedIds.put(block.id, true);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final BlockModel model) {
        helper.setVisible(R.id.iv_header, true)
                .setText(R.id.tv_title, model.name == null ? "" : model.name);

        // The flag is captured at bind time; the click below flips this captured value.
        final boolean checked = checkedIds.get(model.id);
        helper.getView(R.id.iv_select).setSelected(checked);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.block_category.GuideJoinBlockAdapter$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.block_category.GuideJoinBlockAdapter$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                checkedIds.put(model.id, !checked);
                // The full redraw rebinds every row, so the next tap on this row captures the
                // fresh state.
                notifyDataSetChanged();
                if (listener != null) {
                    // Sends true when nothing is checked, for example after unchecking the only
                    // remaining checked block.
                    listener.onCheckedChanged(getCheckedBlocks().isEmpty());
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.block_category.GuideJoinBlockAdapter$1",
                        this, "onClick", null, "V");
            }
        });

        LoaderImageView headerView = helper.getView(R.id.iv_header);
        // A null icon is passed as an empty string.
        headerView.setImageURI(model.icon == null ? "" : model.icon);
    }

    public List<BlockModel> getCheckedBlocks() {
        List<BlockModel> list = new ArrayList<>();
        // The result keeps the adapter's data order and only includes blocks whose id is checked.
        for (BlockModel block : getData()) {
            if (checkedIds.get(block.id)) {
                list.add(block);
            }
        }
        return list;
    }


    public interface OnCheckedBlockListener {
        void onCheckedChanged(boolean noneChecked);
    }

    private OnCheckedBlockListener listener;

    /**
     * Returns this so the call can be chained; with no listener, taps still update the checks.
     */
    public GuideJoinBlockAdapter setListener(OnCheckedBlockListener listener) {
        this.listener = listener;
        return this;
    }
}

/*
 * Shows a list of selectable tabs, each a name plus a check icon. convert styles each row from the
 * model's isSelect flag and installs a click handler. A click marks the tapped position selected
 * in the adapter's own items copy, redraws every row, and posts a CashExpandItemEvent carrying
 * that model on the default EventBus. setData has to fill that copy, because selectPosition walks
 * items and not the adapter's shown data.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.CashExpandItemEvent;
import com.oblatia.ecomain.model.SpecialExpandsTabModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CashExpandTabAdapter extends EcoBaseQuickAdapter<SpecialExpandsTabModel, BaseViewHolder> {
    private Context context;
    /**
     * Separate copy of the tab models whose isSelect flags selectPosition rewrites; setData keeps
     * it in step with the shown list.
     */
    private List<SpecialExpandsTabModel> items;

    public CashExpandTabAdapter(Context context) {
        super(R.layout.cash_tab_item_select, null);
        this.context = context;
        items = new ArrayList<>();
    }


    private void bindTabView(final BaseViewHolder holder, final SpecialExpandsTabModel model) {
        TextView nameTv = (TextView) holder.getView(R.id.tv_name);
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        if (model != null) {
            // A null or empty name is shown as a fixed catch-all label, so the tab is never blank.
            if (TextUtils.isEmpty(model.name)) {
                nameTv.setText("全部");
            } else {
                nameTv.setText(model.name);
            }
            if (model.isSelect) {
                nameTv.setTextColor(context.getResources().getColor(R.color.red_b));
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                nameTv.setTextColor(context.getResources().getColor(R.color.black_66));
                ivSelect.setVisibility(View.GONE);
            }
        }
    }

    private void bindClickListener(final BaseViewHolder holder, final SpecialExpandsTabModel model) {
        holder.getView(R.id.rl_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // still matches the row after items move.
                int position = holder.getAdapterPosition();
                selectPosition(position);
                EventBus.getDefault().post(new CashExpandItemEvent(model));
            }
        });
    }

    @Override
    public void convert(BaseViewHolder holder, SpecialExpandsTabModel model) {
        bindTabView(holder, model);
        bindClickListener(holder, model);

    }

    /**
     * Sets isSelect to true only at index selectItem and to false everywhere else, then redraws
     * all rows. For example, with three tabs selectPosition(1) leaves the flags false, true,
     * false.
     */
    public void selectPosition(int selectItem) {
        if (items != null && items.size() > 0) {
            int count = items.size();
            // 参数selectItem不能大于列表item数量
            if (selectItem > count) {
                return;
            }

            for (int i = 0; i < count; i++) {
                SpecialExpandsTabModel model = items.get(i);
                if (model != null) {
                    model.isSelect = selectItem == i;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setData(List<SpecialExpandsTabModel> datas) {
        // A null or empty list is ignored, so the previous tabs and their selection stay on
        // screen.
        if (datas != null && datas.size() > 0) {
            this.items.clear();
            items.addAll(datas);
            setNewData(datas);
        }
    }

    @Override
    public LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.chooseInflater(context);
    }
}

/*
 * Feeds a list of attribute values to an AttrFlowLayout, one chip per ProductAttrInfoModel, and
 * keeps a single-choice selection. A click reaches isItemEnabled, which flips the selected flags
 * on the shared models and returns whether the clicked value is now selected. bindAttr then paints
 * each chip from its model's stock counts and selected flag. setModels assigns the models list,
 * and the view holder reads it directly.
 */
package com.oblatia.eco_youpin.view.sku;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.ProductAttrInfoModel;
import com.oblatia.eco_youpin_base.widget.AttrFlowLayout;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.List;

public class AttrFlowAdapter extends AttrFlowLayout.FlowAdapter<AttrFlowAdapter.AttrFlowViewHolder> {
    /**
     * Index of the last value chosen in the multi-item case; -1 means none. setModels does not
     * reset it, and the one-item branch of isItemEnabled never sets it.
     */
    public int selectedPosition = -1;

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public boolean isItemEnabled(int position) {
        boolean isSelected;
        if (getItemCount() == 1) {
            getAttrModel(0).selected = true;
            isSelected = true;
            refresh();
        } else {
            if (selectedPosition == position) {
                getAttrModel(position).selected = !getAttrModel(position).selected;
            } else {
                if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                    getAttrModel(selectedPosition).selected = false;
                }
                selectedPosition = position;
                getAttrModel(position).selected = true;
            }
            refresh();
            isSelected = getAttrModel(position).selected;
        }
        return isSelected;
    }

    @Override
    public AttrFlowViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = ViewUtil.chooseInflater(parent.getContext()).inflate(R.layout.item_attr_flow, parent, false);
        return new AttrFlowViewHolder(view);
    }

    public ProductAttrInfoModel getAttrModel(int i) {
        // Returns null for a null list or for an index at or past the end.
        if (models == null || i >= models.size()) return null;
        return models.get(i);
    }

    @Override
    public void onBindViewHolder(AttrFlowViewHolder viewHolder, int position) {
        viewHolder.bindAttr(position);
    }

    public List<ProductAttrInfoModel> models;

    public void setModels(List<ProductAttrInfoModel> model) {
        this.models = model;
    }

    public class AttrFlowViewHolder extends AttrFlowLayout.FlowViewHolder {
        public AttrFlowViewHolder(View itemView) {
            super(itemView);
        }

        public void bindAttr(int i) {
            ProductAttrInfoModel model = models.get(i);
            String attrName = model.attrName;
            TextView tvAttrValue = itemView.findViewById(R.id.tv_attr_value);
            TextView tvAttrExplan = itemView.findViewById(R.id.tv_attr_explan);
            Context context = itemView.getContext();
            tvAttrValue.setText(EcoStringUtils.orEmptyString(attrName));
            Resources resources = itemView.getResources();
            // With no available stock, the explanation shows the stockout text in its disabled
            // state and the chip is unselected, though the selected check below can select it
            // again.
            if (model.available_stock == 0) {
                ViewUtil.setVisible(tvAttrExplan, true);
                tvAttrExplan.setText(resources.getString(R.string.string_detail_stockout));
                tvAttrExplan.setEnabled(false);
                itemView.setSelected(false);
            } else {
                // A count appears only when busy_stock is positive and stock falls below it. For
                // example, busy_stock 5 with 3 available shows the formatted count 3, while 5 or
                // more available, or a busy_stock of 0, hides the explanation.
                if (model.busy_stock > 0 && model.available_stock < model.busy_stock) {
                    String stockCount = String.format(resources.getString(R.string.string_detail_stock_count), model.available_stock);
                    ViewUtil.setVisible(tvAttrExplan, true);
                    tvAttrExplan.setEnabled(true);
                    tvAttrExplan.setText(stockCount);
                } else {
                    ViewUtil.setVisible(tvAttrExplan, false);
                }
            }
            if (model.selected) {
                itemView.setSelected(true);
                tvAttrValue.setTextColor(context.getResources().getColor(R.color.red_b));
            } else {
                itemView.setSelected(false);
                // Unselected values with stock use black_a; zero or negative stock uses black_j.
                if (model.available_stock > 0) {
                    tvAttrValue.setTextColor(context.getResources().getColor(R.color.black_a));
                } else {
                    tvAttrValue.setTextColor(context.getResources().getColor(R.color.black_j));
                }
            }
        }
    }
}

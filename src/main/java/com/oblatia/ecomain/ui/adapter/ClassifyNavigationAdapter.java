/*
 * Shows first-level categories as a selectable list. Each row is styled from its model's isSelect
 * flag. A tap moves the flag from the previously selected row to the tapped one, records the new
 * position, logs a "firstmenu" event and notifies the listener. The adapter only changes the flags
 * here; rows change their look only when they are rebound.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.entitys.ClassifyModel;

import java.util.HashMap;
import java.util.Map;

public class ClassifyNavigationAdapter extends EcoBaseQuickAdapter<ClassifyModel, BaseViewHolder> {
    private Context context;
    /**
     * Starts at 0, so the first row counts as selected from the start, and tapping it does nothing
     * until another row has been chosen.
     */
    private int selectedPosition;
    private onNavigationClickListener clickListener;

    public ClassifyNavigationAdapter(Context context) {
        super(R.layout.item_classify_navigation);
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder holder, final ClassifyModel model) {
        TextView navigationTv = holder.getView(R.id.classify_navigation_name);
        navigationTv.setText(model.name);
        // Selected rows get red_b 14sp text, a white_a background and a visible indicator; all
        // other rows get black_66 13sp text on black_h with the indicator hidden.
        if (model.isSelect) {
            navigationTv.setTextColor(context.getResources().getColor(R.color.red_b));
            navigationTv.setTextSize(14f);
            holder.getView(R.id.classify_navigation_root).setBackgroundColor(context.getResources().getColor(R.color.white_a));
            ViewUtil.setVisible(holder.getView(R.id.classify_navigation_indicator),true);
        } else {
            navigationTv.setTextColor(context.getResources().getColor(R.color.black_66));
            navigationTv.setTextSize(13f);
            holder.getView(R.id.classify_navigation_root).setBackgroundColor(context.getResources().getColor(R.color.black_h));
            ViewUtil.setVisible(holder.getView(R.id.classify_navigation_indicator),false);
        }
            holder.getView(R.id.classify_navigation_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the position the row had in
                    // convert may have shifted since.
                    int index = holder.getAdapterPosition();
                    if (index != selectedPosition){
                        // The range check skips clearing the old flag when the old index no longer
                        // fits the data, for example after the list shrank.
                        if (selectedPosition >= 0 && selectedPosition < getData().size()) {
                            ClassifyModel selectedModel = getData().get(selectedPosition);
                            if (selectedModel != null) {
                                selectedModel.isSelect = false;
                            }
                        }
                        model.isSelect = true;
                        selectedPosition = index;
                        // Without a listener the selection still moves, but no event is logged and
                        // no callback is made.
                        if (clickListener != null) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("category", model.name);
                            NodeEvent.sendActionWithParams("firstmenu", params);
                            clickListener.onItemSelected(selectedPosition);
                        }
                    }
                }
            });
    }

    public interface onNavigationClickListener {
        void onItemSelected(int position);
    }

    public void setClickListener(onNavigationClickListener listener) {
        this.clickListener = listener;
    }

}

/*
 * Supplies tag labels for a grid from a list of models. Each label shows the model's name in a
 * white rounded box; the text and outline are red while the model is selected and black otherwise.
 */
package com.oblatia.framework.ui.views.mark;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * One page of MarkLayout's tag grid: each tag is a rounded label with its name, outlined in red
 * and in red text while it is the selected one (isSelect).
 */
public class MarkAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list the adapter reads from; it must not be null, because getCount calls size on it.
     */
    private final List<BlockMarkModel> models;

    public MarkAdapter(Context context, List<BlockMarkModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, so every style below is set again each time and a label
        // does not keep a previous tag's selected look.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        BlockMarkModel model = models.get(position);
        label.setText(model.name);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        label.setTextSize(13);
        int padding = DeviceUtils.dpToPx(context, 6);
        label.setPadding(padding, padding, padding, padding);
        // One colour serves both the text and the 1 dp outline, so the two always match.
        int color = context.getResources().getColor(model.isSelect ? R.color.red_b : R.color.black_a);
        label.setTextColor(color);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DeviceUtils.dpToPx(context, 14));
        background.setColor(context.getResources().getColor(R.color.white_a));
        background.setStroke(DeviceUtils.dpToPx(context, 1), color);
        label.setBackground(background);
        return label;
    }
}

/*
 * Header row for the collection list that shows either a normal title header or an offline-items
 * header, chosen by HeaderModel.mode. setModel accepts only a HeaderModel. bindPosition shows one
 * of the two layouts, puts getLabel(title) into that layout's text view, and shows the top
 * separator only with the offline header.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;

public class ChannelCollectionHeaderHolder extends NewRecommendDetailHolder {

    private TextView titleText,
            offLineText;// 标题

    private LinearLayout headerLayout;
    private RelativeLayout offLineLayout;
    private View separatorView;

    /**
     * Starts as an empty model, so before setModel bindPosition shows the normal header and passes
     * a null title to getLabel.
     */
    private HeaderModel model = new HeaderModel();

    public ChannelCollectionHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        headerLayout = (LinearLayout) v.findViewById(R.id.ll_love_header);
        titleText = (TextView) v.findViewById(R.id.tv_item_title);
        offLineLayout  = (RelativeLayout) v.findViewById(R.id.rl_off_line_header);
        offLineText = (TextView) v.findViewById(R.id.tv_off_line);
        separatorView = v.findViewById(R.id.view_top_separator_line);
    }

    @Override
    public void ensureModel() {
        if (model == null) {
            model = new HeaderModel();
        }
    }

    @Override
    public void setModel(HolderModel model) {
        // A null or non-HeaderModel argument is ignored and the current model stays.
        if (model == null || !(model instanceof HeaderModel)) {
            return;
        }
        this.model = (HeaderModel) model;
    }

    @Override
    public void bindPosition(int position) {
        super.bindPosition(position);
        ensureModel();

        // Only mode 1 picks the offline header; every other value, including the default 0, picks
        // the normal one.
        if (model.mode == 1) { // 失效
            headerLayout.setVisibility(View.GONE);
            offLineLayout.setVisibility(View.VISIBLE);
            offLineText.setText(getLabel(model.title));
            ViewUtil.setVisible(separatorView, true);
        } else {
            ViewUtil.setVisible(separatorView, false);
            headerLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            titleText.setText(getLabel(model.title));
        }


    }

    public static class HeaderModel extends HolderModel {
        public int mode; // 1=失效
        public String title; // 标题
        public String subtitle;
    }

}

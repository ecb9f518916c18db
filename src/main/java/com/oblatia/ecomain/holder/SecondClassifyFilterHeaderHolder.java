package com.oblatia.ecomain.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecomain.R;

/**
 * Title of one tag group of the classify filter dialog, with its expand/close switch.
 */
public class SecondClassifyFilterHeaderHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public TextView tvExpand;

    public SecondClassifyFilterHeaderHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_sec_classify_filter_title);
        tvExpand = (TextView) itemView.findViewById(R.id.tv_sec_classify_filter_expand);
    }
}

/*
 * Looks up the filter tag's TextView once when the row view is created, so binding code can set
 * its text directly through the public field.
 */
package com.oblatia.ecomain.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecomain.R;

/**
 * One tag of the classify filter dialog.
 */
public class SecondClassifyFilterHolder extends RecyclerView.ViewHolder {
    public TextView tvTag;

    public SecondClassifyFilterHolder(View itemView) {
        super(itemView);
        tvTag = (TextView) itemView.findViewById(R.id.tv_sec_classify_filter_tag);
    }
}

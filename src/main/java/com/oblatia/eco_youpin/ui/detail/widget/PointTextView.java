/*
 * Shows a single tag label. The constructor inflates layout_point_textview into this LinearLayout
 * and keeps its tv_tag_name text view, which setTagName fills.
 */
package com.oblatia.eco_youpin.ui.detail.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.ecobase.utils.ViewUtil;

public class PointTextView extends LinearLayout {

    private TextView tagNameView;

    public PointTextView(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views as children, so the returned view
        // is this layout and the lookup finds the tag text view.
        View view  = ViewUtil.chooseInflater(context).inflate(R.layout.layout_point_textview,this);
        tagNameView = view.findViewById(R.id.tv_tag_name);
    }

    public void setTagName(String tagName){
        tagNameView.setText(tagName);
    }
}

/*
 * A RelativeLayout subclass with no behaviour of its own; its constructors pass context, XML
 * attributes and default style straight to RelativeLayout for inflation from XML or creation in
 * code.
 */
package com.oblatia.ecomain.ui.detail_v2.helper.detailinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class EcoGoodsDetailLayoutView extends RelativeLayout {

    public EcoGoodsDetailLayoutView(Context context) {
        super(context);
    }

    public EcoGoodsDetailLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGoodsDetailLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

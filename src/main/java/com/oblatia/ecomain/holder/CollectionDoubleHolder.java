/*
 * Brand-collection version of the double recommend card that replaces the parent's click handling:
 * a tap on layout_root opens the bound brand item's redirect_url.
 */
package com.oblatia.ecomain.holder;

import android.view.View;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecomain.R;

/**
 * Describe：品牌集合双mode Holder
 */
public class CollectionDoubleHolder extends ChannelRecommendDoubleHolder {


    public CollectionDoubleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindClick() {
        // The listener is attached to layout_root rather than itemView. It reads model when the
        // tap happens, so it follows whichever model is bound at that moment.
        itemView.findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound model or item the tap does nothing. Otherwise it opens
                // item.redirect_url.
                if (model != null) {
                    ChannelBrandItemDo item = model.item;
                    if (item != null) {
                        EcoUriHelper.handleUri(getContext(), item.redirect_url);
                    }
                }
            }
        });
    }
}

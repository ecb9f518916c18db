/*
 * Same goods cell as ChannelGoodsHolder, registered under view type 2.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;

public class ChannelSpecialHolder extends ChannelGoodsHolder {

    public ChannelSpecialHolder(View view) {
        super(view);
        setViewType(2);
    }
}

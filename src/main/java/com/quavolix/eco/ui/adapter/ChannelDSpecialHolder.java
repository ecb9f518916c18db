/*
 * Reuses the ChannelDGoodsHolder card but registers as holder type 4.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;

public class ChannelDSpecialHolder extends ChannelDGoodsHolder {
    public ChannelDSpecialHolder(View view) {
        super(view);
        setHolderType(4);
    }
}

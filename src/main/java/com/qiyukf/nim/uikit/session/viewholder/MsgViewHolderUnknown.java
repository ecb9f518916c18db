/*
 * Shows a fixed layout for a message, looking up no views and binding no message data.
 */
package com.qiyukf.nim.uikit.session.viewholder;

import com.qiyukf.unicorn.R;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {

    }
}

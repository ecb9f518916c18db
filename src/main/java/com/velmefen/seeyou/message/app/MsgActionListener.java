/*
 * Callback contract for message list actions: one without context, and ones carrying the item's
 * position, its MsgModel and, for two of them, the touched View.
 */
package com.velmefen.seeyou.message.app;

import android.view.View;

import com.velmefen.seeyou.message.data.MsgModel;

public interface MsgActionListener {

    public void onAction();

    public void onItemAction(final int position, final MsgModel msgModel);

    public void onItemViewAction(final int position, final MsgModel msgModel, final View view);

    public void onViewAction(final View view, int position, final MsgModel msgModel);

}

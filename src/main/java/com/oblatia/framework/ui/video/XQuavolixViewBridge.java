package com.oblatia.framework.ui.video;

import android.view.View;

import com.quavolix.media.player.client.ui.IQuavolixViewBridge;

/**
 * The bridge of a framework player view: the player's bridge, plus the view itself.
 */
public interface XQuavolixViewBridge extends IQuavolixViewBridge {

    View getView();
}

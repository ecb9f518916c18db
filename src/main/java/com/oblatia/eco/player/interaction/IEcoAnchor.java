package com.oblatia.eco.player.interaction;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Asks the host app whether the signed-in user is a live anchor; anchors get the anchors' live
 * channel list.
 */
@ProtocolShadow("EcoAnchor")
public interface IEcoAnchor {
    boolean isAnchor();
}

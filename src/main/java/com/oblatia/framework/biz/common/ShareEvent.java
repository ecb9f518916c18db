package com.oblatia.framework.biz.common;

/**
 * Posted on the event bus when a share to a platform ends: 1 Sina succeeded, 2 Sina cancelled or
 * failed, 3 QQ or QZone succeeded, 4 QQ or QZone cancelled or failed (the codes the share screens
 * post).
 */
public class ShareEvent {

    public final int result;

    public ShareEvent(int result) {
        this.result = result;
    }
}

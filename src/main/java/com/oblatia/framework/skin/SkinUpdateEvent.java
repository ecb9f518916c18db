package com.oblatia.framework.skin;

/**
 * Posted on the EventBus when the skin (colours, night mode, status bar config) changed, so shown
 * views recolour themselves; skinName names the new skin, null when only settings changed.
 */
public class SkinUpdateEvent {

    public final String skinName;

    public SkinUpdateEvent(String skinName) {
        this.skinName = skinName;
    }
}

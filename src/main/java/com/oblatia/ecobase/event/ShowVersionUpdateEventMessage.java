package com.oblatia.ecobase.event;

/** Tells the home page whether the version-update prompt may show now (false: wait). */
public class ShowVersionUpdateEventMessage {
    public final boolean show;

    public ShowVersionUpdateEventMessage(boolean show) {
        this.show = show;
    }
}

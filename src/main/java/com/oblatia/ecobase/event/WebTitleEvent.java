package com.oblatia.ecobase.event;

import com.oblatia.ecobase.model.WebTitleModel;

/**
 * A page asked for its title bar's right-hand buttons.
 */
public class WebTitleEvent {
    public WebTitleModel titleModel;

    public WebTitleEvent(WebTitleModel titleModel) {
        this.titleModel = titleModel;
    }
}

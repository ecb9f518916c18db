package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * A red envelope popup: its picture and where a tap leads.
 */
public class RedEnvelopeDo implements Serializable {
    public String pictureUrl;
    public String redirectUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}

package com.oblatia.ecobase.jd.oauth;

import java.io.Serializable;

/**
 * The JD authorisation card of the search results: icon, texts, the button and where it leads,
 * and the GA fields reported with it.
 */
public class FhSearchJdAuthModel implements Serializable {
    public String img;
    public String title;
    public String content;
    public String button_text;
    public String redirect_url;
    public String ga_info;
}

package com.oblatia.ecobase.entitys;

/** The answer of a request whose result is a page to open. */
public class RequestRedirectDo {
    public String redirect_url;
}

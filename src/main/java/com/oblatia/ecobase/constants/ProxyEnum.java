package com.oblatia.ecobase.constants;

/**
 * The places that ask for a star rating; getProxy is the tag the rating request carries.
 */
public enum ProxyEnum {
    YOUBI("youbi"),
    HOME("home");

    private final String proxy;

    ProxyEnum(String proxy) {
        this.proxy = proxy;
    }

    public String getProxy() {
        return proxy;
    }
}

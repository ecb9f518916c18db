/*
 * Web proxy model with url and web_jjss; constructible empty or from url.
 */
package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class TaeWebProxyDo extends BaseProxyDo {
    public String url;
    public String web_jjss;

    public TaeWebProxyDo() {
    }

    public TaeWebProxyDo(String url) {
        this.url = url;
    }
}

package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class TaeWebProxyDo {
    public String url;
    public String web_jjss;
}

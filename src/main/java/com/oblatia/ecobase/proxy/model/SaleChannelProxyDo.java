package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class SaleChannelProxyDo {
    public String channel_name;
    public String channel_id;
    public String channel_type;
}

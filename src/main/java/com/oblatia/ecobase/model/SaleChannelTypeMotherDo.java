package com.oblatia.ecobase.model;

import java.util.*;

public class SaleChannelTypeMotherDo {
    public String position;
    public String id;
    public String channel_name;
    public static class SaleChannelMotherTypeDoJson {}
}

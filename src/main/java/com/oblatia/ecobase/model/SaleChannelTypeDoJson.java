package com.oblatia.ecobase.model;

import java.util.*;

public class SaleChannelTypeDoJson {
    public List<SaleChannelTypeDo> channel_list;
}

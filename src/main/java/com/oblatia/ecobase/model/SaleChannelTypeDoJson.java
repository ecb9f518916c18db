/*
 * A serializable holder of a list of sale channels under channel_list.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class SaleChannelTypeDoJson implements java.io.Serializable {
    public List<SaleChannelTypeDo> channel_list;
}

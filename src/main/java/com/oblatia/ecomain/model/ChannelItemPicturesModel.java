package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of a sale channel goods (item pictures request).
 */
public class ChannelItemPicturesModel implements Serializable {
    public List<String> picture_list;
}

package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The video channel red packet: amounts and where to use it.
 */
public class VideoChannelRedPacketModel implements Serializable {
    public String remain_amount;
    public String can_use_amount;
    public String using_redirect_url;
}

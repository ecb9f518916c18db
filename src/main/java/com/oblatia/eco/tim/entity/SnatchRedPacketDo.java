package com.oblatia.eco.tim.entity;

/**
 * The answer to snatching a live room's red packet: the message shown, its highlighted words and
 * where a tap on it leads.
 */
public class SnatchRedPacketDo implements java.io.Serializable {
    public String msg;
    public String light_words;
    public String redirect_url;
}

/*
 * Byte ids for the services, from SVID_NODEF (0) up to SVID_MAX (0x7F).
 */
package com.qiyukf.nimlib.biz.constant;

public class ServiceID {

    public static final byte SVID_NODEF = 0x0;
    public static final byte SVID_LINK = 0x1;
    public static final byte SVID_AUTH = 0x02;
    public static final byte SVID_USER = 0x3;
    public static final byte SVID_NOTIFY = 0x4;
    public static final byte SVID_SYNC = 0x5;
    public static final byte SVID_MISC = 0x6;
    public static final byte SVID_TALK = 0x7;
    public static final byte SVID_TEAM = 0x8;
    public static final byte SVID_NET_CALL = 0x9;
    /**
     * 0xA is skipped, and SVID_YSF (101) sits far above the rest.
     */
    public static final byte SVID_DATATUN_SERVICE = 0xB;
    public static final byte SVID_FRIEND = 0xC;
    public static final byte SVID_YSF = 101;
    /**
     * 0x7F = 127 is the largest positive byte value.
     */
    public static final byte SVID_MAX = 0x7F;

}

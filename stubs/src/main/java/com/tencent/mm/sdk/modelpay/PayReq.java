package com.tencent.mm.sdk.modelpay;

/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so nothing is sent and no payment is made. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

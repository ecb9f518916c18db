// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): server addresses a host sets in place of the
// built-in ones (an empty field keeps the built-in one).
package com.qiyukf.basesdk.sdk;

public class ServerAddresses {
    public String lbs;
    public String defaultLink;
    public String nosUpload;
    public String nosDownload;
}

/*
 * Numeric codes for the auth service: account and session-key kinds, client platforms, kick-out
 * reasons, presence property keys and command ids. OnlineClientImpl reads a login Property using
 * the PresTag values as keys.
 */
package com.qiyukf.nimlib.biz.constant;

public interface IAuthService {

    interface AccountType {
        byte ACCOUNT = 0;
        byte UID = 1;
    }

    interface SessionKeyType {
        byte AES = 1;
        byte DES = 2;
    }

    /**
     * Each platform is a distinct bit (1, 2, 4, 8, 16), so a set of platforms fits in one int by
     * OR. For example, Android | IOS = 3.
     */
    interface ClientType {
        int Android = 1;
        int IOS = 1 << 1;
        int WINDOWS = 1 << 2;
        int WP = 1 << 3;
        int Web = 1 << 4;
    }

    interface KickoutReason {
        short KickBySamePlatform = 1;
        short KickByServer = 2;
        short KickByOtherPlatform = 3;
    }

    /**
     * The numbers are sparse, with 2, 10 to 12, 17 and others absent. loginToken sits far apart at
     * 1000.
     */
    interface PresTag {
        int uid = 0;
        int userState = 1;
        int clientType = 3;
        int os = 4;
        int mac = 5;
        int clientVersion = 6;
        int channel = 7;
        int manualLogin = 8;
        int protocolVersion = 9;
        int deviceId = 13;
        int simCarrierCode = 14;
        int simCountryCode = 15;
        int networkCode = 16;
        int appKey = 18;
        int appAccount = 19;
        int bundleId = 25;
        int deviceModel = 27;
        int androidid = 28;
        int imei = 29;
        int idfv = 30;
        int openuuid = 31;
        int deviceInfo = 32;
        int vendor = 33;
        int bssid = 34;
        int consid = 102;
        int clientIp = 103;
        int loginTime = 109;
        int loginToken = 1000;
    }

    /**
     * Listed out of numeric order; ids 3 and 4 are not defined here.
     */
    interface CommandId {
        byte CID_LOGIN = 2;
        byte CID_LOGIN_STATUS = 7;
        byte CID_LOGOUT = 6;
        byte CID_KICKOUT = 5;
        byte CID_KICK_SELF = 8;
    }
}

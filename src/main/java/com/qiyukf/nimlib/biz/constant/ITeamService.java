/*
 * Codes for the team service: team and member kinds, member bit flags, command ids, and field tags
 * for team info and members.
 */
package com.qiyukf.nimlib.biz.constant;

public interface ITeamService {

    interface TeamType {
        int NORMAL = 0;
        int ADVANCED = 1;
    }

    interface TeamUserType {
        int NORMAL = 0;
        int OWNER = 1;
        int MANAGER = 2;
        int APPLY = 3;
    }

    interface TeamMemberBits {
        /**
         * A single bit (bit 0) in a long bit set, so it combines with other bits by OR.
         */
        long CLOSE_NOTIFY = 0x1;
    }

    interface CommandId {
        byte CID_CREATE = 0x01;
        byte CID_SAY = 0x02;
        byte CID_SAY_NOTIFY = 0x03;
        byte CID_SAY_NOTIFY_LIST = 0x04;
        byte CID_INVITE = 0x05;
        byte CID_KICK = 0x06;
        byte CID_UPDATE = 0x07;
        byte CID_LEAVE = 0x08;
        byte CID_GET_INFO = 0x09;
        byte CID_GET_INFO_BATCH = 0x0A;
        byte CID_GET_MEMBER_LIST = 0x0B;
        byte CID_DISMISS = 0x0C;
        byte CID_APPLY = 0x0D;
        byte CID_APPLY_PASS = 0x0E;
        byte CID_APPLY_REJECT = 0x0F;
        byte CID_ADD_MANAGER = 0x10;
        byte CID_REMOVE_MANAGER = 0x11;
        byte CID_TRANSFER_TEAM = 0x12;
        byte CID_UPDATE_TLIST = 0x13;
        byte CID_UPDATE_OTHER_NICK = 0x14;
        byte CID_INVITE_ACCEPT = 0x15;
        byte CID_INVITE_DECLINE = 0x16;
        byte CID_LIST_ROAMING_MSGS = 0x17;

        /**
         * Each sync id is 100 above a direct command: 0x65 = 101 and CID_CREATE 1, 0x66 = 102 and
         * CID_SAY 2, 0x6D = 109 and CID_GET_INFO 9, 0x6F = 111 and CID_GET_MEMBER_LIST 11, 0x77 =
         * 119 and CID_UPDATE_TLIST 19.
         */
        byte CID_SYNC_CREATE = 0x65;
        byte CID_SAY_OL_SYNC = 0x66;
        byte CID_SYNC_TINFOS = 0x6D;
        byte CID_SYNC_MEMBER = 0x6F;
        byte CID_SYNC_UPDATE_TLIST = 0x77;
    }

    interface TinfoTag {
        int TID = 1;
        int APPID = 2;
        int NAME = 3;
        int TYPE = 4;
        int CREATOR = 5;
        int LEVEL = 6;
        int CONFIG = 7;
        int VALID_FLAG = 8;
        int MEMBER_COUNT = 9;
        int MEMBERS_TIMETAG = 10;
        int CREATE_TIME = 11;
        int UPDATE_TIME = 12;
        int MEMBER_VALID = 13;
        int INTRODUCE = 14;
        int ANNOUNCEMENT = 15;
        int JOIN_MODE = 16;
        int BITS = 17;
        int EXT_CLIENT = 18;
        int EXT_SERVER = 19;
    }

    /**
     * TinfoTag runs 1 to 19 without gaps, but member tags skip 2, 6 and 8.
     */
    interface MemberTag {
        int TID = 1;
        int ACCOUNT = 3;
        int TYPE = 4;
        int NICK = 5;
        int BITS = 7;
        int VALID_FLAG = 9;
        int JOIN_TIME = 10;
    }
}

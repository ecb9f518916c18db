/*
 * Codes for the friend service: relationship flags, verify steps, command ids and friend record
 * field tags.
 */
package com.qiyukf.nimlib.biz.constant;

public interface IFriendService {

    interface Flag {
        int NOT_FRIEND = 0;
        int NORMAL_FRIEND = 1;
    }

    interface Source {
        byte DEFAULT = 0;
    }

    interface VerifyType {
        byte ADD = 1;
        byte ASK = 2;
        byte AGREE = 3;
        byte REJECT = 4;
    }

    interface CommandId {
        byte ADD = 1;
        byte DELETE = 2;
        byte UPDATE = 3;
        byte GET = 4;
        byte SYNC_FRIEND_LIST = 5;
        /**
         * Each sync command is exactly 100 above its direct counterpart: ADD 1 → 101, DELETE 2 →
         * 102, UPDATE 3 → 103. All of these fit in a byte.
         */
        byte SYNC_ADD = (byte) 101;
        byte SYNC_DELETE = (byte) 102;
        byte SYNC_UPDATE = (byte) 103;
    }

    /**
     * Tags start at 4; values 0 to 3 are unused here.
     */
    interface FriendTag {
        int FRIEND_ACCOUNT = 4;
        int FLAG = 5;
        int BEFLAG = 6;
        int SOURCE = 7;
        int ALIAS = 8;
        int BITS = 9;
        int EX = 10;
        int CREATE_TIME = 11;
        int UPDATE_TIME = 12;
    }
}

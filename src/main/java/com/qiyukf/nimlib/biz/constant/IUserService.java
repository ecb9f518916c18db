/*
 * Command ids and special-relation field tags for the user service.
 */
package com.qiyukf.nimlib.biz.constant;

public interface IUserService {

    interface CommandId {
        byte MARK_IN_BLACKLIST = 0x03;
        byte MARK_IN_MUTELIST = 0x05;
        byte SYNC_MUTE_AND_BLACK = 0x08;
        /**
         * These are 100 above their direct commands: 3 → 103 and 5 → 105.
         */
        byte SYNC_MARK_IN_BLACKLIST = 103;
        byte SYNC_MARK_IN_MUTELIST = 105;
        byte SET_USER_STATE = 0x0E;
    }

    interface SpecialRelationTag {
        byte ACCOUNT = 0;
        byte IS_MUTE = 1;
        byte IN_BLACK_LIST = 2;
        byte CREATE_TIME = 3;
        byte UPDATE_TIME = 4;
    }
}

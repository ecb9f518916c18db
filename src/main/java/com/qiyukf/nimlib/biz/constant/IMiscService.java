/*
 * Codes for the misc service: command ids, plus field tags for NOS tokens and audio transcription.
 */
package com.qiyukf.nimlib.biz.constant;

public interface IMiscService {

    interface CommandId {
        /**
         * Declared as int, unlike the byte command ids of the other services. 0x2 is not defined.
         */
        int CID_GET_NOS_TOKEN = 0x01;
        int CID_UPLOAD_LOG_NOTIFY = 0x3;
        int CID_UPLOAD_LOG = 0x4;
        int CID_TRANS_AUDIO = 0x5;
        int CID_SDK_STATS_REPORT = 0xF;
    }

    interface NosTokenTag {
        int objectName = 1;
        int token = 2;
        int bucket = 3;
        int expirAt = 4;
    }

    interface TransVoiceTag {
        int mime = 0;
        int sample = 1;
        int audioUrl = 2;
        int duration = 3;
    }
}

package com.oblatia.pushsdk.model;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.util.Base64Str;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeerModelTest {

    /**
     * One entry of an offline batch as the socket manager rebuilds it (sn, status 402 and type from
     * the frame, the Base64 of the entry as data). The manager clears its batch list right after the
     * broadcast, so the model is built here as it builds it.
     */
    @Test
    public void aBatchEntryWithStatus402KeepsItsHint() {
        String entry = "{\"data\":\"{\\\"content\\\":\\\"hi\\\"}\",\"from\":\"2\",\"id\":\"5\",\"sn\":\"s1\","
                + "\"status\":402,\"time\":\"1\",\"to\":\"1\",\"type\":12}";
        PeerModel peer = new PeerModel("s1", 402, 12, entry, new String(Base64Str.encode(entry.getBytes())));
        assertEquals("为避免出现骚扰，您只能发一条文字验证信息，当对方阅读并回复你的验证消息后，你才能再次给她发其他消息，如发送不良信息被举报核实，账号将被封禁。",
                peer.getChatModel().promotion);
    }
}

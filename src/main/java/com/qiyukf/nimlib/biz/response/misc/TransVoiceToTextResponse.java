/*
 * Reads the service 6, command 5 reply, whose body is a single string; unpackBody pops it into
 * voiceToText, and getVoiceToText returns null until then.
 */
package com.qiyukf.nimlib.biz.response.misc;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 6, command = "5")
public class TransVoiceToTextResponse extends Response {

    String voiceToText;

    public String getVoiceToText() {
        return voiceToText;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        voiceToText = in.popString();
        return null;
    }
}

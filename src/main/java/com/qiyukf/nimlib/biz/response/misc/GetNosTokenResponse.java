/*
 * Decodes the reply registered for service 6, command 1: a variable-length count comes first, then
 * that many Property records are unpacked in order into a fresh list. getTokens returns that list,
 * or null before unpackBody has run.
 */
package com.qiyukf.nimlib.biz.response.misc;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

@ResponseID(service = 6, command = "1")
public class GetNosTokenResponse extends Response {

    private List<Property> tokens;

    public List<Property> getTokens() {
        return tokens;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        tokens = new ArrayList<>();
        int N = in.popVarInt();
        for (int i = 0; i < N; ++i) {
            tokens.add(PackHelper.unpackProperty(in));
        }
        return null;
    }
}

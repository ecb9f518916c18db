/*
 * Binds service 6, command 15 to a reply with no body to read, so unpackBody consumes nothing and
 * returns null.
 */
package com.qiyukf.nimlib.biz.response.misc;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 6, command = "15")
public class StatReportResponse extends Response {
    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        return null;
    }
}

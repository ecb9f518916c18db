/*
 * Decodes the service 2, command 5 notification, whose body is two ints read in fixed order, the
 * client type first and then the reason code; both getters return 0 until unpackBody has run.
 */
package com.qiyukf.nimlib.biz.response.sys;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 2, command = "5")
public class KickOutNotify extends Response {

    private int clientType;
    private int reason;

    public int getClientType() {
        return clientType;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        clientType = in.popInt();
        reason = in.popInt();
        return null;
    }
}

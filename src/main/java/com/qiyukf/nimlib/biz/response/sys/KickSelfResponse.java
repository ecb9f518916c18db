/*
 * Decodes the service 2, command 8 reply into a list of strings read by PackHelper.unpackStrings;
 * getKickedList returns that list, or null before unpackBody has run.
 */
package com.qiyukf.nimlib.biz.response.sys;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.util.List;

@ResponseID(command = "8", service = 2)
public class KickSelfResponse extends Response {

    private List<String> kickedList;

    public List<String> getKickedList() {
        return kickedList;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        kickedList = PackHelper.unpackStrings(in);
        return null;
    }
}

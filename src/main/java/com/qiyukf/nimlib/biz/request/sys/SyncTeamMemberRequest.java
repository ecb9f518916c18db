/*
 * Sends a map of team ids to timetags for service 5, command 2, writing the entry count and then
 * each id with its long timetag.
 */
package com.qiyukf.nimlib.biz.request.sys;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.pack.Pack;

import java.util.Map;

public class SyncTeamMemberRequest extends Request {
	
	private Map<String, Long> tid2Timetags;

    public SyncTeamMemberRequest(Map<String, Long> tid2Timetags) {
        this.tid2Timetags = tid2Timetags;
    }

    @Override
	public Pack packRequest() {
		Pack pack = new Pack();
		pack.putVarInt(tid2Timetags.size());
		// Entries follow the map's own iteration order, with each key and value written as a pair.
		for (Map.Entry<String, Long> entry : tid2Timetags.entrySet()) {
			pack.putStringAsLong(entry.getKey());
			pack.putLong(entry.getValue());
		}
		return pack;
	}

	@Override
	public byte getCommandId() {
		return 2;
	}

	@Override
	public byte getServiceId() {
		return 5;
	}
}

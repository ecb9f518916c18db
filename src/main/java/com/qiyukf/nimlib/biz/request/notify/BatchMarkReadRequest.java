/*
 * Packs a sid byte, a cid byte and a list of long ids for service 4, command 5, and all three
 * setters must run before packRequest.
 */
package com.qiyukf.nimlib.biz.request.notify;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.pack.Pack;

import java.util.List;

public class BatchMarkReadRequest extends Request {

	private byte sid;

	private byte cid;

	private List<Long> idList;

	@Override
	public Pack packRequest() {
		Pack pack = new Pack();
		pack.putByte(sid);
		pack.putByte(cid);
		// The count prefix tells the reader how many longs follow, and an empty list packs just
		// the count.
		pack.putVarInt(idList.size());
		for (long b : idList) {
			pack.putLong(b);
		}
		return pack;

	}

	public void setCid(byte cid) {
		this.cid = cid;
	}

	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}

	public void setSid(byte sid) {
		this.sid = sid;
	}

	@Override
	public byte getCommandId() {
		return 5;
	}

	@Override
	public byte getServiceId() {
		return 4;
	}
}

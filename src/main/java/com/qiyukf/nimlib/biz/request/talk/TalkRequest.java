/*
 * Carries one Property message for service 7, command 1 and packs it as a single marshalled
 * object, so setMsg must run before packRequest. SendMessageTask reads the same object back
 * through getMsg.
 */
package com.qiyukf.nimlib.biz.request.talk;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.Pack;

public class TalkRequest extends Request {

	private Property msg;

	public Property getMsg() {
		return msg;
	}

	@Override
	public Pack packRequest() {
		return new Pack().putMarshallable(msg);
	}

	public void setMsg(Property msg) {
		this.msg = msg;
	}

	@Override
	public byte getCommandId() {
		return 1;
	}

	@Override
	public byte getServiceId() {
		return 7;
	}
}

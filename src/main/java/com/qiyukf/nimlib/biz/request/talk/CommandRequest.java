/*
 * Carries one Property message for service 7, command 7 and packs it as a single marshalled
 * object, so setMsg must run before packRequest. A subclass reuses this packing with another
 * service id.
 */
package com.qiyukf.nimlib.biz.request.talk;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.Pack;

public class CommandRequest extends Request {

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
		return 7;
	}

	@Override
	public byte getServiceId() {
		return 7;
	}
}

/*
 * Wraps one int state in a packet for service 3, command 14, passing the value through unchanged
 * from the constructor.
 */
package com.qiyukf.nimlib.biz.request.sys;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.pack.Pack;

public class UpdateUserStateRequest extends Request {

	private int state;

	public UpdateUserStateRequest(int state) {
		this.state = state;
	}

	@Override
	public Pack packRequest() {
		Pack pack = new Pack();
		pack.putInt(state);
		return pack;
	}

	@Override
	public byte getCommandId() {
		return 14;
	}

	@Override
	public byte getServiceId() {
		return 3;
	}
}

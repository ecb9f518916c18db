/*
 * Requests stored history for one session within a time range, from an anchor id, up to a limit.
 * The session type decides both the service/command pair and how the account is written: team
 * sessions use service 8, command 23, and all others use service 7, command 6. The persist flag is
 * kept for the caller and never packed.
 */
package com.qiyukf.nimlib.biz.request.talk;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

public class GetRoamingMessageRequest extends Request {

	private String account;

	private SessionTypeEnum sessionType;

	private long fromTime;

	private long endTime;

	private long anchorId;

	private int limit;

	private boolean reverse;

	private boolean persist;

	public GetRoamingMessageRequest(final String account, final SessionTypeEnum sessionType, final long fromTime, final long endTime,
									final long anchorId, final int limit, final boolean reverse, boolean persist) {
		this.account = account;
		this.sessionType = sessionType;
		this.fromTime = fromTime;
		this.endTime = endTime;
		this.anchorId = anchorId;
		this.limit = limit;
		this.reverse = reverse;
		this.persist = persist;
	}

	@Override
	public byte getCommandId() {
		return sessionType == SessionTypeEnum.Team ? (byte) 23 : (byte) 6;
	}

	@Override
	public byte getServiceId() {
		return sessionType == SessionTypeEnum.Team ? (byte) 8 : (byte) 7;
	}

	@Override
	public Pack packRequest() {
		Pack pack = new Pack();
		if (sessionType == SessionTypeEnum.Team) {
			// Team ids are written in long form while other accounts stay strings, matching the
			// team-only service pair above.
			pack.putStringAsLong(account);
		} else {
			pack.putString(account);
		}
		pack.putLong(fromTime);
		pack.putLong(endTime);
		pack.putLong(anchorId);
		pack.putInt(limit);
		pack.putBoolean(reverse);
		return pack;
	}

	public boolean persist() {
		return persist;
	}
}

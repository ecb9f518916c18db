/*
 * Reuses TalkNotify's single-Property decoding for service 7, command 3.
 */
package com.qiyukf.nimlib.biz.response.talk;

import com.qiyukf.nimlib.biz.response.ResponseID;

@ResponseID(service = 7, command = "3")
public class SystemMsgNotify extends TalkNotify {
}

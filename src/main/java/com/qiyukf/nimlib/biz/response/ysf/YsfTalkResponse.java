/*
 * Maps service 101, command 1 onto TalkResponse's single-Property decoding.
 */
package com.qiyukf.nimlib.biz.response.ysf;

import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.biz.response.talk.TalkResponse;

@ResponseID(service = 101, command = "1")
public class YsfTalkResponse extends TalkResponse {
}

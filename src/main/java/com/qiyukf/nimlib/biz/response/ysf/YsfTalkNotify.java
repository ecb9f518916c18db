/*
 * Maps service 101, command 2 onto TalkNotify's single-Property decoding.
 */
package com.qiyukf.nimlib.biz.response.ysf;

import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.biz.response.talk.TalkNotify;

@ResponseID(service = 101, command = "2")
public class YsfTalkNotify extends TalkNotify {
}

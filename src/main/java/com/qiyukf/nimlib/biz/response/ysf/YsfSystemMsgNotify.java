/*
 * Maps service 101, command 3 to the same single-Property decoding that SystemMsgNotify inherits.
 */
package com.qiyukf.nimlib.biz.response.ysf;

import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.biz.response.talk.SystemMsgNotify;

@ResponseID(service = 101, command = "3")
public class YsfSystemMsgNotify extends SystemMsgNotify {
}

/*
 * Serializable share data that WebFunction parses from the sharePageInfo JSON and passes on with
 * the opened URL.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import java.io.Serializable;

public class SharePageInfo implements Serializable {
	/**
	 * 0图文分享 1纯文本分享
	 */
	public int type;
	public String title;
	public String fromUrl;
	public String imageUrl;
	public String content;
	public String comment;

	int mediaType;

}

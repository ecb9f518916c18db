package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

public enum UriShareType {
	share_bottom, // 底部分享菜单
	share_weibo, // 微博分享
	share_weixin_friend, // 微信好友分享
	share_weixin_circle, // 朋友圈分享
	share_qq_zone, // qq空间分享
	share_qq, // QQ分享
	share_sms, // 短信分享
	share_copy_to_clipbroad, // 复制url到粘贴板
	}

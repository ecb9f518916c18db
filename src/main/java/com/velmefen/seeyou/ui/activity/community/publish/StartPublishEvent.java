/*
 * Carries a single public, mutable long time value with the publish-start notice.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 开始发布动态通知
 */
@Keep
public class StartPublishEvent implements Serializable {
	public long time;
}

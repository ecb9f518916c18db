/*
 * Callback contract for sync outcomes; every implementation is Serializable because the interface
 * extends it.
 */
package com.velmefen.seeyou.ui.activity.user.sync;

import android.app.Activity;

import java.io.Serializable;

/**
 * 功能：同步的回调接口
 *
 */
public interface onSyncListener extends Serializable {

	public void onSyncSuccess(Activity activity);

	public void clearSyncCalendar();
}

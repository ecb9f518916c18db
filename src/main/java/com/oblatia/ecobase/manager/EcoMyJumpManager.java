/*
 * Opens the feedback web page: openFeedback asks ProtocolInterpreter for an IMyJumpStub
 * implementation and passes it the caller's context, unless a loaded patch takes over the call
 * first.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.proxy.IMyJumpStub;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * Title：EcoMyJumpManager
 */
public class EcoMyJumpManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public static void openFeedback(Context context) {
		if (PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect,
				true, 956, new Class[] { Context.class }, Void.TYPE).isSupported) {
			return;
		}
		ProtocolInterpreter.getDefault().create(IMyJumpStub.class).jumpToFeedBackWebViewActivity(context);
	}
}

/*
 * Community home screen reused from PomeloCommunityHomeActivity. It adds a static entry point and
 * makes sure the app's shared initialisation has run once the activity is created.
 */
package com.oblatia.youzijie.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.seeyou.ui.activity.community.ui.PomeloCommunityHomeActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.app.AppInitManager;

public class CommunityActivity extends PomeloCommunityHomeActivity{
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void enter(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6022,
                new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CommunityActivity.class);
        // NEW_TASK lets enter() start this activity from any Context, including an application or
        // service context that has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                6023, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Initialises AppInitManager only if that has not been done yet, so reopening the screen
        // does not repeat it; this runs after super.onCreate.
        if (!AppInitManager.getInstance().isInitialized()){
            AppInitManager.getInstance().initialize();
        }
    }
}

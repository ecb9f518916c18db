/*
 * Maps the user module's jump requests onto screens in this app. getInstance hands out one shared
 * holder, and getJumpListener builds an IPsUserJumpListener around it. The listener's methods open
 * the main screen at a route the caller supplies, MyTopicFragmentActivity,
 * TodaySaleFragmentActivity or CommunityActivity. As in the other jump listeners, each guarded
 * method defers to an installed Robust patch when PatchProxy supports the call, and otherwise runs
 * its own body.
 */
package com.oblatia.youzijie.app;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.quavolix.ecoucoin.ui.TodaySaleFragmentActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Helper;
import com.oblatia.youzijie.ui.main.CommunityActivity;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.user.app.IPsUserJumpListener;

public class PsUserJumpListener {
    /**
     * Robust patch hook for this class. It is null unless a patch is installed.
     */
    public static ChangeQuickRedirect patchRedirect;

    private static PsUserJumpListener instance;

    /**
     * The holder is created on the first call and reused on every later call.
     */
    public static PsUserJumpListener getInstance() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 4405)) {
            return (PsUserJumpListener) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 4405);
        }

        if (instance == null) {
            instance = new PsUserJumpListener();
        }
        return instance;
    }

    public IPsUserJumpListener getJumpListener() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4406)) {
            return (IPsUserJumpListener) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4406);
        }

        // Each call builds a fresh anonymous listener, so callers should not rely on getting the
        // same object twice.
        return new IPsUserJumpListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void jumpToUserCenterWithTarget(Context context, String target) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, target}, this, patchRedirect, false, 4401)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context, target}, this, patchRedirect, false, 4401);
                    return;
                }

                // target becomes the main screen's route exactly as given, so passing "/home"
                // opens the main screen on that route. No check is made for a null or empty
                // target.
                MainActivity.start(context, target);
            }

            @Override
            public void jumpToUserCenter(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4402)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4402);
                    return;
                }

                Helper.startActivity(context, MyTopicFragmentActivity.class);
            }

            @Override
            public void jumpToOrders(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4403)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4403);
                    return;
                }

                // Opens the sale screen through its startWithComeFrom entry, which takes only the
                // context.
                TodaySaleFragmentActivity.startWithComeFrom(context);
            }

            @Override
            public void jumpToTopics(Context context) {

            }

            @Override
            public void jumpToCoins(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4404)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4404);
                    return;
                }

                // Enters the community screen through that class's own enter helper instead of
                // Helper.startActivity.
                CommunityActivity.enter(context);
            }
        };
    }
}

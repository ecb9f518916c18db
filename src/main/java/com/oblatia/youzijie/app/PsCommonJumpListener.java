/*
 * Routes navigation requests from the common module's jump interface to screens in this app.
 * Callers get the shared holder through getInstance and ask it for an IPsCommonJumpListener. Each
 * of that listener's five callbacks starts exactly one screen: the main screen at "/circles", the
 * coin screen with the given code, or the profile, login or nickname screen. Every method first
 * checks the Robust patch hook. When patchRedirect is set and PatchProxy supports the call, the
 * patched code runs and the body below is skipped.
 */
package com.oblatia.youzijie.app;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Helper;
import com.oblatia.ucoin.ui.MyUCoinActivity;
import com.oblatia.youzijie.common.app.IPsCommonJumpListener;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.user.ui.login.LoginActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.MyProfileActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.NicknameActivity;

public class PsCommonJumpListener {
    /**
     * Robust patch hook for this class. It is null until a patch is installed, and while it is
     * null every guarded method runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    private static PsCommonJumpListener instance;

    /**
     * Creates the holder on the first call and returns that same object afterwards. The holder
     * keeps no state of its own.
     */
    public static PsCommonJumpListener getInstance() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 4397)) {
            return (PsCommonJumpListener) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 4397);
        }

        if (instance == null) {
            instance = new PsCommonJumpListener();
        }
        return instance;
    }

    public IPsCommonJumpListener getJumpListener() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4398)) {
            return (IPsCommonJumpListener) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4398);
        }

        // A new anonymous listener is built on every call rather than cached. Two calls therefore
        // return distinct objects that behave the same way.
        return new IPsCommonJumpListener() {
            // The anonymous listener has its own patch hook, separate from the outer class's hook.
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onJumpByUrl(Context context, String url) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, this, patchRedirect, false, 4392)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context, url}, this, patchRedirect, false, 4392);
                    return;
                }

                // The route is fixed, so the url argument does not change where the jump goes.
                MainActivity.start(context, "/circles");
            }

            @Override
            public void onJumpByCode(Context context, int keyCode) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(keyCode)}, this, patchRedirect, false, 4393)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(keyCode)}, this, patchRedirect, false, 4393);
                    return;
                }

                // keyCode is passed on unchanged, so a call with 3 starts the coin screen with 3.
                MyUCoinActivity.start(context, keyCode);
            }

            @Override
            public void onJumpDefault(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4394)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4394);
                    return;
                }

                // The remaining callbacks each open a fixed screen through Helper.startActivity
                // and use only the context.
                Helper.startActivity(context, MyProfileActivity.class);
            }

            @Override
            public void onJumpBack(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4395)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4395);
                    return;
                }

                Helper.startActivity(context, LoginActivity.class);
            }

            @Override
            public void onJumpFinish(Context context) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4396)) {
                    PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4396);
                    return;
                }

                Helper.startActivity(context, NicknameActivity.class);
            }
        };
    }
}

/*
 * Forwards navigation and image requests from the module's screens to the host's
 * IUCoinJumpListener, held in one lazily created instance. The host registers the listener with
 * setListener. Until then, or after null is set, every dispatch call does nothing, so requests
 * made early are dropped rather than queued. Each method first offers the call to PatchProxy.
 */
package com.oblatia.ucoin.app;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;

public class UCoinJumpDispatcher {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static UCoinJumpDispatcher instance;

    private  IUCoinJumpListener listener;

    /**
     * Creates the instance on first use and checks again inside the class lock, so concurrent
     * callers share one dispatcher.
     */
    public static UCoinJumpDispatcher getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1970)) {
            return (UCoinJumpDispatcher) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1970);
        } else {
            if (instance == null) {
                synchronized (UCoinJumpDispatcher.class) {
                    if (instance == null) {
                        instance = new UCoinJumpDispatcher();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Replaces any earlier listener, so only one host listener receives calls at a time.
     */
    public void setListener(IUCoinJumpListener listener) {
        this.listener = listener;
    }

    /**
     * The context is passed through untouched, and the listener chooses how to start the screen.
     */
    public void dispatchOpenHome(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 1971)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 1971);
        } else if (listener != null) {
            this.listener.openHome(context);
        }
    }

    public void dispatchOpenExchange(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 1972)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 1972);
        } else if (listener != null) {
            this.listener.openExchange(context);
        }
    }


    public void dispatchOpenDetail(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 1973)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 1973);
        } else if (listener != null) {
            this.listener.openDetail(context);
        }
    }


    /**
     * Image loading is left to the host: the view and mLoadParams go to the listener as given, and
     * with no listener the view is left unchanged.
     */
    public void dispatchShowImage(Context context, RoundedImageView roundedImageView, ImageLoadParams mLoadParams) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, roundedImageView, mLoadParams}, this, changeQuickRedirect, false, 1974)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, roundedImageView, mLoadParams}, this, changeQuickRedirect, false, 1974);
        } else if (listener != null) {
            this.listener.showImage(context, roundedImageView, mLoadParams);
        }
    }
}

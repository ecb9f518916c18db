/*
 * Single shared access point that hands user queries and image binding to the EcoEventDispatcher
 * singleton. Each getter fetches the application context from QuavolixFramework, passes it to one
 * dispatcher call and returns that value untouched, while bindView passes its activity and view
 * straight along. The only state is the lazily created instance held by the nested holder class,
 * and, as elsewhere, each method first offers its call to PatchProxy.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.event.EcoEventDispatcher;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.RoundedImageView;

public class EcoUserCtrl {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private so that the holder's field is the only instance.
     */
    private EcoUserCtrl() {
    }

    public static EcoUserCtrl getInstance() {
        // The holder class is initialized on the first call here, so the instance is built once,
        // on demand, under the JVM's class-initialization locking.
        return Instatnce.instance;
    }

    private Context getContext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1553, new Class[0], Context.class)) {
            return (Context) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1553, new Class[0], Context.class);
        }
        // Fetched on every call rather than cached, so getters use whatever context the framework
        // currently returns.
        return QuavolixFramework.getContext();
    }

    public void bindView(Activity activity, RoundedImageView imageView) {
        if (PatchProxy.isSupport(new Object[]{activity, imageView}, this, changeQuickRedirect, false, 1554, new Class[]{Activity.class, RoundedImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, imageView}, this, changeQuickRedirect, false, 1554, new Class[]{Activity.class, RoundedImageView.class}, Void.TYPE);
            return;
        }
        EcoEventDispatcher.getInstance().dispatchRoundedImage(activity, imageView);
    }

    public String getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1555, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1555, new Class[0], String.class);
        }
        // The result is whatever the dispatcher's getTextFor returns for the app context.
        return EcoEventDispatcher.getInstance().getTextFor(getContext());
    }

    public int getUserRole() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1556, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1556, new Class[0], Integer.TYPE)).intValue();
        }
        // Returns the dispatcher's coin count for the app context, unchanged.
        return EcoEventDispatcher.getInstance().getCoinCount(getContext());
    }

    public int getUserStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1557, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1557, new Class[0], Integer.TYPE)).intValue();
        }
        // Returns the dispatcher's coin limit for the app context, unchanged.
        return EcoEventDispatcher.getInstance().getCoinLimit(getContext());
    }

    private static class Instatnce {
        public static EcoUserCtrl instance = new EcoUserCtrl();
    }
}

/*
 * Thin wrapper over the Umeng MobclickAgent for reporting analytics events, reached through a
 * lazily built singleton. onEvent forwards an id with the caller's context, while onEventFrom
 * switches to the application context and, for Type.FROM, attaches the label under a single
 * attribute key. The Type enum chooses whether extra attributes are sent at all.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static EventUtils instance;


    public static EventUtils getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1558, new Class[0], EventUtils.class)) {
            return (EventUtils) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1558, new Class[0], EventUtils.class);
        }
        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // second test inside the lock stops two first callers from each creating one.
        if (instance == null) {
            synchronized (EventUtils.class) {
                if (instance == null) {
                    instance = new EventUtils();
                }
            }
        }
        return instance;
    }

    public void onEvent(Context context, String eventId) {
        if (PatchProxy.isSupport(new Object[]{context, eventId}, this, changeQuickRedirect, false, 1559, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, eventId}, this, changeQuickRedirect, false, 1559, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        MobclickAgent.onEvent(context, eventId);
    }


    public void onEventFrom(Context context, String eventId, Type type, String lable) {
        if (PatchProxy.isSupport(new Object[]{context, eventId, type, lable}, this, changeQuickRedirect, false, 1560, new Class[]{Context.class, String.class, Type.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, eventId, type, lable}, this, changeQuickRedirect, false, 1560, new Class[]{Context.class, String.class, Type.class, String.class}, Void.TYPE);
            return;
        }
        // Only the application context reaches MobclickAgent here, whatever kind of context the
        // caller passes.
        Context context2 = context.getApplicationContext();
        if (type == Type.NOTHING) {
            MobclickAgent.onEvent(context2, eventId);
        } else {
            // With FROM the map holds one entry, the label under the key 来源 (source), so
            // onEventFrom(ctx, id, FROM, "home") sends id with {来源=home}.
            Map<String, String> map = new HashMap<>();
            switch (type) {
                case FROM:
                    map.put("来源", lable);
                    break;
            }
            MobclickAgent.onEvent(context2, eventId, map);
        }
    }

    /**
     * NOTHING sends a bare event; FROM adds the label as a source attribute.
     */
    public enum Type {
        NOTHING,
        FROM;

        public static ChangeQuickRedirect changeQuickRedirect;

    }
}

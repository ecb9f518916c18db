/*
 * Singleton whose init takes effect once: the first call stores the context and sets initialized,
 * and later calls return unchanged. The manager is created lazily on first use, independently of
 * init. onSwitch and reset do nothing, and isAvailable answers true for any context.
 */
package com.oblatia.framework.httpdns;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.meetyoucostplugin.Cost;

public class HttpDnsExController {
    private static final String TAG = "HttpDnsController";
    public static HttpDnsExController instance;
    private Context context;

    private HttpDnsExManager manager;

    private final long defaultTimeout = 3000;
    private long currentTimeout = 3000;
    private int retryOne = 0;
    private final int retryTwo = 1;
    private final int retryThree = 2;
    private final int unusedCounter = 3;

    private boolean initialized = false;

    public HttpDnsExController() {
    }

    /**
     * The manager is built with QuavolixFramework's context, not the one given to init.
     */
    private synchronized HttpDnsExManager getManager() {
        if (manager == null) {
            manager = new HttpDnsExManager(QuavolixFramework.getContext());
        }
        return manager;
    }

    public static synchronized HttpDnsExController getInstance() {
        // The method is synchronized on the class, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new HttpDnsExController();
        }
        return instance;
    }

    @Cost
    public void init(Context context, boolean isOpen) {
        try {
            // A later init call with a different context or flag is ignored; isOpen is not stored.
            if (initialized) return;
            this.context = context;
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void onSwitch(Context context, boolean isOpen) {
    }

    @Deprecated
    public boolean isAvailable(Context context) {
        return true;
    }

    public void reset() {
    }

}

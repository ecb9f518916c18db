package com.taobao.newxp.view.feed;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device.
 * <p>
 * Fetches the feeds of ad slots; no slot gets ads here, so every fetch fails and no feed is made.
 */
public class FeedsManager {
    /** onComplete status: the slot's data could not be fetched. */
    public static final int STATUS_FAILED = 0;
    private final Map<String, String> materials = new LinkedHashMap<>();
    private IncubatedListener listener;

    public interface IncubatedListener {
        void onComplete(int status, String slotId);

        void onClick();
    }

    public FeedsManager(Context context) {
    }

    public void setIncubatedListener(IncubatedListener listener) {
        this.listener = listener;
    }

    public void addMaterial(String slotId, String tag) {
        materials.put(slotId, tag);
    }

    public void incubate() {
        if (listener != null) {
            for (String slotId : materials.keySet()) {
                listener.onComplete(STATUS_FAILED, slotId);
            }
        }
    }

    public Feed getProduct(String slotId) {
        return null;
    }
}

package com.inmobi.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the InMobi ads SDK: no ads for this device.
 * <p>
 * A native strand ad slot. No ads for this device: every load fails, so no strand view is shown.
 */
public class InMobiNativeStrand {
    private final Activity activity;
    private final NativeStrandAdListener listener;

    /** Obfuscated: a(strand, status) load failed, a(strand) loaded, b(strand) clicked, c(strand) shown. */
    public interface NativeStrandAdListener {
        void a(InMobiNativeStrand strand, InMobiAdRequestStatus status);

        void a(InMobiNativeStrand strand);

        void b(InMobiNativeStrand strand);

        void c(InMobiNativeStrand strand);
    }

    public InMobiNativeStrand(Activity activity, long placementId, NativeStrandAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** load. */
    public void a() {
        if (listener != null) {
            listener.a(this, new InMobiAdRequestStatus("no ad for this device"));
        }
    }

    /** getStrandView: an empty view, as no ad was loaded. */
    public View getStrandView(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(activity);
    }

    /** Obfuscated getStrandView. */
    public View a(View convertView, ViewGroup parent) {
        return getStrandView(convertView, parent);
    }
}

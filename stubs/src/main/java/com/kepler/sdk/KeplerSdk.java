// Stand-in for the JD Kepler SDK (com.kepler.sdk), which opens JD pages in the JD client and signs
// in with JD: a page opens in the JD client only when that app is on the device; no JD sign-in
// happens here (login always fails, nobody is signed in).
package com.kepler.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class KeplerSdk {
    /** The JD client's package. */
    public static final String JD_CLIENT = "com.jingdong.app.mall";
    /** Code given when JD sign-in cannot be done on this device. */
    public static final int NOT_SIGNED_IN = -1;

    public interface LoginListener {
        void onSuccess(String token);

        void onFailure(int code, String message);
    }

    private KeplerSdk() {
    }

    /** JD sign-in; there is no JD account service here, so it always fails. */
    public static void login(Activity activity, LoginListener listener) {
        if (listener != null) {
            listener.onFailure(NOT_SIGNED_IN, "JD sign-in is not available");
        }
    }

    /** Opens the url in the JD client; false when the client is not on this device. */
    public static boolean openInJdClient(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_CLIENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}

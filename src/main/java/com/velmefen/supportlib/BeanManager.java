package com.velmefen.supportlib;

import android.app.Activity;
import android.util.Log;

/**
 * Hands the community modules the host app's values ({@link UtilSaver}) and its social service.
 */
public class BeanManager {

    private static final UtilSaver UTIL_SAVER = new UtilSaver();
    private static LocalSocialService socialService;

    public static UtilSaver getInstance() {
        return UTIL_SAVER;
    }

    public static UtilSaver getUtilSaver() {
        return UTIL_SAVER;
    }

    public static synchronized void setSocialService(LocalSocialService service) {
        socialService = service;
    }

    /** The social SDK service of the community module for activity, or null when there is none. */
    public static synchronized Object getSocialService(Activity activity) {
        if (socialService == null) {
            try {
                socialService = (LocalSocialService) Class.forName("com.velmefen.seeyou.share.SocialService").newInstance();
            } catch (Exception e) {
                Log.w("BeanManager", "no social service: " + e);
                return null;
            }
        }
        return socialService.createSocialService(activity);
    }
}

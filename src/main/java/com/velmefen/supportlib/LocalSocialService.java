package com.velmefen.supportlib;

import android.app.Activity;

/**
 * Third-party account authorisation of the community module: builds the social SDK service for an
 * activity.
 */
public interface LocalSocialService {

    Object createSocialService(Activity activity);
}

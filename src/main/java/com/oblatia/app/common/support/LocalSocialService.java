package com.oblatia.app.common.support;

import android.app.Activity;

/**
 * Third-party account authorisation of the host app: builds the social SDK service for an activity.
 */
public interface LocalSocialService {

    Object createSocialService(Activity activity);
}

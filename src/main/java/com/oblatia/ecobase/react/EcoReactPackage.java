package com.oblatia.ecobase.react;

import android.app.Activity;

/**
 * The package of the eco pages hosted in a fragment (the channel's RN list).
 */
public class EcoReactPackage extends BaseReactPackage {

    public EcoReactPackage(Activity activity) {
        super(activity);
    }
}

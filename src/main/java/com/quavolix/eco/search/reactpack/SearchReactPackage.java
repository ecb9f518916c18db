package com.quavolix.eco.search.reactpack;

import android.app.Activity;

import com.oblatia.ecobase.react.BaseReactPackage;

/**
 * The package of the eco RN pages opened as activities (goods category, search): the eco bridge
 * modules bound to that activity.
 */
public class SearchReactPackage extends BaseReactPackage {

    public SearchReactPackage(Activity activity) {
        super(activity);
    }
}

package com.oblatia.ecobase.ui;

import android.os.Bundle;

/**
 * The eco web page embedded as a tab or page of another screen (the sale home's web tabs, the
 * custom tabs of the main screen): the eco web fragment made from the redirect's arguments.
 */
public class EcoEmbedWebViewFragment extends EcoWebViewFragment {

    public static EcoEmbedWebViewFragment newInstance(Bundle bundle) {
        EcoEmbedWebViewFragment fragment = new EcoEmbedWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

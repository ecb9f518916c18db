package com.oblatia.youzijie.ui.base;

import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * Base of the app shell's own screens (main tab host, guide, user pages): the e-commerce base
 * activity, which gives the layout hook (getLayoutId), the common title bar and the context.
 */
public abstract class PomeloStreetActivity extends EcoBaseActivity {
}

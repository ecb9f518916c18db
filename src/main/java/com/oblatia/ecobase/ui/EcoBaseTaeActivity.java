package com.oblatia.ecobase.ui;

/**
 * Base of the Taobao trade web screens of the eco module.
 */
public abstract class EcoBaseTaeActivity extends EcoBaseActivity {
}

package com.quavolix.crsdk.wallet.library.core;

import android.support.v4.app.Fragment;

/**
 * A wallet whose view is a support Fragment, as VelmefenFragment's ViewHelper creates it.
 */
public abstract class FragmentWallet extends BaseWallet<Fragment> {
}

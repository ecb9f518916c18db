package com.oblatia.sdk.wrapper.fragment;

import android.support.v4.app.Fragment;

/**
 * The common base of the app's fragments, the counterpart of BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
}

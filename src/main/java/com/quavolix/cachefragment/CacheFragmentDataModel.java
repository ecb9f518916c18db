package com.quavolix.cachefragment;

import java.io.Serializable;

/**
 * The data one page of a {@link CacheFragmentPagerAdapterImpl} shows; the adapter hands it to the
 * page's {@link CacheFragment} (a new one or one taken from the pool) through setIntentData.
 */
public interface CacheFragmentDataModel extends Serializable {
}

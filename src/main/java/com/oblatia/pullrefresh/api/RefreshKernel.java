package com.oblatia.pullrefresh.api;

/** The layout's side handed to a header when it is set up ({@link RefreshHeader#onInitialized}). */
public interface RefreshKernel {
}

package com.oblatia.sdk.core;

/**
 * The same network state helpers as {@link NetWorkStatusUtils}, under the name part of the callers use.
 */
public class NetWorkStatusUtil extends NetWorkStatusUtils {
}

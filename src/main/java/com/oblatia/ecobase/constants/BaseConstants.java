/*
 * Holds two shared string constants: a bundle asset path and a cache file name.
 */
package com.oblatia.ecobase.constants;

public class BaseConstants {

    public static final String bundlePath = "assets://youzibuy.bundle";

    public static final String tipsCacheFileName = "tae_tips_cache_file";
}

package com.oblatia.brand.constant;

/**
 * MethodName: Contants <br>
 * <p/>
 * Description: 品牌精选 <br>
 */
public class Contants {

    /**
     * The cache file name gets the current formatted date appended, so each day reads and writes a
     * separate file.
     */
    public static final String cacheFileName = "brand_list_cache_file";// 缓存文件名称

}

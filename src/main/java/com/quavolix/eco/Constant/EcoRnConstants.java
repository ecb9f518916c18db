/*
 * Names the storage folder, download and unzip subfolders and bundle file used for the rn package,
 * plus two further name strings.
 */
package com.quavolix.eco.Constant;

import android.os.Environment;

import java.io.File;

/**
 * 优资街rn开发包路径常量
 */

public class EcoRnConstants {
    public final static String rnProjectName = "rn-youzibuy";
    //youzijie文件目录
    public final static String youzijieDir = "youzijie";
    /**
     * Computed once when the class loads, from the external storage root and the platform
     * separator, giving <root>/youzijie.
     */
    public final static String youzijieStoragePath = Environment.getExternalStorageDirectory()
            .toString() + File.separator + youzijieDir;
    // rn开发包下载目录
    public final static String downloadDir = "download";

    // rn开发包解压目录
    public final static String unzipDir = "unzip";

    // rn开发包名称
    public final static String bundleFileName = "index.android.bundle";

    public final static String goodsCategory = "GoodsCategory";
    public final static String search = "Search";
}

/*
 * Measures and deletes the app's cache directory. The directory path is resolved once, when the
 * class loads, from CacheDisc using PSApplication.getContext(), which is null before the
 * application's onCreate runs. getFormattedCacheSize adds up file lengths recursively and formats
 * the byte count with a k, m, g or t suffix. clearCache deletes the directory tree depth first.
 */
package com.oblatia.youzijie.user.utils;

import android.content.Context;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.youzijie.app.PSApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清理缓存数据
 *
 */
public class CleanCacheUtils {

    //缓存目录
    private final static File cacheDir = new File(CacheDisc.getInstance(PSApplication.getContext()).getCachePath());

    /**
     * 获取格式化后的缓存的大小。
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getFormattedCacheSize(Context context) throws Exception {
        long totalSizeBytes = CleanCacheUtils.getFolderSize(cacheDir);


        String totalSizeStr = formatSize(totalSizeBytes);

        //totalSizeStr 为String类型，已经格式化了，直接显示就可以了。
        return totalSizeStr;

    }

    //清楚缓存
    public static void clearCache(Context context) {
        deleteRecursively(cacheDir);
    }

    /**
     * Deletes the children before the directory itself, because a directory must be empty to be
     * deleted. It stops at the first child that fails and returns false, leaving the rest in
     * place. For a plain file the loop is skipped and the file is simply deleted.
     */
    private static boolean deleteRecursively(File file) {
        boolean result = false;
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                result = deleteRecursively(new File(file, children[i]));
                if (result == false) {
                    return result;
                }
            }
        }
        result = file.delete();
        return result;

    }


    /**
     * 利用递归 统计文件夹的总大小。
     *
     * @param file 缓存文件夹。
     * @return
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        // Files count by length() and subdirectories recurse. listFiles returns null for a
        // non-directory, so .length then throws NullPointerException inside the try. That
        // exception is printed and the total so far is returned, which is 0 for that level.
        long folderSize = 0;

        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    folderSize = folderSize + getFolderSize(fileList[i]);
                } else {
                    folderSize = folderSize + fileList[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return folderSize;
    }

    /**
     * @param size 字节单位
     * @return 带单位(k/m/g/t)的大小
     */
    public static String formatSize(double size) {
        // Each step divides by 1024 and returns at the first unit whose value is below 1, and
        // anything under 1 KB is "0k". For example, 1536 bytes gives kiloByte 1.5 and megaByte
        // about 0.0015, so the result is "1.50k".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0k";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the printed decimal value, not
            // the double's exact binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "k";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "m";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "g";
        }
        // Unlike the other cases, this one builds the BigDecimal from the double itself, so
        // rounding acts on its exact binary value. There is no larger unit, so 1024 TB and above
        // still end in "t".
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "t";
    }
}

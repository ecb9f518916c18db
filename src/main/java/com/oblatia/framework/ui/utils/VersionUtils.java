/*
 * Compares two dotted version strings segment by segment as integers, treating missing trailing
 * segments as zero, and returns the codes listed on compareVersions. One branch handles version1
 * having fewer segments; the other handles equal lengths and a longer version1 with the array
 * names swapped. Input without a "." is rejected with -1, so "2" compared with "1.0" gives -1.
 */
package com.oblatia.framework.ui.utils;

/**
 * 版本号比较
 * <p>
 * 例如：1.2 与 1.1.3 比较，
 * 1.2 = 1.2.0。1.2.0跟1.1.3比较
 * 比较相同的部分： 1 = 1，1 < 2,  所以1.2 > 1.1.3
 */
public class VersionUtils {
    /**
     * 比较两个版本号
     *
     * @param version1 当前版本
     * @param version2 目标版本
     * @return -1：版本比较出错，请检查版本号是否正确（有一方为null，或者读不到对应的版本号）
     * 0：当前版本等于目标版本
     * 1：当前版本大于目标版本
     * 2：当前版本小于目标版本
     */
    public static int compareVersions(String version1, String version2) {
        try {
            if (com.oblatia.sdk.core.StringUtils.isNull(version1) || com.oblatia.sdk.core.StringUtils.isNull(version2) || !version1.contains(".") || !version2.contains(".")) {
                return -1;
            }
            // Only text equality returns here: "1.2" and "1.2.0" fall through and reach 0 through
            // the remainder loop.
            if (version1.equalsIgnoreCase(version2)) {
                //1.2.4与1.2.4相同
                return 0;
            }

            if (version1.split("\\.").length < version2.split("\\.").length) {
                //当前版本是1.2,目标版本是1.2.4
                String[] oldVs = version1.split("\\.");
                String[] newVs = version2.split("\\.");
                for (int i = 0; i < oldVs.length; i++) {
                    int v1 = com.oblatia.sdk.core.StringUtils.toInt(oldVs[i]);
                    int v2 = com.oblatia.sdk.core.StringUtils.toInt(newVs[i]);
                    if (v1 < v2) {
                        return 2;
                    } else if (v1 == v2) {
                        continue;
                    } else {
                        return 1;
                    }
                }

                //version1比较完后，version2有剩余
                int remainCount = newVs.length - oldVs.length;
                // Worked example: "1.2" against "1.2.4" matches on the shared segments, then the
                // extra 4 is above zero, so the result is 2. Against "1.2.0" the result is 0.
                for (int i = 0; i < remainCount; i++) {
                    int v = com.oblatia.sdk.core.StringUtils.toInt(newVs[oldVs.length + i]);
                    if (v > 0) {
                        return 2;
                    }
                }

                return 0;

            } else {
                // Here newVs holds version1 and oldVs holds version2. For "1.10" against "1.9", at
                // index 1 v1 is 9 and v2 is 10, so the result is 1: the comparison is numeric, not
                // by text.
                String[] newVs = version1.split("\\.");
                String[] oldVs = version2.split("\\.");
                for (int i = 0; i < oldVs.length; i++) {
                    int v1 = com.oblatia.sdk.core.StringUtils.toInt(oldVs[i]);
                    int v2 = com.oblatia.sdk.core.StringUtils.toInt(newVs[i]);
                    if (v1 < v2) {
                        return 1;
                    } else if (v1 == v2) {
                        continue;
                    } else {
                        return 2;
                    }
                }

                //version2比较完后，version1有剩余
                int remainCount = newVs.length - oldVs.length;
                for (int i = 0; i < remainCount; i++) {
                    int v = com.oblatia.sdk.core.StringUtils.toInt(newVs[oldVs.length + i]);
                    if (v > 0) {
                        return 1;
                    }
                }

                return 0;

            }

        } catch (Exception e) {
            // Any exception while splitting or converting segments is reported as the -1 error
            // code.
            e.printStackTrace();
            return -1;
        }


    }
}

/*
 * Holds what one cache-clearing pass freed: a title, a total byte count and a per-path size map,
 * filled in by setters and turned into text by buildReport.
 */
package com.oblatia.youzijie.cache;

import java.util.Map;

public class ClearCacheResult {

    /**
     * 清理的路径集合
     */
    private Map<String, Long> pathSizes;

    /**
     * Sum of the per-path sizes as worked out by the caller; buildReport prints it as given and
     * does not check it against pathSizes.
     */
    private long totalSize;

    private String title;

    public Map<String, Long> getPathSizes() {
        return pathSizes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * The title is appended with no separator before the total, and a null title prints as "null";
     * a null map gives only the header lines, and map entries follow the map's own iteration
     * order.
     */
    public String buildReport() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(getTitle());
        stringBuilder.append("总共清理缓存：");
        stringBuilder.append(totalSize);
        stringBuilder.append("\n");
        stringBuilder.append("具体是：\n");
        if (pathSizes != null) {
            for (Map.Entry<String, Long> stringLongEntry : pathSizes.entrySet()) {
                String path = stringLongEntry.getKey();
                Long size = stringLongEntry.getValue();
                stringBuilder.append("路径：");
                stringBuilder.append(path);
                stringBuilder.append(" 大小：");
                stringBuilder.append(size);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    public String getTitle() {
        return title;
    }

    public void setPathSizes(Map<String, Long> pathSizes) {
        this.pathSizes = pathSizes;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

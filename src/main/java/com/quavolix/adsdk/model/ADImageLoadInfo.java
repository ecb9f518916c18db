/*
 * Records one image load's url, size, load time and network, and renders them as four
 * newline-separated key:value lines.
 */
package com.quavolix.adsdk.model;

public class ADImageLoadInfo {
    public String url;// 图片地址
    public long loadTime;// 加载时间
    public long size;
    public String network; // 网络环境

    @Override
    public String toString() {
        // Null strings print as "null". If building fails, the stack trace is printed and "" is
        // returned.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("url:").append(url)
                    .append("\n")
                    .append("size:").append(size)
                    .append("\n")
                    .append("network:").append(network)
                    .append("\n")
                    .append("load_time:").append(loadTime);
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Callback that receives the list position of a clicked item.
 */
package com.quavolix.adsdk.listener;

/**
 * 广告插入到list后的点击事件事件
 *
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}

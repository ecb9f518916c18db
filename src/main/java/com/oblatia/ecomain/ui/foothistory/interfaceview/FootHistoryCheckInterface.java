package com.oblatia.ecomain.ui.foothistory.interfaceview;

/**
 * 足迹管理界面上 的一些接口
 */

public interface FootHistoryCheckInterface {
    /**
     * 孩子条目的点击事件,或者选中或取消
     *
     * @param groupPosition 当大分组position
     * @param childPosition 孩子在大分组中的position
     */
    void onChildCheckedChange(int groupPosition, int childPosition, boolean isChecked);

    /**
     * 有大分组的 选中取消事件
     */
    void onGroupCheckedChange(int groupPosition, boolean isChecked);
}

/*
 * Callback a delete request reports to once the footprint deletion succeeds.
 */
package com.oblatia.ecomain.ui.foothistory.interfaceview;

public interface DeleteFootInterface {
    /**
     * 删除足迹的成功回调
     */
    void onFootDeleted();
}

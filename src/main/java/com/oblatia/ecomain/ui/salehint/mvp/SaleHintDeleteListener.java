/*
 * Receives the adapter position whose deletion the user confirmed in the dialog.
 */
package com.oblatia.ecomain.ui.salehint.mvp;

public interface SaleHintDeleteListener {
    void onDeleteItem(int position);
}

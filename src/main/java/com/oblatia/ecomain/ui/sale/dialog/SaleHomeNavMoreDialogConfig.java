package com.oblatia.ecomain.ui.sale.dialog;

/**
 * What the sale home's "more" menu dialog shows besides its items: the red point on the order entry.
 */
public class SaleHomeNavMoreDialogConfig {
    private boolean showOrderRedPoint;

    public boolean isShowOrderRedPoint() {
        return showOrderRedPoint;
    }

    public void setShowOrderRedPoint(boolean showOrderRedPoint) {
        this.showOrderRedPoint = showOrderRedPoint;
    }
}

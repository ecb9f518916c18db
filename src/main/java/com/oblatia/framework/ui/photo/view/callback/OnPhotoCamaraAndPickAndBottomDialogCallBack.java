/*
 * A single callback with no arguments and no result.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnPhotoCamaraAndPickAndBottomDialogCallBack {

    void onDialogClick();

}

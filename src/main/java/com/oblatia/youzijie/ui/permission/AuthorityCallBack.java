/*
 * Receives the phone and file consent choices from the authority dialog.
 */
package com.oblatia.youzijie.ui.permission;

public interface AuthorityCallBack {
    void onAuthorityResult(boolean phoneAgreed, boolean fileAgreed);
}

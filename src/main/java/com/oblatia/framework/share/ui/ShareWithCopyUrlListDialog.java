/*
 * A share dialog whose item list is the default share types with COPY_URL added as the last item.
 */
package com.oblatia.framework.share.ui;

import com.oblatia.framework.share.ShareType;

/**
 * The share dialog with "copy link" after the platforms.
 */
public class ShareWithCopyUrlListDialog extends ShareListDialog {

    public ShareWithCopyUrlListDialog(Builder builder) {
        super(builder);
    }

    @Override
    protected ShareType[] getShareTypes() {
        ShareType[] defaults = ShareType.getDefaultShareTypeValues();
        // For example, 5 default types give an array of 6, with COPY_URL at index 5.
        ShareType[] types = new ShareType[defaults.length + 1];
        System.arraycopy(defaults, 0, types, 0, defaults.length);
        types[defaults.length] = ShareType.COPY_URL;
        return types;
    }
}

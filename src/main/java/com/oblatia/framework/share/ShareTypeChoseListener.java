package com.oblatia.framework.share;

import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Told which platform the user picked in the share dialog; it returns the share info to use for
 * it (the same one, or one built for that platform).
 */
public interface ShareTypeChoseListener {
    BaseShareInfo onChoose(ShareType shareType, BaseShareInfo shareInfo);
}

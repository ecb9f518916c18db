/*
 * Picks a share strategy from a ShareType and runs it. The activity, the image list and an app
 * string are passed to one of four strategy classes, and share() is called on the result. A null
 * image list, or a type that matches none of the four, does nothing.
 */
package com.oblatia.ecomain.utils.share;

import android.app.Activity;

import com.oblatia.ecomain.utils.share.sharestrategy.BaseShareStrategy;
import com.oblatia.ecomain.utils.share.sharestrategy.QQShareStrategy;
import com.oblatia.ecomain.utils.share.sharestrategy.QzoneShareStrategy;
import com.oblatia.ecomain.utils.share.sharestrategy.WXCircleShareStrategy;
import com.oblatia.ecomain.utils.share.sharestrategy.WXFriendsShareStrategy;
import com.oblatia.framework.share.ShareType;

import java.util.List;

public class ShareImageManager {
    /**
     * Compares by identity against four enum values and returns null for any other value,
     * including a null shareType. The caller treats null as "nothing to share".
     */
    private BaseShareStrategy createStrategy(Activity context, List<String> images, ShareType shareType, String availableApp) {
        if (shareType == ShareType.WX_FRIENDS) {
            return new WXFriendsShareStrategy(context, images, availableApp);
        } else if (shareType == ShareType.WX_CIRCLES) {
            return new WXCircleShareStrategy(context, images, availableApp);
        } else if (shareType == ShareType.QQ_FRIENDS) {
            return new QQShareStrategy(context, images, availableApp);
        } else if (shareType == ShareType.QQ_ZONE) {
            return new QzoneShareStrategy(context, images, availableApp);
        }
        return null;
    }

    /**
     * installApp is passed to the strategy constructor as availableApp. Only a null list is
     * rejected here, so an empty list still reaches the strategy.
     */
    public void share(Activity context, List<String> images, ShareType shareType, String installApp) {
        if (images == null) {
            return;
        }
        BaseShareStrategy strategy = createStrategy(context, images, shareType, installApp);
        if (strategy != null) {
            strategy.share();
        }
    }

}

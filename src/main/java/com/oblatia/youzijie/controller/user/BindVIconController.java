package com.oblatia.youzijie.controller.user;

import android.content.Context;

import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.youzijie.data.user.AccountAction;
import com.oblatia.youzijie.utils.DataSaveHelper;

/**
 * 用于绑定VIcon
 */
public class BindVIconController {
    private static BindVIconController instance;

    private BadgeImageView badgeView;

    private RoundedImageView badgeTarget;

    public static BindVIconController getInstance() {
        if (instance == null)
            instance = new BindVIconController();
        return instance;
    }

    /**
     * The badge is built once per head image view and then reused. Its position and image come from
     * the building call's iconPos and the stored type; later calls for the same view only show it again.
     */
    public void showVIcon(Context activity, RoundedImageView headImgCiv, int iconPos) {
        if (badgeView == null || badgeTarget != headImgCiv) {
            badgeTarget = headImgCiv;
            // The application context is used so the cached badge does not keep the caller's
            // context.
            badgeView = new BadgeImageView(activity.getApplicationContext(), headImgCiv);
            badgeView.setBadgePosition(4);
            int isShowVIcon = AccountAction.getShowVIcon(DataSaveHelper.getInstance(activity.getApplicationContext()).getUserOblatiaAccount(), iconPos);
            badgeView.setImageResource(isShowVIcon);
        }
        badgeView.show();
    }

    public void hideVIcon() {
        if (badgeView != null && badgeView.isShown()) {
            badgeView.hide();
        }
    }
}

/*
 * Singleton helper for the community home screen with no state of its own. It shows a toast when a
 * circle cannot be left, and a one-entry bottom menu that leads to changing the hospital; each
 * call builds its toast or dialog from the given activity.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页控制器
 */

public class CommunityHomeController {

    private static volatile CommunityHomeController instance;

    public static CommunityHomeController getInstance() {

        if (instance == null) {
            synchronized (CommunityHomeController.class) {
                if (instance == null) {
                    instance = new CommunityHomeController();
                }
            }
        }
        return instance;

    }

    private CommunityHomeController() {
    }

    /** A circle the user can't quit (is_unable_quit) says so on a long press. */
    public void showUnableQuitTip(Activity activity) {
        // The text comes from the activity's string resources.
        ToastUtils.showToast(activity, activity.getString(R.string.community_unable_quit_tip));
    }

    /**
     * 显示更改医院对话框
     */
    public void showChangeHospitalDialog(final Activity activity) {
        // The menu has a single entry, so position 0 is the only selection that gets handled.
        List<BottomMenuModel> list = new ArrayList<>();
        BottomMenuModel bmm = new BottomMenuModel();
        bmm.title = activity.getResources().getString(R.string.change_hospital);
        list.add(bmm);
        BottomMenuDialog dialog = new BottomMenuDialog(activity, list);
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

            @Override
            public void onItemSelected(int position, String name) {
                if (0 == position) {
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "ymq-ghyy", -323, "其它");
                    // Logs the click, then opens the hospital-setting screen with the calling
                    // activity's class name.
                    CommunityOperateDispatcher.getInstance().jumpToSetHospital2(activity, activity.getClass().getName());
                }
            }

        });
        // The tip text is set after the listener and before show, so it is already present when
        // the dialog first appears.
        dialog.setTips(activity.getString(R.string.change_hospital_dialog_tips));// 提示信息
        dialog.show();
    }
}

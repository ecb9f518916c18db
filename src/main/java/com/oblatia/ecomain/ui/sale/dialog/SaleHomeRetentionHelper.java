/*
 * Decides whether the home retention dialog may appear and stores the day it last appeared. The
 * day is a yyyy-MM-dd string in shared preferences under a key that includes the current user id,
 * so each user gets one show per day. showDetentionIfNeeded checks the flags and that day, then
 * builds and shows the dialog, whose show() calls saveShowDate.
 */
package com.oblatia.ecomain.ui.sale.dialog;

import android.support.v4.app.FragmentActivity;

import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页挽留弹框弹出条件：
 * 1、一天弹一次
 * 2、显示电商 Tab
 * 3、挽留弹窗开关打开
 */
public class SaleHomeRetentionHelper {
    /**
     * Returns true when the dialog may still show today, that is, when the stored day for this
     * user differs from today or none is stored.
     */
    private static boolean isShownToday() {
        // Formatting uses the default time zone, so a new day starts at local midnight.
        String nowtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String showDay = EcoSPHepler.getShareInstance().getString("sale_home_guide_detention_day_" + EcoUserManager.getInstance().getRealUserId2(), "");
        LogUtils.i("SaleHomeRetentionHelper", "showDay-->" + showDay + "--nowTime-->" + nowtime);
        if (showDay.equals(nowtime)) {//已弹过
            return false;
        }
        return true;
    }

    /**
     * Called from the dialog's show(), so the write happens only when the dialog is really
     * displayed.
     */
    public static void saveShowDate() {
        String nowtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        LogUtils.i("SaleHomeRetentionHelper", "saveShowData-->" + nowtime);
        EcoSPHepler.getShareInstance().putString("sale_home_guide_detention_day_" + EcoUserManager.getInstance().getRealUserId2(), nowtime);
    }

    /**
     * 弹出挽留弹框
     *
     * @param activity
     * @return 是否弹框
     */
    public static boolean showDetentionIfNeeded(FragmentActivity activity, boolean is_show_back_guide) {
        boolean isShow = false;
        // The tab flag is fetched and logged even when the switch is off.
        boolean showEcoTab = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).isShowEcoTab();//是否显示电商 Tab
        LogUtils.log("SaleHomeRetentionHelper", "showEcoTab-->" + showEcoTab + "--is_show_back_guide-->" + is_show_back_guide);
        // All three conditions must hold, in this order: switch on, shopping tab shown, not yet
        // shown today. The method returns true only when it displayed the dialog.
        if (is_show_back_guide) {//挽留弹窗控制开关
            if (showEcoTab) {//显示电商 Tab
                if (isShownToday()) {//一天弹一次
                    SaleHomeDetentionDialog retentionDialog = new SaleHomeDetentionDialog(activity);
                    retentionDialog.show();
                    isShow = true;
                }
            }
        }
        return isShow;
    }
}

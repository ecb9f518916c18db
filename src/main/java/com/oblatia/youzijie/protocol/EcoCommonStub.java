/*
 * Answers common e-commerce questions under the @Protocol name EcoCommon. It returns fixed tab and
 * style flags, hands the fold-screen checks to FoldScreenUtil, and adds views to or removes them
 * from SafeDoubleClickManager's white list.
 */
package com.oblatia.youzijie.protocol;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.safe.SafeDoubleClickManager;
import com.oblatia.youzijie.utils.FoldScreenUtil;

@Protocol("EcoCommon")
public class EcoCommonStub {

    private static String TAG = "EcoCommon";
    private Handler handler = new Handler(Looper.getMainLooper());

    public void sendFlutterEvent(String entryPoint) {
    }

    public boolean isHomeTitleBarBTest() {
        return true;
    }

    public boolean isShowEcoTab() {
        return true;
    }

    public boolean isShowYoupinTab() {
        return false;
    }

    /**
     * The answer comes from FoldScreenUtil.isNearSquareScreen, a test of screen shape; no device
     * model is checked here.
     */
    public boolean isHuaweiMateXExpand() {
        return FoldScreenUtil.isNearSquareScreen();
    }

    public boolean isHuaweiMateX() {
        return FoldScreenUtil.isHuaweiFoldScreen();
    }

    public void addMuchClickViewWhiteList(View view) {
        // A null view is ignored and never passed to SafeDoubleClickManager.
        if (view != null) {
            SafeDoubleClickManager.getInstance().addWhiteList(view);
        }
    }

    public void removeMuchClickViewWhiteList(View view) {
        if (view != null) {
            SafeDoubleClickManager.getInstance().removeWhiteList(view);
        }
    }

    public boolean showSignGoldBeansStyle() {
        return false;
    }

}

/*
 * Gives callers access to AppFunctionImpForMessage without a direct reference, keyed by numeric
 * method ids. invoke covers the calls that produce a value, such as intents, flags, counts and
 * names, and returns that value. invokeNoResult covers the void actions such as navigation,
 * version checks and callback registration. Ids not listed in the relevant switch are logged under
 * the "summer" tag and return null or do nothing, and invokeT always takes that path. Each branch
 * casts params by fixed position to the target's parameter types.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.message.AppFunctionImpForMessage;

public class IAppMessageFunction extends BaseMethod {

    /**
     * Created eagerly when the wrapper is constructed. setImpl may later replace it, and both
     * switches always call whatever object it holds at that moment.
     */
    private AppFunctionImpForMessage impl = new AppFunctionImpForMessage();

    public IAppMessageFunction() {
    }

    @Override
    public Class getImplClass() {
        return AppFunctionImpForMessage.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... params) {
        // Each case reads params by fixed position and casts them. For example,
        // handleMessageItemClick takes five arguments, with params[0] a Context and params[1] to
        // params[4] Strings, so passing only four entries throws ArrayIndexOutOfBoundsException.
        switch (methodId) {
            case -689960511:
                return impl.isNotificationChatShow((android.content.Context) params[0]);
            case 993398579:
                return impl.getIdentifyString();
            case -1521664405:
                // removeFollowCallback yields a value and is reached through invoke, while its
                // counterpart addFollowCallback is routed through invokeNoResult. Callers must use
                // different entry points for the pair.
                return impl.removeFollowCallback((com.oblatia.app.common.callback.CommomCallBack) params[0]);
            case 1712325048:
                return impl.isQuavolixNotifyOpen((android.content.Context) params[0]);
            case -268252272:
                // params[1] is cast to Integer, so a caller passing a Long or a String gets
                // ClassCastException instead of a conversion.
                return impl.isPushOpen((android.content.Context) params[0], (java.lang.Integer) params[1]);
            case -1373440809:
                return impl.getWelcomeActivityIntent();
            case 1673774768:
                return impl.isDownloadIng();
            case 58643668:
                return impl.getFuliButton();
            case -1565354771:
                return impl.handleMessageItemClick((android.content.Context) params[0], (java.lang.String) params[1], (java.lang.String) params[2], (java.lang.String) params[3], (java.lang.String) params[4]);
            case -346953:
                return impl.isShowMyFollowTopicInMessage();
            case -2044634819:
                return impl.getNotifyIntent((android.content.Context) params[0], (java.lang.String) params[1], (java.lang.String) params[2], (java.lang.String) params[3], (java.lang.String) params[4], (java.lang.Integer) params[5]);
            case -644012208:
                return impl.isParseChatShuoshuoUrl();
            case -531296695:
                return impl.hasNewVersion((android.content.Context) params[0]);
            case -1862623987:
                return impl.getSeeyouActivityIntent();
            case -1730274244:
                return impl.isNeedGotoBindPhoneByMsg();
            case 1045325240:
                return impl.getPublishShuoshuoLimitImageCount();
            case -1645363618:
                return impl.getCommunityName();
            default:
                methodName.split("$");
                Log.e("summer", "not found implements method com.oblatia.youzijie.message.AppFunctionImpForMessage$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
        return null;
    }

    @Override
    public void invokeNoResult(String methodName, int methodId,
                               Object... params) {
        // Void calls are matched against a separate set of ids. An id listed only in invoke lands
        // in this default, is logged, and no call is made.
        switch (methodId) {
            case 722997953:
                impl.gotoModeSetting((android.content.Context) params[0]);
                break;
            case 1416677909:
                impl.cleanShowActivity();
                break;
            case 1478389732:
                // Both flags are cast to Boolean by position, params[1] first and then params[2].
                impl.doubtfulValiRedirect((android.content.Context) params[0], (java.lang.Boolean) params[1], (java.lang.Boolean) params[2]);
                break;
            case 1791552188:
                impl.handleCheckNewVersionExplainHotRed((android.app.Activity) params[0]);
                break;
            case 1800999847:
                impl.handleCheckNewVersion((android.app.Activity) params[0]);
                break;
            case 1737944328:
                impl.addFollowCallback((com.oblatia.app.common.callback.CommomCallBack) params[0]);
                break;
            case 347264739:
                impl.sendMsgNumToRN((java.lang.String) params[0], (java.util.Map) params[1]);
                break;
            case 1012054685:
                impl.beginBiPosition((java.lang.Boolean) params[0]);
                break;
            case 110565385:
                impl.handleBackToMainActivity((android.content.Context) params[0]);
                break;
            default:
                Log.e("summer", "not found implements method com.oblatia.youzijie.message.AppFunctionImpForMessage$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... params) {
        methodName.split("$");
        Log.e("summer", "not found implements method com.oblatia.youzijie.message.AppFunctionImpForMessage$" + methodName + "\"   !!!!!!!!!!!!!!");
        return null;

    }

    @Override
    public void setImpl(Object o) {
        if (o instanceof AppFunctionImpForMessage) {
            this.impl = (AppFunctionImpForMessage) o;
        }
    }

}

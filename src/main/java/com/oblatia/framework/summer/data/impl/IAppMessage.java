/*
 * Stands in for the message-module interface by forwarding each call to an implementation found at
 * run time. Each method asks the default ProtocolInterpreter for the BaseMethod registered under
 * one fixed class-name string. It then passes its own name, a fixed integer and its arguments, in
 * declared order, to invoke or invokeNoResult. When no implementation is found, the method logs an
 * error under the tag "summer" and returns null, 0 or false, or simply returns if it is void. The
 * lookup is repeated on every call, and this class keeps no state of its own between calls.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * com.oblatia.message.summer.IAppMessage 存根实现
 */
public class IAppMessage extends BaseImpl implements com.oblatia.message.summer.IAppMessage {

    /**
     * Forwards the callback to the implementation; when none is found the callback is not handed
     * on anywhere, and the caller gets no sign of that beyond the log.
     */
    @Override
    public void addFollowCallback(CommomCallBack callback) {
        {
            // The lookup runs fresh on each call; a null result skips the forwarding and sends the
            // call to the logging line below.
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The arguments after the name and the integer follow the parameter order, here
                // just the callback.
                method.invokeNoResult("addFollowCallback", 1737944328,callback);
                // Returning here keeps the error log for the not-found case only.
                return;
            }
            // For void methods this log is the only effect when no implementation exists, so the
            // call becomes a silent no-op for the caller.
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public void cleanShowActivity() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // No arguments follow the name and the integer, since the method takes none.
                method.invokeNoResult("cleanShowActivity", 1416677909);
                return;
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public String getCommunityName() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The result is cast to String, and a null from invoke passes through unchanged,
                // so callers see the same null whether the implementation returned it or was
                // missing.
                return (String) method.invoke("getCommunityName", -1645363618);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        // Reached only after the not-found log; the inner braces above just scope the method
        // variable and do not change this flow.
        return null;
    }

    @Override
    public String getFuliButton() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                return (String) method.invoke("getFuliButton", 58643668);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return null;
    }

    @Override
    public String getIdentifyString() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                return (String) method.invoke("getIdentifyString", 993398579);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return null;
    }

    @Override
    public Intent getNotifyIntent(Context context, String first, String second, String third,
            String fourth, int value) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // All six arguments are passed in declared order, with the int value going in
                // boxed as an Integer, so the implementation must expect exactly this order.
                return (Intent) method.invoke("getNotifyIntent", -2044634819, context,first,second,third,fourth,value);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        // Callers must handle a null Intent, because this path returns null whenever no
        // implementation is found.
        return null;
    }

    @Override
    public int getPublishShuoshuoLimitImageCount() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The cast unboxes the returned object, so a null result would throw
                // NullPointerException here rather than reading as 0.
                return (int) method.invoke("getPublishShuoshuoLimitImageCount", 1045325240);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        // A caller cannot tell this fallback 0 apart from a real limit of 0 returned by the
        // implementation.
        return 0;
    }

    @Override
    public Intent getWelcomeActivityIntent() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // As with getNotifyIntent, the result is cast to Intent and may be null on either
                // path.
                return (Intent) method.invoke("getWelcomeActivityIntent", -1373440809);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return null;
    }

    @Override
    public void gotoModeSetting(Context context) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The context is forwarded as the only argument; nothing is returned, so failures
                // inside the implementation are not reported back through this method.
                method.invokeNoResult("gotoModeSetting", 722997953,context);
                return;
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public void handleBackToMainActivity(Context context) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                method.invokeNoResult("handleBackToMainActivity", 110565385,context);
                return;
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public void handleCheckNewVersion(Activity activity) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // This takes an Activity rather than a Context, and the Activity is forwarded as
                // is.
                method.invokeNoResult("handleCheckNewVersion", 1800999847,activity);
                return;
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public boolean handleMessageItemClick(Context context, String first, String second, String third,
            String fourth) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // Unboxed to boolean, so the implementation must return a non-null value; a null
                // would throw NullPointerException instead of counting as false.
                return (boolean) method.invoke("handleMessageItemClick", -1565354771, context,first,second,third,fourth);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        // This false looks the same to the caller as a false returned by the implementation.
        return false;
    }

    @Override
    public void handleMessagePushArrived() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                method.invokeNoResult("handleMessagePushArrived", 2142017972);
                return;
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
    }

    @Override
    public boolean hasNewVersion(Context context) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The same unboxing rule applies: the boolean comes straight from the
                // implementation, and false is used only when none is found.
                return (boolean) method.invoke("hasNewVersion", -531296695, context);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean isQuavolixNotifyOpen(Context context) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                return (boolean) method.invoke("isQuavolixNotifyOpen", 1712325048, context);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean isNotificationChatShow(Context context) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                return (boolean) method.invoke("isNotificationChatShow", -689960511, context);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean isParseChatShuoshuoUrl() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                return (boolean) method.invoke("isParseChatShuoshuoUrl", -644012208);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean isPushOpen(Context context, int value) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // Both the context and the int are forwarded, the int boxed, in that order.
                return (boolean) method.invoke("isPushOpen", -268252272, context,value);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean isShowMyFollowTopicInMessage() {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // The fixed integer may be negative, as here; it is passed on unchanged like the
                // positive ones.
                return (boolean) method.invoke("isShowMyFollowTopicInMessage", -346953);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }

    @Override
    public boolean removeFollowCallback(CommomCallBack callback) {
        {
            BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IAppMessageFunction");
            if (method != null) {
                // Unlike addFollowCallback, this goes through invoke and returns the
                // implementation's boolean, falling back to false without one.
                return (boolean) method.invoke("removeFollowCallback", -1521664405,callback);
            }
            Log.e("summer", "not found com.oblatia.message.summer.IAppMessage implements !!!!!!!!!!");
        }
        return false;
    }


    /**
     * Returns the last segment of the class-name string used in every lookup above; it is a
     * separate literal, so changing one does not change the other.
     */
    @Override
    public String getValue() {
        return "IAppMessageFunction";
    }
}

/*
 * Exposes app-wide settings and callbacks (ids, tokens, mode flags, upload failure, toasts) by
 * forwarding each method to the BaseMethod registered under the IFrameworkFunction key of the
 * default ProtocolInterpreter. Every method repeats the lookup, passes its own name, a fixed
 * integer and its arguments, and casts what invoke returns to the declared type. No field is kept
 * between calls. When the lookup gives null, the method logs under "summer" and returns 0, 0L,
 * null or false, or does nothing for the two void methods, so callers cannot tell a missing
 * implementation from a real default value.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IFramework extends BaseImpl implements com.oblatia.framework.summer.IFramework {

    @Override
    public String getValue() {
        // Returns "IFrameworkFunction", the same name that ends the key used in every
        // getImplMethod call below.
        return "IFrameworkFunction";
    }

    @Override
    public int getAppId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // The result is cast to Integer and unboxed, so a found target must return a non-null
        // Integer; 0 is returned only when nothing is registered.
        if (implMethod != null)
            return (Integer) implMethod.invoke("getAppId", 1948853606);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return 0;
    }

    @Override
    public String getBBID() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getBBID", -75696719);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getBabyBirthday() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getBabyBirthday", -1716967447);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getBbDay() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getBbDay", 1949318534);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public int getMode() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // getMode and getMode2 are separate lookups with different names and integers and
        // different return types (int and String), so neither result is derived from the other.
        if (implMethod != null)
            return (Integer) implMethod.invoke("getMode", -75324903);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return 0;
    }

    @Override
    public String getMode2() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getMode2", 1959895353);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getOaid() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getOaid", -75278621);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getRealToken() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // This name and integer pair also appears in IEcoUserStub.getRealToken, and the same holds
        // for getRealUserId, getVirtualToken and getVirtualUserId; the only difference is the key
        // looked up.
        if (implMethod != null)
            return (String) implMethod.invoke("getRealToken", -904317883);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public long getRealUserId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // The value is unboxed from Long, so a found target must return a non-null Long, while 0L
        // signals only a failed lookup.
        if (implMethod != null)
            return (Long) implMethod.invoke("getRealUserId", 2063072634);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return 0L;
    }

    @Override
    public int getThemeId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (Integer) implMethod.invoke("getThemeId", -312841074);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return 0;
    }

    @Override
    public String getVirtualToken() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (String) implMethod.invoke("getVirtualToken", 949873700);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return null;
    }

    @Override
    public long getVirtualUserId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // The same unboxing rule applies here: a non-null Long is required from the target, and 0L
        // comes back only as the fallback.
        if (implMethod != null)
            return (Long) implMethod.invoke("getVirtualUserId", -586530437);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return 0L;
    }

    @Override
    public boolean isNightMode() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // The Boolean result is unboxed, so false from this method means either that the target
        // returned false or that no BaseMethod was registered.
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isNightMode", -1751021615);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return false;
    }

    @Override
    public boolean isOpenAdRecommand() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isOpenAdRecommand", 1260457377);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return false;
    }

    @Override
    public boolean isOpenEcoRecommend() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // Each recommendation flag is queried separately, with its own name and integer, so
        // changing one does not touch the others.
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isOpenEcoRecommend", -1501121313);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return false;
    }

    @Override
    public boolean isOpenPersonalRecommand() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isOpenPersonalRecommand", 1149057828);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return false;
    }

    @Override
    public boolean isYoungMode() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isYoungMode", 1408661969);
        Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
        return false;
    }

    @Override
    public void onOssFail(UploadParams params, UnUploadPicModel model, String first, String second) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // The upload params, the model and both strings are forwarded in parameter order; nothing
        // is read or changed here before the call.
        if (implMethod != null)
            implMethod.invokeNoResult("onOssFail", 832409602, params, model, first, second);
        else Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
    }

    @Override
    public void showToastAction(Context context, String message) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IFrameworkFunction");
        // When the lookup fails, the message is only logged and no toast is shown.
        if (implMethod != null)
            implMethod.invokeNoResult("showToastAction", 1794203762, context, message);
        else Log.e("summer", "not found com.oblatia.framework.summer.IFramework implements !!!!!!!!!!");
    }

}

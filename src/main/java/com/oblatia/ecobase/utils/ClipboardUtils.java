/*
 * Copies text to, reads text from and clears the system clipboard, and looks up goods for a copied
 * keyword. Each clipboard method builds a join point for a getSystemService("clipboard") call and
 * passes a closure to AspectjUtil.location. The closure's run calls serviceForCopy, serviceForRead
 * or serviceForClear, and the result is cast to ClipboardManager. Any Throwable on these paths is
 * rethrown unchanged through sneakyThrow. getNewClipboardText builds on readClipboard by trimming,
 * capping and comparing with a stored value.
 */
package com.oblatia.ecobase.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TBResultModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClipboardUtils {

    private static final int MAX_TEXT_LENGTH = 200;

    /**
     * Label given to clips set by copyToClipboard.
     */
    private static final String CLIP_LABEL = "copy_string";

    /**
     * Static join-point descriptions, one per clipboard method, built once in the static block
     * when the class loads, before any method can use them.
     */
    private static JoinPoint.StaticPart copyStaticPart;
    private static JoinPoint.StaticPart readStaticPart;
    private static JoinPoint.StaticPart clearStaticPart;

    static {
        initStaticParts();
    }

    private static final String TAG = ClipboardUtils.class.getSimpleName();

    // join points for the woven getSystemService calls
    private static void initStaticParts() {
        Factory factory = new Factory("ClipboardUtils.java", ClipboardUtils.class);
        copyStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 72);
        readStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 92);
        clearStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 196);
    }

    /**
     * Does nothing for a null context; a null ClipboardManager also leaves the clipboard
     * untouched.
     */
    public static void copyToClipboard(Context context, CharSequence charSequence) {
        try {
            if (context == null) {
                return;
            }
            // The join point records context as target and "clipboard" as argument; args carries
            // the same values plus the join point, in the order the closure's run unpacks them.
            JoinPoint point = Factory.makeJP(copyStaticPart, null, context, "clipboard");
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, "clipboard", point};
            ClipboardManager clipboardManager = (ClipboardManager) util.location(new ClipboardUtils$AjcClosure1(args)
                    .linkClosureAndJoinPoint(16));
            ClipData newPlainText = ClipData.newPlainText(CLIP_LABEL, charSequence);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(newPlainText);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String readClipboard() {
        try {
            // With the debug address in use, a toast announces each read.
            if (EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "仅测试环境提示: 正在读取粘贴板....");
            }
            // Reads through the framework context, never a caller's.
            Context context = QuavolixFramework.getContext();
            JoinPoint point = Factory.makeJP(readStaticPart, null, context, "clipboard");
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, "clipboard", point};
            ClipboardManager clipboardManager = (ClipboardManager) util.location(new ClipboardUtils$AjcClosure3(args)
                    .linkClosureAndJoinPoint(16));
            // No manager or no clip gives an empty string, as do non-text types, a clip with no
            // items or empty text below.
            if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                return "";
            }
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
            if (primaryClipDescription != null) {
                // Only plain-text or HTML clips are read, and only their first item, converted by
                // coerceToText.
                if (primaryClipDescription.hasMimeType("text/plain") || primaryClipDescription.hasMimeType("text/html")) {
                    if (primaryClip != null && primaryClip.getItemCount() > 0) {
                        String charSequence = primaryClip.getItemAt(0).coerceToText(context).toString();
                        if (!TextUtils.isEmpty(charSequence)) {
                            return charSequence;
                        }
                        return "";
                    }
                    return "";
                }
                return "";
            }
            return "";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears by setting an empty plain-text clip with no label; a failure of that call is logged,
     * not thrown.
     */
    public static void clearClipboard() {
        try {
            Context context = QuavolixFramework.getContext();
            JoinPoint point = Factory.makeJP(clearStaticPart, null, context, "clipboard");
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, "clipboard", point};
            ClipboardManager clipboardManager = (ClipboardManager) util.location(new ClipboardUtils$AjcClosure5(args)
                    .linkClosureAndJoinPoint(16));
            if (clipboardManager != null) {
                try {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * These three methods do the actual getSystemService lookup for the closures' run; the join
     * point parameter is not read.
     */
    static final Object serviceForCopy(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object serviceForRead(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object serviceForClear(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    /**
     * Returns clipboard text only when it is new: trimmed, cut to its first 200 characters and
     * different from the trimmed value stored under "clipboard_data". For example clipboard " abc
     * " with stored "abc" gives "", while stored "abd" gives "abc". The context argument is only
     * checked for null.
     */
    public static String getNewClipboardText(Context context) {
        if (context == null) {
            return "";
        }
        String text = readClipboard().trim();
        if (text.length() > 200) {
            text = text.substring(0, 200);
        }
        String savedText = EcoSPHepler.getShareInstance().getString4("clipboard_data").trim();
        LogUtils.i(TAG, "剪切板内容：" + text + " sp = " + savedText);
        if (!TextUtils.isEmpty(text) && !savedText.equals(text)) {
            return text;
        }
        return "";
    }

    private static boolean isCandidateText(String str) {
        return !TextUtils.isEmpty(str) && str.length() > 10 && !isNumeric(str) && !containsUrl(str);
    }

    private static boolean containsUrl(String str) {
        return !TextUtils.isEmpty(str) && (str.contains("http") || str.contains("https") || str.contains("ftp") || str.contains("www.") || str.contains(".com"));
    }

    private static boolean isNumeric(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Searches the Taobao goods that a copied keyword names (the clipboard goods dialog). Returns
     * the parsed answer, or null when the request fails or its body is not JSON text.
     */
    public static BaseModel searchGoods(Context context, String keyword) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        HttpResult result = EcoHttpManager.getInstance().requestMapPath(context, params);
        if (result == null || !result.isSuccess() || !(result.getResult() instanceof String)) {
            return null;
        }
        try {
            // The body is read as BaseModel wrapping TBResultModel; the anonymous TypeToken keeps
            // that generic type for Gson.
            return new Gson().fromJson((String) result.getResult(), new TypeToken<BaseModel<TBResultModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtils.logException("Exception", e);
            return null;
        }
    }
}

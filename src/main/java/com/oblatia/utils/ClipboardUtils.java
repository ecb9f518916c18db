/*
 * Reads the first clipboard item as text, gated by the consent kept in ClipboardPermissionHelper,
 * and reports through a listener, where an empty string stands for any failure or refusal.
 * getClipboardText first lets the helper show its one-time dialog and, if it did, defers to the
 * dismiss result; otherwise it checks the stored consent directly. readClipboard performs the
 * read, and notifyResult logs the length and delivers the outcome.
 */
package com.oblatia.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * 基于剪切板权限管理方案的剪切板工具内容
 */

public class ClipboardUtils {

    public interface OnGetClipboardListener {
        void onClipboardText(String content);
    }

    private static final String TAG = ClipboardPermissionHelper.TAG;

    /**
     * 获取剪切板内容
     * <p>
     * @param listener 剪切板获取结果回调，回调传入空字符串表示拿失败了
     */
    public static void getClipboardText(final OnGetClipboardListener listener) {
        ClipboardPermissionHelper.logInfo("Start to get clipboard content");

        // When the dialog is shown, this method returns at once and the listener is called later
        // from the dialog's dismiss callback.
        if (ClipboardPermissionHelper.getInstance().showPermissionDialog(new ClipboardPermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    readClipboard(listener);
                } else {
                    notifyResult(listener, "");
                }
            }
        })) {
            return;
        }

         // Reached when the dialog was shown earlier or could not be shown; with no stored choice
         // the default of true lets the read go ahead without asking.
         if (!ClipboardPermissionHelper.getInstance().isPermissionGranted()) {
            ClipboardPermissionHelper.logInfo("Cancel to get clipboard text content for permission is not granted");
            notifyResult(listener, "");
            return;
        }

        readClipboard(listener);
    }

    /**
     * 真实读取剪切板内容
     */
    private static void readClipboard(OnGetClipboardListener listener) {
        Application application = QuavolixFramework.getApplication();
        if (application == null) {
            ClipboardPermissionHelper.logInfo("Can not get application context");
            notifyResult(listener, "");
            return;
        }

        // Stays empty unless every check below passes, so a missing description, a non-text type,
        // an empty clip, a null item or null text all report "".
        String result = "";

        ClipboardManager cm = getClipboardManager(application);
        if (cm != null && cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            ClipDescription description = cm.getPrimaryClipDescription();
            if (description == null) {
                ClipboardPermissionHelper.logInfo("Clipboard content lack of clip description");
                notifyResult(listener, result);
                return;
            }

            // Only clips described as plain text or HTML are read; anything else leaves the result
            // empty.
            if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                    && !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                ClipboardPermissionHelper.logInfo("Clipboard content desc lack of text/plain or text/html");
            } else {
                if (clipData != null && clipData.getItemCount() > 0) {
                    // Only the first item is used; any further items are ignored.
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item == null) {
                        ClipboardPermissionHelper.logInfo("Clipboard has no clip item");
                    } else {
                        CharSequence cs = item.coerceToText(application);
                        if (cs == null) {
                            ClipboardPermissionHelper.logInfo("Clipboard has no text char sequence");
                        } else {
                            result = cs.toString();
                        }
                    }
                } else {
                    ClipboardPermissionHelper.logInfo("Clipboard has no content");
                }
            }
        } else {
            // A manager that exists but has no primary clip reports "" without writing a log line.
            if (cm == null) {
                ClipboardPermissionHelper.logInfo("Can not get clipboard manager service");
            }
        }
        notifyResult(listener, result);
    }

    private static ClipboardManager getClipboardManager(Context app) {
        // A null context yields null, which readClipboard treats as a missing clipboard manager.
        if (app == null) return null;
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static void notifyResult(OnGetClipboardListener listener, String result) {
        // Only the length of the clipboard content is written to the log here.
        ClipboardPermissionHelper.logInfo("Get clipboard result length:[" + (result == null ? 0 : result.length()) + "]");
        if (listener != null) {
            listener.onClipboardText(result);
        }
    }

}

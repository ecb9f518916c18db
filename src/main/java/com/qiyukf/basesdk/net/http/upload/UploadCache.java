/*
 * Persists upload state in a private SharedPreferences file named per app key. It holds the
 * serialized token pool under one key and, for each file path, a resume context and the token it
 * started with under prefixed keys. Every write uses commit, which writes synchronously before
 * returning.
 */
package com.qiyukf.basesdk.net.http.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.basesdk.net.http.upload.model.NosToken;

public class UploadCache {

    /**
     * Looked up on every call using BaseSdk's current context and app key.
     */
    private SharedPreferences getSp() {
        return BaseSdk.getContext().getSharedPreferences("NimSDK_NOS_" + BaseSdk.getAppKey(), Context.MODE_PRIVATE);
    }

    private static final String KEY_TOKENS = "tokens";
    /**
     * Each prefix is joined directly to the path, so "bo/" plus "/sdcard/a.jpg" gives
     * "bo//sdcard/a.jpg".
     */
    private static final String KEY_BREAK_OFFSET_PREFIX = "bo/";
    private static final String KEY_FILE_CONTEXT_PREFIX = "fc/";


    /**
     * Returns null when no record exists for the path.
     */
    public NosToken queryBreakUploadToken(String filepath) {
        String t =getSp().getString(KEY_BREAK_OFFSET_PREFIX + filepath, null);
        return t != null ? NosToken.parseTokenFromString(t) : null;
    }

    public String queryFileContext(String filepath) {
        return getSp().getString(KEY_FILE_CONTEXT_PREFIX + filepath, null);
    }

    public String queryTokens() {
        return getSp().getString(KEY_TOKENS, null);
    }

    public void removeBreakUploadToken(String filepath) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(KEY_BREAK_OFFSET_PREFIX + filepath);
        editor.commit();
    }

    public void removeFileContext(String filepath) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(KEY_FILE_CONTEXT_PREFIX + filepath);
        editor.commit();
    }

    public void saveBreakUploadToken(String filepath, NosToken token) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(KEY_BREAK_OFFSET_PREFIX + filepath, NosToken.saveTokenToString(token));
        editor.commit();
    }

    public void saveFileContext(String filepath, String context) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(KEY_FILE_CONTEXT_PREFIX + filepath, context);
        editor.commit();
    }

    public void saveTokens(String tokens) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(KEY_TOKENS, tokens);
        editor.commit();
    }
}

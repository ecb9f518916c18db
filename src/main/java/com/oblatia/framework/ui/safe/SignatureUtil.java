package com.oblatia.framework.ui.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.oblatia.sdk.core.StringUtils;

import java.security.MessageDigest;

/**
 * Compares the installed package's signing certificate with the expected one (SafeController).
 */
public class SignatureUtil {

    /**
     * True when the MD5 (hex, any case) of one of the package's signing certificates equals
     * appSign. An empty appSign or an unreadable package gives false.
     */
    public static boolean isSignatureMatch(Context context, String appSign) {
        if (StringUtils.isEmpty(appSign) || context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                if (hex.toString().equalsIgnoreCase(appSign.replace(":", ""))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Decides whether a bundle directory may be used, combining file existence with shared-preference
 * switches, and whether an activity counts as one of a fixed set of pages by class-name
 * substrings.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public class ReactUtils {

    public static boolean isReactBundleEnabled(Context context, String fileDir,String bundleName) {
         boolean jsSwitch = false;
        // Only bundle names containing "youzibuy" can turn jsSwitch on; for any other name the
        // result is false whatever the file or the global switch says.
        if (bundleName!=null&&bundleName.contains("youzibuy")){
            jsSwitch= EcoSPHepler.getShareInstance().getBoolean
                    ("eco_bundle_nameyouzibuy",false);
        }
        boolean result = new File(fileDir).exists() && EcoSPHepler.getShareInstance().getBoolean
                ("rn_bundle_switch",false) && jsSwitch;
        return result;
    }

    /**
     * 判断当前是否为rn页面
     */
    public static boolean isReactPage(Activity activity) {
        if (activity != null) {
            String className = activity.getLocalClassName();
            // A substring match, so any class whose local name contains one of these names also
            // counts.
            if (className != null && (className.contains("UcoinRechargeActivity") || className.contains("PayResultActivity")
                    || className.contains("OrderConfirmActivity") || className.contains("CommonReactActivity") || className.contains("MainActivity"))) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Detects a fixed set of Huawei devices by matching Build.DEVICE and Build.MODEL against literal
 * codes, ignoring case. Separately, it tests whether the screen's width-to-height ratio is at
 * least 0.8. A holder class creates the singleton lazily.
 */
package com.quavolix.utils;

import android.content.Context;
import android.os.Build;

import com.oblatia.sdk.core.DeviceUtils;

public class HuaWeiDeviceUtils {

    public static HuaWeiDeviceUtils getInstance() {
        return Holder.instance;
    }
    private HuaWeiDeviceUtils(){

    }

    private  static class Holder{
        private static HuaWeiDeviceUtils instance = new HuaWeiDeviceUtils();
    }

    private boolean isHuaWeiBuildDevice(){
        String buildDevice = Build.DEVICE;

        // These five device codes match only when the manufacturer is HUAWEI. The one fallback
        // code after this block matches for any manufacturer.
        if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)){
                if("HWTAH".equalsIgnoreCase(buildDevice)
                ||"HWTAH-C".equalsIgnoreCase(buildDevice)
                ||"unknownRLI".equalsIgnoreCase(buildDevice)
                ||"unknownRHA".equalsIgnoreCase(buildDevice)
                ||"HWALT".equalsIgnoreCase(buildDevice)){
                return true;
                }

        }
        // HWALT-B 不区分厂家
        return "HWALT-B".equalsIgnoreCase(buildDevice);
    }

    private boolean isHuaWeiModel(){
        String buildModel = Build.MODEL;
        if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)){
            // The eight model strings also match only when the manufacturer is HUAWEI.
            if("TAH-AN00".equalsIgnoreCase(buildModel)
                    ||"TAH-N29".equalsIgnoreCase(buildModel)
                    ||"TAH-AN00m".equalsIgnoreCase(buildModel)
                    ||"TAH-N29m".equalsIgnoreCase(buildModel)
                    ||"RLI-AN00".equalsIgnoreCase(buildModel)
                    ||"RLI-N29".equalsIgnoreCase(buildModel)
                    ||"RHA-AN00m".equalsIgnoreCase(buildModel)
                    ||"RHA-N29m".equalsIgnoreCase(buildModel)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是指定的华为机型
     *
     * @return
     */
    public boolean isHuaWeiTablet(){
        // Returns true when either the device code or the model matches.
        return isHuaWeiBuildDevice()||isHuaWeiModel();

    }

    /**
     * 判断宽高比例是否比较大===x:y >=0.8 , x:y >0.8  认为其是宽的
     * @param context
     * @return
     */
    public boolean isAspectRatioWide(Context context){
        int width = DeviceUtils.getDisplayWidth(context);
        int height = DeviceUtils.getScreenHeightPixels(context);
        // The float cast avoids integer division. 1600x2000 gives 0.8, which is wide; 1080x2400
        // gives 0.45, which is not.
        float aspectRatio =(float) width/height;
        if(aspectRatio >=0.8){
            return true;
        }
       return false;
    }
}

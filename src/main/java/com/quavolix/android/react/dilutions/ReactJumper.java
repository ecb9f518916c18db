/*
 * Opens React Native pages by handing a launch description to QuavolixReactService, fetched from
 * QuavolixDilutions on every call. Two entry points forward a prepared ReactLinksData or
 * ReactJumperData field by field, with debug always false. The third looks up the stored
 * ReactLinksData for a sign and lets each key present in a JSONObject override one field. It then
 * uses the status-bar variant of the service call when a status bar style results. Every method
 * catches any exception, prints it and returns false, so true only means the service call returned
 * without throwing.
 */
package com.quavolix.android.react.dilutions;

import android.text.TextUtils;

import com.quavolix.android.react.ReactLinksManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.services.QuavolixReactService;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 打开RN页面的入口
 */
public class ReactJumper {

    /**
     * 使用 ReactLinksData 打开RN页面
     */
    public static boolean jumpToLinks(ReactLinksData pReactJumperData) {
        try {

            // The service takes these arguments by position, in the same order as in jumpWithData
            // and jumpWithOverrides, so swapping two Strings such as url and moduleName still
            // compiles but opens the wrong page.
            QuavolixDilutions.getInstance().create(QuavolixReactService.class).openReactNativeImmersive(
               pReactJumperData.getSource(),            //  bootstrap_src
                pReactJumperData.getUrl(),           //  開始的：  url
                pReactJumperData.getModuleName(),           //  開始的：  module
                pReactJumperData.getParams(),               //  入参
                pReactJumperData.getTitle(),          //  开始的：  title

                pReactJumperData.isShowLoadingView(),                 //  显示loading
                pReactJumperData.getLocalBundle(),               //  开始的：  localBundle
                false,        //  isDebug 默认false
                pReactJumperData.isCool(),                //  酷哥模板
                pReactJumperData.isImmersive(),               //  是否沉浸式

                pReactJumperData.getNavBarStyle(),   //  默认导航颜色样式
                pReactJumperData.getBgColor(),             //  背景颜色
                pReactJumperData.getHideNavBarBottomLine(),                                      //  开始的：  hideLine
                pReactJumperData.getIsShareBridge()            //  isShareBridge
            );
            return true;
        } catch (Exception e) {
            // A null pReactJumperData fails on its first getter and lands here, as does anything
            // the service throws.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 使用 ReactJumperData 打开RN页面
     * @return 是否成功
     */
    public static boolean jumpWithData(ReactJumperData reactJumperData){
        try {
            QuavolixDilutions.getInstance().create(QuavolixReactService.class).openReactNativeImmersive(
                    reactJumperData.getSource(),     //  bootstrap_src
                    reactJumperData.getUrl(),           //  開始的：  url
                    reactJumperData.getModuleName(),           //  開始的：  module
                    reactJumperData.getParams(),               //  入参
                    reactJumperData.getTitle(),          //  开始的：  title
                    reactJumperData.getShowLoadingView(),                 //  显示loading
                    reactJumperData.getLocalBundle(),               //  开始的：  localBundle
                    false,//  isDebug 默认false
                    reactJumperData.getCool(),                  //  酷哥模板
                    reactJumperData.getImmersive(),                //  是否沉浸式
                    reactJumperData.getNavBarStyle(),   //  默认导航颜色样式
                    reactJumperData.getBgcolor(),             //  背景颜色
                    reactJumperData.getHideNavBarBottomLine(),                                      //  开始的：  hideLine
                    reactJumperData.getIsShareBridge()            //  isShareBridge
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 以 jsonParams 中的值覆盖 reactSign 对应的配置后打开RN页面
     * @return 是否成功
     */
    public static boolean jumpWithOverrides(String reactSign, JSONObject jsonParams) {
        try {
            // An unknown reactSign yields null, and a fresh ReactLinksData is used instead, so
            // every launch value then comes from jsonParams or that object's defaults.
            ReactLinksData reactLinksData = ReactLinksManager.getInstance().getLinksData(reactSign);
            if (reactLinksData == null) {
                reactLinksData = new ReactLinksData();
            }
            // newData refers to the same object as reactLinksData, not a copy; both names are only
            // read below.
            ReactLinksData newData = reactLinksData;

            String sourceNew = reactLinksData.getSource();
            // optString falls back to the stored value when the key is absent: {"source":"b"} over
            // a stored "a" gives "b", while {} keeps "a". A null jsonParams throws here and the
            // method returns false.
            String source = jsonParams.optString("source", sourceNew);

            // Has its own try so that a failing config lookup or toast cannot stop the page from
            // opening.
            try {
                // The toast shows only in the test environment, and only when both sources are
                // non-empty and differ ignoring case: "a" to "A" shows nothing, "a" to "b" shows a
                // toast.
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() && !TextUtils.isEmpty(sourceNew)
                        && !TextUtils.isEmpty(source) && !sourceNew.equalsIgnoreCase(source)) {
                    String errorMsg = "注意RN Source已替换：" + sourceNew + " -> " + source;
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each remaining field follows the same rule: the JSON key wins when present,
            // otherwise the stored value is kept. The keys match the field names, except
            // "debugMode" for isDebug and the lowercase "bgcolor".
            String urlNew = newData.getUrl();
            String url = jsonParams.optString("url", urlNew);
            String moduleNameNew = newData.getModuleName();
            String moduleName = jsonParams.optString("moduleName", moduleNameNew);
            String paramsNew = newData.getParams();
            String params = jsonParams.optString("params", paramsNew);
            String titleNew = newData.getTitle();
            String title = jsonParams.optString("title", titleNew);

            boolean showLoadingViewNew = newData.isShowLoadingView();
            boolean showLoadingView = jsonParams.optBoolean("showLoadingView", showLoadingViewNew);
            String localBundleNew = newData.getLocalBundle();
            String localBundle = jsonParams.optString("localBundle",localBundleNew);
            // Unlike the other two entry points, debug defaults to the loader's current debug mode
            // instead of false, and only the "debugMode" key overrides it.
            boolean isDebugNew = ReactLoader.getInstance().isDebugMode();
            boolean isDebug = jsonParams.optBoolean("debugMode", isDebugNew);
            boolean coolNew = newData.isCool();
            boolean cool = jsonParams.optBoolean("cool", coolNew);

            boolean immersiveNew = newData.isImmersive();
            boolean immersive = jsonParams.optBoolean("immersive", immersiveNew);


            String navBarStyleNew = newData.getNavBarStyle();
            String navBarStyle = jsonParams.optString("navBarStyle", navBarStyleNew);
            String bgcolorNew = newData.getBgColor();
            String bgcolor = jsonParams.optString("bgcolor", bgcolorNew);
            int hideNavBarBottomLineNew = newData.getHideNavBarBottomLine();
            // optInt also accepts a numeric string such as "1"; a value it cannot convert keeps
            // the stored number.
            int hideNavBarBottomLine = jsonParams.optInt("hideNavBarBottomLine", hideNavBarBottomLineNew);
            String isShareBridgeNew = newData.getIsShareBridge();
            String isShareBridge = jsonParams.optString("isShareBridge", isShareBridgeNew);
            // null selects the plain launch below; any Integer selects the status-bar variant.
            Integer statusBarStyleNew = null;
            try {
                statusBarStyleNew = newData.getStatusBarStyle();
                // If the stored style is null, the JSON value is used when present; a value that
                // is not an int throws, the catch runs and the style stays null.
                if (statusBarStyleNew == null) {
                    if (jsonParams.has("statusBarStyle")) {
                        statusBarStyleNew = jsonParams.getInt("statusBarStyle");
                    }
                } else {
                    // With a stored style, optInt falls back to it: stored 2 with
                    // {"statusBarStyle":5} gives 5, and with {} it stays 2.
                    statusBarStyleNew = jsonParams.optInt("statusBarStyle", statusBarStyleNew);
                }
            } catch (Exception e) {
                // 未配置 statusBarStyle 时保持为 null
            }
            // Stored null with {"statusBarStyle":1} gives 1, so the else branch runs; stored null
            // and no key keeps null, so this branch runs.
            if (statusBarStyleNew == null) {
                QuavolixDilutions.getInstance().create(QuavolixReactService.class).openReactNativeImmersive(
                        source,            //  bootstrap_src
                        url,           //  開始的：  url
                        moduleName,           //  開始的：  module
                        params,               //  入参
                        title,          //  开始的：  title
                        showLoadingView,                 //  显示loading
                        localBundle,               //  开始的：  localBundle
                        isDebug,        //  isDebug
                        cool,                //  酷哥模板
                        immersive,               //  是否沉浸式
                        navBarStyle,   //  默认导航颜色样式
                        bgcolor,             //  背景颜色
                        hideNavBarBottomLine,                                      //  开始的：  hideLine
                        isShareBridge           //  isShareBridge
                );
            } else {
                QuavolixDilutions.getInstance().create(QuavolixReactService.class).openReactNativeImmersiveStatusBar(
                        source,            //  bootstrap_src
                        url,           //  開始的：  url
                        moduleName,           //  開始的：  module
                        params,               //  入参
                        title,          //  开始的：  title
                        showLoadingView,                 //  显示loading
                        localBundle,               //  开始的：  localBundle
                        isDebug,        //  isDebug
                        cool,                //  酷哥模板
                        immersive,               //  是否沉浸式
                        navBarStyle,   //  默认导航颜色样式
                        bgcolor,             //  背景颜色
                        hideNavBarBottomLine,                                      //  开始的：  hideLine
                        isShareBridge,           //  isShareBridge
                        statusBarStyleNew); //状态栏样式
            }
            // Reached only when the chosen service call returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

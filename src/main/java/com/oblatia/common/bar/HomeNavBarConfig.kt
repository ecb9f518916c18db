/*
 * Exposes remote config strings for the home navigation bar as read-only properties. Each getter
 * queries ConfigCenterSDK on every access, with nothing cached here, under the
 * quavolix_app_setting group. The blind box content reads double_11_blind_box with key content.
 * The five icon properties read home_top_bar_icon, each with its own key. When the SDK instance is
 * null, the safe call makes the property null.
 */
package com.oblatia.common.bar

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK

object HomeNavBarConfig {
    /**
     * JvmStatic lets Java callers use a static getter on the object.
     */
    @JvmStatic
    val double11BlindBoxContent: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "double_11_blind_box",
                        "content")

    @JvmStatic
    val cameraIcon: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "home_top_bar_icon",
                        "icon_camera")

    @JvmStatic
    val messageIcon: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "home_top_bar_icon",
                        "icon_message")

    @JvmStatic
    val publishIcon: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "home_top_bar_icon",
                        "icon_publish")

    @JvmStatic
    val signIcon: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "home_top_bar_icon",
                        "icon_sign")
    @JvmStatic
    val searchIcon: String?
        get() = ConfigCenterSDK.getInstance()
                ?.getString(QuavolixFramework.getContext(),
                        "quavolix_app_setting",
                        "home_top_bar_icon",
                        "icon_search")

}

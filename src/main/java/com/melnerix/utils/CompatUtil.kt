/*
 * Wraps framework singletons in static calls so callers need no context of their own. Most methods
 * fetch the application context from QuavolixFramework and hand it to a device, skin, A/B test,
 * config, door, config center or toast helper; the rest read singletons directly. No state is kept
 * here, so every call reads the helper's current value. The A/B and config getters fall back to
 * defaults, and the debug toast appears only when the debug or test flag is set.
 */
package com.melnerix.utils

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.oblatia.app.common.abtest.ABTestHelper
import com.oblatia.app.common.door.DoorHelper
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.skin.SkinManager
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.framework.ui.biz.BizHelper
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.sdk.core.DeviceUtils
import org.json.JSONObject

object CompatUtil {

    /**
     * dp->px
     */
    @JvmStatic
    fun dpToPixel(f: Float): Float {
        return DeviceUtils.dpToPx(QuavolixFramework.getContext(), f).toFloat()
    }

    /**
     * 获取AB int
     */
    @JvmStatic
    fun getAbTestInt(abName: String, jsonKey: String, defValue: Int = 0): Int {
        // defValue reaches only the alias lookup; when getAlias returns null the result is 0
        // whatever defValue is.
        return ABTestHelper.getAlias(QuavolixFramework.getContext(), abName)?.getInt(
            jsonKey,
            defValue
        ) ?: 0
    }

    /**
     * 获取ab buleean
     */
    @JvmStatic
    fun getAbTestBoolean(abName: String, jsonKey: String, defValue: Boolean = false): Boolean {
        // As with getAbTestInt, a null alias yields false regardless of defValue.
        return ABTestHelper.getAlias(QuavolixFramework.getContext(), abName)?.getBoolean(
            jsonKey,
            defValue
        ) ?: false
    }

    /**
     * 颜色
     */
    @JvmStatic
    fun getSkinColor(colorResId: Int): Int {
        return SkinManager.getInstance().getAdapterColor(colorResId)
    }

    /**
     * 获得布局视图
     */
    @JvmStatic
    fun inflateView(resource: Int, root: ViewGroup?, attachToRoot: Boolean = false): View {
        // Inflates with QuavolixFramework's context, not the root's; with attachToRoot false by
        // default, the caller adds the view.
        return ViewFactory.from(QuavolixFramework.getContext()).layoutInflater.inflate(resource, root, attachToRoot)
    }

    @JvmStatic
    fun showToast(msg: String) {
        ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg)
    }

    @JvmStatic
    fun showDebugToast(toast: Any?) {
        // The message is a fixed label followed by toast's string form, so a null toast prints as
        // "null".
        if (isDebugEnvironment()) {
            showToast("Debug\u73af\u5883\u63d0\u793a:$toast")
        }
    }

    /**
     * 屏幕宽度
     */
    @JvmStatic
    fun getScreenWidth(): Int {
        return DeviceUtils.getDisplayWidth(QuavolixFramework.getContext())
    }

    /**
     * 屏幕高度
     */
    @JvmStatic
    fun getScreenHeight(): Int {
        return DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext())
    }

    /**
     * 判断是否是调试环境
     */
    @JvmStatic
    fun isDebugEnvironment(): Boolean {
        // True if either the debug or the test flag is set; isTestEnvironment runs exactly the
        // same check.
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug() || ConfigManager.getInstance(QuavolixFramework.getContext()).isTest()
    }

    /**
     * 判断是否是Debug和测试环境
     */
    @JvmStatic
    fun isTestEnvironment(): Boolean {
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug() || ConfigManager.getInstance(QuavolixFramework.getContext()).isTest()
    }

    /**
     * 获取当前activity
     */
    @JvmStatic
    fun getCurrentFragmentActivity(): FragmentActivity {
        // The current activity must be a non-null FragmentActivity; any other value makes this
        // cast throw.
        return QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity() as FragmentActivity
    }

    /**
     * 当前用户是否登录
     */
    @JvmStatic
    fun isBizActive(): Boolean {
        return BizHelper.getInstance().isLogin
    }

    /**
     * 获得biz_id
     */
    @JvmStatic
    fun getBizId(): Long {
        // The id returned is BizHelper's tokenTime value.
        return BizHelper.getInstance().tokenTime
    }

    /**
     * 获取皮肤 drawable
     */
    @JvmStatic
    fun getSkinDrawable(drawableId: Int): Drawable {
        return SkinManager.getInstance().getAdapterDrawable(drawableId)
    }

    /**
     * 获取框架运行模式
     */
    @JvmStatic
    fun getFrameworkMode(): Int {
        return FrameworkDocker.getInstance().getMode()
    }

    /**
     * 是否拥有 config
     */
    @JvmStatic
    fun hasConfig(configName: String): Boolean {
        // True as soon as ConfigHelper finds a valid config of this name, whatever it contains.
        return ConfigHelper.getValidConfig(QuavolixFramework.getContext(), configName) != null
    }

    /**
     * 是否拥有 config key
     *
     */
    @JvmStatic
    fun hasConfigKey(configName: String, jsonKey: String): Boolean {
        // A missing config, or a "list" entry that is absent or not a JSON object, gives false
        // before jsonKey is checked.
        val validConfig = ConfigHelper.getValidConfig(QuavolixFramework.getContext(), configName)
            ?: return false
        val optJSONObject = validConfig.optJSONObject("list") ?: return false
        return optJSONObject.has(jsonKey)
    }

    /**
     * 获得 config int
     */
    @JvmStatic
    fun getConfigInt(configName: String, jsonKey: String, defValue: Int = 0): Int {
        // The returned value is cast to Int, so a value of another type, such as the String "5",
        // or a null makes this throw.
        return ConfigHelper.getConfigValue(QuavolixFramework.getContext(), configName, jsonKey, defValue) as Int
    }

    /**
     * 获得 config string
     */
    @JvmStatic
    fun getConfigString(configName: String, jsonKey: String, defaultValue: String = ""): String {
        // The same cast rule applies here: a non-String value from ConfigHelper throws instead of
        // falling back to defaultValue.
        return ConfigHelper.getConfigValue(QuavolixFramework.getContext(), configName, jsonKey, defaultValue) as String
    }

    /**
     * 门控
     */
    @JvmStatic
    fun getDoorValue(typeName: String, key: String): Int {
        // 0 is passed as DoorHelper's default value.
        return DoorHelper.getValueOrDefault(
            QuavolixFramework.getContext(),
            typeName, key, 0
        )
    }

    /**
     * 获取configCenterInfo
     */
    @JvmStatic
    fun getConfigCenterJson(biz: String?, tab: String?): JSONObject? {
        val instance = ConfigCenterSDK.getInstance()
        // A null SDK instance yields null without a lookup; biz and tab are passed through
        // unchanged, nulls included.
        return instance?.getJsonObjectByGroup(QuavolixFramework.getContext(), biz, tab)
    }
}

/*
 * Static helpers that decide whether AVIF images may be used, reading settings from the remote
 * config center under avif_config in the apptech group. isAvifEnabled needs the global switch on,
 * the current SDK level in the version list, the device model absent from disable_model, and the
 * stored decode-fail count at or below MAX_DECODE_FAIL_COUNT. Other helpers parse comma-separated
 * URL blacklists and host whitelists and match a URL against them; the fail count lives in shared
 * preferences and callers raise or reset it.
 */
package com.oblatia.framework.ui.avif;

import android.os.Build;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * AVIF 工具类
 */
public class AvifUtils {
    private static final String TAG = "AvifUtils";

    private static final String CONFIG_GROUP = "apptech";
    private static final String CONFIG_NAME = "avif_config";

    /**
     * The check is strictly greater than this, so 30 stored failures still allow AVIF and 31 do
     * not.
     */
    public static final int MAX_DECODE_FAIL_COUNT = 30;
    private static final String DECODE_FAIL_COUNT_KEY = "local_avif_decode_fail_count";

    /**
     * 配置的版本列表（逗号分隔）中是否包含当前系统SDK版本
     */
    private static boolean isVersionSupported(String configVersions) {
        // Entries must equal the SDK number exactly as text: with SDK 29, "28,29" matches but "28,
        // 29" does not, because the space stays in the entry.
        boolean use = false;
        int currentVersion = Build.VERSION.SDK_INT;
        if (StringUtils.isNotEmpty(configVersions)) {
            String[] sArray = configVersions.split(",");
            if (sArray != null && sArray.length > 0) {
                for (String s : sArray) {
                    if (s.equals(String.valueOf(currentVersion))) {
                        use = true;
                        break;
                    }
                }
            }
        }
        return use;
    }

    public static int incrementDecodeFailCount() {
        // Reads the stored count, 0 if unset, adds one and saves it back; the read and the write
        // are separate calls.
        int failCount= SharedPreferencesUtil.getInt(DECODE_FAIL_COUNT_KEY,
                QuavolixFramework.getContext(), 0)+1;
        SharedPreferencesUtil.saveInt(DECODE_FAIL_COUNT_KEY, failCount,QuavolixFramework.getContext());
        return failCount;
    }

    public static List<String> getBlackAvifUrls() {
        List<String> blackAvifUrls = new ArrayList<>();
        // Empty entries are dropped, so "a,,b" yields a and b.
        String blackAvifUrl = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, CONFIG_NAME, "blacks_avif_url");
        if (StringUtils.isNotEmpty(blackAvifUrl)) {
            String[] blackUrls = blackAvifUrl.split(",");
            if (blackUrls != null) {
                for (String url : blackUrls) {
                    if (StringUtils.isNotEmpty(url)) {
                        blackAvifUrls.add(url);
                        LogUtils.info(TAG, "  黑名单url：" + url);
                    }
                }
            }
        }
        return blackAvifUrls;
    }

    /**
     * 获取URL对应的host（地址）
     *
     * @param url ：URL地址
     * @return 对应的host地址
     */
    private static String getHost2(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Returns null for empty input or a string that URL cannot parse, such as one without
            // a scheme.
            return new URL(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAvifEnabled() {
        // 是否启用 AVIF 功能
        boolean availableGlobal = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), CONFIG_GROUP, CONFIG_NAME, "global_switch");
        if (!availableGlobal) {
            return false;
        }

        // 是否在允许的系统：
        String versions = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, CONFIG_NAME, "version");
        // A missing or empty version list turns AVIF off on every device.
        boolean u = StringUtils.isNotEmpty(versions) && isVersionSupported(versions);
        if (!u) {
            return false;
        }

        // 是否在允许的机型：判断是否在 disable_model 中
        String mCurrentModel = Build.MODEL;
        String disableModel = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, CONFIG_NAME, "disable_model");
        // This is a substring test on the whole config string, so model "X1" also counts as
        // disabled when the config is "X10,Y2".
        boolean payDisenable = StringUtils.isNotEmpty(disableModel) && disableModel.contains(mCurrentModel);
        if (payDisenable) {
            return false;
        }

        // 是否超过最大解码失败次数
        boolean decodeFailCount = isDecodeFailLimitReached();
        if (decodeFailCount) {
            return false;
        }

        return true;
    }

    private static boolean isDecodeFailLimitReached() {
        int decodeFailCount= SharedPreferencesUtil.getInt(DECODE_FAIL_COUNT_KEY,
                                QuavolixFramework.getContext(), 0);

        boolean decodeFailCountIsMax = decodeFailCount > MAX_DECODE_FAIL_COUNT;
        return decodeFailCountIsMax;
    }
    public static boolean isInBlackList(String url, List<String> blackAvifUrlList) {
        if (blackAvifUrlList == null || blackAvifUrlList.size()<=0||!StringUtils.isNotEmpty(url)) {
            return false;
        }
        int blackAvifUrlListSize = blackAvifUrlList.size();
        for (String blackUrl : blackAvifUrlList) {
            // Any URL containing a listed entry anywhere counts, so an entry "img" matches every
            // URL with "img" in it; an empty URL or list gives false.
            if (url.contains(blackUrl)) {
                LogUtils.debug(TAG, "命中黑名单：" + url + " blackAvifUrlListSize:" + blackAvifUrlListSize);
                return true;
            }
        }
        return false;
    }

    public static List<String> getWhiteDomainNames() {
        List<String> avifDomainNames = new ArrayList<>();
        // In a test environment each entry without "test-" also gets a prefixed copy, so "a.com"
        // adds "test-a.com"; entries already containing "test-" are not copied.
        String blackAvifUrl = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, CONFIG_NAME, "white_domain_name");
        if (StringUtils.isNotEmpty(blackAvifUrl)) {
            String[] blackUrls = blackAvifUrl.split(",");
            if (blackUrls != null) {
                for (String url : blackUrls) {
                    if (StringUtils.isNotEmpty(url)) {
                        avifDomainNames.add(url);
                        LogUtils.info(TAG, "  白名单域名：" + url);
                        // 测试环境，多加一个测试域名，方便测试avif图片解析
                        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                            if (!url.contains("test-")) {
                                String testUrl = "test-" + url;
                                avifDomainNames.add(testUrl);
                                LogUtils.info(TAG, "  自动添加测试环境白名单域名：" + testUrl);
                            }
                        }
                    }
                }
            }
        }
        return avifDomainNames;
    }

    public static boolean isUrlHostInList(String url, List<String> whiteDomainNames) {
        String host = getHost2(url);
        if (whiteDomainNames == null || whiteDomainNames.size()<=0||!StringUtils.isNotEmpty(host)) {
            return false;
        }
        // TODO 是否需要判断 domainName 之间的包含关系？
        for (String domainName : whiteDomainNames) {
            // The host must equal a listed domain exactly, so img.a.com does not match a.com; a
            // URL whose host cannot be parsed gives false.
            if (domainName.equals(host)) {
                return true;
            }
        }
        return false;
    }

    public static void resetDecodeFailCount(){
        // Clearing the count to 0 lets isAvifEnabled pass its fail-limit check again.
        SharedPreferencesUtil.saveInt(DECODE_FAIL_COUNT_KEY, 0, QuavolixFramework.getContext());
    }

    public static void reservedHook(String url, int decodeFailCount) {
    }
}

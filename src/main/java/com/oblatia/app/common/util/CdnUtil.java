/*
 * Maps URL hosts to CDN vendor names and rewrites image URLs on those hosts with the vendor's
 * resize, quality and webp parameters. initHosts fills the shared host map from the "cdn_hosts"
 * JSON object that DoorHelper returns. Until it has run with a non-empty result, buildImageUrl and
 * getImageUrl return every URL unchanged. buildImageUrl first lets through, untouched, any URL
 * that already carries processing parameters, sits on an unlisted host, or is neither an image nor
 * an allowed avatar link. It then picks the parameter syntax from the host's vendor. The class is
 * a lazily created singleton, and a static flag gates the avatar exception.
 */
package com.oblatia.app.common.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cdn工具，支持七牛，阿里oss，阿里cdn
 */
public class CdnUtil {
	private static final String logTag = "CdnUtil";
	/**
	 * Vendor names are compared case-insensitively with the values in cdnHosts; the two ali names
	 * share one parameter syntax.
	 */
	private final String aliOssVendor = "alioss";
    private final String aliCdnVendor = "alicdn";
    private final String qiniuVendor = "qiniu";
	/**
	 * Maps a host to its vendor name; only initHosts fills or replaces it, and getVendor and
	 * hasCdnHost read it.
	 */
	private HashMap<String, String> cdnHosts = new HashMap<String, String>();

	private CdnUtil() {
	}

	private static CdnUtil instance = null;

	/**
	 * Synchronized so that threads racing on the first call still share one instance and one host
	 * map.
	 */
	public synchronized static CdnUtil getInstance() {
		if (instance == null) {
			instance = new CdnUtil();
		}
		return instance;
	}

	/**
	 * Returns "" when the map is empty or parsing throws, and null when the host is not listed;
	 * buildImageUrl treats both as no vendor through TextUtils.isEmpty.
	 */
	private String getVendor(String url) {
		try{
			if (cdnHosts != null && cdnHosts.size() > 0){
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				String vendor = cdnHosts.get(host);
				return vendor;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Read only in buildImageUrl, for URLs that do not look like images: when false, avatar links
	 * are returned untouched.
	 */
	private static boolean enabled = true;
	public static boolean getEnabled() {
		return enabled;
	}
	public static void setEnabled(boolean enabled) {
		CdnUtil.enabled = enabled;
	}


	/**
	 * Each key of the JSON object is a vendor and its value a comma-separated host list, so
	 * {"qiniu":"h1,h2"} maps both h1 and h2 to qiniu. Hosts are not trimmed, and a host listed
	 * under two vendors keeps the vendor iterated last. A value that cannot be read skips only its
	 * own key. A missing object gives an empty map, never null.
	 */
	private HashMap loadCdnHosts(){
		HashMap<String, String> cdnHosts = new HashMap<String, String>();
		JSONObject cdnHostsJSONObject = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "cdn_hosts");
		if (cdnHostsJSONObject != null && cdnHostsJSONObject.keys() != null) {
			Iterator<String> itr = cdnHostsJSONObject.keys();
			while (itr.hasNext()) {
				String vendorName = itr.next();
				try {
					String hostsStr = cdnHostsJSONObject.getString(vendorName);
					String[] hosts = hostsStr.split(",");
					for (String host : hosts) {
						cdnHosts.put(host, vendorName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return cdnHosts;
	}
	/**
	 * 是否有cdn的域名
	 */
	private boolean hasCdnHost(String originalUrl){
		try{
			if(cdnHosts != null && cdnHosts.size() > 0) {
				Uri uri = Uri.parse(originalUrl);
				String host = uri.getHost();
				return cdnHosts.containsKey(host);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matched against the whole lowercased URL, so a listed extension anywhere counts: both
	 * "a.png?x=1" and "a.jpg/b" match.
	 */
	public static final String IMAGE_REGEX = ".*\\.(jpg|png|gif|jpeg|ico|webp|bmp|heic|HEIC)+.*";

	/**
	 * 图片增加webp,h,w,q参数；其他文件不增加
     */
	public String buildImageUrl(int height, int width, int quality, String originalUrl){
        // oss or cdn 的添加参数
        if (originalUrl.contains("/format/webp") || originalUrl.contains("ifixed") ||
                originalUrl.contains("imageView2") || originalUrl.contains("imageView")
                || originalUrl.contains("imageMogr2")|| originalUrl.contains("x-oss-process")
                || originalUrl.contains(".webp")) {
            // A URL that already carries processing parameters is returned as is, so building
            // twice never appends a second set.
            return originalUrl;
        }

        // 增加oss or qiniu 的添加参数
		String vendor = getVendor(originalUrl); //通过url来匹配 加速容器
        // Only listed hosts are rewritten; with an empty map every URL returns here.
        if (!hasCdnHost(originalUrl)){ //不在 cdn_hosts 中
            return originalUrl;
        }
        // Non-image URLs go on only when enabled is true and the URL contains the avatar path in
        // this condition; all others are returned as is.
        if (!isImageUrl(originalUrl) && (!getEnabled() || originalUrl == null || !originalUrl.contains(".images.example/avatar_"))) {
            return originalUrl;
        }

        if (!TextUtils.isEmpty(vendor)) {
            StringBuilder ossWhBuilder = new StringBuilder();
            StringBuilder qnWhBuilder = new StringBuilder();
            // Size applies only when both sides are positive, and quality only when it is
            // positive. For example, 200, 100, 80 give "/resize,h_200,w_100/quality,q_80" for the
            // ali vendors and "/q/80/w/100/h/200" for qiniu, because the quality part is inserted
            // in front.
            if (height > 0 && width > 0) {
                ossWhBuilder.append("/resize").append(",h_").append(height).append(",w_").append(width);
                qnWhBuilder.append("/w/").append(width).append("/h/").append(height);
            }
            if (quality > 0) {
                ossWhBuilder.append("/quality,q_").append(quality);
                qnWhBuilder.insert(0, "/q/" + quality);
            }
            String split = "?";
            // Uses & when the URL already has a query, so the existing parameters stay intact.
            if (originalUrl.contains("?")) {
                split = "&";
            }

            // webp output is requested only on API 18 and above.
            boolean isWebpSupport = Build.VERSION.SDK_INT >= 18 ? true : false; //部分手机不支持，Android 4.3以上

            if (aliCdnVendor.equalsIgnoreCase(vendor) || aliOssVendor.equalsIgnoreCase(vendor)) {
                // With no size, no quality and no webp there is nothing to ask for, so the URL is
                // kept rather than ending in a bare x-oss-process=image.
                if (TextUtils.isEmpty(ossWhBuilder.toString()) && !isWebpSupport){
                    return originalUrl;
                }
                // For example, "a.jpg" with 200, 100, 80 on API 18+ becomes
                // "a.jpg?x-oss-process=image/resize,h_200,w_100/quality,q_80/format,webp".
                return originalUrl + split + "x-oss-process=image" + ossWhBuilder.toString() +
                        (isWebpSupport ? "/format,webp" : "");
            } else if (qiniuVendor.equalsIgnoreCase(vendor)) {
                // The qiniu form is appended even when its parts are empty, so getImageUrl below
                // API 18 still adds "?imageView2/1".
                return originalUrl + split + "imageView2/1" + qnWhBuilder.toString() + (isWebpSupport ? "/format/webp" : "");
            }
        }
		return originalUrl;
	}

    /**
     * 获取图片链接(oss或七牛)
     * 去掉图片尺寸。使用原始长宽（支持webp）
     */
    public String getImageUrl(String originalUrl){
        // Zero size and quality skip those parts, leaving only the webp conversion where it is
        // supported.
        return buildImageUrl(0, 0, 0, originalUrl);
    }

	/**
	 * 启动时init，支持重试
	 */
	public void initHosts(boolean force){
		// Loads only when the map is empty or force is set, so an empty first load is retried by
		// the next call. The map is cleared and refilled in place, not replaced.
		if (cdnHosts.size() == 0 || force) {
			HashMap<String, String> hostsTmp = loadCdnHosts();
			if(hostsTmp != null) {
				cdnHosts.clear();
				cdnHosts.putAll(hostsTmp);
			}
			LogUtils.logWithTag(logTag, "==>init mCdnHosts.size:" + cdnHosts.size() + " force:" + force);
		} else {
			LogUtils.logWithTag(logTag, "==>init mCdnHosts.size:" + cdnHosts.size() + " force:" + force + " already init");
		}
	}
	
	/**
	 * 判断是否为图片url
	 */
	public boolean isImageUrl(String url) {
		// A null url throws here, and the pattern is compiled again on every call.
		String urls = url.toLowerCase();
		Pattern pat = Pattern.compile(IMAGE_REGEX);
		Matcher m = pat.matcher(urls);
		return m.matches();
	}

}

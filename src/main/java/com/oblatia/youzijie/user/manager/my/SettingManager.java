/*
 * Sends the user's settings and this device's registration details to the server through the
 * inherited request helper. Endpoints and HTTP methods come from API constants. Each method first
 * lets PatchProxy take the call when changeQuickRedirect is set, then builds its payload and sends
 * it through the supplied HttpHelper. Request errors are printed and swallowed, so callers get no
 * result and no error signal.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Contants;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager extends PsUserManager {
    /**
     * Null unless assigned from outside; while it is null, every method skips the PatchProxy check
     * and runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * DI构造函数
     */
    @Inject
    public SettingManager() {
    }

    /**
     * 上传用户Wifi下自动下载图片的开关到服务端（其余参数不上传）
     */
    public void uploadUserSettings(HttpHelper httpHelper, boolean isAutoDownloadVoice,
                                   boolean isOpenShock, boolean isAutoDownloadImageWifi,
                                   boolean isManageTimeLine) {
        // If PatchProxy reports support for this method with these arguments, PatchProxy handles
        // the call and the body below never runs.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, isAutoDownloadVoice, isOpenShock, isAutoDownloadImageWifi, isManageTimeLine}, this, changeQuickRedirect, false, 1243)) {
            PatchProxy.accessDispatchVoid(new Object[]{httpHelper, isAutoDownloadVoice, isOpenShock, isAutoDownloadImageWifi, isManageTimeLine}, this, changeQuickRedirect, false, 1243);
            return;
        }

        String method = API.POST_USER_SET.getMethod();
        String requestUrl = API.POST_USER_SET.getUrl();
        // Only the Wi-Fi image flag goes into the form map, as String.valueOf text (true becomes
        // "true"); isAutoDownloadVoice, isOpenShock and isManageTimeLine are never read.
        Map<String, String> params = new HashMap<>();
        params.put("is_auto_download_image_wifi", String.valueOf(isAutoDownloadImageWifi));
        try {
            // ParseException, IOException and HttpException are only printed, so a failed upload
            // is invisible to the caller.
            request(httpHelper, requestUrl, method, new RequestParams(params));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器上传客户端id和用户id
     *
     * @param isOnTcpChannel 是否是TCP通道，是，则tcp_type为1
     */
    public void uploadClientInfo(HttpHelper httpHelper, long userId,
                                 String deviceToken, boolean isPush,
                                 boolean openNotDisturb, boolean isOnline, boolean isOnTcpChannel) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, userId, deviceToken, isPush, openNotDisturb, isOnline, isOnTcpChannel}, this, changeQuickRedirect, false, 1244)) {
            PatchProxy.accessDispatchVoid(new Object[]{httpHelper, userId, deviceToken, isPush, openNotDisturb, isOnline, isOnTcpChannel}, this, changeQuickRedirect, false, 1244);
            return;
        }

        String method = API.POST_CLIENT_INFO_TO_SERVER.getMethod();
        String requestUrl = API.POST_CLIENT_INFO_TO_SERVER.getUrl();
        // The header map stays empty; everything the server needs travels in the JSON body built
        // below.
        Map<String, String> headers = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // In the test environment the id gets a prefix, so user 42 is sent as "test_42";
            // otherwise it is sent as "42".
            json.put("userID", Contants.isTestEnv ? "test_" + userId : userId + "");
            // The client id is read from the file store under notify_client_id, not taken from the
            // arguments.
            json.put("clientID", FileStoreProxy.getString("notify_client_id"));
            json.put("devicetoken", deviceToken);
            // Flags are encoded two ways: isPush and notDisturb become "1" or "0", while is_online
            // below becomes "true" or "false".
            json.put("isPush", String.valueOf(isPush ? 1 : 0));
            json.put("notDisturb", String.valueOf(openNotDisturb ? 1 : 0));
            json.put("timeZone", DeviceUtils.getTimeZone());
            json.put("is_online", String.valueOf(isOnline));
            json.put("isInstant", String.valueOf(1));
            json.put("app_id", 7);
            json.put("mac", DeviceUtils.getMacAddress(AppEnv.context));
            // tcp_type is added only for the TCP channel; otherwise the key is left out rather
            // than sent as 0.
            if (isOnTcpChannel) {
                json.put("tcp_type", String.valueOf(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequestParams params = new JsonRequestParams(json.toString(), headers);
        try {
            request(httpHelper, requestUrl, method, params);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }
}

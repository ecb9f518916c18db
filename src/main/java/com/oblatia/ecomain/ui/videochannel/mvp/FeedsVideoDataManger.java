/*
 * Builds the video channel's backend requests. Each public load method creates a new DataManager
 * and passes it a one-off LoadDataSource, which names the endpoint, the isPost flag and the
 * parameters, together with the caller's ReLoadCallBack. Endpoint URLs are static constants formed
 * by appending a path to EcoHttpServer.BASE_URL when the class is loaded. Only finishWatchTask
 * sets isPost to true. The class holds no instance state, so one instance can serve many requests
 * at once; parsing the result and delivering it are left to DataManager and the callback.
 */
package com.oblatia.ecomain.ui.videochannel.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.FeedsVideoConfigModel;
import com.oblatia.ecomain.model.FeedsVideoModel;
import com.oblatia.ecomain.model.FeedsVideoTaskDetailModel;
import com.oblatia.ecomain.model.VideoChannelItemListModel;
import com.oblatia.ecomain.model.VideoChannelPopupModel;
import com.oblatia.ecomain.model.VideoChannelRedPacketModel;
import com.oblatia.ecomain.model.VideoChannelShopWindowModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频页后台接口
 */
public class FeedsVideoDataManger {

    /**
     * Routing hook for every PatchProxy.proxy guard in this class. When a guard is supported, the
     * load method returns without building a request, so the callback is not invoked from here.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Each URL is read when the class is loaded, so BASE_URL must already hold its final value by
     * the time this class is first used.
     */
    public static final String videoInfoUrl = EcoHttpServer.BASE_URL + "api/video/info";

    public static final String watchPageConfigUrl = EcoHttpServer.BASE_URL + "api/video/watch_page/config";

    public static final String redPacketUrl = EcoHttpServer.BASE_URL + "api/content_channel/red_packet";

    public static final String shopWindowUrl = EcoHttpServer.BASE_URL + "api/content_channel/shopwindow";

    public static final String popupUrl = EcoHttpServer.BASE_URL + "api/content_channel/popup";

    public static final String videoListUrl = EcoHttpServer.BASE_URL + "api/video/list";

    public static final String taskInfoUrl = EcoHttpServer.BASE_URL + "api/video/task_info";

    /**
     * This endpoint is the only one sent with isPost true; see finishWatchTask.
     */
    public static final String finishWatchTaskUrl = EcoHttpServer.BASE_URL + "api/video/finish_watch_task";

    /**
     * Requests one video's details. videoId is final because the anonymous LoadDataSource captures
     * it, and getParamsMap reads it when DataManager asks for the parameters.
     */
    public void loadVideoInfo(final int videoId, ReLoadCallBack<FeedsVideoModel> callBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(videoId), callBack}, this, patchRedirect, false, 10374, new Class[]{Integer.TYPE, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new DataManager per call means no request state is shared between concurrent loads.
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            // Returns the full URL rather than a path, and DataManager uses it as the request
            // target.
            public String getMethod() {
                return FeedsVideoDataManger.videoInfoUrl;
            }

            public boolean isPost() {
                return false;
            }

            // Each anonymous source carries its own patch guard, so the parameters can be rerouted
            // independently of the outer method.
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10382, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                // The single query parameter sends the id as an Integer under the key video_id.
                map.put("video_id", Integer.valueOf(videoId));
                return map;
            }
        }, callBack);
    }

    /**
     * Requests the shop window data. No parameters are added, so an empty map is sent.
     */
    public void loadShopWindow(ReLoadCallBack<VideoChannelShopWindowModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 10375, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.shopWindowUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10383, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                // A fresh empty map is returned on each call rather than null, so DataManager
                // always receives a map.
                Map<String, Object> map = new HashMap<>();
                return map;
            }
        }, callBack);
    }

    /**
     * Requests the red packet data with an empty parameter map and isPost false.
     */
    public void loadRedPacket(ReLoadCallBack<VideoChannelRedPacketModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 10376, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.redPacketUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10384, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                return map;
            }
        }, callBack);
    }

    /**
     * Requests the popup data that VideoDialogHelper.requestPopup consumes. Like the other
     * parameterless loads, it sends an empty map.
     */
    public void loadPopup(ReLoadCallBack<VideoChannelPopupModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 10378, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.popupUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10386, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                return map;
            }
        }, callBack);
    }

    /**
     * Requests one page of the video list. page is final so that getParamsMap can read it later
     * inside the anonymous source.
     */
    public void loadVideoList(final int page, ReLoadCallBack<VideoChannelItemListModel> callBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callBack}, this, patchRedirect, false, 10377, new Class[]{Integer.TYPE, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.videoListUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10385, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                // The page number goes out under the key page, exactly as the caller passed it,
                // with no range check here.
                map.put("page", Integer.valueOf(page));
                return map;
            }
        }, callBack);
    }

    /**
     * Requests the watch task status, which FeedsVideoPresenter.loadTaskInfo forwards to its view.
     */
    public void loadTaskInfo(ReLoadCallBack<FeedsVideoTaskDetailModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 10380, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.taskInfoUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10388, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                return map;
            }
        }, callBack);
    }

    /**
     * Reports a finished watch task for the given video. It shares the FeedsVideoTaskDetailModel
     * callback type with loadTaskInfo, so the reply can be handled the same way.
     */
    public void finishWatchTask(final int videoId, ReLoadCallBack<FeedsVideoTaskDetailModel> callBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(videoId), callBack}, this, patchRedirect, false, 10381, new Class[]{Integer.TYPE, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.finishWatchTaskUrl;
            }

            public boolean isPost() {
                // Returning true sends the video_id parameter as a POST, unlike every other
                // request in this class.
                return true;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10389, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                // The same video_id key as loadVideoInfo, built from the captured final videoId.
                map.put("video_id", Integer.valueOf(videoId));
                return map;
            }
        }, callBack);
    }

    /**
     * Requests the watch page configuration with an empty parameter map;
     * FeedsVideoPresenter.loadPageConfig is the caller shown here.
     */
    public void loadWatchPageConfig(ReLoadCallBack<FeedsVideoConfigModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 10379, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {

            public static ChangeQuickRedirect patchRedirect;

            public String getMethod() {
                return FeedsVideoDataManger.watchPageConfigUrl;
            }

            public boolean isPost() {
                return false;
            }

            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10387, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = new HashMap<>();
                return map;
            }
        }, callBack);
    }
}

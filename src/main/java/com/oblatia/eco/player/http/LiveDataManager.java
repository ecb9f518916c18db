/*
 * Wraps the live-room HTTP endpoints used by the player. Almost every public method builds an
 * anonymous LoadDataSource that supplies a URL constant, a parameter map and the HTTP verb, then
 * passes it with the caller's ReLoadCallBack to a new DataManager, which runs the request and
 * delivers the typed result. Parameters are captured as final locals and are read only when
 * DataManager calls getParamsMap. loadRoomList works differently: it posts a JSON body through
 * EcoHttpManager on a ThreadUtil task and parses the reply itself with the lazily created Gson.
 * downloadGif fetches a file into the app cache through DLManager.
 */
package com.oblatia.eco.player.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.eco.player.entity.LIveFollowTipTypeDo;
import com.oblatia.eco.player.entity.LiveGoodsItemModel;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.eco.player.entity.LivePlayUrlModel;
import com.oblatia.eco.player.entity.LiveTaskListModel;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.player.entity.RecordLiveDo;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.eco.tim.entity.LiveAvatarPopModel;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LiveUserFocusModel;
import com.oblatia.eco.tim.entity.RoomInfoList;
import com.oblatia.eco.tim.entity.SnatchRedPacketDo;
import com.oblatia.eco.tim.entity.UserMuteDo;
import com.oblatia.eco.tim.entity.liveFollowDo;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.eco.tim.entity.msg.ShareEarnIncomeDo;
import com.oblatia.eco.tim.http.LiveApiConstant;
import com.oblatia.eco.tim.http.TimDataManager;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.http.base.NetWorkCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from TimDataManager. The URL constants are public, so other classes can reuse the same
 * endpoints.
 */
public class LiveDataManager extends TimDataManager {
    /**
     * This is a separate host from every other endpoint here, and only roomListUrl is built on it.
     */
    protected static final String liveRoomBaseUrl = "https://liveroom.qcloud.com/weapp/live_room";
    public static final String roomListUrl = liveRoomBaseUrl + "/get_room_list";
    /**
     * Each path is appended directly to the EcoHttpServer address string, with no separator
     * inserted between them.
     */
    public static final String liveDetailUrl = EcoHttpServer.liveServerAddress + "api/live/detail";
    public static final String playUrlByNetUrl = EcoHttpServer.liveServerAddress + "api/live/play_url_by_net";
    public static final String recordListUrl = EcoHttpServer.liveServerAddress + "api/live/record_list";
    public static final String zanUrl = EcoHttpServer.liveServerAddress + "api/live/zan";
    public static final String followUrl = EcoHttpServer.liveServerAddress + "api/live/follow";
    public static final String avatarPopUrl = EcoHttpServer.liveServerAddress + "api/live/pop";
    /**
     * Unlike its neighbours, this URL is built on apiServerAddress; assetsUrl below uses
     * commonServerAddress.
     */
    public static final String userMuteUrl = EcoHttpServer.apiServerAddress + "live/user_mute_info";
    public static final String statusUrl = EcoHttpServer.liveServerAddress + "api/live/status";
    public static final String angPowUrl = EcoHttpServer.liveServerAddress + "api/live/ang_pow";
    public static final String assetsUrl = EcoHttpServer.commonServerAddress + "api/assets";
    public static final String memberRankUrl = EcoHttpServer.liveServerAddress + "api/live/member_rank";
    public static final String memberTaskListUrl = EcoHttpServer.liveServerAddress + "api/live/member_task_list";
    public static final String isFollowUrl = EcoHttpServer.liveServerAddress + "api/host/is_follow";// 查询是否已关注主播
    public static final String countDownPacketUrl = EcoHttpServer.liveServerAddress + "api/live/count_down_red_packet";
    public static final String countDownProgressUrl = EcoHttpServer.liveServerAddress + "api/live/count_down_red_packet/progress"; // 上报*
    public static final String redPacketUrl = EcoHttpServer.liveServerAddress + "api/live/red_packet"; // 红包*
    public static final String redPacketDrawUrl = EcoHttpServer.liveServerAddress + "api/live/red_packet/draw"; // 抽*

    public static final String followTipsUrl = EcoHttpServer.liveServerAddress + "api/live/follow_tips"; // 关注引导

    /**
     * Created on first use by getGson. loadRoomList reads this field directly inside its callback,
     * which relies on getGson having already run earlier in that same method.
     */
    private Gson gson;
    private static final String tag = LiveDataManager.class.getSimpleName();

    /**
     * Sends a GET with only host_id and delivers the host's follow state to b.
     */
    public void loadHostFollowState(final String hostId, ReLoadCallBack<LiveUserFocusModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return isFollowUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("host_id", hostId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a paged GET. The page number travels as an int next to the two string ids.
     */
    public void loadRecordList(final String liveId, final String hostId, final int page, ReLoadCallBack<RecordLiveDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return recordListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                map.put("host_id", hostId);
                map.put("page", page);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET to the ang_pow endpoint carrying the live id and the packet id to claim.
     */
    public void snatchRedPacket(final String liveId, final String angPowId, ReLoadCallBack<SnatchRedPacketDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return angPowUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                map.put("ang_pow_id", angPowId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }


    /**
     * Reports countdown progress as a POST and passes a null callback, so neither the result nor
     * any error reaches the caller.
     */
    public void reportCountDownProgress(final String liveId, final int orderNum, final int restSeconds) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return countDownProgressUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                map.put("order_num", orderNum);
                map.put("rest_seconds", restSeconds);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, null);
    }

    /**
     * Every value sent below is read from callBack, so a null callBack sends nothing.
     */
    public void reportInterfaceError(final NetWorkCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Posts an alarm about a failed request to EcoHttpConfigures.dingUrl with no callback, so
        // its own outcome is ignored.
        new DataManager().ReloadData(new LoadDataSource() {
             @Override
             public String getMethod() {
                 return EcoHttpConfigures.dingUrl;
             }

             @Override
             public Map<String, Object> getParamsMap() {
                 Map<String, Object> map = new HashMap<>();
                 String url = callBack.url;
                 if (!StringUtils.isEmpty(url) && url.contains("com/")) {
                     int index = url.indexOf("com/");
                     url = url.substring(index + 3);
                 }
                 // The string resource is used as a format pattern and receives the shortened URL
                 // as its argument.
                 map.put("title", String.format(EcoStringUtils.getStringFromContext(R.string.text_interface_error_ding_alarm), url));
                 JSONObject jsonObject = new JSONObject();
                 // The content carries the full, untrimmed URL together with the request params
                 // and the response. If a JSONException occurs, it is logged and the content keeps
                 // only the fields added before the failure.
                 try {
                     jsonObject.put("interface_name", callBack.url);
                     jsonObject.put("interface_request", callBack.params);
                     jsonObject.put("interface_response", callBack.result);
                 } catch (JSONException e) {
                     LogUtils.logException("Exception", e);
                 }
                 map.put("content", jsonObject.toString());
                 map.put("env", BuildTypeUtils.getBuildType());
                 map.put("system", "android");
                 // Milliseconds since the epoch at the moment DataManager builds the params, not
                 // when the original failure happened.
                 map.put("time", System.currentTimeMillis());
                 return map;
             }

             @Override
             public boolean isPost() {
                 return true;
             }
         }, null);
    }

    /**
     * Unlike the GET methods that load red packets, drawing one is a POST, and redPacketId is sent
     * as an int.
     */
    public void drawRedPacket(final String hostId, final String liveId, final int redPacketId, ReLoadCallBack<RedPacketDrawModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return redPacketDrawUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("host_id", hostId);
                map.put("live_id", liveId);
                map.put("red_packet_id", redPacketId);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, b);
    }

    /**
     * Sends a GET for the countdown red packet of a single live.
     */
    public void loadCountDownPacket(final String liveId, ReLoadCallBack<LiveCountDownPacketModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return countDownPacketUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Loads a page of rooms from the external room-list host without going through DataManager.
     * The reply is parsed into RoomInfoList here, and the outcome is reported to b, which may be
     * null.
     */
    public void loadRoomList(int index, int cnt, final ReLoadCallBack<RoomInfoList> b) {
        // A TreeMap keeps the keys sorted, so Gson writes them in order: index 0 and cnt 20 become
        // {"cnt":20,"index":0}.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("index", index);
        map.put("cnt", cnt);
        // Besides serialising the map, this call ensures the gson field exists before onFinish
        // uses it.
        String json = getGson().toJson(map);
        // onExcute performs the blocking POST, and whatever it returns is handed to onFinish.
        ThreadUtil.addTaskForTodaySaleIoMsg(QuavolixFramework.getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The user id and token travel as query parameters on the room-list URL, while the
                // JSON goes in the body.
                String url = String.format("%s?userID=%s&token=%s", roomListUrl, "YOUR_USER_ID", "YOUR_TOKEN");
                return EcoHttpManager.getInstance().requestEcoPost(getAppContext(), url, "", json);
            }

            @Override
            public void onFinish(Object o) {
                // The cast relies on onExcute always returning the HttpResult from requestEcoPost.
                HttpResult result = (HttpResult) o;
                if (result.isSuccess()) {
                    Object obj = result.getResult();
                    // Success is reported only when the result succeeded and its payload is a
                    // String. A successful result with any other payload falls through to
                    // loadFail, which receives the result's code and message.
                    if (obj instanceof String) {
                        RoomInfoList list = gson.fromJson((String) obj, new TypeToken<RoomInfoList>() {
                        }.getType());
                        if (b != null) {
                            // The message argument is always an empty string; only the parsed list
                            // carries data.
                            b.loadSuccess("", list);
                        }
                        return;
                    }
                }
                if (b != null) {
                    b.loadFail(result.getCode(), result.getErrorMsg());
                }
            }
        });
    }


    /**
     * Sends a GET with only live_id. The URL comes from LiveApiConstant rather than from this
     * class.
     */
    public void loadLuckyBag(final String liveId, ReLoadCallBack<LuckyBagModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.luckyBagUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }


    /**
     * Every call returns the framework's context; nothing is cached here.
     */
    public Context getAppContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Creates the Gson on the first call and returns the same instance on every later call.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Sends a GET with an empty parameter map, because the follow tips do not depend on any live
     * or host.
     */
    public void loadFollowTips(final ReLoadCallBack<LIveFollowTipTypeDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return followTipsUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Downloads a GIF into the LivePlayImages folder under the app cache. callback receives the
     * saved file's absolute path, and only when the download finishes with an existing file.
     */
    public void downloadGif(String gifUrl, final CommonCallback<String> callback) {
        try {
            // A null or empty URL returns without downloading, and callback is never called.
            if (StringUtils.isNotEmpty(gifUrl)) {
                DLManager dlManager = DLManager.getInstance(QuavolixFramework.getContext());
                final File dir = new File(QuavolixFramework.getContext().getCacheDir(), "LivePlayImages");
                // mkdir creates only the last directory level, and its return value is not
                // checked.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                dlManager.startDownloadAuto(gifUrl, null, dir.getAbsolutePath(), true, new DLTaskListener() {

                    @Override
                    public void onFinish(File saveFile) {
                        // Nothing is reported when callback is null, the file is null, or the file
                        // does not exist on disk.
                        if (callback != null && saveFile != null && saveFile.exists()) {
                            LogUtils.i(tag, "gif保存路径：" + saveFile.getAbsolutePath());
                            callback.onResult(saveFile.getAbsolutePath());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown while setting up the download is logged and swallowed, and
            // callback is not called.
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Sends a GET whose parameters are entirely supplied by the caller.
     */
    public void loadAvatarPop(final Map<String, Object> params, ReLoadCallBack<LiveAvatarPopModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return avatarPopUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // Returns the caller's own map rather than a copy, so DataManager sees whatever
                // the map holds at the moment it reads the params.
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Always requests the first page of goods. The constant 3 is sent as source_type.
     */
    public void loadGoodsList(final String liveId, ReLoadCallBack<LiveGoodsItemModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.goodsListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // A TreeMap sends the three keys in sorted order: live_id, page, source_type.
                TreeMap<String, Object> map = new TreeMap<>();
                map.put("live_id", liveId);
                map.put("page", 1);
                map.put("source_type", 3);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Loads the live detail with a GET. The caller's extras are sent along with live_id and the
     * encoded nickname.
     */
    public void loadLiveDetail(final String liveId, final String nickname, int status, final Map<String, Object> extras, ReLoadCallBack<LiveDetailDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return liveDetailUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                // Extras are added first, so live_id and nickname below overwrite any keys of the
                // same name, for example a live_id entry in extras.
                if (extras != null) {
                    map.putAll(extras);
                }
                map.put("live_id", liveId);
                try {
                    // The nickname is URL-encoded as UTF-8, so "Tom Lee" is sent as "Tom+Lee".
                    // Only UnsupportedEncodingException is caught, so nickname must be non-null.
                    map.put("nickname", URLEncoder.encode(nickname, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logException("Exception", e);
                    // If encoding fails, the raw nickname is sent instead.
                    map.put("nickname", nickname);
                }
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Follows a host with a POST. type is passed through as an int and hostName is sent unencoded.
     */
    public void followHost(final String hostId, final int type, final String liveId, final
    String nickname, final String hostName, ReLoadCallBack<liveFollowDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return followUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("host_id", hostId);
                map.put("type", type);
                map.put("live_id", liveId);
                map.put("nickname", nickname);
                try {
                    // Overwrites the raw nickname put just above with its UTF-8 URL-encoded form;
                    // the raw value remains only if encoding throws.
                    map.put("nickname", URLEncoder.encode(nickname, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logException("Exception", e);
                    map.put("nickname", nickname);
                }
                map.put("host_name", hostName);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, b);
    }

    /**
     * Sends a GET for the member ranking of a single live, keyed by both the host and the live.
     */
    public void loadMemberRank(final String hostId, final String liveId, ReLoadCallBack<LiveMemberRankModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return memberRankUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("host_id", hostId);
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET for the play URL of a live, with live_id as the only parameter.
     */
    public void loadPlayUrl(final String liveId, ReLoadCallBack<LivePlayUrlModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return playUrlByNetUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET for the current status of a live.
     */
    public void loadLiveStatus(final String liveId, ReLoadCallBack<LiveStatusMsgDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return statusUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET that combines the live and the user to fetch the mute information for that user
     * in that room.
     */
    public void loadUserMute(final String liveId, final String userId, ReLoadCallBack<UserMuteDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return userMuteUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                map.put("user_id", userId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a like as a GET, with count carried as a long.
     */
    public void likeLive(final String liveId, final long count, ReLoadCallBack<String> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return zanUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                map.put("count", count);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET for the red packet information of a host's live. Claiming a packet goes through
     * drawRedPacket instead.
     */
    public void loadRedPacket(final String hostId, final String liveId, ReLoadCallBack<LiveNewsUserRedPacketModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return redPacketUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("host_id", hostId);
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET to the common assets endpoint. The caller's extras are merged in first.
     */
    public void loadShareEarnIncome(final String liveId, final Map<String, Object> extras,
                                    ReLoadCallBack<ShareEarnIncomeDo> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return assetsUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                if (extras != null) {
                    map.putAll(extras);
                }
                // Added after the extras, so live_id always replaces any live_id entry coming from
                // extras.
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }

    /**
     * Sends a GET for the member task list of a single live.
     */
    public void loadTaskList(final String liveId, ReLoadCallBack<LiveTaskListModel> b) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return memberTaskListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("live_id", liveId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, b);
    }
}

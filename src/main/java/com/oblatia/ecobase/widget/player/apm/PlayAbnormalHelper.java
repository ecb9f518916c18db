/*
 * Builds live-playback monitoring events and uploads them through EcoApmManager. The events cover
 * player errors, render stalls, buffer stalls, prepare reports, interface errors and business-path
 * logs. Each builder fills the shared extraMap, copies it into a CommonEventInfo and clears it.
 * sendEvent then adds the session fields from paramMap, the downstream value and the Wi-Fi signal.
 * Stall thresholds and the upload switch come from the stored "record_config"; they are loaded on
 * construction and again on onLifeStart. Player, stall, buffer and prepare reports first pass
 * isUploadable, which needs setLiveInfo to have stored a live status. Stall detection only runs
 * after onLifeStart has set STATE_START.
 */
package com.oblatia.ecobase.widget.player.apm;

import android.text.TextUtils;

import com.aliyun.player.bean.ErrorInfo;
import com.google.gson.Gson;
import com.oblatia.common.apm.db.uipref.sample.DeviceInfoManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.statistics.apm.EcoApmManager;
import com.oblatia.ecobase.statistics.apm.event.CommonEventInfo;
import com.oblatia.ecobase.statistics.apm.event.LiveConfigInfo;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.widget.player.ali.GlobalPlayerConfig;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayAbnormalHelper {

    public static final String IM_TYPE = "im";
    public static final String LIVE_TYPE = "live";
    public static final String LIVE_ID_KEY = "live_id";

    public static final String PLAYER_URL_KEY = "player_url";
    public static final String LIVE_STATUS_KEY = "live_status";
    public static final String DOWN_STREAM_KEY = "down_stream";
    public static final String UNIQUE_KEY_KEY = "unique_key";
    public static final String TYPE_KEY = "type";
    public static final String NET_BUFFER_KEY = "net_buffer ";
    public static final String WIFI_SIGNAL_KEY = "wifi_signal";
    public static final String DECODE_MODEL_KEY = "decode_model";
    public static final String CPU_RATE_KEY = "cpu_rate";
    public static final String GPU_RATE_KEY = "gpu_rate";
    public static final String V_PTS_PRE_KEY = "v_pts_pre";
    public static final String V_TIMES_PRE_KEY = "v_times_pre";
    public static final String V_PTS_KEY = "v_pts";
    public static final String V_TIMES_KEY = "v_times";
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_URL_KEY = "request_url";
    public static final String REQUEST_PATH_KEY = "request_path";
    public static final String RESPONSE_DATA_KEY = "response_data";
    public static final String DATA_KEY = "data";
    public static final String BUSINESS_TYPE_KEY = "business_type";
    public static final String LIVE_BUSINESS_LINK_KEY = "live_business_link";
    public static final String LAST_DATA_KEY = "last_data";
    public static final String CODE_KEY = "code";
    public static final String DESC_KEY = "desc";
    public static final String EXTRA_INFO_KEY = "extra_info";
    public static final String USER_SIGN_KEY = "user_sign";
    public static final String GROUP_ID_KEY = "group_id";
    public static final String FUNC_CMD_KEY = "func_cmd";
    public static final String NAME_KEY = "name";
    public static final String HARD_VALUE = "hard";
    public static final String SOFT_VALUE = "soft";
    public static final String BUFFER_STATUS_KEY = "buffer_status";
    public static final String BUFFER_TIMESTAMP_KEY = "buffer_timestamp";
    public static final String BUFFER_TIME_DIFF_KEY = "buffer_time_diff";
    public static final String BUFFER_UNIQUE_KEY = "buffer_unique";

    public final static int STATE_INIT = 0;
    public final static int STATE_START = 1;
    public final static int STATE_OVER = 2;
    /**
     * A live status equal to this value makes isUploadable return false. A missing status is
     * treated the same way.
     */
    public final static int STATUS_IDLE = 3; //直播状态

    /**
     * Gap between rendered frames above which a frame counts as a stall, in the units of the
     * timeMs passed to onVideoRendered.
     */
    public final static long DEFAULT_STUCK_SPACE_TIME = 200;
    /**
     * Minimum wall-clock milliseconds between two reported stalls.
     */
    public final static long DEFAULT_STUCK_UP_SPACE_TIME = 5000;

    private String TAG = PlayAbnormalHelper.class.getSimpleName();

    /**
     * Session fields added to every event in sendEvent. setLiveInfo fills them, and they persist
     * until overwritten.
     */
    private Map<String, Object> paramMap;
    /**
     * Scratch map shared by all builders and emptied after each event. The builders are
     * synchronized so two events never mix their fields.
     */
    private Map<String, Object> extraMap;
    private LiveConfigInfo config;
    private String uniqueKey;
    private double downStream;

    /**
     * Written by both onVideoRendered and onPlayerError, so a player error also moves the
     * stall-spacing window, and a stall moves the error dedup window.
     */
    private long lastStuckTime;
    private ErrorInfo lastError;

    /**
     * Remaining stall reports: each report decrements it, and loadConfig resets it. At 0, no
     * further stalls are reported.
     */
    private long stuckUpTimes;
    private long stuckSpaceTime;
    private long stuckUpSpaceTime;

    /**
     * Only STATE_START lets onVideoRendered record frame timestamps, which stall detection needs
     * as a baseline.
     */
    private int playState = STATE_INIT;
    //videoRender渲染时发送相关数据
    private long lastVideoTimeMs;
    private long lastVideoPts;
    //起播上传上次
    private long lastPrepareTime;
    /**
     * Set true by onPrepare and reset by onPlayerError, so at most one prepare report is sent per
     * error cycle.
     */
    private boolean prepareReported;

    //缓冲卡顿唯一标识，每次进入缓冲下发，在结束时使用同一个，并置空
    private String bufferUnique;
    private long bufferStartTime;
    private long lastBufferTime;

    /**
     * Opens a buffering episode. A start time of 1000 gives the id "buffer_stuck_1000". A second
     * begin before an end overwrites both the id and the start time.
     */
    private void startBuffer() {
        bufferStartTime = System.currentTimeMillis();
        bufferUnique = new StringBuffer().append("buffer_stuck_").append(bufferStartTime).toString();
    }

    private void clearBufferUnique() {
        // An empty id means no episode is open. onBufferStuck drops an end that arrives without a
        // begin.
        bufferUnique = "";
    }

    private String getBufferUnique() {
        return bufferUnique;
    }

    /**
     * False only when the stored config has is_upload set to false. It is checked last in
     * isUploadable.
     */
    private boolean uploadEnabled = true;

    public PlayAbnormalHelper() {
        loadConfig();
    }


    /**
     * When no config is stored, the default thresholds are set before returning. When is_upload
     * is false, this returns before the thresholds are set. stuckUpTimes then keeps its earlier
     * value, which is 0 on the first load, and 0 means no stall reports.
     */
    private void loadConfig() {
        String strConfig = EcoSPHepler.getInstance().getString("record_config");
        if (StringUtils.isNullOrEmpty(strConfig)) {
            uploadEnabled = true;
            stuckSpaceTime = DEFAULT_STUCK_SPACE_TIME;
            stuckUpTimes = 3;
            stuckUpSpaceTime = DEFAULT_STUCK_UP_SPACE_TIME;
            return;
        }
        // A missing is_upload key counts as enabled.
        boolean isUploadEnabled = EcoStringUtils.getJsonBoolean(strConfig, "is_upload", true);
        if (!isUploadEnabled) {
            uploadEnabled = isUploadEnabled;
            return;
        }
        uploadEnabled = true;
        // LiveConfigInfo is parsed only once per instance. Later reloads reuse it even if the
        // stored config string has changed.
        if (config == null) {
            String liveConfig = EcoStringUtils.getJsonString(strConfig, "live");
            if (!TextUtils.isEmpty(liveConfig)) {
                try {
                    // A parse failure leaves config null, which selects the defaults below.
                    config = new Gson().fromJson(liveConfig, LiveConfigInfo.class);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
        }
        if (config != null) {
            // Zero or negative values fall back to the defaults. For example, stuck_up_times 0
            // becomes 3 reports per session.
            stuckSpaceTime = config.stuck_space_time > 0 ? config.stuck_space_time : DEFAULT_STUCK_SPACE_TIME;
            stuckUpTimes = config.stuck_up_times > 0 ? config.stuck_up_times : 3;
            stuckUpSpaceTime = config.stuck_up_space_time > 0 ? config.stuck_up_space_time : DEFAULT_STUCK_UP_SPACE_TIME;
        } else {
            stuckSpaceTime = DEFAULT_STUCK_SPACE_TIME;
            stuckUpTimes = 3;
            stuckUpSpaceTime = DEFAULT_STUCK_UP_SPACE_TIME;
        }
    }

    private synchronized void sendPlayerError(ErrorInfo errorInfo) {
        Map<String, Object> map = getExtraMap();
        // The code is added only when present. The message and extra are read without a check, and
        // onPlayerError only passes a non-null error.
        if (errorInfo != null && errorInfo.getCode() != null) {
            map.put(CODE_KEY, errorInfo.getCode().getValue());
        }
        map.put(DESC_KEY, errorInfo.getMsg());
        map.put(EXTRA_INFO_KEY, errorInfo.getExtra());
        map.put(TYPE_KEY, "player_error");

        CommonEventInfo eventInfo = new CommonEventInfo();
        eventInfo.eventName = "直播_播放器出错";
        eventInfo.eventTag = LIVE_TYPE;
        eventInfo.eventlevel = 1;
        eventInfo.putAll(map);
        map.clear();
        sendEvent(eventInfo);
    }

    private synchronized void sendPlayStuck(final long lastTimeMs, final long lastPts, final long timeMs,
                               final long pts, final boolean isHardware) {
        float fCpuRate = 0;
        try {
            // If reading the CPU rate throws, 0 is reported.
            fCpuRate = DeviceInfoManager.getCpuRate();
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        LogUtils.verbose(TAG, "sendPlayStuck: onVideoViewRendered lastTimeMs = " + lastTimeMs + ",lastPts = " + lastPts +
                ",timeMs = " + timeMs + ",pts = " + pts);
        Map<String, Object> extra = getExtraMap();
        // Both the previous and current render time and pts are sent, so the receiver can see the
        // size of the gap.
        extra.put(DECODE_MODEL_KEY, isHardware ? HARD_VALUE : SOFT_VALUE);
        extra.put(CPU_RATE_KEY, fCpuRate);
        extra.put(V_TIMES_PRE_KEY, lastTimeMs);
        extra.put(V_PTS_PRE_KEY, lastPts);
        extra.put(V_TIMES_KEY, timeMs);
        extra.put(V_PTS_KEY, pts);
        extra.put(NET_BUFFER_KEY, GlobalPlayerConfig.PlayConfig.netBuffer);
        extra.put(TYPE_KEY, "stuck");

        CommonEventInfo info = new CommonEventInfo();
        info.eventName = "直播_卡顿";
        info.eventTag = LIVE_TYPE;
        info.eventlevel = 1;
        info.putAll(extra);
        extra.clear();

        sendEvent(info);
    }

    public void setDownStream(double downStream) {
        this.downStream = downStream;
    }

    /**
     * The status is stored boxed as an Integer and cast back in isUploadable. The unique key is
     * generated here if none exists yet.
     */
    public void setLiveInfo(String liveId, String streamUrl, int liveStatus) {
        getParamMap().put(PlayAbnormalHelper.LIVE_ID_KEY, liveId);
        getParamMap().put(PlayAbnormalHelper.PLAYER_URL_KEY, streamUrl);
        getParamMap().put(PlayAbnormalHelper.LIVE_STATUS_KEY, liveStatus);
        getParamMap().put(PlayAbnormalHelper.UNIQUE_KEY_KEY, getUniqueKey());
    }

    public void generateUniqueKey() {
        // Produces getLiveType()_userId_millis, for example "live_42_1000" for user 42 at 1000 ms.
        // A subclass changes the prefix by overriding getLiveType.
        uniqueKey = new StringBuffer().append(getLiveType()).append("_").append(EcoUserManager.getInstance().getRealUserId2()).
                append("_").append(System.currentTimeMillis()).toString();
    }

    public void cleanStuckCache() {
        LogUtils.debug(TAG, "cleanStuckCache: --");
        // With the last frame time at 0, the next rendered frame only becomes a baseline, because
        // onVideoRendered skips the gap check while it is 0.
        lastVideoTimeMs = 0;
        lastVideoPts = 0;
    }

    public Map<String, Object> getExtraMap() {
        if (extraMap == null) {
            extraMap = new LinkedHashMap<>();
        }
        return extraMap;
    }

    public Map<String, Object> getParamMap() {
        if (paramMap == null) {
            paramMap = new LinkedHashMap<>();
        }
        return paramMap;
    }

    public String getUniqueKey() {
        // An empty or null key, including one passed to setUniqueKey, is replaced on first read.
        if (TextUtils.isEmpty(uniqueKey)) {
            generateUniqueKey();
        }
        return uniqueKey;
    }

    public boolean isUploadable() {
        boolean isAppFront = AppLifeManger.getInstance().isAppFront();
        if (!isAppFront) {
            return false;
        }
        int status;
        try {
            // If setLiveInfo was never called, the map returns null, the cast to int throws, and
            // status falls back to STATUS_IDLE, so nothing is uploaded.
            status = (int) getParamMap().get(PlayAbnormalHelper.LIVE_STATUS_KEY);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            status = STATUS_IDLE;
        }
        boolean floatShow = LiveFloatManager.getInstance().isShowing();
        LogUtils.i(TAG, "isUploadApm status = "
                + status + ", floatShow = "
                + floatShow + "--isUploadApm->"
                + uploadEnabled
                + "--isAppFront-->"
                + isAppFront
                + "--是否上报---->"
                + (status != PlayAbnormalHelper.STATUS_IDLE && !floatShow && uploadEnabled && isAppFront));
        return (status != PlayAbnormalHelper.STATUS_IDLE && !floatShow && uploadEnabled && isAppFront);
    }

    public synchronized void onBufferStuck(boolean isBegin, boolean isHardware) {
        //缓冲卡顿事件，分为开始和结束，结束只在接收begin后触发
        LogUtils.debug(TAG, "BufferStucked" + "   isBegin---> " + isBegin + "--isHardware-->" + isHardware);
        if (!isUploadable()) {
            return;
        }
        // A begin always opens a new episode. An end is kept only while an episode id is open.
        if (isBegin) {
            startBuffer();
        } else if (StringUtils.isNullOrEmpty(getBufferUnique())) {
            return;
        }
        float fCpuRate = 0;
        try {
            fCpuRate = DeviceInfoManager.getCpuRate();
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        Map<String, Object> extra = getExtraMap();
        extra.put(DECODE_MODEL_KEY, isHardware ? HARD_VALUE : SOFT_VALUE);
        extra.put(CPU_RATE_KEY, fCpuRate);
        extra.put(NET_BUFFER_KEY, GlobalPlayerConfig.PlayConfig.netBuffer);
        extra.put(BUFFER_STATUS_KEY, isBegin ? "begin" : "end");
        extra.put(BUFFER_UNIQUE_KEY, getBufferUnique());
        if (!isBegin) {
            long bufferTime = System.currentTimeMillis();
            extra.put(BUFFER_TIMESTAMP_KEY, bufferTime);
            // Duration of the episode, for example a begin at 1000 and an end at 3500 gives 2500.
            // Clearing the id afterwards makes any repeated end a no-op.
            extra.put(BUFFER_TIME_DIFF_KEY, bufferTime - bufferStartTime);
            clearBufferUnique();
        } else {
            extra.put(BUFFER_TIMESTAMP_KEY, bufferStartTime);
        }
        extra.put(TYPE_KEY, "buffer_stuck");

        final CommonEventInfo info = new CommonEventInfo();
        info.eventName = "直播_缓冲卡顿";
        info.eventTag = LIVE_TYPE;
        info.eventlevel = 1;
        // The event is built before the task runs, so extraMap is cleared and free for reuse. The
        // paramMap fields are added only when the task runs sendEvent.
        info.putAll(extra);
        extra.clear();

        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                sendEvent(info);
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }

    public void onPlayerError(final ErrorInfo error) {
        if (!isUploadable()) {
            return;
        }
        if (error == null) {
            return;
        }
        // The window runs from the last error or reported stall. For example, code X at 0 is sent,
        // X again at 3000 is skipped and moves the window to 3000, and X at 7000 is skipped too,
        // since only 4000 ms have passed.
        long errorTimespace = System.currentTimeMillis() - lastStuckTime;
        if (lastError == null || lastError.getCode() != error.getCode() || errorTimespace > 5 * 1000) {
            ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    sendPlayerError(error);
                    return null;
                }

                @Override
                public void onFinish(Object o) {

                }
            });
        }
        // Lets the next onPrepare report again after an error.
        prepareReported = false;
        lastError = error;
        lastStuckTime = System.currentTimeMillis();
    }

    public void onPrepare() {
        if (!isUploadable()) {
            return;
        }
        // A report needs both more than 5 s since the previous onPrepare and no report since the
        // last error. lastPrepareTime is updated even when no report is sent, so onPrepare calls
        // less than 5 s apart never report.
        if (System.currentTimeMillis() - lastPrepareTime > 5 * 1000) {
            if (!prepareReported) {
                ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        sendPrepareError();
                        return null;
                    }

                    @Override
                    public void onFinish(Object o) {

                    }
                });
            }
        }
        prepareReported = true;
        lastPrepareTime = System.currentTimeMillis();
    }

    public void onProgress(long playTime, long duration) {

    }

    public void onVideoRendered(final long timeMs, final long pts, final boolean isHardware) {
        if (!isUploadable()) {
            return;
        }
        // A zero last frame time means there is no baseline yet: just after construction, after
        // cleanStuckCache, or while not in STATE_START.
        if (lastVideoTimeMs != 0) {
            long time = timeMs - lastVideoTimeMs;
            LogUtils.verbose(TAG, "onVideoViewRendered: time = " + time + ", videoIntervalTimes = " + stuckUpTimes + ", timeMs = " + timeMs + ",lastVideoTimeMs = " + lastVideoTimeMs);
            // For example, with a limit of 200, a last frame at 1000 and this frame at 1350, the
            // gap is 350, so the frame counts as a stall.
            if (time > stuckSpaceTime && stuckUpTimes > 0) {
                // The first stall in a session only starts the spacing clock. Later stalls are
                // reported only when more than stuckUpSpaceTime has passed since the previous
                // report or error. A stall inside that window is neither sent nor moves the clock.
                if (lastStuckTime > 0) {
                    long worseSpaceTime = System.currentTimeMillis() - lastStuckTime;
                    if (worseSpaceTime > stuckUpSpaceTime) {
                        LogUtils.debug(TAG, "onVideoViewRendered:  stuck " + worseSpaceTime + ",diffTime = " + time + ", videoIntervalTimes = " + stuckUpTimes);
                    } else {
                        LogUtils.verbose(TAG, "onVideoViewRendered:  stuck " + worseSpaceTime + ",diffTime = " + time + ", videoIntervalTimes = " + stuckUpTimes);
                    }
                    if (worseSpaceTime > stuckUpSpaceTime) {
                        stuckUpTimes--;
                        lastStuckTime = System.currentTimeMillis();
                        // Copied into final locals because the task runs later, and the fields
                        // will hold the next frame's values by then.
                        final long lastTimeMs = lastVideoTimeMs;
                        final long lastPts = lastVideoPts;
                        LogUtils.verbose(TAG, " onVideoViewRendered lastTimeMs = " + lastTimeMs + ",lastPts = " + lastPts +
                                ",timeMs = " + timeMs + ",pts = " + pts);
                        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                            @Override
                            public Object onExcute() {
                                sendPlayStuck(lastTimeMs, lastPts, timeMs, pts, isHardware);
                                return null;
                            }

                            @Override
                            public void onFinish(Object o) {

                            }
                        });
                    }
                } else {
                    lastStuckTime = System.currentTimeMillis();
                }
            }
        }
        // Frames are only recorded while started. After onLifeOver the fields stay at 0, so no
        // gaps are measured.
        if (playState == STATE_START) {
            this.lastVideoTimeMs = timeMs;
            this.lastVideoPts = pts;
        }
        if (playState == STATE_OVER) {
            LogUtils.debug(TAG, "onVideoViewRendered: this.lastVideoTimeMs = "
                    + this.lastVideoTimeMs + ", this.lastVideoPts = " + this.lastVideoPts);
        }
    }

    public void onLifeOver() {
        LogUtils.debug(TAG, "overtLivePlay: LIFE_STATE_OVER");
        playState = STATE_OVER;
        // Clearing the baseline stops a gap that spans stop and start from being counted as a
        // stall.
        cleanStuckCache();
    }

    public void onLifeStart() {
        LogUtils.debug(TAG, "overtLivePlay: LIFE_STATE_START");
        playState = STATE_START;
        // Reloading the config restores the stall report budget for the new session, unless
        // is_upload is false, which leaves the budget as it is.
        loadConfig();
        cleanStuckCache();
    }

    protected void sendEvent(CommonEventInfo info) {
        // downStream is the last value passed to setDownStream, or 0 if it was never set.
        info.putAll(getParamMap());
        info.put(DOWN_STREAM_KEY, downStream);
        info.put(WIFI_SIGNAL_KEY, EcoNetWorkStatusUtils.getWifiSignalStrength(QuavolixFramework.getContext()));

        EcoApmManager.getInstance().uploadEvent(info);
    }

    /**
     * Unlike the player events, this is not checked against isUploadable, and it is sent on the
     * caller's thread.
     */
    public synchronized void onInterfaceError(JSONObject request, String reqUrl,
                                 String path, JSONObject errorData) {
        Map<String, Object> extra = getExtraMap();
        extra.put(REQUEST_DATA_KEY, request);
        extra.put(REQUEST_URL_KEY, reqUrl);
        extra.put(REQUEST_PATH_KEY, path);
        extra.put(RESPONSE_DATA_KEY, errorData);
        // The live id is copied into the extras as well as being added through paramMap.
        extra.put(LIVE_ID_KEY, getParamMap().get(LIVE_ID_KEY));
        extra.put(TYPE_KEY, "interface_error");

        CommonEventInfo info = new CommonEventInfo();
        info.eventName = "直播日志_接口异常";
        info.eventTag = LIVE_TYPE;
        info.eventlevel = 1;
        info.putAll(extra);
        extra.clear();
        sendEvent(info);
    }

    /**
     * Not checked against isUploadable, and sent synchronously on the caller's thread.
     */
    public synchronized void onBusinessLink(JSONObject data, String businessType, String businessLink, String extra) {
        Map<String, Object> map = getExtraMap();
        map.put(BUSINESS_TYPE_KEY, businessType);
        map.put(LIVE_BUSINESS_LINK_KEY, businessLink);
        map.put(LAST_DATA_KEY, data);
        map.put(EXTRA_INFO_KEY, extra);
        map.put(TYPE_KEY, "live_business");

        CommonEventInfo info = new CommonEventInfo();
        info.eventName = "直播_业务路径";
        info.eventTag = LIVE_TYPE;
        info.eventlevel = 1;
        info.putAll(map);
        map.clear();

        sendEvent(info);
    }

    /**
     * Shares the player-error event name and type. The name field "prepare" tells these reports
     * apart from real player errors.
     */
    public synchronized void sendPrepareError() {
        Map<String, Object> map = getExtraMap();
        map.put(TYPE_KEY, "player_error");
        map.put(NAME_KEY, "prepare");

        CommonEventInfo info = new CommonEventInfo();
        info.eventName = "直播_播放器出错";
        info.eventTag = LIVE_TYPE;
        info.eventlevel = 1;
        info.putAll(map);
        map.clear();

        sendEvent(info);
    }

    public void setPrepareReported(boolean prepareReported) {
        // Passing false allows the next onPrepare to report again without waiting for an error;
        // passing true suppresses it.
        this.prepareReported = prepareReported;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    protected String getLiveType() {
        // Protected so a subclass can change the prefix that generateUniqueKey uses.
        return LIVE_TYPE;
    }
}

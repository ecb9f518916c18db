/*
 * Sends live channel, follow and preview requests through one DataManager that every call on an
 * instance shares. Each method passes an anonymous LoadDataSource whose parameters sit in a
 * TreeMap, so the keys are always sorted. The channel-list URL is chosen per request from the
 * anchor flag, fixed at construction, and the specialChannel flag, set through setSpecialChannel.
 */
package com.oblatia.eco.player.http;

import android.text.TextUtils;

import com.oblatia.eco.player.entity.LiveChannelModel;
import com.oblatia.eco.player.entity.LiveFollowModel;
import com.oblatia.eco.player.interaction.IEcoAnchor;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.entity.LiveBaseAdvanceModel;
import com.oblatia.eco.tim.http.LiveApiConstant;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;
import java.util.TreeMap;

public class LiveHttpManager {

    /**
     * A single DataManager is reused for all requests from this instance, rather than a new one
     * per call.
     */
    private final DataManager dataManager = new DataManager();
    /**
     * Set once in the constructor. It stays false if the IEcoAnchor lookup throws.
     */
    private boolean isAnchor;
    private boolean specialChannel = false;

    public LiveHttpManager() {
        try {
            // Resolves IEcoAnchor through ProtocolInterpreter. Any exception is logged, and the
            // object is still created as a non-anchor.
            isAnchor = ProtocolInterpreter.getDefault().create(IEcoAnchor.class).isAnchor();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }


    /**
     * 关注/取关直播
     */
    public void followLive(final String hostName, final String hostId, final String liveId, final boolean isFollow, ReLoadCallBack<LiveFollowModel> b) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.followLiveUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new TreeMap<>();
                map.put("nickname", EcoStringUtils.orEmptyString(EcoUserManager.getInstance().getNickName()));
                map.put("host_name", EcoStringUtils.orEmptyString(hostName));
                try {
                    // An empty hostId leaves host_id out of the request entirely.
                    if (!TextUtils.isEmpty(hostId)) {
                        map.put("host_id", Integer.valueOf(hostId));
                    }
                    // Ids are sent as numbers. Parsing stops at the first failure: hostId "12"
                    // with liveId "abc" sends host_id 12 and no live_id, while a non-numeric
                    // hostId drops live_id as well.
                    map.put("live_id", Integer.valueOf(liveId));
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                // Set outside the try block, so type is always present: 1 to follow, 0 to
                // unfollow.
                map.put("type", isFollow ? 1 : 0);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, b);
    }

    /**
     * 获取预告信息
     */
    public void loadAdvanceInfo(final String liveId, ReLoadCallBack<LiveBaseAdvanceModel> b) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.advanceInfoUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new TreeMap<>();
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
     * 直播间预告列表
     */
    public void loadAdvanceList(final String liveId, final int page, ReLoadCallBack<LiveAdvanceModel> b) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.LIVE_ADVANCE_LIST;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new TreeMap<>();
                map.put("live_id", liveId);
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
     * 直播入口，正在直播的频道列表
     */
    public void loadChannels(final int page, ReLoadCallBack<LiveChannelModel> b) {
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                // The channel list is used only when the instance is neither an anchor nor marked
                // special; if either flag is true, the anchor list is used. The choice is made
                // each time the URL is read.
                return !isAnchor && !specialChannel ? LiveApiConstant.channelListUrl : LiveApiConstant.anchorChannelListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new TreeMap<>();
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
     * Affects only requests whose URL is read after this call, because loadChannels checks the
     * flag when it builds the request.
     */
    public void setSpecialChannel(boolean specialChannel) {
        this.specialChannel = specialChannel;
    }

}

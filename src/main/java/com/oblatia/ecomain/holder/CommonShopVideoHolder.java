/*
 * Shows the first entry of a shop window as an inline video card. bindData sizes the player to the
 * screen width minus a margin at 16:9 and wires listeners, so it must run before bindItem, whose
 * bindVideo uses those sizes. bindItem collapses the card when the entry has no video URL or
 * already has a stored play record, and otherwise binds the video and a redirect click. togglePlay
 * starts and pauses playback and stores a per-user, per-material record in shared preferences. A
 * video listener added once keeps startPosition, currentPosition and totalDuration so each pause
 * or completion reports the segment just played.
 */
package com.oblatia.ecomain.holder;

import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.ijk.EcoIjkVideoView;
import com.oblatia.ecobase.widget.player.ijk.VideoListenerHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.wrapper.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class CommonShopVideoHolder extends ChannelViewHolder<ShopWindowAdapter> implements View.OnClickListener, OnViewShowListener {
    /**
     * Start, in milliseconds, of the segment the next pause or completion event reports. It is
     * reset to 0 on bind and after completion, and moved to currentPosition after each pause.
     */
    private long startPosition;
    private long currentPosition;
    private EcoIjkVideoView videoView;
    private CardView cardView;
    private View placeholderView;
    private ImageView playButton, volumeButton;
    private ShopWindowModel windowModel;
    private ShopWindowActivityModel activityModel;
    /**
     * Set only by a user click or touch; onSelected fires its callback only after this is true.
     */
    private boolean clickedPlay;
    /**
     * Set on completion so that onVisibilityChanged stops early for a finished video.
     */
    private boolean completed;
    private boolean paused;
    private Handler handler;
    private Runnable hideTimeRunnable;
    /**
     * True for three seconds after each start; onProgress shows the remaining time only while it
     * is set.
     */
    private boolean showTime;
    private TextView timeText;
    private int videoWidth, videoHeight;
    private boolean recordChecked;
    /**
     * Keeps a recycled holder from stacking a second video listener on the same player on later
     * binds.
     */
    private boolean videoListenerAdded;
    private BaseFragment fragment;
    private String logTag = CommonShopVideoHolder.class.getSimpleName();
    private long totalDuration;
    /**
     * Middle part of the preference key user id + this tag + materialId, shared by hasPlayRecord
     * and savePlayRecord.
     */
    private final String clickTagKey = "eco_shop_video_click_tag";
    String materialId;

    public CommonShopVideoHolder(View itemView) {
        super(itemView);
    }

    /**
     * A click stores the play record before toggling. Playing means pause, marked as a user pause.
     * A prepared player resumes. An unprepared player starts only when click is true, so a retry
     * with click false does nothing until the player is prepared.
     */
    private void togglePlay(boolean click) {
        if (click) {
            clickedPlay = true;
            savePlayRecord();
        }
        if (videoView.isPlaying()) {
            videoView.pausePlay();
            videoView.pausePlayByUser(true);
            videoView.onPauseEvent();
        } else if (videoView.getQuavolixPlayer().isPrepared()) {
            setPlayIcon(false);
            videoView.playVideo();
            videoView.onPlayEvent();
        } else if (click) {
            setPlayIcon(false);
            videoView.playVideo();
            videoView.onPlayEvent();
        }
    }

    /**
     * Does nothing if no model is bound. The fixed ids and home params are written after bi_data,
     * so they overwrite any bi_data keys with the same names.
     */
    private void trackVideoEvent(HashMap<String, Object> map, String event) {
        if (activityModel == null) return;
        Map<String, Object> bi_data = activityModel.bi_data;
        if (bi_data != null) {
            map.putAll(bi_data);
        }
        map.put("yzj_homepage_resuorces_id", windowModel.id);
        map.put("yzj_module_material_id", materialId);
        map.putAll(HomeGaUtils.buildHomeParams(8));
        EcoGaManager.getInstance().sendDismissEvent(event, map);
    }

    /**
     * When check is false it returns false without reading preferences, so entries that skip
     * record checks are never collapsed or reported as recorded.
     */
    private boolean hasPlayRecord(boolean check) {
        if (!check) return check;
        String key = materialId;
        key = EcoUserManager.getInstance().getRealUserId2() + clickTagKey + key;
        boolean checkChecked = EcoSPHepler.getInstance().getBoolean(key, false);
        return checkChecked;
    }

    private void setListeners() {
        itemView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);

        // Every ACTION_DOWN counts as a click. Returning false lets the touch reach the view's
        // other handlers.
        videoView.getPlayArea().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action== MotionEvent.ACTION_DOWN){
                    togglePlay(true);
                }
                return false;
            }
        });
        //外部自己维护重试逻辑
        videoView.getCompleteLayout().setOnClickErrorRetryBtnListener(new BaseVideoView.OnClickErrorRetryBtnListener() {
            @Override
            public void onRetryClick() {
                // While the error view is shown the video is replayed from the source. Otherwise
                // it toggles without click, so no play record is stored.
                if (videoView.getCompleteLayout().isShowError()) {
                    videoView.replay();
                } else {
                    togglePlay(false);
                }
            }
        });

    }

    /**
     * Stops any playback left from the previous item on this recycled holder, then resets segment
     * positions and shows the play icon and cover before the new source is set.
     */
    private void bindVideo(ShopWindowActivityModel activityModel) {
        if (videoView.isPlaying()) {
            videoView.pausePlay();
            videoView.pausePlayByUser(false);
            videoView.initView();
        }
        startPosition = 0;
        currentPosition = 0;
        setPlayIcon(true);
        setVideoCover(activityModel.pict_url);
        videoView.setOptCoverImage(true);
        videoView.isHideAllOperateView(true);//如果采用自己的操作界面以下设置可以为true（外部自己维护操作界面的逻辑）
        videoView.needCheckWifi(true);
        videoView.setPausePicAutoRotato(true);//暂停的时候设置空白封面是否自动按宽高旋转
        // Each newly bound video starts muted; the volume button toggles it later.
        setMuteState(true);

        videoView.setPlaySource(activityModel.video_url);
        videoView.setHideSeekBarAndTime(true);
        videoView.setShowBottomProgress(false);
        videoView.getOperateLayout().toggleTitleBarVisible(false);
        // The listener is added on the first bind only. onStart reads the activityModel field, so
        // it follows the current item.
        if (!videoListenerAdded) videoView.addOnVideoListener(new VideoListenerHelper() {
            @Override
            public void onComplete(BaseVideoView videoView) {
                super.onComplete(videoView);
                // Completion reports the segment up to the full duration. For example,
                // startPosition 4000 and totalDuration 15000 give play_duration 11000, and
                // startPosition then returns to 0 for a replay.
                handler.removeCallbacks(hideTimeRunnable);
                completed = true;
                CommonShopVideoHolder.this.videoView.reset();
                setPlayIcon(true);

                HashMap<String, Object> map = new HashMap<>();
                map.put("duration", totalDuration);
                map.put("start_duration", startPosition);
                map.put("end_duration", totalDuration);
                map.put("play_duration", totalDuration - startPosition);
                trackVideoEvent(map, "video_play");
                startPosition = 0;
            }

            @Override
            public void onPause(BaseVideoView view) {
                super.onPause(view);
                // Pausing reports startPosition..currentPosition and then moves the start forward.
                // A first pause at 6000 reports 6000 and the next segment starts at 6000.
                handler.removeCallbacks(hideTimeRunnable);
                setPlayIcon(true);

                HashMap<String, Object> map = new HashMap<>();
                map.put("duration", totalDuration);
                map.put("start_duration", startPosition);
                map.put("end_duration", currentPosition);
                map.put("play_duration", currentPosition - startPosition);
                trackVideoEvent(map, "video_play");
                startPosition = currentPosition;

            }

            @Override
            public void onProgress(BaseVideoView videoView, long position, long duration) {
                super.onProgress(videoView, position, duration);
                currentPosition = position;
                totalDuration = duration;

                // Remaining seconds are formatted. Duration 75000 at position 10000 gives 65 s,
                // which becomes "01:05".
                if (showTime) {
                    String time = formatTime((duration - position) / 1000);
                    timeText.setText(time);
                    ViewUtil.setVisible(timeText, true);
                } else {
                    ViewUtil.setVisible(timeText, false);
                }
            }

            @Override
            public void onStart(BaseVideoView videoView) {
                super.onStart(videoView);
                // Removing before posting leaves only one pending hide. The runnable only clears
                // the flag, and the next progress tick hides timeText.
                handler.removeCallbacks(hideTimeRunnable);
                showTime = true;
                handler.postDelayed(hideTimeRunnable, 3000);
                if (CommonShopVideoHolder.this.activityModel.checkVideoRecord) {
                    HashMap<String, Object> map = new HashMap<>();
                    trackVideoEvent(map, "homepage_module");
                }
            }

        });
        videoListenerAdded = true;
    }

    private void savePlayRecord() {
        String key = materialId;
        key = EcoUserManager.getInstance().getRealUserId2() + clickTagKey + key;
        EcoSPHepler.getInstance().putBoolean(key, true);
    }

    /**
     * Splits seconds into zero-padded parts and leaves out hours when they are zero. 3725 gives
     * h=1, m=2, s=5, so "01:02:05"; 65 gives "01:05". Hours of 10 or more are printed unpadded.
     */
    public static String formatTime(long sec) {
        long h, m, s;
        h = sec / 3600;
        // sec is reduced to the remainder within the hour before minutes and seconds are taken.
        m = (sec %= 3600) / 60;
        s = sec % 60;
        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(h >= 10 ? h : "0" + h);
            sb.append(":");
        }
        sb.append(m >= 10 ? m : "0" + m).append(":").append(s >= 10 ? s : "0" + s);
        return sb.toString();
    }


    private void setPlayIcon(boolean play) {
        // paused is true whenever the pause icon is set.
        paused = !play;
        playButton.setImageResource(play ? R.drawable.icon_tab_search_play_botton : R.drawable.icon_tab_search_pause_botton);
        // The button is visible only while it shows the play icon and the network check passes.
        // The pause icon is set but hidden.
        ViewUtil.setVisible(playButton, play && EcoNetWorkStatusUtils.checkNetworkWithoutView());
    }

    private void setMuteState(boolean mute) {
        videoView.setMute(mute);
        volumeButton.setImageResource(videoView.isMute() ? R.drawable.icon_tab_search_volome_no : R.drawable.icon_tab_search_volume_yes);
    }

    /**
     * The cast requires the video view's layout params to be FrameLayout.LayoutParams. The size
     * comes from bindData's videoWidth and videoHeight.
     */
    private void setVideoCover(String coverUrl) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
        layoutParams1.width = videoWidth;
        layoutParams1.height = videoHeight;
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoPic(coverUrl, videoWidth, videoHeight, true);
    }

    @Override
    public void bindData(ShopWindowAdapter m, int index) {
        setCollapsed(true);
        setAdapter(m);
        // With a 1080 px display and a dimension of 72 px, the width is 1008 and the 16:9 height
        // is (int)(1008 × 9 / 16) = 567.
        videoWidth = DeviceUtils.getDisplayWidth(getContext()) - (int) getContext().getResources().getDimension(R.dimen.dp_value_24);
        videoHeight = (int) (videoWidth * 9.0f / 16);
        setListeners();
    }

    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stops only when playing. A paused video is left as it is.
     */
    public void stopVideo() {
        if (isVideoPlaying()) {
            videoView.stopPlay();
        }
    }

    @Override
    public void bindItem(ShopWindowAdapter m, int position) {
        // A missing model or empty sub_list hides the whole item. Otherwise only the first entry
        // is used.
        windowModel = m.getItem(position);
        if (windowModel == null || windowModel.sub_list == null || windowModel.sub_list.size() == 0) {
            ViewUtil.setVisible(itemView, false);
            return;
        } else {
            activityModel = windowModel.sub_list.get(0);
            materialId = activityModel.id;
            // A stored record, checked only when checkVideoRecord is set, or an empty video URL
            // collapses the card before anything is bound.
            if (hasPlayRecord(activityModel.checkVideoRecord) || TextUtils.isEmpty(activityModel.video_url)) {
                collapse();
                return;
            }
            ViewUtil.setVisible(itemView, true);
            ViewUtil.setVisible(placeholderView, activityModel.showPlaceholder);
            bindVideo(activityModel);
            // Replaces the item click set in setListeners. Clicks within 2000 ms of the last one
            // on the same tag are ignored before opening redirect_url.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ViewUtil.isTagThrottled(view, R.id.item_click_tag, 2000)) {
                        EcoUriHelper.handleUri(QuavolixFramework.getContext(), activityModel.redirect_url);
                    }
                }
            });
        }
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> bi_data = activityModel.bi_data;
        if (bi_data != null) {
            map.putAll(bi_data);
        }

        // Exposure is tracked only for entries that check play records. The flag includes the
        // adapter position so each position is reported separately.
        if (activityModel.checkVideoRecord) {
            map.put("yzj_homepage_resuorces_id", windowModel.id);
            map.put("yzj_module_material_id", materialId);
            map.put("event", "homepage_module");
            map.putAll(HomeGaUtils.buildHomeParams(8));
            String flag = "ga_vidoe_marketing_" + position;
            EcoGaManager.getInstance().trackFragmentExposureWithFlag(fragment, itemView, position, flag, map, false);
        }
    }


    @Override
    public void onSelected(boolean isVisible, Callback callback) {
        // With no bound model it defaults to true, so the stored record is still looked up.
        boolean checkRecord = activityModel != null ? activityModel.checkVideoRecord : true;
        // The callback runs only when the item turns invisible after a user click and the record
        // is present in preferences.
        if (!isVisible && clickedPlay && hasPlayRecord(checkRecord)) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    @Override
    public void onVisibilityChanged(ViewGroup recyclerView, boolean isVisible) {
        // Coming into view starts nothing here. It returns early when the item is not shown,
        // finished or already playing.
        if (isVisible) {
            if (!itemView.isShown() || completed || videoView.isPlaying()) {
                return;
            }
        } else {
            // Leaving the view pauses without marking a user pause and reinitialises the player's
            // views.
            if (videoView.isPlaying()) {
                Log.i(logTag, "onViewVisable: onPause");
                videoView.pausePlay();
                videoView.pausePlayByUser(false);
                videoView.initView();
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        videoView = contentView.findViewById(R.id.eco_ijk_video_view);
        cardView = contentView.findViewById(R.id.cart_view);
        placeholderView = contentView.findViewById(R.id.view_placeholder);
        playButton = contentView.findViewById(R.id.shop_video_operate_play);
        volumeButton = contentView.findViewById(R.id.shop_video_operate_volume);
        timeText = contentView.findViewById(R.id.shop_video_shop_time);
        // The no-argument Handler uses the looper of the thread running initView, so
        // hideTimeRunnable runs on that thread.
        handler = new Handler();
        hideTimeRunnable = new Runnable() {
            @Override
            public void run() {
                showTime = false;
            }
        };
    }

    /**
     * Item clicks go to the listener set in bindItem. This handles only the play and volume
     * buttons, and volume changes are tracked for record-checking entries.
     */
    @Override
    public void onClick(View view) {
        if (view == playButton) {
            togglePlay(true);
        } else if (view == volumeButton) {
            setMuteState(!videoView.isMute());
            if (activityModel.checkVideoRecord) {
                HashMap<String, Object> map = new HashMap<>();
                trackVideoEvent(map, "homepage_module");
            }
        }
    }
}

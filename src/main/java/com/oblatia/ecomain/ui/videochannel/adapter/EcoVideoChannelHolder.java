/*
 * Drives one half-screen-wide video tile. It shows the item's text and duration, configures a
 * muted player with a cover image, and sends taps on the tile or the cover to the item's
 * redirect_url. The holder registers itself as its video view's listener. onProgress records the
 * position and duration, and onPause and onComplete use them to report "video_play" segments
 * through reportEvent. startPosition marks where the current segment began. bindData must run
 * before playback starts, because the callbacks and reportEvent read the stored item.
 */
package com.oblatia.ecomain.ui.videochannel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.VideoChannelItemModel;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：视频专区-视频区块
 */
public class EcoVideoChannelHolder extends BaseViewHolder implements BaseVideoView.OnVideoListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These views are looked up once in bindViews and reused on every bind.
     */
    private EcoStaggeredVideoView videoView;
    private FrameLayout coverLayout;
    private TextView timeCountView;
    private TextView descView;
    private VideoChannelItemModel item;
    private int itemWidth;
    private int itemHeight;

    /**
     * startPosition is where the current reported segment began. currentPosition and totalDuration
     * hold the last values from onProgress, in the same units the player reports.
     */
    private long startPosition;
    private long currentPosition;
    private long totalDuration;

    private EcoVideoChannelAdapter.OnVideoPlayCompletedListener onVideoPlayCompletedListener;

    private Context context;

    public EcoVideoChannelHolder(View view) {
        super(view);
        // The tile is half of the screen width minus the R.dimen.dp_value_32 margin, truncated to
        // an int. For example, a 1080 px screen with a 96 px margin gives (1080 - 96) / 2 = 492
        // px.
        itemWidth = (int) ((DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - view.getResources().getDimension(R.dimen.dp_value_32)) / 2);
        itemHeight = (int) view.getResources().getDimension(R.dimen.dp_value_228);
        // bindViews relies on itemView, which super(view) has already set.
        bindViews(view);
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10311, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        videoView = getView(R.id.eco_video);
        coverLayout = getView(R.id.fragment_cover);
        timeCountView = getView(R.id.tv_time_count);
        descView = getView(R.id.tv_video_des);
    }

    /**
     * 绑定item点击
     */
    private void bindItemClick(final VideoChannelItemModel item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10313, new Class[]{VideoChannelItemModel.class}, void.class).isSupported) {
            return;
        }
        // The click listener is replaced on every bind, so it always captures the item bound most
        // recently.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10321, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // Repeated taps within the throttle window tracked under R.id.btn_click_tag are
                // dropped, so a quick double tap neither tracks nor navigates twice.
                if (ViewUtil.isThrottled(view, R.id.btn_click_tag)) {
                    return;
                }
                if (item != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    Map<String, Object> bi_data = item.bi_data;
                    if (bi_data != null) {
                        data.putAll(bi_data);
                    }
                    Map<String, Object> bi_item_data = item.bi_item_data;
                    if (bi_item_data != null) {
                        data.put("goods_info", bi_item_data);
                    }
                    // The tracking payload has the same shape as the adapter's exposure data, but
                    // without an "event" key.
                    data.put("resources_id", item.video_id);
                    EcoGaManager.getInstance().trackClick("video", data, item.redirect_url);
                    // The click is tracked before navigating, so it is recorded even if handling
                    // the URI leaves this screen.
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.redirect_url);
                }
            }
        });
    }

    /**
     * 绑定播放器
     *
     * @param item
     */
    private void bindVideoPlayer(final VideoChannelItemModel item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10314, new Class[]{VideoChannelItemModel.class}, void.class).isSupported) {
            return;
        }
        // The cover picture is requested at the tile's computed size, itemWidth by itemHeight.
        videoView.setVideoPic(item.pict_url, itemWidth, itemHeight);
        videoView.setHideSeekBarAndTime(true);
        videoView.getOperateLayout().setBottomPlayButtonVisibility(View.INVISIBLE);
        videoView.getOperateLayout().setHideTitle(true);
        videoView.getOperateLayout().setHideAllView(true);
        videoView.setPlayer("eco_staggered_video");
        videoView.setPlaySource(item.video_url);
        // Both channels are set to zero, so tiles always play muted.
        videoView.getQuavolixPlayer().setVolume(0, 0);
        // A tap on the cover overlay tracks and navigates exactly like a tap on the item, so taps
        // on the video area lead to the same place.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10322, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                if (ViewUtil.isThrottled(view, R.id.btn_click_tag)) {
                    return;
                }
                if (item != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    Map<String, Object> bi_data = item.bi_data;
                    if (bi_data != null) {
                        data.putAll(bi_data);
                    }
                    Map<String, Object> bi_item_data = item.bi_item_data;
                    if (bi_item_data != null) {
                        data.put("goods_info", bi_item_data);
                    }
                    data.put("resources_id", item.video_id);
                    EcoGaManager.getInstance().trackClick("video", data, item.redirect_url);
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.redirect_url);
                }
            }
        });
        // Removing this holder first keeps a rebound holder from being registered again on top of
        // its earlier registration.
        videoView.removeOnVideoListener(this);
        videoView.addOnVideoListener(this);
    }

    @Override
    public void onBuffering(BaseVideoView baseVideoView, int i) {

    }

    @Override
    public void onComplete(BaseVideoView baseVideoView) {
        if (PatchProxy.proxy(new Object[]{baseVideoView}, this, changeQuickRedirect, false, 10318, new Class[]{BaseVideoView.class}, void.class).isSupported) {
            return;
        }
        // The source is read before reset(), because it is needed both for the manager and for the
        // completion listener.
        String source = baseVideoView.getQuavolixPlayer().getPlaySource();
        LogUtils.log("瀑布流video", "onComplete-->" + source);
        StaggeredVideoPlayManager.getInstance().onPlayComplete(source);
        // After reset the countdown label goes back to the full duration from the item, since
        // onProgress had been showing the remaining time.
        baseVideoView.reset();
        timeCountView.setText(TimeUtils.formatDuration(item.duration_seconds));

        HashMap<String,Object> data = new HashMap<>();
        // The final segment runs from startPosition to the end. For example, with startPosition
        // 4000 and totalDuration 15000, play_duration is 11000.
        data.put("duration",totalDuration);
        data.put("start_duration",startPosition);
        data.put("end_duration",totalDuration);
        data.put("play_duration",totalDuration-startPosition);
        reportEvent(data,"video_play");
        // Clearing startPosition makes a replay report from the beginning.
        startPosition = 0;

        // This is the listener the adapter passed in during convert; it may be null.
        if (getOnVideoPlayCompletedListener() != null) {
            getOnVideoPlayCompletedListener().onVideoPlayCompleted(source);
        }
    }

    @Override
    public void onError(BaseVideoView baseVideoView, int i) {
        if (PatchProxy.proxy(new Object[]{baseVideoView, new Integer(i)}, this, changeQuickRedirect, false, 10319, new Class[]{BaseVideoView.class, int.class}, void.class).isSupported) {
            return;
        }
        LogUtils.log("瀑布流video", "onError--" + i);
        // After an error the player is reset and no play event is reported. startPosition is
        // cleared so the next playback is measured from zero.
        baseVideoView.reset();
        startPosition = 0;
    }

    @Override
    public void onLoad(BaseVideoView baseVideoView, boolean b) {
    }

    @Override
    public void onPause(BaseVideoView baseVideoView) {
        if (PatchProxy.proxy(new Object[]{baseVideoView}, this, changeQuickRedirect, false, 10320, new Class[]{BaseVideoView.class}, void.class).isSupported) {
            return;
        }
        LogUtils.log("瀑布流video", "onPause");


        // The segment reported runs from startPosition to the last progress position. For example,
        // with start 0 and current 6000, play_duration is 6000. startPosition then becomes 6000,
        // so if playback resumes and completes at 15000, the second report gives 9000 instead of
        // counting the first part twice.
        HashMap<String,Object> data = new HashMap<>();
        data.put("duration",totalDuration);
        data.put("start_duration",startPosition);
        data.put("end_duration",currentPosition);
        data.put("play_duration",currentPosition-startPosition);
        reportEvent(data,"video_play");
        startPosition = currentPosition;

    }

    @Override
    public void onPrepared(BaseVideoView baseVideoView) {
    }

    @Override
    public void onProgress(BaseVideoView baseVideoView, long currentPosition, long totalDuration) {
        if (PatchProxy.proxy(new Object[]{baseVideoView, new Long(currentPosition), new Long(totalDuration)}, this, changeQuickRedirect, false, 10316, new Class[]{BaseVideoView.class, long.class, long.class}, void.class).isSupported) {
            return;
        }
        this.currentPosition = currentPosition;
        this.totalDuration = totalDuration;
        // The remaining time is converted to whole seconds and truncated. For example, total 15000
        // and current 4500 give 10 seconds.
        int seconds = (int) ((totalDuration - currentPosition) / 1000);
        timeCountView.setText(TimeUtils.formatDuration(seconds));
    }

    @Override
    public void onSeek(BaseVideoView baseVideoView, long l) {
    }

    @Override
    public void onStart(BaseVideoView baseVideoView) {
        if (PatchProxy.proxy(new Object[]{baseVideoView}, this, changeQuickRedirect, false, 10317, new Class[]{BaseVideoView.class}, void.class).isSupported) {
            return;
        }
        LogUtils.log("瀑布流video", "onStart--baseVideoView-->" + baseVideoView.getQuavolixPlayer());
    }

    public void bindData(VideoChannelItemModel item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10312, new Class[]{VideoChannelItemModel.class}, void.class).isSupported) {
            return;
        }
        // The item is stored first, because reportEvent and onComplete read this field later
        // during playback.
        this.item = item;
        descView.setText(EcoStringUtils.getSafeString(item.content));
        // The full duration is shown until onProgress starts counting down.
        timeCountView.setText(TimeUtils.formatDuration(item.duration_seconds));
        bindVideoPlayer(item);
        bindItemClick(item);
    }

    /**
     * 记录事件
     *
     * @param data
     * @param event
     */
    private void reportEvent(HashMap<String, Object> data, String event) {
        if (PatchProxy.proxy(new Object[]{data, event}, this, changeQuickRedirect, false, 10315, new Class[]{HashMap.class, String.class}, void.class).isSupported) {
            return;
        }
        // With no bound item nothing is reported, and the caller's data is left unchanged.
        if (item == null) {
            return;
        }
        Map<String, Object> bi_data = item.bi_data;
        if(bi_data!=null){
            // bi_data is copied after the caller's keys, so any key with the same name, such as
            // "duration", is overwritten by bi_data. resources_id is written last and always wins.
            // The caller's map is modified in place.
            data.putAll(bi_data);
        }
        Map<String, Object> bi_item_data = item.bi_item_data;
        if (bi_item_data != null) {
            data.put("goods_info", bi_item_data);
        }
        data.put("resources_id", item.video_id);
        EcoGaManager.getInstance().onEvent(event, data);
    }

    public EcoVideoChannelAdapter.OnVideoPlayCompletedListener getOnVideoPlayCompletedListener() {
        return onVideoPlayCompletedListener;
    }

    public void setOnVideoPlayCompletedListener(EcoVideoChannelAdapter.OnVideoPlayCompletedListener onVideoPlayCompletedListener) {
        this.onVideoPlayCompletedListener = onVideoPlayCompletedListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

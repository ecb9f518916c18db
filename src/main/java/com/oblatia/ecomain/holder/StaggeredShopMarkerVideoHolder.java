/*
 * Fills a staggered-grid card from the first entry of a shop window model: product thumbnail,
 * price or promotion tags, description, countdown and a muted video. bindModel fills the card and
 * then calls bindVideo, which stores the window and activity models in fields, zeroes the play
 * positions and registers the holder as the video's listener. onProgress keeps currentPosition and
 * totalDuration current. onPause and onComplete report a "video_play" event for the segment since
 * startPosition, then move or reset it. Completion also marks the source as played and posts
 * StaggeredVideoCompleteEvent. Taps on the card or the cover send a GA click event before opening
 * the redirect URL.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.StaggeredVideoCompleteEvent;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 瀑布流短视频橱窗
 */
public class StaggeredShopMarkerVideoHolder extends ChannelStaggeredBaseHolder<BaseRecyclerAdapter> implements BaseVideoView.OnVideoListener {

    private static final String TAG = StaggeredShopMarkerVideoHolder.class.getSimpleName();
    /**
     * Created once in attachContext and used by bindModel for price text, so attachContext must
     * run before bindModel.
     */
    private CommonListHelper listHelper;
    private EcoStaggeredVideoView videoView;
    /**
     * Set in bindData and passed to setVideoPic in bindVideo, so they must be measured before
     * the item is bound.
     */
    private int videoWidth;
    private int videoHeight;
    private FrameLayout coverLayout;
    private TextView timeCountView;
    private LoaderImageView shopImage;
    private TextView vipPriceView;
    private TextView originalPriceView;
    private HomeTagViewGroup tagsGroup;
    private CardView contentCard;
    private TextView videoDesView;


    public StaggeredShopMarkerVideoHolder(View itemView) {
        super(itemView);
    }

    /**
     * The entry bindVideo last bound. onProgress and onComplete dereference it without a null
     * check, so they depend on bindVideo having run first.
     */
    private ShopWindowActivityModel activityModel;
    private ShopWindowModel windowModel;

    /**
     * 点击埋点
     */
    private void trackClick(ShopWindowModel windowModel, ShopWindowActivityModel model, int position) {
        // Module 10 and the channel id go into the shared GA state before the event map is built
        // from HomeGaUtils.buildHomeParams(10).
        GaPageManager.getInstance().setHomepageModule(10);
        // Writes module 10 and the channel id into shared GA state before the event map is built,
        // so buildHomeParams sees them.
        GaPageManager.getInstance().getCommonModules().put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
        HashMap<String, Object> map = new HashMap();
        map.putAll(HomeGaUtils.buildHomeParams(10));
        map.put("yzj_module_material_id", model.id);
        map.put("yzj_homepage_resuorces_id", windowModel.id);
        Map<String, Object> bi_data = model.bi_data;
        // bi_data is merged after the fixed keys, so any entry with the same name replaces them.
        // floor is put afterwards and therefore always keeps the position.
        if (bi_data != null) {
            map.putAll(bi_data);
        }
        map.put("floor", position);
        // The event target is the redirect URL with the floor added, the same URL the card click
        // opens.
        String tragetUrl = UrlUtil.buildRedirectUrlWithFloor(model.redirect_url, position);
        EcoGaManager.getInstance().sendEventWithParams(map, tragetUrl, "marketing");
    }

    /**
     * videoPlay 事件
     */
    private void reportVideoPlay(long currentPosition, long duration, ShopWindowModel windowModel, ShopWindowActivityModel activityModel) {
        HashMap<String, Object> map = new HashMap();
        map.putAll(HomeGaUtils.buildHomeParams(10));
        map.put("yzj_module_material_id", activityModel.id);
        map.put("yzj_homepage_resuorces_id", windowModel.id);
        Map<String, Object> bi_data = activityModel.bi_data;
        if (bi_data != null) {
            map.putAll(bi_data);
        }
        Map<String, Object> bi_item_data = activityModel.bi_item_data;
        if (bi_item_data != null) {
            map.put("goods_info", bi_item_data);
        }
        // Callers pass the segment start as currentPosition and its end as duration. "duration"
        // here is the totalDuration field, the length from the last onProgress call.
        map.put("duration", totalDuration);
        map.put("start_duration", currentPosition);
        map.put("end_duration", duration);
        // Example: start 3000 and end 8000 give play_duration 5000. If no progress arrived since
        // the segment began, start equals end and this is 0.
        map.put("play_duration", duration - currentPosition);
        EcoGaManager.getInstance().onEvent("video_play", map);
    }

    /**
     * 绑定video
     */
    private void bindVideo(final ShopWindowModel model, final ShopWindowActivityModel activityModel, final int position) {
        this.activityModel = activityModel;
        this.windowModel = model;
        // Zeroed on every bind so a recycled holder does not report a segment from the video it
        // showed before.
        startPosition = 0;
        currentPosition = 0;
        videoView.setVideoPic(activityModel.pict_url, videoWidth, videoHeight);
        videoView.setHideSeekBarAndTime(true);
        videoView.getOperateLayout().setBottomPlayButtonVisibility(View.INVISIBLE);
        videoView.getOperateLayout().setHideTitle(true);//隐藏标题
        videoView.setPlayer("eco_staggered_video");
        videoView.setPlaySource(activityModel.video_url);
        // Both channels are set to 0, so the video plays muted.
        videoView.getQuavolixPlayer().setVolume(0f, 0f);
        // Unlike the contentCard listener, the cover opens redirect_url without the floor and has
        // no throttle.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(model, activityModel, position);
                EcoUriHelper.handleUri(getContext(), activityModel.redirect_url);
            }
        });
        // Removing before adding means repeated binds of a recycled holder leave at most one
        // registration of this holder.
        videoView.removeOnVideoListener(this);
        videoView.addOnVideoListener(this);
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        videoView = (EcoStaggeredVideoView) itemView.findViewById(R.id.eco_video);
        coverLayout = itemView.findViewById(R.id.fragment_cover);
        timeCountView = itemView.findViewById(R.id.tv_time_count);
        shopImage = (LoaderImageView) itemView.findViewById(R.id.img_video_shop);
        vipPriceView = (TextView) itemView.findViewById(R.id.tv_vip_price);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        tagsGroup = itemView.findViewById(R.id.tags_group);
        contentCard = (CardView) itemView.findViewById(R.id.stragged_content);
        videoDesView = itemView.findViewById(R.id.tv_video_des);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
        // Width is half of the screen width minus one dimension. Example: a 1080px screen and a
        // 96px dimension give (1080 - 96) / 2 = 492px. The value is truncated to int.
        videoWidth = (int) ((DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_32)) / 2);
        videoHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_228);
    }

    @Override
    public boolean hasPicture() {
        // False when bindModel hid the card for a null or empty model.
        return contentCard != null && contentCard.getVisibility() == View.VISIBLE;
    }

    /**
     * totalDuration and currentPosition come from onProgress. startPosition marks where the not
     * yet reported segment begins.
     */
    private long totalDuration;
    private long currentPosition;
    private long startPosition;
    @Override
    public void onStart(BaseVideoView view) {
        LogUtils.i("\u7011\u5e03\u6d41video", "onStart--baseVideoView-->" + view.getQuavolixPlayer());
    }

    @Override
    public void onPrepared(BaseVideoView view) {
    }

    @Override
    public void onLoad(BaseVideoView view, boolean isLoad) {
    }

    @Override
    public void onProgress(BaseVideoView view, long currentPosition, long totalDuration) {
        this.currentPosition = currentPosition;
        this.totalDuration = totalDuration;
        // Remaining whole seconds, truncated. Example: total 15000 and current 4300 give 10700 /
        // 1000 = 10.
        int time = (int) ((totalDuration - currentPosition) / 1000);
        // The countdown is updated only when the entry has video metadata. Otherwise the text
        // stays as it was.
        if (activityModel.video != null) {
            timeCountView.setText(TimeUtils.formatMinuteSecond(time));
        }
    }

    @Override
    public void onBuffering(BaseVideoView view, int percent) {
     }

    @Override
    public void onError(BaseVideoView view, int errorCode) {
        LogUtils.i("\u7011\u5e03\u6d41video", "onError--" + errorCode);
        // The start is reset before the player reset, and this path sends no play report for the
        // time played before the error.
        startPosition = 0;
        view.reset();
    }

    @Override
    public void onSeek(BaseVideoView view, long currentPosition) {
    }

    @Override
    public void onPause(BaseVideoView view) {
        LogUtils.i("\u7011\u5e03\u6d41video", "onPause--");
        // Reports from the segment start to the last progress position, then makes that position
        // the start of the next segment.
        reportVideoPlay(startPosition, currentPosition, windowModel, activityModel);
        startPosition = currentPosition;
    }

    @Override
    public void onComplete(BaseVideoView view) {
        LogUtils.i("\u7011\u5e03\u6d41video", "onComplete-->" + view.getQuavolixPlayer().getPlaySource());
        // The source is read before view.reset() runs.
        StaggeredVideoPlayManager.getInstance().markPlayed(view.getQuavolixPlayer().getPlaySource());
        view.reset();
        ShopWindowActivityModel.VideoModel videoModel = activityModel.video;
        if (videoModel != null) {
            // After the reset, the countdown shows the full duration again.
            timeCountView.setText(TimeUtils.formatMinuteSecond(videoModel.duration_seconds));
        }
        // The final segment ends at the full length. startPosition then goes back to 0 for the
        // next play.
        reportVideoPlay(startPosition, totalDuration, windowModel, activityModel);
        startPosition = 0;
        EventBus.getDefault().post(new StaggeredVideoCompleteEvent());
    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);
    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {
    }

    @Override
    public void bindModel(final ShopWindowModel model, Map<String, Object> callBackInfo, final int position) {
        // This returns before bindVideo, so the activityModel and windowModel fields keep whatever
        // an earlier bind set.
        if (model == null || model.sub_list == null || model.sub_list.size() == 0) {
            ViewUtil.setVisible(contentCard, false);
            return;
        }
        ViewUtil.setVisible(contentCard, true);
        // 取内容第1个
        final ShopWindowActivityModel activityModel = model.sub_list.get(0);
        // Without item_info, the thumbnail, prices and tags keep whatever the recycled views
        // showed before.
        if (activityModel.item_info != null) {
            // Thumbnail is a 48dp by 48dp square, center cropped.
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), shopImage, activityModel.item_info.pict_url, ImageView.ScaleType.CENTER_CROP, DeviceUtils.dip2px(getContext(), 48), DeviceUtils.dip2px(getContext(), 48), 8);
            listHelper.setPriceSpans(vipPriceView, activityModel.item_info.vip_price, activityModel.item_info.vip_price_str);
            // When promotion tags exist they are shown in place of the struck-through original
            // price. Otherwise the original price is shown and the tags are hidden.
            if (activityModel.item_info.promotion_tag_list != null && activityModel.item_info.promotion_tag_list.size() > 0) {
                ViewUtil.setVisible(tagsGroup, true);
                ViewUtil.setVisible(originalPriceView, false);
                tagsGroup.dynamicAddTagArrays(activityModel.item_info.promotion_tag_list);
            } else {
                ViewUtil.setVisible(tagsGroup, false);
                ViewUtil.setVisible(originalPriceView, true);
                listHelper.setStrikePrice(originalPriceView, activityModel.item_info.original_price, activityModel.item_info.original_price_str);
            }
        }
        if (activityModel.video != null) {
            videoDesView.setText(activityModel.video.content);
            timeCountView.setText(TimeUtils.formatMinuteSecond(activityModel.video.duration_seconds));
        }
        contentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isTagThrottled returns true for item_click_tag with 2000, neither tracking
                // nor navigation happens.
                if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 2000)) {
                    return;
                }
                trackClick(model, activityModel, position);
                String tragetUrl = UrlUtil.buildRedirectUrlWithFloor(activityModel.redirect_url, position);
                // Navigation uses the framework's context and the URL with the floor added.
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), tragetUrl);
            }
        });
        // Runs last, after the card is filled, and hands the same entry and position to the video.
        bindVideo(model, activityModel, position);
    }
}

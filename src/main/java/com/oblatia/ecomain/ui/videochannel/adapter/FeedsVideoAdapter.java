/*
 * Binds each feed item to a full-screen row: cover image, description, an optional goods card with
 * prices and tags, and a video player. The adapter then listens to the player to report playback
 * analytics. convert fills a row and calls bindVideo, which tags the video view with its item and
 * cover and registers the adapter as that view's state listener. onPlayStateChanged and onProgress
 * then update adapter-wide fields (current item, position, duration, last reported position) that
 * trackVideoPlay reads, so each state callback first reloads the item and cover from the calling
 * view's tags.
 */
package com.oblatia.ecomain.ui.videochannel.adapter;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ScreenUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FeedsVideoModel;
import com.oblatia.ecomain.ui.videochannel.listener.FeedsVideoPlayStatusListener;
import com.oblatia.ecomain.ui.videochannel.listener.OnUserTouchSeekBarListener;
import com.oblatia.ecomain.ui.videochannel.player.EcoFeedsVideoView;
import com.oblatia.ecomain.utils.EcoPriceUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * des: 视频信息流适配器
 */
public class FeedsVideoAdapter extends EcoBaseQuickAdapter<FeedsVideoModel, BaseViewHolder> implements OnVideoStateListener {
    /**
     * Robust patch redirect passed to every PatchProxy.proxy check at method entry; when a patch
     * reports the call as supported, the patched code runs instead and the method returns at once.
     */
    public static ChangeQuickRedirect redirectPatch;
    /**
     * 价格区域的最大宽度
     */
    private int maxPriceWidth;
    /**
     * Cover of the most recently bound or most recently reporting row; one field is shared by all
     * rows, so onPlayStateChanged repoints it from the view's tag before hiding it.
     */
    private LoaderImageView coverView;
    /**
     * Goods card of the last bound row that had a valid shop item; rows without one leave it
     * unchanged.
     */
    private ConstraintLayout goodsCard;
    /**
     * 视频的时长 ms
     */
    private int duration;
    /**
     * 当前播放的位置 ms
     */
    private int currentPosition;
    /**
     * 上一次中断视频的位置 ms
     */
    private long lastPlayPosition;
    /**
     * Optional receiver of task start, pause-progress and finish events; may stay null, and every
     * use checks for that.
     */
    private FeedsVideoPlayStatusListener playStatusListener;
    /**
     * Item that trackVideoPlay reports on, reassigned by bindVideo, onTouchStop and each state
     * callback before use.
     */
    private FeedsVideoModel videoModel;
    /**
     * Item whose playback the position fields belong to; comparing it with videoModel on
     * STATE_PLAYING detects a switch to another video.
     */
    private FeedsVideoModel playingModel;

    /**
     * The price budget is 124dp in pixels, e.g. 372px at a density of 3; convert hides the
     * original price when both prices need more than this.
     */
    public FeedsVideoAdapter(EcoBaseFragment ecoBaseFragment) {
        super(R.layout.item_feeds_video);
        maxPriceWidth = DeviceUtils.dpToPx(getContext(), 124);
    }

    /**
     * Runs for each bound row; it also sends a goods exposure event per bind when the card is
     * shown, and a video exposure event through bindVideo when the row has a video URL.
     */
    @Override
    public void convert(BaseViewHolder helper, final FeedsVideoModel item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, redirectPatch, false, 10323, new Class[]{BaseViewHolder.class, FeedsVideoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // 封面
        coverView = helper.getView(R.id.img_video_fake_cover);
        // Without a picture URL the cover is hidden, and the player's own first image from
        // bindVideo is all that shows.
        if (StringUtils.isNotBlank(item.pict_url)) {
            ViewUtil.setVisible(coverView, true);
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), coverView, item.pict_url, ImageView.ScaleType.FIT_CENTER, DeviceUtils.getScreenWidth(getContext()), DeviceUtils.getScreenHeight(getContext()));
        } else {
            ViewUtil.setVisible(coverView, false);
        }
        // 视频描述
        helper.setText(R.id.tv_video_des, item.content);
        // 商品卡片
        if (hasValidShopItem(item)) {
            // 有商品卡片
            FeedsVideoModel.VideoShopItem shopItem = item.item;
            helper.setGone(R.id.cons_goods_card, true);
            LoaderImageView shopImg = helper.getView(R.id.video_shop_pic);
            EcoImageLoaderUtils.loadRoundedImage(getContext(), shopImg, shopItem.pict_url, EcoImageLoaderUtils.getImageType(shopItem.pict_url), DeviceUtils.dpToPx(getContext(),80), DeviceUtils.dpToPx(getContext(), 80), 8);
            TextView title = helper.getView(R.id.tv_title);
            LoaderImageView liv_title_tag = helper.getView(R.id.liv_title_tag);
            HomeTagViewGroup tags_group = helper.getView(R.id.tags_group);
            TextView vip_price = helper.getView(R.id.tv_vip_price);
            TextView tv_orange_price = helper.getView(R.id.tv_orange_price);
            goodsCard = helper.getView(R.id.cons_goods_card);
            // The show animation restarts on every bind, including when a recycled row is bound
            // again.
            startCardAnimation(goodsCard);
            loadNameTagPic(shopItem, liv_title_tag);
            title.setText(shopItem.name);
            // Both setters return measured widths; with 124dp at 372px, a 220px VIP price plus a
            // 170px struck price totals 390px, so the original price is hidden.
            if (EcoPriceUtil.setPriceSpanAndMeasure(vip_price, shopItem.vip_price, shopItem.vip_price_str) + EcoPriceUtil.setStrikePriceAndMeasure(tv_orange_price, shopItem.original_price, shopItem.original_price_str) > maxPriceWidth) {
                ViewUtil.setVisible(tv_orange_price, false);
            } else {
                ViewUtil.setVisible(tv_orange_price, true);
            }
            // 标签
            tags_group.dynamicAddTagArrays(shopItem.promotion_tag_list);
            goodsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, redirectPatch, false, 10332, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Flag 2 selects the click event, which carries the redirect URL before
                    // navigation handles it.
                    trackGoodsClick(item, 2);
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), shopItem.redirect_url);
                }
            });
            // Flag 1 sends an exposure each time the card is bound.
            trackGoodsClick(item, 1);
        } else {
            helper.setGone(R.id.cons_goods_card, false);
        }

        // 视频容器
        if (StringUtils.isNotBlank(item.video_url)) {
            helper.setGone(R.id.frame_container, true);
            EcoFeedsVideoView videoView = helper.getView(R.id.feeds_video);
            bindVideo(helper, videoView, item);
        } else {
            helper.setGone(R.id.frame_container, false);
        }
        LinearLayout ll_goods_content = helper.getView(R.id.ll_goods_content);
        int navigationBarHeight = ScreenUtils.getNavigationBarHeightPx(getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_goods_content.getLayoutParams();
        // 有虚拟导航栏时底部间距加大
        if (navigationBarHeight > 0) {
            params.bottomMargin = DeviceUtils.dpToPx(getContext(), 67);
        } else {
            params.bottomMargin = DeviceUtils.dpToPx(getContext(), 47);
        }
        ll_goods_content.setLayoutParams(params);

    }

    private void startCardAnimation(ConstraintLayout goodsCard) {
        if (PatchProxy.proxy(new Object[]{goodsCard}, this, redirectPatch, false, 10324, new Class[]{ConstraintLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        goodsCard.startAnimation(AnimationUtils.loadAnimation(QuavolixFramework.getContext(), com.oblatia.ecomain.R.anim.anim_card_show));
    }

    /**
     * Builds the goods payload from the item's analytics data plus goods id and title; flag 1
     * sends an exposure, any other flag a click. It reads item.item without a null check, so
     * callers only reach it after hasValidShopItem passed.
     */
    private void trackGoodsClick(FeedsVideoModel item, int flag) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(flag)}, this, redirectPatch, false, 10325, new Class[]{FeedsVideoModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        if (item.bi_data != null) dataMap.putAll(item.bi_data);
        if (item.bi_item_data != null) dataMap.put("goods_info", item.bi_item_data);
        dataMap.put("goods_id", item.item.item_id);
        dataMap.put("goods_title", item.item.name);
        if (flag == 1) {
            EcoGaManager.getInstance().sendExposureEvent("goods", dataMap);
        } else {
            EcoGaManager.getInstance().trackClick("goods", dataMap, item.item.redirect_url);
        }
    }

    /**
     * A shop item counts only when it exists and its picture URL, name and VIP price are all
     * non-blank; any missing one hides the whole card.
     */
    private boolean hasValidShopItem(FeedsVideoModel item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, redirectPatch, false, 10326, new Class[]{FeedsVideoModel.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return item != null && item.item != null && StringUtils.isNotBlank(item.item.pict_url)
                && StringUtils.isNotBlank(item.item.name) && StringUtils.isNotBlank(item.item.vip_price);
    }

    /**
     * Sizes the title tag to the image's aspect ratio at the view's current layout height, e.g. a
     * size of 60x32 parsed from the URL with a 48px height gives ceil(48 * 60 / 32) = 90px wide.
     */
    private void loadNameTagPic(final FeedsVideoModel.VideoShopItem item, LoaderImageView liv_title_tag) {
        if (PatchProxy.proxy(new Object[]{item, liv_title_tag}, this, redirectPatch, false, 10327, new Class[]{FeedsVideoModel.VideoShopItem.class, LoaderImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty tag URL hides the tag view.
        if (!TextUtils.isEmpty(item.name_tag_pict_url)) {
            int width = 0, height = 0;
            int[] sizeArray = UrlUtil.parseImageSize(item.name_tag_pict_url);
            height = liv_title_tag.getLayoutParams().height;
            // When no two-value size can be parsed, the view gets a fixed 30x16dp box.
            if (sizeArray == null || sizeArray.length != 2) {
                ViewGroup.LayoutParams para = liv_title_tag.getLayoutParams();
                para.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 30);
                para.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
            } else if (sizeArray[1] > 0) {
                width = (int) Math.ceil(height * 1.0f * sizeArray[0] / sizeArray[1]);
                if (width > 0) {
                    ViewGroup.LayoutParams para = liv_title_tag.getLayoutParams();
                    para.width = width;
                    para.height = height;
                }
            }
            // Layout parameters are edited in place, so this request is what applies the new size.
            liv_title_tag.requestLayout();
            ViewUtil.setVisible(liv_title_tag, true);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), liv_title_tag, item.name_tag_pict_url, ImageView.ScaleType.FIT_XY, width, height);
        } else {
            ViewUtil.setVisible(liv_title_tag, false);
        }
    }

    /**
     * Wires one row's player; videoModel must be set before the closing trackVideoPlay call, which
     * reads it for the exposure payload.
     */
    private void bindVideo(BaseViewHolder helper, EcoFeedsVideoView videoView, FeedsVideoModel item) {
        if (PatchProxy.proxy(new Object[]{helper, videoView, item}, this, redirectPatch, false, 10328, new Class[]{BaseViewHolder.class, EcoFeedsVideoView.class, FeedsVideoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // State callbacks read the item and cover from the video view's tags, so they report
        // against the video that raised them.
        this.videoModel = item;
        videoView.setTag(R.id.feeds_video, item);
        videoView.setTag(R.id.img_video_fake_cover, helper.getView(R.id.img_video_fake_cover));
        videoView.setUrl(item.video_url);
        videoView.setVideoFirstImage(getContext(), item.pict_url, DeviceUtils.getDisplayWidth(getContext()), DeviceUtils.getScreenHeight(getContext()));

        LinearLayout goodsContent = helper.getView(R.id.ll_goods_content);
        // While the user drags the seek bar, the goods block is hidden; releasing it shows the
        // block again and reports the span played before the seek.
        videoView.getOperateLayout().setOnUserTouchSeekBarListener(new OnUserTouchSeekBarListener() {

            @Override
            public void onTouchStart() {
                if (PatchProxy.proxy(new Object[0], this, redirectPatch, false, 10333, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ViewUtil.setVisible(goodsContent, false);
            }

            @Override
            public void onTouchStop() {
                if (PatchProxy.proxy(new Object[0], this, redirectPatch, false, 10334, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // 拖动进行，视为播放一段又暂停
                videoModel = item;
                // Reports the segment up to the seek point, e.g. last 5000ms and current 12000ms
                // gives a 7000ms play duration; the next segment then starts from 12000.
                trackVideoPlay(lastPlayPosition, currentPosition, 3);
                lastPlayPosition = currentPosition;
                ViewUtil.setVisible(goodsContent, true);
                // Playback resumes after a seek if it had stopped.
                if (!videoView.isPlaying()) {
                    videoView.play();
                }
            }
        });
        // Removing first stops a recycled view that already held this adapter from gaining a
        // second registration and reporting each state twice.
        videoView.removeOnVideoStateListener(this);
        videoView.addOnVideoStateListener(this);
        // 刷新视频，发送浏览一次的埋点
        trackVideoPlay(0, 0, 1);
    }

    /**
     * Interprets player states by the numbers named in the log lines; only playing, paused,
     * completed and error change adapter state or report.
     */
    @Override // 播放状态变化
    public void onPlayStateChanged(VideoView videoView, int state) {
        if (PatchProxy.proxy(new Object[]{videoView, new Integer(state)}, this, redirectPatch, false, 10329, new Class[]{VideoView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reloads the item and cover from the tags set in bindVideo; without this, the callback
        // would act on whichever row was bound last.
        Object boundItem = videoView.getTag(R.id.feeds_video);
        if (boundItem instanceof FeedsVideoModel) {
            videoModel = (FeedsVideoModel) boundItem;
        }
        Object boundCover = videoView.getTag(R.id.img_video_fake_cover);
        if (boundCover instanceof LoaderImageView) {
            coverView = (LoaderImageView) boundCover;
        }
        switch (state) {
            case 0:
                LogUtils.d("FeedsVideoAdapter", "==STATE_IDLE-->" + state);
                break;
            case 1:
                LogUtils.d("FeedsVideoAdapter", "==STATE_PREPARING-->" + state);
                break;
            case 2:
                // 准备好
                LogUtils.d("FeedsVideoAdapter", "==STATE_PREPARED-->" + state);
                break;
            case 3:
                LogUtils.d("FeedsVideoAdapter", "==STATE_PLAYING-->" + state);
                // A different item starting to play clears the position fields, so its first
                // reported segment starts at 0 and not at the previous video's position.
                if (videoModel != playingModel) {
                    playingModel = videoModel;
                    lastPlayPosition = 0;
                    currentPosition = 0;
                    duration = 0;
                }
                if (playStatusListener != null) {
                    playStatusListener.videoTaskStart(videoModel.video_id);
                }
                ViewUtil.setVisible(coverView, false);
                break;
            case 4:
                LogUtils.d("FeedsVideoAdapter", "==STATE_PAUSED-->" + state);
                // Each pause reports the span since the last report, then moves the start mark to
                // the pause point.
                trackVideoPlay(lastPlayPosition, currentPosition, 3);
                lastPlayPosition = currentPosition;
                // Progress is reported as a fraction, e.g. 15000ms of 60000ms gives 0.25; the
                // duration check avoids dividing by zero before any progress arrived.
                if (playStatusListener != null && duration > 0) {
                    playStatusListener.videoTaskPause(currentPosition / (duration * 1.0f), videoModel.video_id);
                }
                break;
            case 6:
                LogUtils.d("FeedsVideoAdapter", "==STATE_BUFFERING-->" + state);
                break;
            case 7:
                LogUtils.d("FeedsVideoAdapter", "==STATE_BUFFERED-->" + state);
                break;
            case 5:
                LogUtils.d("FeedsVideoAdapter", "==STATE_PLAYBACK_COMPLETED-->" + state);
                if (playStatusListener != null) {
                    playStatusListener.videoFinished(videoModel.video_id);
                }
                // Completion closes the last segment at the full duration and resets the start
                // mark, so a replay counts from 0.
                trackVideoPlay(lastPlayPosition, duration, 3);
                lastPlayPosition = 0;
                break;
            case -1:
                // -1
                LogUtils.d("FeedsVideoAdapter", "==STATE_ERROR-->" + state);
                // On error the cover is hidden as well, and progress is reported as for a pause.
                ViewUtil.setVisible(coverView, false);
                if (playStatusListener != null && duration > 0) {
                    playStatusListener.videoTaskPause(currentPosition / (duration * 1.0f), videoModel.video_id);
                }
                break;
            case 8:
                LogUtils.d("FeedsVideoAdapter", "==STATE_START_ABORT-->" + state);
                break;
        }
    }

    /**
     * 视频播放失败
     *
     * @param errorMsg
     */
    @Override
    public void onPlayError(String errorMsg) {
        if (PatchProxy.proxy(new Object[]{errorMsg}, this, redirectPatch, false, 10330, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d("FeedsVideoAdapter", "onPlayError-->" + errorMsg);
        // Uses the cover field as last set, since this callback receives no view to read tags
        // from.
        ViewUtil.setVisible(coverView, false);
    }

    /**
     * 视频播放进度，记录时长和当前位置
     */
    @Override
    public void onProgress(VideoView videoView, int duration, int position) {
        currentPosition = position;
        this.duration = duration;
    }

    public void setPlayStatusListener(FeedsVideoPlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    /**
     * 视频播放埋点
     *
     * @param type 1-刷新视频时上报浏览，其他-上报播放时长
     */
    private void trackVideoPlay(long start, long end, int type) {
        if (PatchProxy.proxy(new Object[]{new Long(start), new Long(end), new Integer(type)}, this, redirectPatch, false, 10331, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        if (videoModel.bi_data != null) dataMap.putAll(videoModel.bi_data);
        if (videoModel.bi_item_data != null) dataMap.put("goods_info", videoModel.bi_item_data);
        if (type == 1) {
            EcoGaManager.getInstance().sendExposureEvent("video_play", dataMap);
        } else {
            dataMap.put("duration", duration);
            dataMap.put("start_duration", start);
            dataMap.put("end_duration", end);
            dataMap.put("play_duration", end - start);
            EcoGaManager.getInstance().sendDismissEvent("video_play", dataMap);
        }
    }
}

/*
 * Fills a channel header from a SaveChannelBaseInfo. The first slot shows either an inline video
 * player or a sized image. A second image and a slogan image follow, and each opens its redirect
 * URL when clicked. bindViews must run before updateHeader, because updateHeader uses the
 * looked-up views without null checks. The player is created on the first update that has a video
 * URL and kept in a field, so later updates reuse it and release() stops it. The operate
 * container's visibility is derived from the two image views only, and the spacer view is always
 * toggled opposite to the slogan.
 */
package com.oblatia.ecomain.ui.savechannel.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.ui.EcoTabSearchVideoView;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.MultiTypeImgView;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaveChannelBaseInfo;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

public class SaveChannelHeaderHelper {
    private Context context;

    private View spaceView;// 占位，有 slogan 时隐藏
    /**
     * First slot. Shown only when there is no video URL but course1_url is set.
     */
    private MultiTypeImgView imgHeader1;
    private LoaderImageView imgHeader2;
    private LoaderImageView sloganImage;

    private LinearLayout operateContainer;

    private LinearLayout videoContainer;// 视频 容器
    /**
     * Null until an update with a video URL. It is then kept and added into videoContainer, since
     * bindViews does not look it up.
     */
    private EcoTabSearchVideoView videoView;


    /**
     * Posted from updateHeader, so it runs on the UI thread after that update's configuration
     * calls have finished.
     */
    private void hideVideo() {
        videoView.setPlayStatus(View.GONE);

    }

    /**
     * The context is used for screen metrics, creating the player, network checks and URI
     * handling.
     */
    public SaveChannelHeaderHelper(Context context) {
        this.context = context;
    }

    /**
     * Must be called with the header's root view before updateHeader, since every view used there
     * except the player comes from here.
     */
    public void bindViews(View rootView) {
        imgHeader1 = rootView.findViewById(R.id.img_header_1);
        imgHeader2 = rootView.findViewById(R.id.img_header_2);
        sloganImage = rootView.findViewById(R.id.tool_header_slogan);
        spaceView = rootView.findViewById(R.id.view_space);

        operateContainer = rootView.findViewById(R.id.operate_container);
        videoContainer = rootView.findViewById(R.id.ll_video);
    }


    /**
     * Does nothing if no video header has been shown yet.
     */
    public void release() {
        if (videoView != null) {
            LogUtils.e("SaveChannelHeaderHelper", "-----release");
            videoView.release();
        }
    }

    /**
     * 更新 header
     */
    public void updateHeader(final SaveChannelBaseInfo info) {
        // 屏幕宽度
        int displayWidth = DeviceUtils.getDisplayWidth(context);
        // 去除两边宽度 48dp
        int targetWidth = displayWidth - DeviceUtils.dpToPx(context, 48.0F);

        // 图1 是图片还是 视频，都处理
        if (StringUtils.isNotEmpty(info.course1_video_url)) {// 有视频
            // 显示 视频，隐藏 图片
            ViewUtil.setVisible(imgHeader1, false);
            ViewUtil.setVisible(videoContainer, true);
            // The player is created once and reused by later updates. The listener below is added
            // only when the view is created, so later updates reuse the same listener.
            boolean newVideoView = videoView == null;
            if (newVideoView) {
                videoView = new EcoTabSearchVideoView(context);
            }

            // 16:9 height from the target width, truncated. On a 1080 px screen at density 3,
            // targetWidth is 1080 - 144 = 936, and 936 * 9 / 16 = 526.5 becomes 526.
            int h = (int) ((targetWidth * 9) * 1.0f / 16);

            videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            LogUtils.d("SaveChannelHeaderHelper", "playName : " + "eco_save_channel_video");
            videoView.setPlayerName("eco_save_channel_video");
            videoView.setUrl(info.course1_video_url);
            videoView.setVideoFirstImage(context, info.course1_url, targetWidth, h);
            videoView.setNeedRightVolume(true);// 获取音量
            videoView.setNoWifiToastWithoutCheckUI(true); // 4G 显示
            videoView.setPausePlayWhenOnPause(true);
            // This posted call is queued before the Wi-Fi play runnable below, so it runs first.
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    hideVideo();
                }
            });
            videoView.getPlayPrepareView().setOnPlayButtonClick(() -> {
            });
            if (newVideoView) {
                videoView.addOnVideoStateListener(new OnVideoStateListener() {
                    @Override
                    public void onPlayStateChanged(VideoView video, int playerState) {
                    }

                    @Override
                    public void onPlayError(String message) {
                        LogUtils.e("SaveChannelHeaderHelper", "onPlayError-->" + message);
                    }

                    @Override
                    public void onProgress(VideoView video, int currentPosition, int duration) {
                    }
                });
            }
            // The container gets the same targetWidth by h size as the player. The cast requires
            // the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            videoParams.width = targetWidth;
            videoParams.height = h;
            videoContainer.setLayoutParams(videoParams);

            // add to container
            videoContainer.removeAllViews();
            // The reused player may still be attached here from an earlier update. Clearing the
            // container first matters because Android throws if a view that already has a parent
            // is added again.
            videoContainer.addView(videoView);
            // 1，wifi 直接播放
            if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                // Only on Wi-Fi is playback started: it replays if already playing, otherwise it
                // plays, and then it silences. Mobile data only sets the volume, and with no
                // network nothing is called.
                if (NetWorkStatusUtils.isWifi(context)) {// wifi
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView.isPlaying()) {
                                LogUtils.i("SaveChannelHeaderHelper", "isWifi-->replay");
                                videoView.replay(true);
                            } else {
                                LogUtils.i("SaveChannelHeaderHelper", "isWifi-->play");
                                videoView.play();
                            }
                            videoView.setVideoSilence();
                        }
                    });

                } else {// 4G

                    LogUtils.i("SaveChannelHeaderHelper",
                            "4G-->");

                    videoView.setVideoVolume();
                }
            }

        } else if (StringUtils.isNotEmpty(info.course1_url)) {// 无视频，显示图片
            ViewUtil.setVisible(videoContainer, false);
            ViewUtil.setVisible(imgHeader1, true);
            //   find out target height
            int imgHeight = 0;
            // The result is read as {width, height}. With 750x400 and targetWidth 936, the height
            // is 400 * 936 / 750 = 499 after integer division. A null result, the wrong length or
            // a zero in either entry falls back to the 327:180 dp ratio, which gives 540 * 936 /
            // 981 = 515 at density 3.
            int[] image_size = UrlUtil.parseImageSize(info.course1_url);
            int defaultHeight = DeviceUtils.dpToPx(context, 180.0F);
            int defaultWidth = DeviceUtils.dpToPx(context, 327.0F);
            if (image_size != null && image_size.length == 2
                    && image_size[0] != 0 && image_size[1] != 0) {
                // 使用后台 返回的图片大小
                imgHeight = (image_size[1] * targetWidth) / image_size[0];
            } else {
                // 使用 图片默认大小
                imgHeight = (defaultHeight * targetWidth) / defaultWidth;
            }
            LogUtils.i("SaveChannelHeaderHelper",
                    "targetWidth-->" + targetWidth + "===targetHeight--->" + imgHeight);
            imgHeader1.display(info.course1_url, targetWidth, imgHeight);
            // The listener captures this info object, so the redirect URL is the one from the
            // latest update. It is passed on as is, even if empty.
            imgHeader1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoUriHelper.handleUri(context, info.course1_redirect_url);
                }
            });
        } else {
            // Neither a video nor an image URL is set, so the whole first slot is hidden.
            ViewUtil.setVisible(videoContainer, false);
            ViewUtil.setVisible(imgHeader1, false);
        }
        // 图2 处理
        if (StringUtils.isNotEmpty(info.course2_url)) {
            ViewUtil.setVisible(imgHeader2, true);

            // Loaded at the same targetWidth as the first slot.
            EcoImageLoaderUtils.loadImageByWidthRatio(context, imgHeader2, info.course2_url, targetWidth, 0.0f, ImageView.ScaleType.FIT_XY, 0);
            imgHeader2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoUriHelper.handleUri(context, info.course2_redirect_url);
                }
            });
        } else {
            ViewUtil.setVisible(imgHeader2, false);

        }
        // Depends only on the two image views, so a first slot that is showing video counts as
        // hidden here.
        ViewUtil.setVisible(operateContainer, (ViewUtil.isVisible(imgHeader2) || ViewUtil.isVisible
                (imgHeader1)));
        // slogan 处理
        if (StringUtils.isNotEmpty(info.slogan_url)) {
            ViewUtil.setVisible(sloganImage, true);
            ViewUtil.setVisible(spaceView, false);

            // The slogan subtracts 24 dp instead of 48, so it is wider than the course images. At
            // 1080 px and density 3 it is 1008 px against 936.
            int width = DeviceUtils.getDisplayWidth(context) - DeviceUtils.dpToPx(context, 24.0F);
            EcoImageLoaderUtils.loadImageByWidthRatio(context, sloganImage, info.slogan_url, width, 0.0f, ImageView.ScaleType.FIT_XY, 0);
            sloganImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoUriHelper.handleUri(context, info.slogan_redirect_url);
                }
            });
        } else {
            ViewUtil.setVisible(sloganImage, false);
            ViewUtil.setVisible(spaceView, true);
        }
    }

}

/*
 * Shows one shop-window card: a title, an optional sub-title image sized from its URL, an image on
 * the right, and either a looping muted video or a still cover in the left slot. updateView fills
 * everything from a ShopWindowActivityModel and picks video or cover by whether a video URL is
 * present. The view registers itself as its video view's listener, so a finished video starts
 * again and an error resets the player. playVideo restarts playback later, and a tap on the cover
 * area is passed to OnVideoCoverClick.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.RoundRectDrawable;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class ShopWindowSaleContentView extends LinearLayout implements BaseVideoView.OnVideoListener {

    private RelativeLayout videoContainer;
    private EcoStaggeredVideoView videoView;
    // 视频播放器封面
    private LoaderImageView coverIcon;
    private TextView saleTitle;
    private LoaderImageView subTitleIcon;
    //实际内容区域图片
    private LoaderImageView rightIcon;
    //整个内容点击区域
    private View coverView;
    /**
     * 图片宽
     */
    private int imageWidth;
    /**
     * 视频宽
     */
    private int videoWidth;
    /**
     * 图片高
     */
    private int imageHeight;
    /**
     * sub icon宽
     */
    private int subTitleWidth;
    /**
     * sub icon高
     */
    private int subTitleHeight;

    private OnVideoCoverClick coverClickListener;

    public ShopWindowSaleContentView(Context context) {
        this(context, null);
    }

    public ShopWindowSaleContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopWindowSaleContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        View view = inflater.inflate(R.layout.item_shop_window_sale_content_view, this, true);
        videoContainer = view.findViewById(R.id.framelayout_video);
        saleTitle = view.findViewById(R.id.tv_sale_title);
        subTitleIcon = view.findViewById(R.id.iv_sub_title_icon);
        videoView = view.findViewById(R.id.video_view);
        coverIcon = view.findViewById(R.id.iv_cover_icon);
        rightIcon = view.findViewById(R.id.iv_right_icon);
        coverView = view.findViewById(R.id.fragment_cover);
        // Sizes are converted from dp to pixels once here: images are 70 x 93 dp and the sub-title
        // is 51 x 21 dp. The video is fitted to the same width as the images.
        imageWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70);
        imageHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 93);
        subTitleHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 21);
        subTitleWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 51);
        videoWidth = imageWidth;
        // The container and the video view both get 8 dp rounded corners, which take effect only
        // from Lollipop on.
        showConner(videoContainer, 8);
        showConner(videoView, 8);
    }

    private void bindCover(ShopWindowActivityModel dataBean) {
        // An empty cover URL shows a gray placeholder drawable instead of loading an image.
        if (TextUtils.isEmpty(dataBean.pict_url)) {
            coverIcon.setImageResource(R.drawable.eco_bg_gray_radius8);
        } else {
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), coverIcon, dataBean.pict_url,
                    ImageView.ScaleType.CENTER_CROP, imageWidth, imageHeight, 8);
        }
    }

    private void bindRightIcon(ShopWindowActivityModel goodsBean) {
        // Reads content_channel with no null check, relying on updateView having returned early
        // when it is null.
        if (TextUtils.isEmpty(goodsBean.content_channel.pict_url)) {
            rightIcon.setImageResource(R.drawable.eco_bg_gray_radius8);
        } else {
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), rightIcon, goodsBean.content_channel.pict_url,
                    ImageView.ScaleType.CENTER_CROP, imageWidth, imageHeight, 8);
        }
    }

    private void bindSubTitle(ShopWindowActivityModel dataBean) {
        if (TextUtils.isEmpty(dataBean.content_channel.sub_title_pict_url)) {
            ViewUtil.setVisible(subTitleIcon, false);
        } else {
            ViewUtil.setVisible(subTitleIcon, true);

            // The image size comes from the URL itself. Only an exact width and height pair
            // resizes the view; otherwise the view keeps its current layout size.
            int[] sizes = UrlUtil.getImageSize(dataBean.content_channel.sub_title_pict_url);
            if (!(sizes == null || sizes.length != 2)) {

                int height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
                // Taller than 16 dp: scale to 16 dp high and keep the aspect ratio. If height is
                // 48 px, a 300 x 90 image becomes 160 x 48 (300 * 48 / 90). sizes[1] is above
                // height here, so the division never hits zero. Otherwise the raw width and height
                // are used as pixels.
                if (sizes[1] > height) {
                    int width = sizes[0] * height / sizes[1];
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subTitleIcon.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    subTitleIcon.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subTitleIcon.getLayoutParams();
                    layoutParams.height = sizes[1];
                    layoutParams.width = sizes[0];
                    subTitleIcon.setLayoutParams(layoutParams);
                }
            }

            // FIT_XY stretches the picture to whatever size the view was given above.
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), subTitleIcon, dataBean.content_channel.sub_title_pict_url,
                    ImageView.ScaleType.FIT_XY, subTitleWidth, subTitleHeight);
        }
    }

    private void bindTitle(ShopWindowActivityModel dataBean) {
        String sale_title = dataBean.title;
        saleTitle.setText(EcoStringUtils.orEmptyString(sale_title));
    }

    private void bindVideo(ShopWindowActivityModel goodsBean) {
        // Video and cover never show together: an empty video URL hides the video and loads the
        // cover, otherwise the cover is hidden. playVideo checks this visibility before playing.
        if (TextUtils.isEmpty(goodsBean.video_url)) {
            videoView.setVisibility(GONE);
            coverIcon.setVisibility(VISIBLE);
            bindCover(goodsBean);
        } else {
            videoView.setVisibility(VISIBLE);
            coverIcon.setVisibility(GONE);
            setupVideo(goodsBean);
        }
    }

    private void setupVideo(ShopWindowActivityModel goods) {
        LogUtils.i("瀑布流video", "playing-->" + videoView.getQuavolixPlayer().isPlaying());
        // The poster uses the item's picture URL at the image size.
        videoView.setVideoPic(goods.pict_url, imageWidth, imageHeight);
        videoView.needCheckWifi(false);
        videoView.setHideSeekBarAndTime(true);
        videoView.getOperateLayout().setBottomPlayButtonVisibility(INVISIBLE);
        videoView.getOperateLayout().setHideTitle(true);
        videoView.setPlayer("eco_content_video");
        videoView.setPlaySource(goods.video_url);
        // Volume 0 on both channels keeps the card muted; playVideo mutes again before each
        // restart.
        videoView.getQuavolixPlayer().setVolume(0, 0);
        videoView.setEnableTextureViewOpt(false);
        videoView.getQuavolixPlayerTextureView().setOnMeasuerInterceptor(new QuavolixPlayerTextureView.onMeasureInterceptor() {
            @Override
            public int[] onMeasure(int videoWidth, int videoHeight) {
                // The rotation is truncated to an int, so only angles that truncate to exactly 90
                // or 270 take the rotated branch; -90 and all other angles fit by width.
                float degree = videoView.getQuavolixPlayerTextureView().getRotation();
                int w = (int) degree;
                if (w == 90 || w == 270) {//旋转90/270度时，高度取videoWidth
                    // With a 210 px column, a 1280 x 720 source gives 1280 * 210 / 720 = 373 wide
                    // and 210 high, with integer division truncating.
                    int[] wh = {videoWidth * ShopWindowSaleContentView.this.videoWidth / videoHeight, ShopWindowSaleContentView.this.videoWidth};
                    return wh;
                } else {//宽度取videoWidth
                    // The same source unrotated gives 210 wide and 210 * 720 / 1280 = 118 high.
                    int h = ShopWindowSaleContentView.this.videoWidth * videoHeight / videoWidth;
                    int[] wh = {ShopWindowSaleContentView.this.videoWidth, h};
                    return wh;
                }
            }


        });
        // The cover click listener is set only on this video path; an image-only bind neither sets
        // nor clears it.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coverClickListener != null) {
                    coverClickListener.onCoverClick();
                }
            }
        });
        // Removing before adding keeps a single registration of this view when the same card is
        // bound again.
        videoView.removeOnVideoListener(this);
        videoView.addOnVideoListener(this);
        videoView.play(500);
    }

    public void updateView(ShopWindowActivityModel goods) {
        // Returns without changing anything when the model or its content_channel is null, because
        // the sub-title and right-image binds read content_channel directly.
        if (goods == null) {
            return;
        }
        if (goods.content_channel == null) {
            return;
        }
        bindTitle(goods);
        bindSubTitle(goods);
        bindVideo(goods);
        bindRightIcon(goods);

    }


    @Override
    public void onPrepared(BaseVideoView mp) {
    }

    @Override
    public void onBuffering(BaseVideoView mp, int percent) {
        LogUtils.i("瀑布流WindowSaleContentView", "onBuffering~--->" + percent);
    }

    @Override
    public void onComplete(BaseVideoView mp) {
        LogUtils.i("瀑布流WindowSaleContentView", "onComplete-->" + mp.getQuavolixPlayer().getPlaySource() + "==" +
                "baseVideoView-->" + mp.getQuavolixPlayer());
        // Replaying on completion makes the video loop.
        mp.replayVideo();
    }

    @Override
    public void onError(BaseVideoView mp, int errorCode) {
        LogUtils.i("瀑布流WindowSaleContentView", "onError--" + errorCode);
        // On error the player is reset and not retried here; a later playVideo call starts it
        // again.
        mp.reset();
    }

    @Override
    public void onPause(BaseVideoView mp) {
        LogUtils.i("瀑布流WindowSaleContentView", "onPause");
    }

    @Override
    public void onLoad(BaseVideoView mp, boolean isComplete) {
    }

    @Override
    public void onProgress(BaseVideoView mp, long currPosition, long duration) {
    }

    @Override
    public void onSeek(BaseVideoView mp, long position) {
    }

    @Override
    public void onStart(BaseVideoView mp) {
        LogUtils.i("瀑布流WindowSaleContentView", "onStart" + "baseVideoView-->" + mp.getQuavolixPlayer());
    }

    public void playVideo() {
        // Does nothing when there is no video view, when the card shows a cover instead, or when
        // the video is already playing, so repeated calls do not restart playback.
        if (videoView == null) {
            return;
        }
        if (videoView.getVisibility() != VISIBLE) {
            return;
        }
        if (videoView.getQuavolixPlayer().isPlaying()) {
            return;
        }
        // Muted again before each start.
        videoView.getQuavolixPlayer().setVolume(0, 0);
        videoView.play();
    }

    public void setOnVideoCoverClick(OnVideoCoverClick coverClickListener) {
        this.coverClickListener = coverClickListener;
    }

    public interface OnVideoCoverClick {
        void onCoverClick();
    }

    /**
     * 设置圆角
     */
    public void showConner(View view, int dp) {
        if (view == null) {
            return;
        }
        // Below Lollipop nothing changes. From Lollipop on, the view gets a rounded background
        // whose radius is the given dp converted to pixels, and its content is clipped to that
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(new RoundRectDrawable(null, DeviceUtils.dpToPx(QuavolixFramework.getContext(), dp)));
            view.setClipToOutline(true);
        }
    }

}

/*
 * Shows a product's detail images in a non-scrolling vertical list, with an optional video area
 * and a shop-window block above them, all taken from a YouPinDetailModel. setData only stores the
 * images and video model. onViewCreated and refreshData then push them into the shop window, the
 * video slot and the adapter, and reloadData re-pushes the stored images. The video view is
 * created once through EcoYouPinVideoManager and reused, and the mute toggle and playVideo keep
 * isMute and the speaker icon in step. The manager's record callbacks fill the progress fields
 * that sendVideoBi reports as a video_play event.
 */
package com.oblatia.eco_youpin.ui.detail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailsVideoModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailPicAdapter;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopWindowLayout;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListenerImp;
import com.oblatia.eco_youpin_base.listener.OnVideoRecordListener;
import com.oblatia.eco_youpin_base.utils.EcoYouPinVideoManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情图
 */
public class EcoYouPinDetailPicFragment extends EcoYouPinBaseFragment {
    private RelativeLayout rl_video_content; //视频区域
    private FrameLayout ll_video_content; //视频布局
    private EcoYouPinVideoManager videoManager;
    private ImageView img_voice;           //静音开关
    private ShopWindowLayout mShopWindowLayout;       //橱窗店铺信息

    private DetailPicAdapter detailPicAdapter;
    /**
     * Starts empty so onViewCreated and reloadData hand the adapter a non-null list before any
     * model arrives; setData and refreshData replace the reference with the model's own list
     * instead of copying into it.
     */
    private List<String> details_images = new ArrayList<>();

    /**
     * Created once by bindLayout in updateDetailVideo and kept across later updates; it stays null
     * until a model with a video URL is shown, which is why the mute toggle checks it.
     */
    private AMYRNVideoLayout viewInstance;
    private boolean isMute;
    /**
     * Last playback position and total length reported by onRecordProgress, in whatever unit the
     * manager uses; sendVideoBi reads them as they stand.
     */
    private long current;
    private long total;
    /**
     * Video part of the current model; while it is null updateDetailVideo returns at once and
     * leaves the video area as it was.
     */
    private DetailsVideoModel details_video;

    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_pic_content;
    }

    private YouPinDetailModel youPinDetailModel;

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RecyclerView rv_detail_content = (RecyclerView) view.findViewById(R.id.rv_detail_content);
        ll_video_content = view.findViewById(R.id.ll_video_content);
        rl_video_content = view.findViewById(R.id.rl_video_content);
        img_voice = view.findViewById(R.id.img_voice);
        mShopWindowLayout = view.findViewById(R.id.shop_window_layout);
        detailPicAdapter = new DetailPicAdapter(R.layout.item_yp_detail_pic);
        // Vertical scrolling is disabled, so the RecyclerView itself never scrolls the images.
        rv_detail_content.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_detail_content.setAdapter(detailPicAdapter);
        // Reused if initView runs again, so onDestroy always releases the same manager the
        // listeners were attached to.
        if (videoManager == null) {
            videoManager = new EcoYouPinVideoManager();
        }
        img_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every tap, but the player and icon change only once
                // viewInstance exists; updateDetailVideo and playVideo later reset flag, player
                // and icon to muted.
                isMute = !isMute;
                if (viewInstance != null) {
                    videoManager.setMute(viewInstance, isMute);
                    img_voice.setImageResource(isMute ? R.drawable.youpin_all_icon_silent : R.drawable.youpin_all_icon_voice);
                }
            }
        });
        // Shop-window actions go to the URI helper for navigation and to the base fragment's link
        // record manager for BI, click and exposure events.
        mShopWindowLayout.setLinkRecordListener(new OnLinkRecordListenerImp() {
            @Override
            public void parserUri(String url, HashMap<String, Object> data) {
                YpUriHelper.openUriWithData(getContext(), url, data);
            }

            @Override
            public void sendYpBiEvent(String eventCode, HashMap<String, Object> data) {
                getEcoLinkRecordManager().sendYpBiEvent(eventCode, data);
            }

            @Override
            public void sendYpClickEvent(String eventCode, HashMap<String, Object> data) {
                getEcoLinkRecordManager().sendEventWithParams(eventCode, data);
            }

            @Override
            public void setQuavolixBiAgent(View view, int id, String eventName, HashMap<String, Object> data) {
                getEcoLinkRecordManager().trackExposure(EcoYouPinDetailPicFragment.this, view, id, eventName, data);
            }
        });
        videoManager.setRecordListener(new OnVideoRecordListener() {
            @Override
            public void onRecordStart() {
                LogUtils.i("OnVideoRecordListener", "current->" + current + "-total-" + total + "--onVideoComplete");
                // Both start and stop report the progress fields as they stand when the callback
                // fires.
                sendVideoBi();
            }

            @Override
            public void onRecordStop() {
                LogUtils.i("OnVideoRecordListener", "current->" + current + "-total-" + total + "--onVideoPause");
                sendVideoBi();
            }

            @Override
            public void onRecordProgress(long c, long t) {
                // Only stored here; the values are sent later by sendVideoBi from the start and
                // stop callbacks.
                current = c;
                total = t;
                LogUtils.i("OnVideoRecordListener", "current->" + c + "-total-" + t);
            }
        });
    }

    /**
     * Sends one video_play event with the fixed source "2", the last total as video_duration and
     * the last position as play_duration; for example, after progress (15000, 60000) a stop sends
     * video_duration 60000 and play_duration 15000.
     */
    private void sendVideoBi() {
        Map<String, Object> data = new HashMap<>();
        data.put("video_source", "2");
        data.put("video_duration", total); //总时长
        data.put("play_duration", current); //播放时长
        getEcoLinkRecordManager().sendEventWithParams("video_play", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is created in initView, so it is null here if the view was never built.
        if (videoManager != null) {
            videoManager.release2();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("YouPinDetail", "onViewCreated");
        // Applies a model stored by setData before the view existed; with no model yet both
        // updates return early and the adapter gets the empty initial list.
        updateShopWindow();
        updateDetailVideo();
        if (detailPicAdapter != null) {
            detailPicAdapter.setNewData(details_images);
        }
    }


    private void updateDetailVideo() {
        if (details_video == null) {
            return;
        }
        // An empty URL releases the player, detaches the video view and hides the area, while
        // viewInstance is kept for reuse.
        if (StringUtils.isEmpty(details_video.getVideo_url())) {
            videoManager.release2();
            ll_video_content.removeAllViews();
            ViewUtil.setVisible(rl_video_content, false);
        } else {
            ViewUtil.setVisible(rl_video_content, true);
            try {
                // bindLayout runs at most once per fragment instance; later updates reuse the same
                // view.
                if (viewInstance == null) {
                    viewInstance = videoManager.bindLayout(getActivity());
                }
                // The view is attached only when the slot is empty, and it is first detached from
                // any other parent, since a view can have only one parent.
                if (ll_video_content.getChildCount() == 0) {
                    if (viewInstance.getParent() instanceof ViewGroup) {
                        ((ViewGroup) viewInstance.getParent()).removeView(viewInstance);
                    }
                    ll_video_content.addView(viewInstance);
                }
                String playSource = viewInstance.getQuavolixVideoView().getQuavolixPlayer().getPlaySource();
                // If the player already holds this URL, playback is stopped instead of
                // reconfigured; any other URL gets the full setup below, which always ends muted
                // with the silent icon.
                if (details_video.getVideo_url().equals(playSource)) {
                    videoManager.getLayout().getQuavolixVideoView().getQuavolixPlayer().stop();
                } else {
                    videoManager.setPlayer2(viewInstance, "yp_detail_pic_player");
                    videoManager.setUrl(viewInstance, details_video.getVideo_url());
                    videoManager.setCoverImage(viewInstance, details_video.getCover_url());
                    videoManager.setCheckWifi(viewInstance, true);
                    videoManager.setFullScreenPortrait(viewInstance, true);
                    videoManager.setProgressBarColor2(viewInstance, "#FF4D88");
                    videoManager.setPlayWithLastTimeIfPause2(viewInstance);
                    videoManager.setFullScreenVisible2(false);
                    videoManager.setMute(viewInstance, true);
                    isMute = true;
                    img_voice.setImageResource(R.drawable.youpin_all_icon_silent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Null until a video URL has been shown.
     */
    public AMYRNVideoLayout getVideoLayout() {
        return viewInstance;
    }

    /**
     * 更新橱窗店铺
     */
    private void updateShopWindow() {
        // Does nothing until setData or refreshData has stored a model.
        if (youPinDetailModel == null) {
            return;
        }
        mShopWindowLayout.setData(youPinDetailModel.market_list);
    }

    /**
     * Unlike setData, this applies the model at once through the same three steps as
     * onViewCreated, so the shop-window and video views must already exist; publish_item and its
     * images list are dereferenced, so they must be non-null.
     */
    public void refreshData(YouPinDetailModel youPinDetailModel) {
        LogUtils.d("YouPinDetail", "reFreshData");
        this.youPinDetailModel = youPinDetailModel;
        details_images = this.youPinDetailModel.publish_item.details_images;
        details_video = this.youPinDetailModel.publish_item.details_video;
        updateShopWindow();
        updateDetailVideo();
        if (detailPicAdapter != null) {
            LogUtils.d("YouPinDetail", "刷新数据了--->" + details_images.size());
            detailPicAdapter.setNewData(details_images);
        }
    }

    /**
     * Re-pushes only the stored images; the video and shop window are not touched.
     */
    public void reloadData() {
        if (detailPicAdapter != null) {
            detailPicAdapter.setNewData(details_images);
        }
    }

    /**
     * Only stores the model; nothing is shown until onViewCreated, refreshData or reloadData runs,
     * and the images list must be non-null for the log call.
     */
    public void setData(YouPinDetailModel youPinDetailModel) {
        this.youPinDetailModel = youPinDetailModel;
        details_images = this.youPinDetailModel.publish_item.details_images;
        details_video = this.youPinDetailModel.publish_item.details_video;
        LogUtils.d("YouPinDetail", "收到数据了--->" + details_images.size());
    }

    /**
     * Autoplay is switched on only when asked, while muting and the silent icon apply in both
     * cases; viewInstance is passed as is, so a video view should already be bound.
     */
    public void playVideo(boolean playAutoMuted) {
        if (playAutoMuted) {
            videoManager.setAutoplay(viewInstance, true);
        }
        videoManager.setMute(viewInstance, true);
        isMute = true;
        img_voice.setImageResource(R.drawable.youpin_all_icon_silent);
    }
}

/*
 * Runs the community banner carousel. It keeps the latest banner ad list, saves it through the
 * controller's data manager, and builds or rebinds an infinite auto-scrolling gallery inside the
 * config's banner layout. The click and page-change listeners turn the gallery's virtual position
 * into a real index with modulo, pass the ad to the config's banner listener, log an analytics
 * event, and report CLICK or SHOW to the controller; page changes also report a position. The
 * manager registers with the default EventBus when built, and starts or stops auto scroll on
 * banner-visibility, app-background and fragment-visibility events.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.ExGalleryAdapter;
import com.quavolix.adsdk.adapter.GalleryAdapter;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.ui.listener.SelectPageListener;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 *
 */
public class CommunityBannerADManager extends BaseManager {
    private static final String TAG = "CommunityBannerADManager";
    /**
     * updateAds clears and refills this list instead of keeping the caller's list, and initGallery
     * builds the adapter from it.
     */
    private List<ADModel> adModels = new ArrayList<ADModel>();
    private GalleryAdapter galleryAdapter;
    Context context;
    /**
     * Stays null until the first non-empty update inflates the layout. An empty update sets it
     * back to null, so the next non-empty update inflates a fresh gallery.
     */
    IndicatorScrollGallery gallery;
    private ADGlobalConfig globalConfig;

    public CommunityBannerADManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.context = context;
        this.globalConfig = globalConfig;
        // Registering here makes the onEventMainThread methods below receive bus events on the
        // main thread for as long as the bus holds this instance.
        EventBus.getDefault().register(this);
    }

    public List<ADModel> getAdModels() {
        return adModels;
    }

    public IndicatorScrollGallery getGallery() {
        return gallery;
    }

    public GalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    /**
     * 更新banner的广告
     */
    public void updateAds(List<ADModel> adModels, final ADRequestConfig config) {
        try {
            // A null or empty list clears the stored list and the layout, saves the empty list and
            // drops the gallery. No listeners are bound on this path.
            if (adModels == null || adModels.size() == 0) {//数据为空
                this.adModels.clear();
                config.getBannerLayout().removeAllViews();
                ADController.getInstance().getDataManager().saveBannerModels(this.adModels);
                gallery = null;
            } else {
                this.adModels.clear();
                this.adModels.addAll(adModels);
                // The caller's list is what gets saved, while the field keeps its own copy of the
                // same elements.
                ADController.getInstance().getDataManager().saveBannerModels(adModels);
                // Only a missing gallery causes inflation. Later non-empty updates reuse the
                // gallery and the adapter already kept.
                if (null == gallery) {
                    config.getBannerLayout().removeAllViews();
                    View parent = config.getInflater().inflate(R.layout.ad_gallery, null);
                    initGallery(parent, this.adModels);
                    config.getBannerLayout().addView(parent);
                } else {
                    // The reuse path restarts auto scroll and rebinds the kept adapter in infinite
                    // mode, then moves to the middle position just as initGallery does.
                    gallery.startAutoScroll();
                    gallery.bindAdapter(galleryAdapter);
                    galleryAdapter.setInfinite(true);
                    gallery.setAdapter(galleryAdapter);
                    if (this.adModels.size() > 1) {
                        // Starting at size times ten leaves room to scroll backwards. For three
                        // ads the start is 30, and 30 % 3 = 0, which is the first ad when the
                        // adapter's real count is 3. A single ad needs no offset.
                        gallery.setSelection(this.adModels.size() * 10);
                    } // 如果只有1张图，不需要定位
                }
                // Both non-empty paths bind the listeners again, so the ones installed hold the
                // config from the latest update.
                bindGalleryListeners(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the gallery in the inflated layout, colours its indicator from the skin engine, sizes
     * it, creates the infinite adapter and positions it in the middle.
     */
    private void initGallery(View parent, List<ADModel> adModels) {
        try {
            gallery = (IndicatorScrollGallery) parent
                    .findViewById(R.id.galleryHeader);
            gallery.getIndicatior()
                    .setIndicatorColors(SkinEngine.getInstance().getColor(context.getApplicationContext(),
                            R.color.white_a), SkinEngine.getInstance()
                            .getColor(context.getApplicationContext(),
                                    R.color.red_b));
            // 处理幻灯片的高度
            RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) gallery
                    .getLayoutParams();
            // 屏幕宽度
            int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
            galleryParams.width = screenWidth;
            // The width is the full screen and the height uses a 29/64 ratio with integer
            // division. For example, 1080 * 29 / 64 = 489 on a 1080-pixel-wide screen.
            galleryParams.height = screenWidth * 29 / 64;
            gallery.requestLayout(); // 改变高度
            galleryAdapter = new GalleryAdapter(context, adModels, galleryParams.height);
            galleryAdapter.setInfinite(true);
            gallery.setAdapter(galleryAdapter);
            if (adModels.size() > 1) {
                gallery.setSelection(adModels.size() * 10);
            } // 如果只有1张图，不需要定位

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定幻灯片及头部监听
     */
    private void bindGalleryListeners(final ADRequestConfig config) {
        try {
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        int realPosition = 0;
                        SpinnerAdapter adapter = gallery.getAdapter();

                        ADModel adModel = null;
                        if (adapter instanceof GalleryAdapter) {
                            // The virtual position is reduced modulo the adapter's real count. For
                            // example, position 31 with 3 real items gives index 1. The
                            // ExGalleryAdapter branch below does the same.
                            realPosition = position % ((GalleryAdapter) adapter).getRealCount();
                            adModel = (ADModel) ((GalleryAdapter) adapter)
                                    .getItem(realPosition);
                            if (config != null && config.getCommunityBannerListener() != null) {
                                config.getCommunityBannerListener().onBannerClick(adModel, realPosition);
                            }
                        } else if (adapter instanceof ExGalleryAdapter) {
                            realPosition = position % ((ExGalleryAdapter) adapter).getRealCount();
                            adModel = (ADModel) ((ExGalleryAdapter) adapter)
                                    .getItem(realPosition);
                            if (config != null && config.getCommunityBannerListener() != null) {
                                config.getCommunityBannerListener().onBannerClick(adModel, realPosition);
                            }
                        }
                        // If the adapter is neither type, realPosition stays 0 and adModel stays
                        // null when the log, analytics and report steps run.
                        LogUtils.debug(TAG, "-->onItemClick:" + position
                                + "-->realPosition:" + realPosition);
                        // The analytics event name ends with the 1-based index, so index 1 logs
                        // the prefix followed by 2.
                        MobclickAgent.onEvent(context.getApplicationContext(), "ttqdj-banner" + (realPosition + 1));
                        ADController.getInstance().reportAction(adModel, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


            // 幻灯片换页监听
            gallery.setOnSelectPageListener(new SelectPageListener() {

                @Override
                public void onSelectPage(int position) {
                    try {
                        int realPosition = 0;
                        SpinnerAdapter adapter = gallery.getAdapter();
                        ADModel model = null;
                        if (adapter instanceof GalleryAdapter) {
                            // Uses the same modulo mapping as clicks, but the model goes to
                            // onBannerShow instead of onBannerClick.
                            realPosition = position % ((GalleryAdapter) adapter).getRealCount();
                            model = (ADModel) ((GalleryAdapter) adapter)
                                    .getItem(realPosition);
                            if (config != null && config.getCommunityBannerListener() != null) {
                                config.getCommunityBannerListener().onBannerShow(model, realPosition);
                            }
                        } else if (adapter instanceof ExGalleryAdapter) {
                            realPosition = position % ((ExGalleryAdapter) adapter).getRealCount();
                            model = (ADModel) ((ExGalleryAdapter) adapter)
                                    .getItem(realPosition);
                            if (config != null && config.getCommunityBannerListener() != null) {
                                config.getCommunityBannerListener().onBannerShow(model, realPosition);
                            }
                        }
                        LogUtils.debug(TAG, "-->onSelectPage:" + position
                                + "-->realPosition:" + realPosition);
                        MobclickAgent.onEvent(context.getApplicationContext(), "ttq-banner" + (realPosition + 1));
                        // A page change reports both a 1-based position and a SHOW action, while a
                        // click reports only CLICK.
                        reportPosition(realPosition);
                        ADController.getInstance().reportAction(model, ACTION.SHOW);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报位置
     */
    private void reportPosition(int realPosition) {
        try {

            // The ad id and the page id both take the community home value. The position is sent
            // as a 1-based string, so index 0 becomes "1".
            ADPositionModel adPositionModel = ADPositionModel.newBuilder().setAdId(AD_ID.COMUNITY_HOME.value()).setPageId(AD_ID.COMUNITY_HOME.value()).setPosition((realPosition + 1) + "").build();
            ADController.getInstance().reportPosition(adPositionModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becoming visible resumes auto scroll only when it is not already running, and becoming
     * hidden stops it. With no gallery (no ads), the event changes nothing.
     */
    public void onEventMainThread(CommunityBannerVisibleEvent event) {
        try {
            LogUtils.debug(TAG, "-->CommunityBannerVisibleEvent:" + event.isVisible());
            if (event.isVisible()) {
                if (null != gallery && !gallery.isAutoScrolling()) {
                    gallery.startAutoScroll();
                }
            } else {
                if (null != gallery) {
                    gallery.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Going to the background always stops scrolling. Only the two visibility handlers in this
     * class start it again.
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        try {
            LogUtils.debug(TAG, "-->AppBackgroundEvent stop Scroll");
            if (null != gallery) {
                gallery.stopAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(FragmentVisibleEvent event) {
        try {
            LogUtils.debug(TAG, "-->FragmentVisibleEvent event:" + event.getFragmentName());
            // The check is a case-sensitive substring test on the fragment name. Any name
            // containing Community resumes scrolling, and every other name stops it.
            if (event.getFragmentName().contains("Community")) {
                if (null != gallery && !gallery.isAutoScrolling()) {
                    gallery.startAutoScroll();
                }
            } else {
                if (null != gallery) {
                    gallery.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

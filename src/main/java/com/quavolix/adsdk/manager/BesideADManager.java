/*
 * Places one side-wall ad view at the right edge of the container that the request config
 * supplies, centred vertically, then reports the impression. The view is built from the model's
 * first image, its float big image and its title. A click reports CLICK on a copy of the model
 * whose missing forum and topic ids are filled from the config, then passes the unchanged original
 * model to the config's click listener. The same call sets a list scroll listener on the config
 * that hides the wall once the scroll offset reaches the threshold and shows it again below that.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.listener.OnListViewStatusListener;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.view.BesideWallADView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 广告管理 - 侧边广告
 *
 */
public class BesideADManager extends BaseManager {
    private static final String TAG = "BesideADManager";
    private Context context;
    private ADGlobalConfig globalConfig;
    /**
     * Holds whether the last onScroll measured an offset at or beyond the threshold, and
     * onScrollFinish reads it. It lives on the manager, so every side ad shown through this
     * instance shares it.
     */
    boolean scrolledToThreshold;
    int scrollThreshold;

    public BesideADManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.context = context;
        this.globalConfig = globalConfig;
        // The threshold is two screen heights. For example, a 1920-pixel-tall screen gives 3840.
        // If the result is zero or less, onScroll always takes the show branch.
        this.scrollThreshold = (DeviceUtils.getScreenHeight(this.context) * 2);
    }

    /**
     * 显示侧边广告
     */
    public void showBesideAD(final ADModel model, final ADRequestConfig config) {
        try {
            // Clearing first means a repeat call leaves only the newly built side ad in the
            // container.
            config.getBesideContainer().removeAllViews();
            final BesideWallADView view = new BesideWallADView(context);
            // get(0) throws on an empty image list. The outer catch then only prints the trace, so
            // no view is added and no show is reported.
            view.setData((String) model.getImages().get(0), model.getFloat_img().getBig_img(), model.getTitle(), new BesideWallADView.OnBesideWallClickListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onClick() {
                    try {
                        // Working on a copy keeps the filled-in ids out of the model the listener
                        // receives. Ids of zero or less count as missing and take the config's
                        // forum or topic id.
                        ADModel clickModel = new ADModel(model);
                        if(clickModel.getForum_id()<=0)
                            clickModel.setForum_id(config.getForumId());
                        if(clickModel.getTopic_id()<=0)
                            clickModel.setTopic_id(config.getTopicId());
                        ADController.getInstance().reportAction(clickModel, ACTION.CLICK);
                        if(config.getOnBesideADClickListener()!=null) {
                            config.getOnBesideADClickListener().onADClick(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // These callbacks capture the view built in this call, so scrolling acts on that view
            // and updates the shared flag.
            config.setOnListViewStatusListener(new OnListViewStatusListener() {

                @Override
                public void onScrollStart() {
                }

                @Override
                public void onScrollFinish() {
                    LogUtils.debug(TAG, "--> onScrollFinish:" + getScrollOffset(config));
                    // When a scroll ends, the wall comes back only if the last onScroll left the
                    // offset below the threshold.
                    if (!scrolledToThreshold && view != null) {
                        view.showWall();
                    }
                }

                @Override
                public void onScroll() {
                    int scrollY = getScrollOffset(config);
                    LogUtils.debug(TAG, "--> scrollY:" + scrollY);
                    // Example with a threshold of 3840: an offset of 4000 sets the flag and hides
                    // the wall, and 1200 clears the flag and shows it.
                    if (scrollY >= scrollThreshold && scrollThreshold > 0) {
                        scrolledToThreshold = true;
                        if (view != null) {
                            view.hideWall();
                        }
                    }else{
                        scrolledToThreshold = false;
                        if (view != null) {
                            view.showWall();
                        }
                    }
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right-align and vertical-centre rules only take effect when the container is a
            // RelativeLayout.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            config.getBesideContainer().addView(view, params);

            // This runs only after every earlier step succeeded, so a show is never reported for a
            // side ad that failed to build.
            reportAdShow(model, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Drives a rebate-check widget through four states (default, loading, success, failed) by toggling
 * child views of rootView and polling the server. Construction binds the views, loads the default
 * icon and tip, shows the default state and sends an impression event; start stores the keyword
 * and resets to default. A tap on rootView in the default state switches to loading, which starts
 * a one-second Timer. Its task queries ReabteStateHttpManager at intervals until a response
 * reports a rebate or the total time runs out. The state field, elapsedSeconds, cancelled and the
 * timer pair are shared by the click listeners, the timer task and the HTTP callback.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.http.ReabteStateHttpManager;
import com.oblatia.ecomain.model.DetailRebateConfigModel;
import com.oblatia.ecomain.model.RebateStateModel;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 返利状态查询的Helper类
 */
public class RebateStateHelper {
    private static final String TAG = "RebateStateHelper";
    private RelativeLayout defaultLayout;
    private TextView loadingTips;
    private RelativeLayout completeLayout;
    private LoaderImageView defaultIcon;
    private TextView defaultTips;
    private TextView completeLeftTips;
    private TextView completeRightTips;
    /**
     * Current state, written through setState; starts at DEFAULT, which initViews applies to the
     * views.
     */
    public String state = RebateState.DEFAULT;
    private String rebateText;
    private String redirectUrl;
    private String keyword;
    private Timer timer;
    private TimerTask timerTask;
    private DetailRebateConfigModel.RebateConfig config;
    private View rootView;
    /**
     * Timer ticks since loading began; zeroed by setState(LOADING) and by stopTimer, and used both
     * for the query schedule and the countdown text.
     */
    private int elapsedSeconds;
    /**
     * Raised by reset so that a response still in flight does not switch to success; each new
     * request clears it again.
     */
    private boolean cancelled;
    private ReabteStateHttpManager httpManager;
    private Context context;
    /**
     * Fallbacks in seconds when config is null or its value is not positive: a query every 5
     * ticks, giving up after 20.
     */
    private static final int DEFAULT_QUERY_SPACE_TIME = 5;
    private static final int DEFAULT_QUERY_ALL_TIME = 20;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RebateState {
        String DEFAULT = "default";
        String LOADING = "loading";
        String SUCCESS = "success";
        String FAILD = "faild";
    }

    public RebateStateHelper(Context context, View rootView, DetailRebateConfigModel.RebateConfig config) {
        this.rootView = rootView;
        this.config = config;
        this.context = context;
        httpManager = new ReabteStateHttpManager(context);
        initViews();
    }

    private int getQuerySpaceTime() {
        return config != null && config.rebate_query_space_time > 0 ?
                config.rebate_query_space_time : DEFAULT_QUERY_SPACE_TIME;
    }


    private String getRedirectUrl() {
        // Without a redirect_url from a successful response, success taps fall back to the same
        // resource URL used for no-result redirects.
        return TextUtils.isEmpty(redirectUrl) ? context.getResources().getString(R.string.url_rebate_noresult_redirect) : redirectUrl;
    }

    private String getRebateText() {
        return rebateText;
    }

    private int getQueryAllTime() {
        return config != null && config.rebate_query_all_time > 0 ?
                config.rebate_query_all_time : DEFAULT_QUERY_ALL_TIME;
    }

    private void initViews() {
        defaultLayout = (RelativeLayout) rootView.findViewById(R.id.rebate_rl_default_layout);
        loadingTips = (TextView) rootView.findViewById(R.id.rebate_tv_loading_tips);
        completeLayout = (RelativeLayout) rootView.findViewById(R.id.rebate_rl_complete_layout);
        defaultIcon = (LoaderImageView) rootView.findViewById(R.id.rebate_liv_default_icon);
        defaultTips = (TextView) rootView.findViewById(R.id.rebate_tv_default_tips);
        completeLeftTips = (TextView) rootView.findViewById(R.id.rebate_tv_complete_left_tips);
        completeRightTips = (TextView) rootView.findViewById(R.id.rebate_tv_complete_right_tips);
        // The icon is loaded at a fixed height of 44dp in pixels; its width is set later from the
        // image's aspect ratio.
        int height = DeviceUtils.dpToPx(context, 44.0F);
        int width = DeviceUtils.dpToPx(context, 44.0F);
        loadDefaultIcon(defaultIcon, getDefaultIconUrl(), width, height);
        defaultTips.setText(getDefaultTip());
        // Applies the initial DEFAULT state to the view visibilities before any listener is
        // attached.
        setState(state);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the default state reacts, so taps during loading or after a result do not
                // restart polling.
                if (RebateState.DEFAULT.equals(state)) {
                    setState(RebateState.LOADING);

                    Map<String, Object> map = NodeEvent.getInstance().newParams();
                    map.put("operate", 2);
                    NodeEvent.sendActionWithParams("check_rebate_button", map);
                }
            }
        });
        completeRightTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In any state other than success or failed nothing is opened, and the event is
                // still sent with an empty button_writing.
                String buttonWriting = "";
                if (RebateState.SUCCESS.equals(state)) {
                    buttonWriting = getRebateText();
                    EcoUriHelper.openUri(context, getRedirectUrl());
                } else if (RebateState.FAILD.equals(state)) {
                    buttonWriting = getNoResultTip();
                    EcoUriHelper.openUri(context, getNoResultRedirectUrl());
                }
                Map<String, Object> map = NodeEvent.getInstance().newParams();
                map.put("operate", 2);
                map.put("button_writing", buttonWriting);
                NodeEvent.sendActionWithParams("check_rebate_button", map);
            }
        });

        // Impression event with operate 1, sent once per helper at construction; taps send operate
        // 2.
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        map.put("operate", 1);
        NodeEvent.sendActionWithParams("check_rebate_button", map);
    }


    private void loadDefaultIcon(final View iconView, String url, int defaultWidth, int defaultHeight) {
        final int height = defaultHeight;
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.color.transparent;
        params.failureRes = R.color.transparent;
        params.backgroundRes = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        if (GifUtil.isGif(url)) {
            params.isGif = true;
        }
        ImageLoader.getInstance().loadImage(context, url, params,
                new AbstractImageLoader.onCallBack() {

                    @Override
                    public void onSuccess(ImageView child, final Bitmap bitmap, String url,
                                          Object... object) {
                        // A null bitmap, like a failed load, hides the icon view.
                        if (bitmap == null) {
                            ViewUtil.setVisible(iconView, false);
                        } else {
                            ViewUtil.setVisible(iconView, true);
                            // Height stays at the requested pixel value and width follows the
                            // bitmap ratio: a 200x100 bitmap with a height of 132px gives 2.0 ×
                            // 132 = 264px, which is stored in param.width.
                            int w = height;
                            int h = (int) ((float) bitmap.getWidth() / bitmap.getHeight() * height);
                            ViewGroup.LayoutParams param = iconView.getLayoutParams();
                            param.width = h;
                            param.height = w;
                            iconView.setLayoutParams(param);
                            iconView.setBackground(new BitmapDrawable(bitmap));
                        }
                    }

                    @Override
                    public void onFail(String url, Object... object) {
                        ViewUtil.setVisible(iconView, false);
                    }

                    @Override
                    public void onExtend(Object... object) {

                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }
                });
    }

    /**
     * Sends one query for the current keyword. A response without has_rebate, or a failure, leaves
     * polling running. A rebate stores its text and URL and, unless reset has run since the
     * request, switches to success and stops the timer.
     */
    private void requestRebateState() {
        if (httpManager != null) {
            cancelled = false;
            httpManager.fetchRebateState(keyword, new LoadCallBack<RebateStateModel>() {
                        @Override
                        public void loadSuccess(RebateStateModel model) {
                            if (model.has_rebate) {
                                rebateText = model.rebate_str;
                                redirectUrl = model.redirect_url;
                                if (!cancelled) {
                                    setState(RebateState.SUCCESS);
                                    stopTimer();
                                }
                            }
                        }

                        @Override
                        public void loadFail(int error, String msg) {
                            LogUtils.i(TAG, "loadFail: " + msg);
                        }
                    }
            );
        }
    }

    /**
     * For each of the four states exactly one area is visible; success and failed share
     * completeLayout and differ only in the texts setState writes.
     */
    private void showState(String mState) {
        ViewUtil.setVisible(defaultLayout, RebateState.DEFAULT.equals(mState));
        ViewUtil.setVisible(loadingTips, RebateState.LOADING.equals(mState));
        ViewUtil.setVisible(completeLayout, RebateState.SUCCESS.equals(mState) || RebateState.FAILD.equals(mState));
    }

    /**
     * cancelled is raised before the timer stops so that a late response is ignored; stopTimer
     * also zeroes elapsedSeconds before the default views return.
     */
    private void reset() {
        cancelled = true;
        stopTimer();
        setState(RebateState.DEFAULT);
    }

    /**
     * Entered from setState(LOADING); the first tick comes after one second and ticks repeat every
     * second.
     */
    private void startPolling() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateLoadingText();
                    // With the defaults 5 and 20, the first tick sees 0 and queries at once, later
                    // queries fire as the count reaches 5, 10, 15 and 20, and the tick that raises
                    // it to 21 ends polling. A space time larger than the total time leaves only
                    // the first query.
                    if (elapsedSeconds == 0) {
                        requestRebateState();
                        elapsedSeconds++;
                    } else {
                        elapsedSeconds++;
                        if (elapsedSeconds > getQueryAllTime()) {
                            // Failure is applied through rootView.post and only while still
                            // loading, so a success or reset that came first is not overwritten.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (RebateState.LOADING.equals(state)) {
                                        setState(RebateState.FAILD);
                                    }
                                }
                            });
                            // Cancels the timer from inside its own task; stopTimer nulls both
                            // objects so the next startPolling builds fresh ones.
                            stopTimer();
                        } else if (elapsedSeconds >= getQuerySpaceTime() && elapsedSeconds % getQuerySpaceTime() == 0) {
                            requestRebateState();
                        }
                    }
                }
            };
        }
        // Shows the full countdown at once instead of waiting a second for the first tick.
        updateLoadingText();
        // A cancelled Timer or TimerTask cannot be scheduled again, which is why stopTimer
        // discards both and this method recreates them.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void updateLoadingText() {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return buildLoadingText();
            }

            @Override
            public void onFinish(Object result) {
                loadingTips.setText(result.toString());
            }
        });
    }

    private void stopTimer() {
        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private String getDefaultIconUrl() {
        return config != null && !TextUtils.isEmpty(config.rebate_default_icon) ? config.rebate_default_icon : context.getResources().getString(R.string.rebate_default_icon);
    }

    private String getDefaultTip() {
        return config != null && !TextUtils.isEmpty(config.rebate_default_tip) ? config.rebate_default_tip : context.getResources().getString(R.string.rebate_default_tip);
    }

    private String buildLoadingText() {
        String tip = config != null && !TextUtils.isEmpty(config.rebate_query_tip) ? config.rebate_query_tip : context.getResources().getString(R.string.default_rebate_query_tip);
        String loading = "";
        try {
            // The format gets the tip and the seconds left, total time minus ticks so far: with 20
            // and 8 elapsed it shows 12. A format error is logged and leaves an empty string.
            loading = String.format(context.getResources().getString(R.string.text_rebate_loading), tip, getQueryAllTime() - elapsedSeconds);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return loading;
    }

    private String getNoResultRedirectUrl() {
        return config != null && !TextUtils.isEmpty(config.rebate_noresult_redirect_url) ? config.rebate_noresult_redirect_url : context.getResources().getString(R.string.url_rebate_noresult_redirect);
    }

    private String getNoResultTip() {
        return config != null && !TextUtils.isEmpty(config.rebate_noresult_tip) ? config.rebate_noresult_tip : context.getResources().getString(R.string.default_rebate_noresult_tip);
    }

    private String getRedirectTip() {
        return config != null && !TextUtils.isEmpty(config.rebate_redirect_tip) ? config.rebate_redirect_tip : context.getResources().getString(R.string.default_rebate_redirect_tip);
    }

    /**
     * Resets to the default state for the new keyword, cancelling any polling in progress;
     * querying starts only when the user taps.
     */
    public void start(String keyword) {
        this.keyword = keyword;
        reset();
    }

    /**
     * Every state change, whether from taps, the timer or the HTTP callback, goes through here.
     * LOADING zeroes the counter and starts polling, SUCCESS and FAILD fill the result texts, and
     * DEFAULT only changes visibility. A string outside the four matches no case and hides all
     * three areas.
     */
    public void setState(@RebateState String state) {
        showState(state);
        this.state = state;
        switch (state) {
            case RebateState.LOADING:
                elapsedSeconds = 0;
                startPolling();
                break;
            case RebateState.SUCCESS:
                // An empty rebate text hides the left label, leaving only the redirect tip.
                if (TextUtils.isEmpty(rebateText)) {
                    ViewUtil.setVisible(completeLeftTips, false);
                } else {
                    ViewUtil.setVisible(completeLeftTips, true);
                    completeLeftTips.setText(rebateText);
                }
                completeRightTips.setText(getRedirectTip());
                break;
            case RebateState.FAILD:
                ViewUtil.setVisible(completeLeftTips, true);
                completeLeftTips.setText(getNoResultTip());
                completeRightTips.setText(getRedirectTip());
                break;
            default:
                break;
        }
    }
}

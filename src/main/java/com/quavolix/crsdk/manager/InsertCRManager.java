/*
 * Decides whether an interstitial ad model may be shown, opens it in TranscultInsertCRActivity,
 * and handles its click and close callbacks. handleShowInsertAD and videoTabInsert both check the
 * stored show limit, then either show at once or first load the model's first image and show only
 * when that load succeeds. showInsertDialog applies the top-activity and version gates, records
 * the display and launches the activity. Per-model show counts and last-show times live in the
 * "insert_screen_file" preferences and are shared by isOverShowedCount and
 * addInsertScreenTimeCount. onCreate must run before the Integer events that set hasNewVersion can
 * arrive.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.TranscultInsertCRActivity;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

/**
 * 插屏广告处理类
 */
public class InsertCRManager extends BaseManager {

    private static final String TAG = "InsertCRManager";
    /**
     * Last Integer received over EventBus; while it equals 1, showInsertDialog opens nothing. It
     * starts at 0.
     */
    private int hasNewVersion;

    public InsertCRManager(Context mContext) {
        super(mContext);
    }


	/**
	 * Registers only when not yet registered, so repeated onCreate calls don't throw for a double
	 * registration.
	 */
	@Override
    public void onCreate(Activity fromActivity) {
        super.onCreate(fromActivity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters unconditionally; after this, new Integer events no longer change hasNewVersion.
     */
    @Override
    public void onDestory(Activity fromActivity) {
        super.onDestory(fromActivity);
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Receives every Integer posted on the default EventBus, delivered on the main thread, so any
     * such post changes the version gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer version) {
        if (version != null) {
            this.hasNewVersion = version;
        }
    }    



    /**
     * Entry point for a screen insert; a null model means nothing was found in the cache for this
     * cr_id, and the method only logs.
     */
    public void handleShowInsertAD(final CRRequestConfig crRequestConfig, final CRModel model) {
        try {
            if (model == null) {
                LogUtils.d(TAG, "缓存里找不到插屏广告: " + crRequestConfig.getCr_id());
                return;
            }
            // This call only checks the limit. The display is counted in showInsertDialog, once
            // the dialog actually opens.
            boolean overShowedCount = isOverShowedCount(model);// 判断是否之前点击过了，或者超过次数

            if (overShowedCount) {
                LogUtils.d(TAG, "显示过了,或者超过显示次数,不进行处理");
                return;
            }
            // For any other trigger type, the dialog opens only after the first image loads. With
            // no image, or if the load fails, nothing is shown and nothing is counted.
            if (model.trigger_type == 1) { // 立即显示
                showInsertDialog(crRequestConfig, model);
            } else { // 预下载模式，先缓存图片，然后再显示
                // Only the first image is preloaded; a null or empty image list leaves url null.
                String url = null;
                if (model.getImages() == null || model.getImages().size() == 0) {
                    url = null;
                } else {
                    url = model.getImages().get(0);
                }

                // An empty url skips loading entirely, so a delayed-trigger ad without images is
                // never shown.
                if (!StringUtils.isEmpty(url)) {
                    ImageLoader.getInstance().loadImage(null, url,
                            new ImageLoadParams(), new AbstractImageLoader.onCallBack() {

                                @Override
                                public void onSuccess(ImageView iv, Bitmap bitmap,
                                                      String url, Object... parms) {
                                    showInsertDialog(crRequestConfig, model);

                                }

                                @Override
                                public void onProgress(int progress, int total) {
                                }

                                // A failed load shows nothing and is not retried here.
                                @Override
                                public void onFail(String failUrl, Object... obj) {

                                }

                                @Override
                                public void onExtend(Object... obj) {

                                }
                            });
                }
            }

        } catch (Exception e) {
            // Any exception, including one from a null crRequestConfig, is printed and swallowed,
            // so callers never see a failure.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Follows the same steps as handleShowInsertAD: the null check, the limit check, an immediate
     * show for trigger_type 1, otherwise a preload of the first image.
     */
    public void videoTabInsert(final CRRequestConfig crRequestConfig, final CRModel model) {
        try {
            if (model == null) {
                LogUtils.d(TAG, "缓存里找不到插屏广告: " + crRequestConfig.getCr_id());
                return;
            }
            boolean overShowedCount = isOverShowedCount(model);// 判断是否之前点击过了，或者超过次数

            if (overShowedCount) {
                LogUtils.d(TAG, "显示过了,或者超过显示次数,不进行处理");
                return;
            }
            if (model.trigger_type == 1) { // 立即显示
                showInsertDialog(crRequestConfig, model);
            } else { // 预下载模式，先缓存图片，然后再显示
                String url = null;
                if (model.getImages() == null || model.getImages().size() == 0) {
                    url = null;
                } else {
                    url = model.getImages().get(0);
                }

                if (!StringUtils.isEmpty(url)) {
                    ImageLoader.getInstance().loadImage(null, url,
                            new ImageLoadParams(), new AbstractImageLoader.onCallBack() {

                                @Override
                                public void onSuccess(ImageView iv, Bitmap bitmap,
                                                      String url, Object... parms) {
                                    showInsertDialog(crRequestConfig, model);

                                }

                                @Override
                                public void onProgress(int progress, int total) {
                                }

                                @Override
                                public void onFail(String failUrl, Object... obj) {

                                }

                                @Override
                                public void onExtend(Object... obj) {

                                }
                            });
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns true (suppress) when the top activity can't be determined or is not the one expected
     * main activity.
     */
    private boolean ignore() {
        String topActivityClassName = AdSytemUtil.getCurrentTopActivity(mContext);
        if (TextUtils.isEmpty(topActivityClassName)) {
            return true;
        }

        // The expected class depends only on whether AppId.getAppId() is at most 1; the name
        // comparison ignores case.
        String needShowActivityClassName = AppId.getAppId() <=1 ?  "com.velmefen.seeyou.ui.activity.main.SeeyouActivity":
                "com.oblatia.youzijie.ui.main.MainActivity";
        return !topActivityClassName.equalsIgnoreCase(needShowActivityClassName);
    }


    /**
     * The order matters: the gates run first, so a suppressed dialog is not counted against the
     * show limit.
     */
    private void showInsertDialog(final CRRequestConfig crRequestConfig, final CRModel model) {
        if (crRequestConfig.getCr_id() == CR_ID.SCREEN_INSERT.value()){
            if (ignore()) {
                return;
            }
        }

        // This check runs for every cr_id, unlike the top-activity check, which applies only to
        // SCREEN_INSERT.
        if (hasNewVersion == 1){
            return;
        }

        // Counts only the two times_type values that isOverShowedCount limits; other types are
        // never counted.
        if (model.getTimes_type() == 1 || model.getTimes_type() == 2) {
            addInsertScreenTimeCount(model.getId());
        }

        // The listener runs after the activity opens; each callback catches and prints its own
        // exceptions.
        TranscultInsertCRActivity.enterActivity(mContext, model, new OnInsertCRListener() {

            @Override
            public void onClick(final CRModel model) {
                // If AnnaReceiver.onMethodEnter returns true, onIntercept is called and the whole
                // click handling, including onMethodExit, is skipped.
                if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.manager.InsertCRManager$3", this, "onClick", new Object[]{model}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.crsdk.manager.InsertCRManager$3", this, "onClick", new Object[]{model}, "V");
                    return;
                }

                try {
                    AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "cpad-tz");
                    CRController.getInstance().postStatics(model,ACTION.CLICK);
                    if (crRequestConfig.getOnInsertCRListener() != null){
                        crRequestConfig.getOnInsertCRListener().onClick(model);
                    }
                    // Set last, so it stays false if statistics or the caller's listener throws
                    // first.
                    model.isClicked = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                AnnaReceiver.onMethodExit("com.quavolix.crsdk.manager.InsertCRManager$3", this, "onClick", null, "V");

            }

            // Cancel and close are handled identically: the same analytics event, closeAD, and the
            // caller's onClose.
            @Override
            public void onCancle(CRModel model) {
                try{
                    AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "cpad-qx");
                    CRController.getInstance().closeAD(model);
                    if (crRequestConfig.getOnInsertCRListener() != null){
                        crRequestConfig.getOnInsertCRListener().onClose(model);
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onClose(CRModel model) {
                try{
                    AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "cpad-qx");
                    CRController.getInstance().closeAD(model);
                    if (crRequestConfig.getOnInsertCRListener() != null){
                        crRequestConfig.getOnInsertCRListener().onClose(model);
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }

        });
    }


    /**
     * 是否已经超过显示次数
     */
    private boolean isOverShowedCount(CRModel model) {
        // times_type 1 is a daily limit and times_type 2 a lifetime limit; any other type, a null
        // model or an exception means no limit.
        if (model == null) {
            return false;
        }
        try {
            // 获取以前的显示次数
            int showTime = getInsertScreentShowCount(model.getId());
            long lastShowTime = getInsertScreentLastShowTime(model.getId());

            if (model.getTimes_type() == 1) { // 按天显示

                // A stored time of 0 (never shown) falls on a different day than now, so the first
                // check resets the count and the method returns false.
                Calendar lastShowCalendart = (Calendar) Calendar.getInstance().clone();
                lastShowCalendart.setTimeInMillis(lastShowTime);

                // 如果是之前的,直接清理数据
                if (!DateUtils.isSameDay(lastShowCalendart, Calendar.getInstance())) {
                    // Only the stored value is reset; showTime keeps the old count, but the
                    // same-day test below is false in this case, so it is not used.
                    setInsertScreentShowCount(model.id, 0);
                }

                // Example: show_times 3 and three shows already today gives true; on the next day
                // the count resets and the method returns false.
                if (DateUtils.isSameDay(lastShowCalendart, Calendar.getInstance()) && showTime >= model.show_times) { // 还是当天
                    return true;
                } else {
                    return false;
                }
            } else if (model.getTimes_type() == 2) {
                // Lifetime limit: the count is never reset, so after show_times displays the
                // method always returns true for that id.
                if (showTime >= model.show_times) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Missing keys read as 0, so an unseen id starts with no shows.
     */
    public int getInsertScreentShowCount(String id) {
        return this.mContext
                .getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE).getInt("insert_screen_show_time_" + id, 0);
    }

    public void setInsertScreentShowCount(String id, int count) {
        this.mContext.getSharedPreferences("insert_screen_file",
                Context.MODE_PRIVATE).edit().putInt("insert_screen_show_time_" + id, count).commit();
    }

    /**
     * Stored in milliseconds from System.currentTimeMillis(); a missing key reads as 0.
     */
    public long getInsertScreentLastShowTime(String id) {
        return this.mContext
                .getSharedPreferences("insert_screen_file", Context.MODE_PRIVATE).getLong("insert_screen_show_time_value" + id, 0);
    }

    /**
     * Read, increment and write are separate steps, each written with a blocking commit; the count
     * is stored first, then the current time.
     */
    public void addInsertScreenTimeCount(String id) {
        int count = getInsertScreentShowCount(id);
        count = count + 1;
        this.mContext.getSharedPreferences("insert_screen_file",
                Context.MODE_PRIVATE).edit().putInt("insert_screen_show_time_" + id, count).commit();

        // 加入当前的最新时间
        this.mContext.getSharedPreferences("insert_screen_file",
                Context.MODE_PRIVATE).edit().putLong("insert_screen_show_time_value" + id, System.currentTimeMillis()).commit();
    }

    /**
     * 是否跳过此次插屏展示
     */
    public boolean isSkipInsertAD() {
        // The flag is kept under "is_skip_insert_ad" through SharedPreferencesUtil and reads as
        // false when missing or when reading throws.
        try {
            return SharedPreferencesUtil.getBoolean(mContext,
                    "is_skip_insert_ad", false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * 设置是否跳过此次插屏展示
     */
    public void setSkipInsertAD(boolean skip) {
        try {
            SharedPreferencesUtil.saveBoolean(mContext,
                    "is_skip_insert_ad", skip);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

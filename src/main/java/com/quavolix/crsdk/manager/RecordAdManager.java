/*
 * Chooses and shows record-page interstitial ads and drives a separate animation ad whose
 * appearance and removal are signalled through AnimADEvent posts on EventBus. initData sorts each
 * position's ads by planid, preloads the first image of six ad types, reads the ad config, and
 * starts downloading the animation zip for the first DING_KUN_DAN ad. showInsertAd sends
 * ALGOMENORRHEA events to the animation logic. Other types pass an availability check and a
 * per-day count limit, and then one ad is picked by love type, by degree bit mask, or as the list
 * head. Show counts, last-show times and the URL of the unpacked zip persist through SPUtil, while
 * in-memory flags updated by showInsertAd, the lifecycle callbacks and tabChangeEvent decide when
 * the animation is counted, shown again or removed.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.event.AnimADEvent;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.RNModel;
import com.quavolix.crsdk.model.RecordADType;
import com.quavolix.crsdk.model.RecordLoveType;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.quavolix.crsdk.util.FileUtil;
import com.quavolix.crsdk.util.SPUtil;
import com.quavolix.crsdk.video.VideoDownManager;
import com.quavolix.crsdk.view.record.RecordInsertAdView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordAdManager extends BaseManager {
    private static final String TAG = RecordAdManager.class.getSimpleName();
    /**
     * True while the animation is active; every path that posts AnimADEvent code 3 to remove the
     * animation, and closeAd, sets it back to false.
     */
    private boolean dkdShow = false;
    private CRConfigModel crConfigModel;
    private boolean isAdClose;
    /**
     * The showTime of the record that started the animation, compared by day so that a later
     * change to that same day's record can remove it.
     */
    private long animShowWhatDay;
    /**
     * Ad re-announced when the user returns to tab 1; dkdShowLimit and closeAd null it once the
     * animation should stop.
     */
    private CRModel mLastShowAdCRModel;
    /**
     * Set by the delayed check in onPause and consumed by the next onResume, which then counts a
     * fresh animation impression.
     */
    private boolean isDkdAdPage;
    /**
     * True between onResume and onPause; dkdIconStatusChange reports a visible icon only while it
     * is set.
     */
    private boolean isCurDkdAdPage;
    /**
     * Tab position from the previous tabChangeEvent without the pregnancy flag, so re-selecting
     * tab 1 is not counted twice.
     */
    private int lastPostion;
    /**
     * Time of the last reported icon impression, used to ignore reports less than 800 ms apart.
     */
    private long iconShowTime;
    private boolean isShowPregrnancyTool;
    private int currentTabPosition;//当前栏目position
    /**
     * Last animate_show_limit seen, so dkdShowLimit can still enforce it after the animation ad
     * has left the data map.
     */
    int lastShotLimit = 0;
    /**
     * Preference key holding the URL of the last animation zip that was unpacked successfully.
     */
    private static final String KEY_RECORD_VERSION = "record_ding_kun_dan";

    public RecordAdManager(Context context) {
        super(context);
    }

    @Override
    public void initData(HashMap<Integer, List<CRModel>> listHashMap) {
        super.initData(listHashMap);
        // 同一天,同一种类型的广告排序处理，取广告planid最大的广告 START
        sortLoveAd(listHashMap, RecordADType.PERIOD_COME_Y);
        sortLoveAd(listHashMap, RecordADType.PERIOD_COME_N);
        sortLoveAd(listHashMap, RecordADType.PERIOD_GO_Y);
        sortLoveAd(listHashMap, RecordADType.PERIOD_GO_N);
        sortLoveAd(listHashMap, RecordADType.LOVE_Y);
        sortLoveAd(listHashMap, RecordADType.LOVE_N);
        sortLoveAd(listHashMap, RecordADType.PERIOD_FLOW);
        sortLoveAd(listHashMap, RecordADType.ALGOMENORRHEA);
        // 同一天,同一种类型的广告排序处理，取广告planid最大的广告 END

        sortLoveAd(listHashMap, RecordADType.DING_KUN_DAN);


        // Only these six types are preloaded; PERIOD_FLOW and ALGOMENORRHEA images are loaded when
        // their view is built.
        preLoadAdImage(RecordADType.PERIOD_COME_Y);
        preLoadAdImage(RecordADType.PERIOD_COME_N);
        preLoadAdImage(RecordADType.PERIOD_GO_Y);
        preLoadAdImage(RecordADType.PERIOD_GO_N);
        preLoadAdImage(RecordADType.LOVE_Y);
        preLoadAdImage(RecordADType.LOVE_N);

        // Read once per initData; overShowCount treats a null config as having no daily limit.
        crConfigModel = CRController.getInstance().getCRCacheManager().getADConfig();


        // 初始化顶坤蛋动画
        CRModel crModel = getDkdAdData();
        // The zip URL comes from animates, but the unpacked path is later stored in
        // animate_config, which showInsertAd requires before starting the animation.
        if (crModel != null && crModel.animates != null)
            dlZip(crModel.animates.animate_zip_url, crModel);
    }

    private void preLoadAdImage(RecordADType type) {
        if (adDataMap == null || adDataMap.size() <= 0)
            return;
        ImageLoadParams mScrImageLoadParams = new ImageLoadParams();
        // The same params object is shared by every image request in this loop.
        mScrImageLoadParams.s = true;
        mScrImageLoadParams.m = ImageView.ScaleType.FIT_XY;
        List<CRModel> adDatas = adDataMap.get(type.getPostionID());
        if (adDatas == null || adDatas.size() <= 0)
            return;
        String imageUrl;
        for (CRModel crModel : adDatas) {
            List<String> lImages = crModel.getImages();
            if (lImages == null || lImages.size() <= 0) {
                continue;
            }
            imageUrl = lImages.get(0);
            // All four callbacks are empty, so results and failures are ignored and the request is
            // made only for its loading side effect.
            ImageLoader.getInstance().loadImage(mContext.getApplicationContext(), imageUrl, mScrImageLoadParams, new AbstractImageLoader.onCallBack() {
                @Override
                public void onFail(String errString, Object... obj) {
                }

                @Override
                public void onSuccess(ImageView imageView, Bitmap loadedImage, String loadingUrl,
                                      Object... obj) {
                }

                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onExtend(Object... mObjects) {
                }
            });

        }
    }

    private void sortLoveAd(HashMap<Integer, List<CRModel>> listHashMap, RecordADType recordADType) {
        if (listHashMap == null || listHashMap.size() == 0) {
            return;
        }
        if (recordADType == null) {
            return;
        }
        if (listHashMap.get(recordADType.getPostionID()) == null
                || listHashMap.get(recordADType.getPostionID()).size() == 0) {
            return;
        }
        // Sorts in place with the greatest planid first, using planid's own compareTo ordering.
        Collections.sort(listHashMap.get(recordADType.getPostionID()), new Comparator<CRModel>() {
            @Override
            public int compare(CRModel o1, CRModel o2) {
                // The reference test returns 0 when both planid references are the same object
                // before compareTo is called.
                if (o1.planid == o2.planid || o1.planid.compareTo(o2.planid) == 0) {
                    return 0;
                } else if (o1.planid.compareTo(o2.planid) > 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Marks this page as in the foreground for dkdIconStatusChange.
        isCurDkdAdPage = true;
        //设置动画
        if (isDkdAdPage && dkdShow && (currentTabPosition == 1 || isShowPregrnancyTool)) {
            // Counts a new impression only on a return that onPause's delayed check flagged, and
            // only if the animation is active on tab 1 or with the pregnancy tool.
            uploadShowDkdIcon();
        }
        // 从其他页面回来没有切tab，也要重置
        isDkdAdPage = false;
    }

    private void uploadShowDkdIcon() {
        CRModel crModel = getDkdAdData();

        // Reports arriving within 800 ms of the previous one are ignored, so a resume and an
        // icon-visible callback together count once.
        if (crModel != null && (System.currentTimeMillis() - iconShowTime > 800)) {
            CRController.getInstance().postStatics(crModel, ACTION.SHOW);

            iconShowTime = System.currentTimeMillis();
            // 判断限制次数
            if (dkdShowLimit()) {
                // dkdShowLimit has already counted this showing; a true result means the limit is
                // passed, so the animation is removed.
                dkdShow = false;
                EventBus.getDefault().post(new AnimADEvent(3, null));
            }
        }
    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isDkdAdPage = false;
        isCurDkdAdPage = false;
        if (dkdShow && (currentTabPosition == 1 || isShowPregrnancyTool)) {
            // After one second, sets isDkdAdPage if a running activity name is found and
            // AdSytemUtil.powerOn() is true, so the next onResume counts the animation again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String className = AdSytemUtil.getRunningActivityName(QuavolixFramework.getContext());
                    if (!TextUtils.isEmpty(className) && AdSytemUtil.powerOn()) {
                        isDkdAdPage = true;
                    }
                }
            }, 1000);
        } else {
            // No active animation on a relevant tab, so the next resume must not count an
            // impression.
            isDkdAdPage = false;
        }
    }

    /**
     * Entry point for a record event; degree is both the sign for a cleared record and the bit
     * index matched against record_degree.
     */
    public void showInsertAd(Activity activity, RecordADType crType, RecordLoveType loveType,
                             long showTime, int degree, OnInsertCRListener listener) {
        int curType = -1;
        // A negative degree only removes an animation that the same day's record started; no
        // interstitial is shown.
        if (degree < 0) {
            // 清除历史动画
            if (crType == RecordADType.ALGOMENORRHEA
                    && DateUtils.isSameDay(animShowWhatDay, showTime)) {
                dkdShow = false;
                EventBus.getDefault().post(new AnimADEvent(3, null));
            }
            return;
        }

        // 停用动画
        if (crType == RecordADType.PERIOD_GO_Y || crType == RecordADType.PERIOD_COME_N) {
            // These two events stop the animation whatever degree was recorded.
            dkdShow = false;
            EventBus.getDefault().post(new AnimADEvent(3, null));
        }

        // 顶坤蛋
        if (crType == RecordADType.ALGOMENORRHEA) {

            // 注册的东坤蛋可以请求，有广告
            if (!showDkd(RecordADType.DING_KUN_DAN))
                return;
            // Returns early unless dlZip has already stored an unpacked path in animate_config.
            CRModel crModel = getDkdAdData();
            // 是否要下载的动画资源，是否有广告 如果没有的话把之前的移除
            if (crModel == null || crModel.animate_config == null ||
                    TextUtils.isEmpty(crModel.animate_config.animateZipPath)) {
                if (dkdShow && DateUtils.isSameDay(animShowWhatDay, showTime)) {
                    // 清除历史动画
                    EventBus.getDefault().post(new AnimADEvent(3, null));
                }
                return;
            }

            // Example: degree 2 gives mask 4, and record_degree 6 (binary 110) hits, while
            // record_degree 3 (binary 011) misses.
            if (dkdDegreeHit(degree, crModel)) {
                // 第一次显示永久保留动画
                animShowWhatDay = showTime;
                dkdShow = true;
                isAdClose = false;
                mLastShowAdCRModel = getDkdAdData();
                // Stored time is what showDkd compares against the configured interval.
                setAnimateLastTime(RecordADType.DING_KUN_DAN, System.currentTimeMillis());
                // Resets the stored show count to 1, the same value getAnimateShowLimit returns by
                // default.
                clearShowLimit(RecordADType.DING_KUN_DAN);
                EventBus.getDefault().post(new AnimADEvent(0, crModel));

            } else {
                if (DateUtils.isSameDay(animShowWhatDay, showTime)) {
                    dkdShow = false;
                    // 这天来过，但是变动了不用显示动画
                    EventBus.getDefault().post(new AnimADEvent(3, null));
                }
            }
            return;
        }

        // Neither check below runs for ALGOMENORRHEA, which has already returned.
        if (!isShowInsertAd(crType, loveType, degree)) return;

        // 超过当天的限制次数不展示广告
        if (overShowCount(crType))
            return;

        // Types other than LOVE_Y and PERIOD_FLOW keep index 0, the greatest planid after sorting.
        int curAdIndex = 0;
        int curPostionId = crType.getPostionID();
        List<CRModel> adDatas = adDataMap.get(crType.getPostionID());
        int listSize = adDatas.size();
        // Scans for the first ad whose dialog_action converts to the given love type, but stops
        // entirely at the first ad already shown.
        if (crType == RecordADType.LOVE_Y) {
            curAdIndex = -1;
            CRModel crModel;
            List<RecordLoveType> lastLoveDatas;
            for (int i = 0; i < listSize; i++) {
                if (adDatas.get(i).showAd) {
                    break;
                }
                crModel = adDatas.get(i);
                lastLoveDatas = analysisLoveType(crModel.dialog_action);
                for (RecordLoveType recordLoveType : lastLoveDatas) {
                    if (recordLoveType == loveType) {
                        curAdIndex = i;
                        break;
                    }
                }
                if (curAdIndex >= 0) {
                    break;
                }
            }
            if (curAdIndex < 0) {
                return;
            }
        } else if (crType == RecordADType.PERIOD_FLOW || crType == RecordADType.ALGOMENORRHEA) {//例假流量
            if (degree < 0) {
                return;
            }
            curAdIndex = -1;
            // Degree selects one bit; for example, degree 0 gives mask 1 and degree 3 gives mask
            // 8.
            curType = 1 << degree;
            for (int i = 0; i < listSize; i++) {
                CRModel crModel = adDatas.get(i);
                int recoryDegree = crModel.record_degree;
                if ((curType & recoryDegree) > 0 && !crModel.showAd) {
                    curAdIndex = i;
                    break;
                }
            }
            if (curAdIndex < 0) {
                return;
            }
        }
        CRModel curCrModel = adDatas.get(curAdIndex);
        // 展示广告
        showInsertAdView(activity, curCrModel, listener);

        // Marks the ad so later PERIOD_FLOW and LOVE_Y searches skip or stop at it.
        curCrModel.showAd = true;

        // 整理数据
        if (crType != RecordADType.LOVE_Y && crType != RecordADType.PERIOD_FLOW && crType != RecordADType.ALGOMENORRHEA) {
            // Other types are one-shot and are removed; LOVE_Y and PERIOD_FLOW ads stay in the
            // list, marked as shown.
            adDatas.remove(curAdIndex);
        }
        if (adDatas.isEmpty()) {
            // Removing the empty list makes isShowInsertAd return false for this position from now
            // on.
            adDataMap.remove(curPostionId);
        }

    }

    /**
     * Converts dialog_action strings to love types, dropping any string that
     * RecordLoveType.convert returns null for; a null list gives an empty result.
     */
    private List<RecordLoveType> analysisLoveType(List<String> dialogActions) {
        List<RecordLoveType> loveTypes = new ArrayList<>();
        if (dialogActions == null) {
            return loveTypes;
        }
        for (String item : dialogActions) {
            RecordLoveType loveType = RecordLoveType.convert(item);
            if (loveType != null) {
                loveTypes.add(loveType);
            }
        }
        return loveTypes;
    }

    private void showInsertAdView(Activity activity, CRModel crModel, OnInsertCRListener listener) {
        // Builds and shows the interstitial view for one ad, with the caller's listener attached.
        new RecordInsertAdView.Builder(activity).initData(crModel).registerListener(listener).show();
    }

    private boolean isShowInsertAd(RecordADType crType, RecordLoveType loveType, int degree) {

        // 参数检查
        if (crType == null)
            return false;

        // 判断是否有展示的数据
        if (adDataMap == null)
            return false;

        List<CRModel> adDatas = adDataMap.get(crType.getPostionID());
        if (crType == RecordADType.ALGOMENORRHEA) {
            // ALGOMENORRHEA availability is judged on the DING_KUN_DAN list rather than on its own
            // position.
            adDatas = adDataMap.get(RecordADType.DING_KUN_DAN.getPostionID());
        }
        if (adDatas == null || adDatas.isEmpty())
            return false;


        // 健康普及没有显示条件
        if (crType == RecordADType.PERIOD
                || crType == RecordADType.PERIOD_COME_Y
                || crType == RecordADType.PERIOD_COME_N
                || crType == RecordADType.PERIOD_GO_Y
                || crType == RecordADType.PERIOD_GO_N
                || crType == RecordADType.LOVE_N
        ) {
            // These types need only a non-empty list; showInsertAd then takes element 0.
            return true;
        }

        // 爱爱保护
        if (crType == RecordADType.LOVE_Y) {
            // Matches the raw type string in dialog_action and ignores showAd, unlike the
            // selection loop in showInsertAd.
            for (CRModel it : adDatas) {
                if (it.dialog_action != null && it.dialog_action.size() > 0
                        && it.dialog_action.contains(loveType.getType())) {
                    return true;
                }
            }
            return false;
        }

        // 例假流量触发控制
        if (crType == RecordADType.PERIOD_FLOW) {
            // Same single-bit mask as in showInsertAd; true if any ad not yet shown has that bit
            // in record_degree.
            int curType = 1 << degree;
            for (CRModel crModel : adDatas) {
                int recoryDegree = crModel.record_degree;
                if ((curType & recoryDegree) > 0 && !crModel.showAd) {
                    return true;
                }
            }
            return false;
        }
        if (crType == RecordADType.ALGOMENORRHEA) {
            for (CRModel crModel : adDatas) {
                int recoryDegree = crModel.record_degree;
                if ((1 << degree & recoryDegree) > 0 && !crModel.showAd) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true when today's count has reached the configured frequency for the position;
     * otherwise it counts this showing and returns false.
     */
    private boolean overShowCount(RecordADType crType) {
        if (crType == null) {
            return false;
        }

        if (crConfigModel == null) {
            return false;
        }

        int showCount = getShowCount(crType);
        int curFred = 0;
        // 添加配置中最大显示次数判断
        if (crConfigModel.getRecordFred() != null && crConfigModel.getRecordFred().containsKey(crType.getPostionID() + ""))
            curFred = crConfigModel.getRecordFred().get(crType.getPostionID() + "");
        // 添加时间间隔判断
        long lastShowTime = getLastShowTime(crType);
        // The last-show time defaults to 0, which falls on another day, so a first showing always
        // clears the count.
        Calendar lastCalendar = (Calendar) Calendar.getInstance().clone();
        lastCalendar.setTimeInMillis(lastShowTime);
        if (!DateUtils.isSameDay(lastCalendar, Calendar.getInstance())) {
            // showCount was read before this reset, but the same-day check below keeps that stale
            // value from being used.
            clearShowCount(crType);
        }

        if (curFred == 0) {
            // No frequency configured means no limit, and nothing is counted.
            return false;
        }

        if (DateUtils.isSameDay(lastCalendar, Calendar.getInstance())) {
            // Example: with frequency 2, the first two calls today raise the count to 1 and then
            // 2, and the third call returns true.
            if (showCount >= curFred) {
                return true;
            }
        }

        setShowCount(crType);

        return false;
    }

    /**
     * Allows the animation when no interval is set, when it has never run, when it last ran on
     * another day, or when more than the interval has passed.
     */
    private boolean showDkd(RecordADType crType) {

        if (crType == null || adDataMap == null) {
            return false;
        }

        int setTime = getAnimateInterval();
        long lastTime = getAnimateLastTime(crType);

        if (setTime == 0 || lastTime == 0) {
            return true;
        }

        Calendar lastCalendar = (Calendar) Calendar.getInstance().clone();
        lastCalendar.setTimeInMillis(lastTime);
        if (!DateUtils.isSameDay(lastCalendar, Calendar.getInstance())) {
            return true;
        }

        Date lastDate = new Date();
        lastDate.setTime(lastTime);
        Date now = new Date();
        now.setTime(System.currentTimeMillis());
        // Despite the variable name, this is elapsed seconds.
        long hour = (now.getTime() - lastDate.getTime()) / 1000;// 秒

        // Example: interval 3600 and a last start 1800 seconds ago gives 3600 < 1800, false, so
        // the animation is held back.
        if (setTime < hour) {
            return true;
        }
        return false;
    }

    /**
     * 顶鲲蛋命中
     */
    public boolean dkdDegreeHit(int beforeType, CRModel crModel) {
        // A degree hits when its bit is set in the ad's record_degree bit mask.
        int curType = 1 << beforeType;
        int recoryDegree = crModel.record_degree;
        return (curType & recoryDegree) > 0;
    }

    /**
     * 下载动画压缩包
     */
    public void dlZip(final String url, final CRModel crModel) {
        final String dirPath = VideoDownManager.getRecordZipDir(QuavolixFramework.getContext());
        final File dirFile = new File(dirPath);
        // A missing or empty directory clears the stored version, forcing newVersion to report a
        // download is needed.
        if (dirFile == null || dirFile.listFiles() == null || dirFile.listFiles().length == 0) {
            setRecordVersion("");
        }
        // Same URL as the last successful unpack: reuses the files already on disk without
        // downloading.
        if (!newVersion(url)) {// 最新的
            if (crModel.animate_config != null)
                crModel.animate_config.setAnimateZipPath(dirPath);
            return;
        }
        if (dirFile.exists() && dirFile.listFiles().length > 0) {// 已经下载并且有新的版本
            // 清空文件夹
            for (File f : dirFile.listFiles()) {
                // Removes the old animation files from the top level of the directory before the
                // new archive is unpacked.
                f.delete();
            }
        }
        FileUtil.dlFile(url, dirPath, new DLTaskListener() {
            @Override
            public void onStart(String s, String s1) {
                super.onStart(s, s1);
            }

            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                if (file == null)
                    return;
                // 开始解压
                try {
                    // Unpacks into the same directory that animate_config will point to.
                    RNModel.unzip(file, new File(dirPath));
                } catch (java.io.IOException e) {
                    com.oblatia.sdk.core.LogUtils.e(TAG, "unzip " + url + " failed: " + e.getMessage());
                    // Clearing the version makes the next initData try the download again.
                    setRecordVersion("");
                    return;
                }
                // The URL is saved as the version only if unpacking left files in the directory.
                if (dirFile != null && dirFile.listFiles() != null && dirFile.listFiles().length > 0) {
                    if (crModel.animate_config != null)
                        crModel.animate_config.setAnimateZipPath(dirPath);
                    setRecordVersion(url);
                } else
                    setRecordVersion("");
            }

            @Override
            public void onError(String s) {
                super.onError(s);
            }
        });
    }

    /**
     * 获取配置时间间隔
     */
    public int getAnimateInterval() {
        CRModel crModel = getDkdAdData();
        if (crModel != null && crModel.animate_config != null) {
            // Returns 0 without an animation ad or config, which showDkd reads as no interval.
            return crModel.animate_config.animate_interval;
        }
        return 0;
    }

    /**
     * 设置广告关闭
     */
    public void closeAd() {
        // Stops the animation without posting a removal event and drops the model used to
        // re-announce it.
        isAdClose = true;
        dkdShow = false;
        mLastShowAdCRModel = null;
    }

    /**
     * 调用：
     * 栏目变动监听
     */
    public void tabChangeEvent(int position, boolean hasPregnancyFlag) {
        // Position and flag are stored even when no animation is active, for onResume and onPause
        // to read.
        currentTabPosition = position;
        isShowPregrnancyTool = hasPregnancyFlag;
        if (!dkdShow)
            return;
        // 操作台部分
        // 切换到首页
        if (!hasPregnancyFlag) {
            // With the pregnancy flag set, no event is posted and lastPostion is left unchanged.
            if (position == 1) {
                // Only a switch to tab 1 from another tab counts; re-selecting tab 1 does nothing.
                if (lastPostion != position) {
                    // 动画没有达到最大次数
                    if (!dkdShowLimit()) {
                        // A counted re-show posts code 2; without a remembered model the animation
                        // is removed instead.
                        if (mLastShowAdCRModel != null) {
                            CRController.getInstance().postStatics(mLastShowAdCRModel, ACTION.SHOW);
                            EventBus.getDefault().post(new AnimADEvent(2, null));
                        } else {
                            EventBus.getDefault().post(new AnimADEvent(3, null));
                        }
                    }
                    // 达到最大次数
                    else {
                        EventBus.getDefault().post(new AnimADEvent(3, null));
                    }
                }
            }// 不是首页就移除
            else {
                // Any tab other than 1 removes the animation from view while dkdShow stays true.
                EventBus.getDefault().post(new AnimADEvent(3, null));
            }
            lastPostion = position;
        }
    }

    /**
     * 获取顶坤蛋数据
     */
    public CRModel getDkdAdData() {
        // Returns the head of the DING_KUN_DAN list, or null when that position has no data.
        CRModel dkdModel = null;
        if (adDataMap != null) {
            List<CRModel> models = adDataMap.get(RecordADType.DING_KUN_DAN.getPostionID());
            if (models != null && models.size() > 0) {
                dkdModel = models.get(0);
            }

        }
        return dkdModel;
    }

    /**
     * 调用：
     * 动画展示的条件限制
     */
    public boolean dkdShowLimit() {
        // Counts one animation showing and returns true once the limit is passed; with no model
        // and no active animation it returns true outright.
        int currentShowNum = getAnimateShowLimit(RecordADType.DING_KUN_DAN);
        CRModel dkdCRModel = getDkdAdData();
        // Caches the limit for use after the ad data is gone.
        if (dkdCRModel != null && dkdCRModel.animate_config != null)
            lastShotLimit = dkdCRModel.animate_config.animate_show_limit;
        if (dkdCRModel != null && dkdCRModel.animate_config != null) {
            // Example: limit 3 after a reset to 1: calls see counts 1, 2 and 3, return false and
            // raise the count; the fourth sees 4 and returns true.
            if (!showLimit(dkdCRModel.animate_config.animate_show_limit, currentShowNum)) {
                setAnimateShowCount(RecordADType.DING_KUN_DAN);
                return false;
            }
            mLastShowAdCRModel = null;
            return true;
        } else if (dkdShow) {
            // Falls back to the cached limit while the animation is still active but its ad data
            // has left the map.
            if (!showLimit(lastShotLimit, currentShowNum)) {
                setAnimateShowCount(RecordADType.DING_KUN_DAN);
                return false;
            }
            mLastShowAdCRModel = null;
            return true;
        }
        return true;
    }

    /**
     * 调用：
     * 栏目变动监听
     * 动画状态变化回调
     */
    public void dkdIconStatusChange(CRModel crModel, boolean visibilityFlag) {
        // Handles the animation icon changing state; nothing happens unless the animation is
        // active and a model is given.
        if (!dkdShow || crModel == null)
            return;
        // 显示
        if (visibilityFlag) {
            // A visible icon is reported only while this page is between onResume and onPause.
            if (isCurDkdAdPage)
                uploadShowDkdIcon();
        }
        // 不显示
        else {
            // 通知隐藏，加次数
            if (dkdShowLimit()) {
                dkdShow = false;
                EventBus.getDefault().post(new AnimADEvent(3, crModel));
            }
            // Hiding the icon is recorded as a CLICK statistic whether or not the limit was
            // reached.
            CRController.getInstance().postStatics(crModel, ACTION.CLICK);
        }
    }

    /**
     * 获取广告在SP数据中的key（动画间隔上次展示间隔时间）
     */
    public long getAnimateLastTime(RecordADType crType) {
        // Stored per position id, with 0 meaning the animation has never started.
        Long aLong = (Long) SPUtil.getUserParam("animate_interval_time_value_" + crType.getPostionID(),
                Long.valueOf(0L));
        return aLong;
    }

    /**
     * 设置动画间隔展示时间
     */
    public void setAnimateLastTime(RecordADType crType, long lastTime) {
        SPUtil.setUserParam("animate_interval_time_value_" + crType.getPostionID(), Long.valueOf(lastTime));
    }

    /**
     * 是否是新版本
     */
    public boolean newVersion(String url) {
        // Any stored URL that differs ignoring case, or an empty one, counts as a new version.
        String oldUrl = (String) SPUtil.getUserParam(KEY_RECORD_VERSION, "");
        if (TextUtils.isEmpty(oldUrl) || !oldUrl.equalsIgnoreCase(url)) {
            return true;
        }
        return false;
    }

    /**
     * 获取插屏广告展示次数
     */
    private int getShowCount(RecordADType crType) {
        // Count stored per position id and reset by overShowCount when the last showing was on
        // another day.
        return (Integer) SPUtil.getUserParam(mContext, "record_insert_ad_" + crType.getPostionID(), Integer.valueOf(0));
    }

    /**
     * 设置插屏广告展示次数
     */
    private void setShowCount(RecordADType crType) {
        int count = getShowCount(crType);
        // Also stamps the current time, which overShowCount uses to detect a new day.
        SPUtil.setUserParam(mContext, "record_insert_ad_" + crType.getPostionID(), Integer.valueOf(count + 1));
        setShowLastTime(crType, System.currentTimeMillis());
    }

    /**
     * 清空广告展示次数
     */
    private void clearShowCount(RecordADType crType) {
        SPUtil.setUserParam(mContext, "record_insert_ad_" + crType.getPostionID(), Integer.valueOf(0));
    }

    /**
     * 获取广告上次显示的时间
     */
    public long getLastShowTime(RecordADType crType) {
        return (Long) SPUtil.getUserParam(mContext, "record_insert_show_time_value_" + crType.getPostionID(),
                Long.valueOf(0L));
    }

    /**
     * 设置广告展示的时间
     */
    public void setShowLastTime(RecordADType crType, long lastTime) {
        // Stored with the position id in the key, alongside the count that overShowCount reads.
        SPUtil.setUserParam(mContext, "record_insert_show_time_value_" + crType.getPostionID(), Long.valueOf(lastTime));
    }

    /**
     * 设置记录索引版本
     */
    public void setRecordVersion(String url) {
        // An empty string here makes newVersion report a new version on the next check.
        SPUtil.setUserParam(KEY_RECORD_VERSION, url);
    }

    /**
     * 设置顶坤蛋动画展示次数
     */
    public void setAnimateShowCount(RecordADType crType) {
        // Read, add one, write back; calls are not made atomic here.
        int num = getAnimateShowLimit(crType);
        num++;
        SPUtil.setUserParam("animate_show_limit_" + crType.getPostionID(), Integer.valueOf(num));
    }

    /**
     * 调用：
     * 首次动画展示的时候调用
     * 动画展示的次数重置
     */
    public void clearShowLimit(RecordADType crType) {

        // Resets to 1, matching the default that getAnimateShowLimit returns.
        SPUtil.setUserParam("animate_show_limit_" + crType.getPostionID(), Integer.valueOf(1));
    }

    /**
     * 获取动画展示次数
     */
    public int getAnimateShowLimit(RecordADType crType) {
        // Defaults to 1 when nothing has been stored yet.
        return (Integer) SPUtil.getUserParam("animate_show_limit_" + crType.getPostionID(), Integer.valueOf(1));
    }

    /**
     * 调用：
     * 展示条件是否满足
     */
    private boolean showLimit(int showLimit, int dataLimit) {
        // True only when the stored count is strictly greater than the configured limit.
        return showLimit < dataLimit;
    }


}

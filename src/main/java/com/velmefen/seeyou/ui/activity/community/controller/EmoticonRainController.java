/*
 * Keeps the configured emoticon-rain rules and turns text into the bitmaps to show.
 * requestEmoticons, guarded by a flag, starts a background task that fetches the rule list from
 * the server with the stored time stamp, or on failure reads the copy EmoticonRainManager saved.
 * The task then downloads missing images into a package-named directory on external storage,
 * naming each file by the MD5 of its URL. getMatchedBitmaps finds the earliest rule key present in
 * the text whose time window is active and decodes that rule's downloaded files. The rule list is
 * shared between the worker and callers, and each access to it locks on the list itself.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.manager.EmoticonRainManager;
import com.velmefen.seeyou.ui.activity.community.model.EmoticonRainConfModel;
import com.velmefen.seeyou.ui.activity.community.util.HttpResultUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 大花表情下雨管理类
 *
 */
@SuppressLint("StaticFieldLeak")
public class EmoticonRainController extends CommunityBaseController {

    /**
     * Singleton holding only the application context taken from QuavolixFramework, which is why the
     * static-field-leak warning is suppressed.
     */
    private static volatile EmoticonRainController instance;
    /**
     * Application context from QuavolixFramework, used by both managers, the downloader and the
     * dimension lookup.
     */
    private Context context;
    private CommunityHttpManager httpManager;
    private EmoticonRainManager rainManager;

    /**
     * 是否已经开始加载
     */
    private boolean loadStarted;


    /**
     * 大花表情配置
     */
    private final List<EmoticonRainConfModel.EmoticonModel> emoticons = new ArrayList<>();

    private EmoticonRainController() {
        context = QuavolixFramework.getContext();
        httpManager = new CommunityHttpManager(context);
        rainManager = new EmoticonRainManager(context);
    }

    public static EmoticonRainController getInstance() {
        if (instance == null) {
            synchronized (EmoticonRainController.class) {
                if (instance == null) {
                    instance = new EmoticonRainController();
                }
            }
        }
        return instance;
    }

    /**
     * 请求大花表情下雨配置信息
     */
    public void requestEmoticons() {
        // The flag is set before the task is submitted and is never cleared anywhere, so later
        // calls do nothing even if this load failed.
        if (loadStarted) return;

        loadStarted = true;

        // 从网络请求数据，并更新本地数据
        loadConfAsync();


    }

    /**
     * 从服务器加载大花表情配置信息
     */
    private void loadConfAsync() {
        submitCommunityTask("load-conf-image", new HttpRunnable() {
            @Override
            public void run() {
                // The stored stamp goes out with the request. On success confModel.time replaces
                // it, so the next load sends the newer value.
                long confStamp = rainManager.getConfStamp();
                HttpResult<LingganDataWrapper<EmoticonRainConfModel>> result = httpManager.getEmoticonRainConf(getHttpHelper(), confStamp);
                // 拉取配置成功
                if (HttpResultUtils.isDataSuccess(result)) {
                    LingganDataWrapper<EmoticonRainConfModel> wrapper = result.getResult();
                    EmoticonRainConfModel confModel = wrapper.getData();
                    // 修改时间戳
                    rainManager.setConfStamp(confModel.time);

                    // 保存到本地
                    rainManager.saveEmoticons(confModel.conf);

                    // The list is replaced on the worker thread while getMatchedBitmaps may
                    // iterate and sort it on another thread, so both lock on the list.
                    synchronized (emoticons) {
                        emoticons.clear();
                        emoticons.addAll(confModel.conf);
                    }
                } else {
                    // 从本地加载
                    List<EmoticonRainConfModel.EmoticonModel> emoticonModels = rainManager.loadEmoticons();
                    // If neither the server nor the local copy provides rules, the current list is
                    // kept as it is.
                    if (emoticonModels != null) {
                        synchronized (emoticons) {
                            emoticons.clear();
                            emoticons.addAll(emoticonModels);
                        }
                    }
                }

                // 下载图片
                List<EmoticonRainConfModel.EmoticonModel> snapshot;
                synchronized (emoticons) {
                    // The list is copied under the lock so that the downloads run without holding
                    // it and are not affected by later replacements.
                    snapshot = new ArrayList<>(emoticons);
                }
                downloadImages(snapshot);
            }
        });
    }

    private void downloadImages(List<EmoticonRainConfModel.EmoticonModel> models) {
        // Nothing is downloaded for an empty list. If the directory cannot be created, all
        // downloads are abandoned; mkdir creates only the last path level.
        if (models == null || models.size() == 0) return;

        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, getRainDirName());
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return;
            }
        }

        for (EmoticonRainConfModel.EmoticonModel model : models) {

            if (model.images == null) continue;

            for (String image : model.images) {
                String name = imageFileName(image);
                File file = new File(dir, name);
                // Files already present are skipped. Because names come from the URL hash, an
                // unchanged URL is fetched once, while a changed URL gets a new file.
                if (!file.exists()) {
                    DLManager.getInstance(context).downloadFileOrNull(image, dir.getAbsolutePath(), name);
                }
            }
        }
    }

    /**
     * 更具图片的url计算本地的文件名称
     *
     * @param url
     * @return
     */
    private String imageFileName(String url) {
        // downloadImages and loadBitmaps both name files through this method, so they agree on the
        // file for each URL. A null or empty url maps to an empty name.
        if (StringUtils.isEmpty(url)) return "";
        return MD5Utils.getMD5(url.getBytes());
    }

    /**
     * 从与输入的内容匹配的规则中获取第一个规则，并从本地加载数据
     *
     * @param content
     * @return
     */
    public List<Bitmap> getMatchedBitmaps(String content) {
        ArrayList<Bitmap> ret = new ArrayList<>();
        if (StringUtils.isEmpty(content)) return ret;

        synchronized (emoticons) {
            for (EmoticonRainConfModel.EmoticonModel model : emoticons) {
                if (StringUtils.isEmpty(model.key)) {
                    model.index = -1;
                } else {
                    // index is the key's first position in the text, or -1 when the key is empty
                    // or absent. It is stored on the shared model, which is why this runs under
                    // the lock.
                    model.index = content.indexOf(model.key);
                }
            }

            // 按照顺序排序
            Collections.sort(emoticons, new Comparator<EmoticonRainConfModel.EmoticonModel>() {
                @Override
                public int compare(EmoticonRainConfModel.EmoticonModel o1, EmoticonRainConfModel.EmoticonModel o2) {
                    // Indices are at least -1 and bounded by the text length, so the subtraction
                    // cannot overflow. Ascending order tries the earliest match first: in
                    // "abHAPPYc", key "HAPPY" at index 2 is tried before key "c" at index 7. Rules
                    // with index -1 move to the front but are skipped below.
                    return o1.index - o2.index;
                }
            });

            // 遍历最近的一个规则
            for (EmoticonRainConfModel.EmoticonModel model : emoticons) {
                // 先判断规则是否生效 并且是否包含key
                if (model.index >= 0 && isActive(model)) {
                    // 加载图片
                    List<Bitmap> bitmaps = loadBitmaps(model.images);
                    // A matching active rule whose images are not downloaded yet, or fail to
                    // decode, gives an empty list, and the search moves on to the next match.
                    // Decoding happens while the lock is held, so a configuration replacement
                    // waits for it.
                    if (bitmaps != null && bitmaps.size() > 0) {
                        return bitmaps;
                    }
                }
            }
        }
        // Empty when content is empty or when no active matching rule has loadable images.
        return ret;
    }

    /**
     * 判断当前规则是否生效
     *
     * @return
     */
    private boolean isActive(EmoticonRainConfModel.EmoticonModel model) {
        if (model == null) return false;

        // start_at and end_at are compared in seconds since the epoch, and both ends of the window
        // are inclusive.
        long now = System.currentTimeMillis() / 1000;

        return now >= model.start_at && now <= model.end_at;
    }

    /**
     * 加载图片
     *
     * @param images
     * @return
     */
    private List<Bitmap> loadBitmaps(List<String> images) {
        List<Bitmap> result = new ArrayList<>();

        if (images == null) return result;

        for (String image : images) {
            File file = getImageFile(imageFileName(image));
            if (!file.exists()) continue;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image dimensions, which calculateSampleSize needs
                // before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                options.inSampleSize = calculateSampleSize(options);
                // RGB_565 stores two bytes per pixel instead of four and has no alpha channel,
                // which halves the memory for these bitmaps.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // decodeFile can return null for a file it cannot decode, and that null is
                // skipped.
                if (bitmap != null) {
                    result.add(bitmap);
                }
            } catch (Exception e) {
                // A failure on one image is printed, and the loop continues with the remaining
                // images.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * 计算根据大小计算采样率
     *
     * @param options
     * @return
     */
    private int calculateSampleSize(BitmapFactory.Options options) {

        // Example: with a bound of 100 px, a 600x300 image gives max(6, 3) = 6, so it is decoded
        // at about 100x50. If either side is at or below the bound, the image is decoded at full
        // size. The decoder may round the value down to a power of two.
        int lowBound = context.getResources()
                .getDimensionPixelSize(R.dimen.community_emoticon_size);
        if (options.outWidth > lowBound && options.outHeight > lowBound) {
            return Math.max(options.outWidth / lowBound, options.outHeight / lowBound);
        } else {
            return 1;
        }
    }

    private File getImageFile(String name) {
        // Must build the same directory as downloadImages so that the files loaded here are the
        // ones downloaded there.
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, getRainDirName());
        return new File(dir, name);
    }

    private static String getRainDirName() {
        // The directory name is the package name followed by "_rain", placed directly under
        // external storage.
        return QuavolixFramework.getContext().getPackageName() + "_rain";
    }

}

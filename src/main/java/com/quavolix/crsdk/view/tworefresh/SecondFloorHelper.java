package com.quavolix.crsdk.view.tworefresh;

import android.content.Context;
import android.text.TextUtils;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.RNModel;
import com.quavolix.crsdk.util.FileUtil;
import com.quavolix.crsdk.util.SPUtil;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.video.VideoDownManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The home page's "second floor" ad (pulled down past the refresh): the ad, the picture shown
 * while pulling, the page it opens (unpacked from the ad's zip into the second-floor folder, the
 * version kept so it is fetched once), and how often it may show: times_type 0 always, 1 up to
 * show_times a day, 2 up to show_times in all.
 */
public class SecondFloorHelper {
    private static final String KEY_VERSION = "second_floor_version";
    private static final String KEY_COUNT = "second_floor_count";
    private static final String KEY_DAY = "second_floor_day";
    private static SecondFloorHelper sInstance;

    private CRModel mInfo;
    private IHomeTabCurrentSelectListener mHomeTabSelectListener;

    /** Whether the home tab is the one on screen, so the second floor may open. */
    public interface IHomeTabCurrentSelectListener {
        boolean isHomeTabCurrentSelect();
    }

    public static synchronized SecondFloorHelper newInstance() {
        if (sInstance == null) {
            sInstance = new SecondFloorHelper();
        }
        return sInstance;
    }

    public void setInfo(CRModel info) {
        mInfo = info;
    }

    public void setHomeTabSelectListener(IHomeTabCurrentSelectListener listener) {
        mHomeTabSelectListener = listener;
    }

    public void setTwoRefreshVersion(String version) {
        SPUtil.setAppParam(KEY_VERSION, version == null ? "" : version);
    }

    private String getTwoRefreshVersion() {
        Object version = SPUtil.getAppParam(KEY_VERSION, "");
        return version instanceof String ? (String) version : "";
    }

    /** Fetches and unpacks the second-floor page from zipUrl unless this version is there already. */
    public void init(final String zipUrl, final DLTaskListener listener) {
        if (TextUtils.isEmpty(zipUrl)) {
            return;
        }
        final Context context = QuavolixFramework.getContext();
        final String dirPath = VideoDownManager.getSecondFloorDir(context);
        final File index = new File(dirPath, "index.html");
        if (zipUrl.equals(getTwoRefreshVersion()) && index.exists()) {
            return;
        }
        FileUtil.dlFile(zipUrl, dirPath, new DLTaskListener() {
            @Override
            public void onStart(String url, String savePath) {
                super.onStart(url, savePath);
                if (listener != null) {
                    listener.onStart(url, savePath);
                }
            }

            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                try {
                    RNModel.unzip(file, new File(dirPath));
                    setTwoRefreshVersion(index.exists() ? zipUrl : "");
                } catch (IOException e) {
                    setTwoRefreshVersion("");
                }
                if (listener != null) {
                    listener.onFinish(file);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                setTwoRefreshVersion("");
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /** Forgets the ad (the server sent none). */
    public void clear() {
        mInfo = null;
    }

    private int todayKey() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int shownCount(Context context) {
        if (mInfo != null && mInfo.times_type == 1) {
            Object day = SPUtil.getAppParam(context, KEY_DAY, 0);
            if (!(day instanceof Integer) || (Integer) day != todayKey()) {
                return 0;
            }
        }
        Object count = SPUtil.getAppParam(context, KEY_COUNT, 0);
        return count instanceof Integer ? (Integer) count : 0;
    }

    public boolean isShowAD() {
        if (mInfo == null) {
            return false;
        }
        if (mHomeTabSelectListener != null && !mHomeTabSelectListener.isHomeTabCurrentSelect()) {
            return false;
        }
        return mInfo.times_type == 0 || shownCount(QuavolixFramework.getContext()) < mInfo.show_times;
    }

    /** Counts one showing against the ad's limit. */
    public void subtractADcount(Context context) {
        if (mInfo == null || mInfo.times_type == 0) {
            return;
        }
        int count = shownCount(context) + 1;
        SPUtil.setAppParam(context, KEY_COUNT, count);
        SPUtil.setAppParam(context, KEY_DAY, todayKey());
    }

    /** The page opens over the home page (true), or in its own activity for a full-screen ad. */
    public boolean adLuanchPreload() {
        return mInfo != null && !mInfo.is_full_screen;
    }

    /** The picture shown while pulling down. */
    public String getADLoadImg(Context context) {
        if (mInfo == null) {
            return "";
        }
        if (mInfo.getImages() != null && !mInfo.getImages().isEmpty()) {
            return mInfo.getImages().get(0);
        }
        return mInfo.image == null ? "" : mInfo.image;
    }

    /** The link the ad opens. */
    public String getADOpenUrl(Context context) {
        return mInfo == null || mInfo.deeplink == null ? "" : mInfo.deeplink;
    }

    /** The height the picture at path takes across the screen, or 0 when its size is unknown. */
    public int getADLoadImgHi(Context context, String path) {
        ImageSize size = UrlUtil.getImageWHByUrl(path);
        if (size == null || size.getWidth() <= 0) {
            return 0;
        }
        return DeviceUtils.getDisplayWidth(context) * size.getHeight() / size.getWidth();
    }
}

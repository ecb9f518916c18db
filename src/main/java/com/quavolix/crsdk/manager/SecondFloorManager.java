/*
 * Runs a pull-down "second floor" ad, using only the first model stored under
 * HOME_ITEM_SECOND_FLOOR. initData passes that model to SecondFloorHelper, starts the helper's
 * init with the model's attr_text, and requests the image path that the helper reports. The show
 * overload that takes tool-bar and tab heights first checks that index.html exists in the
 * second-floor directory. If the file is missing, it resets the helper's version, re-runs initData
 * and returns without showing anything, so the caller has to call show again. Otherwise it either
 * builds SecondFloorAdView3 over a screenshot or starts AdFloorNewActivity, and the attached flag
 * blocks a second in-place overlay until setAttached(false) is called.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.AdFloorNewActivity;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.quavolix.crsdk.video.VideoDownManager;
import com.quavolix.crsdk.view.tworefresh.SecondFloorAdView3;
import com.quavolix.crsdk.view.tworefresh.SecondFloorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SecondFloorManager extends BaseManager {
    public static final String TAG = "SecondFloorManager";

    public SecondFloorManager(Context context) {
        super(context);
    }

    public void setContext(Activity context) {
        this.mContext = context;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData(HashMap<Integer, List<CRModel>> adDataMap) {
        super.initData(adDataMap);
        // A null or empty map leaves the helper untouched; the helper is cleared only when the map
        // has entries but no list for this slot.
        if (adDataMap != null && adDataMap.size() > 0) {
            List<CRModel> topRefreshCRModels = adDataMap.get(CR_ID.HOME_ITEM_SECOND_FLOOR.value());
            if (topRefreshCRModels != null && topRefreshCRModels.size() > 0) {
                // Only the first model in the list is used; any later entries are ignored.
                CRModel cRModel = topRefreshCRModels.get(0);
                // A model with show_times 0 has its times_type forced to 0 before it reaches the
                // helper.
                if(cRModel.show_times == 0){
                    cRModel.times_type = 0;
                }
                SecondFloorHelper.newInstance().setInfo(cRModel);
                // Each download callback only delegates to the base listener, so this manager does
                // not act on the download result.
                SecondFloorHelper.newInstance().init(cRModel.attr_text,new DLTaskListener(){
                    @Override
                    public void onStart(String url, String savePath) {
                        super.onStart(url, savePath);
                    }

                    @Override
                    public void onFinish(File file) {
                        super.onFinish(file);
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                });
                ImageLoadParams params = new ImageLoadParams();
                params.s = true;
                params.m = ImageView.ScaleType.FIT_XY;
                // The path is read after setInfo and init, so it is the one the helper derives
                // from the model just set.
                String path = getADLoadImg();
                // Every callback is empty, so nothing here reacts to the load result or to its
                // failure.
                ImageLoader.getInstance().loadImage(QuavolixFramework.getContext(), path, params, new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {

                    }

                    @Override
                    public void onExtend(Object... extend) {

                    }

                    @Override
                    public void onFail(String url, Object... extend) {

                    }

                    @Override
                    public void onProgress(int current, int total) {

                    }
                });

            } else {
                SecondFloorHelper.newInstance().clear();
            }
        }
    }

    public boolean showAd() {
        return SecondFloorHelper.newInstance().isShowAD();
    }

    public String getADLoadImg() {
        return SecondFloorHelper.newInstance().getADLoadImg(QuavolixFramework.getContext());
    }

    public String getADOpenUrl() {
        return SecondFloorHelper.newInstance().getADOpenUrl(QuavolixFramework.getContext());
    }

    public int getADLoadImgHi(String path) {
        return SecondFloorHelper.newInstance().getADLoadImgHi(QuavolixFramework.getContext(), path);
    }

    /**
     * Returns the refresh height in pixels from the first model's f2_active_height, given in dp;
     * for example, 200 becomes dpToPx(200), which is about 600 px at density 3.0.
     */
    public int getRefereshHight() {
        int active_height = 0;
        if (adDataMap != null && adDataMap.size() > 0) {
            List<CRModel> topRefreshCRModels = adDataMap.get(CR_ID.HOME_ITEM_SECOND_FLOOR.value());
            if (topRefreshCRModels != null && topRefreshCRModels.size() > 0) {
                active_height = topRefreshCRModels.get(0).f2_active_height;
            }
        }
        // A missing map, an empty list or a non-positive height all fall back to 150 dp.
        if (active_height > 0) {
            return DeviceUtils.dpToPx(QuavolixFramework.getContext(), active_height);
        } else {
            return DeviceUtils.dpToPx(QuavolixFramework.getContext(), 150.0F);
        }
    }

    public void setHomeTabSelectListener(SecondFloorHelper.IHomeTabCurrentSelectListener listener){
        SecondFloorHelper.newInstance().setHomeTabSelectListener(listener);
    }

    /**
     * True while the in-place overlay is considered attached; only show sets it, and only
     * setAttached clears it.
     */
    private boolean attached = false;

    @Override
    @Deprecated
    public void show(Fragment fragment, ViewGroup extra_view, OnInsertCRListener listener) {

    }

    /**
     * 显示二楼
     * @param fragment
     * @param extra_view
     * @param headToolBarHeight  头部工具栏的高度
     * @param listener
     */
    @Override
    @Deprecated
    public void show(Fragment fragment, ViewGroup extra_view, int headToolBarHeight, OnInsertCRListener listener) {
        // headToolBarHeight is dropped, and the base four-argument show receives only the
        // fragment, view and listener.
        super.show(fragment, extra_view, listener);
    }

    /**
     * 显示二楼
     * @param fragment
     * @param extra_view
     * @param headToolBarHeight  头部工具栏的高度
     * @param headTabHeight  头部的高度，对应 首页头部的高度
     * @param bottomToolBarHeight 底部的高度
     * @param listener
     */
    public void show(Fragment fragment, ViewGroup extra_view, int headToolBarHeight, int headTabHeight, int bottomToolBarHeight, OnInsertCRListener listener) {
        try {
            // 二楼资源文件不存在时，重置版本并重新初始化
            String path = VideoDownManager.getSecondFloorDir(QuavolixFramework.getContext());
            String index = path + File.separator + "index.html";
            File file = new File(index);
            if(!file.exists()){
                SecondFloorHelper.newInstance().setTwoRefreshVersion("");
                // Because this returns right after re-initializing, the caller must call show
                // again once the resources are present.
                initData(adDataMap);
                return;
            }
            if (fragment != null && adDataMap != null && adDataMap.size() > 0 & !attached) {
                // The ad count is decremented before the branch, so both display paths use up one
                // showing.
                SecondFloorHelper.newInstance().subtractADcount(QuavolixFramework.getContext());
                boolean preload = SecondFloorHelper.newInstance().adLuanchPreload();
                if (preload) {
                    // attached is set only on the in-place path; the activity path leaves it
                    // false.
                    attached = true;
                    // A screenshot of the hosting activity is passed to the overlay builder along
                    // with the three heights.
                    Bitmap bitmap = AdSytemUtil.saveCustomViewBitmap(fragment.getActivity());
                    new SecondFloorAdView3.Builder(fragment.getActivity()).initData(headToolBarHeight,headTabHeight,bottomToolBarHeight,bitmap).show();
                } else {
                    Intent intent = new Intent(getContext(), AdFloorNewActivity.class);
                    // This branch runs only when preload is false, so the extra is always false
                    // here.
                    intent.putExtra("preload_ad", preload);
                    fragment.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a detached fragment, is only logged and nothing is
            // shown.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Passing false allows the next show call to attach the overlay again.
     */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }
}

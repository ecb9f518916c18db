/*
 * Requests a countdown video ad for an AdVideoCountDownView and posts its inventory statistic
 * once. requestCountDownAd always posts a VideoTabEvent on the default EventBus and caches the
 * view when it has a news id. It then requests an ad only when the view is neither shown nor
 * already requested and isGetAd is true. onComplete posts inventory for a view at most once,
 * guarded by isUploadKuCun.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.event.VideoTabEvent;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.tabvideo.AdVideoCountDownView;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class VideoCountDownManager extends BaseManager {

    public VideoCountDownManager(Context context) {
        super(context);
    }

    public void requestCountDownAd(final Context context, final CR_ID cr_id, final CR_ID ad_pos, final AdVideoCountDownView adVideoCountDownView) {
        EventBus.getDefault().post(new VideoTabEvent(2, 0));
        if (adVideoCountDownView != null
                && adVideoCountDownView.getNewsId() != 0) {
            adVideoCountDownView.putCache();
        }
        if (adVideoCountDownView != null) {
            LogUtils.d("AdVideoCountDownView", adVideoCountDownView.getNewsId() + ".......>" + adVideoCountDownView.isShowed() + ".....>" + adVideoCountDownView.isRequested());
        }
        // This guard also stops a second request while one succeeded earlier. A failed request
        // leaves requested false, so a later call can try again.
        if (adVideoCountDownView == null
                || adVideoCountDownView.isShowed()
                || adVideoCountDownView.isRequested()
                || !adVideoCountDownView.isGetAd()) {// 未展示的情况下才可以重试。
            return;
        }
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder()
                .withCr_id(cr_id)
                .withAd_pos(ad_pos)
                .withLocalKucunKey(adVideoCountDownView.hashCode())
                .build());
        config.setRefereshCountDown(true);
        CRController.getInstance().requestQuavolixAD(config, new OnCrListener() {
            @Override
            public void onFail(String result) {
                // Only canShowAd is cleared. The requested flag is untouched, so the retry rule
                // above still applies.
                adVideoCountDownView.setCanShowAd(false);
            }

            @Override
            public void onComplete(HashMap<Integer, List<CRModel>> map) {
                List<CRModel> models = map.get(ad_pos.value());
                // Only the first model is used. An empty or missing list leaves requested false,
                // so the request can be repeated.
                if (models != null && models.size() > 0) {
                    adVideoCountDownView.setRequested(true);
                    adVideoCountDownView.initData(models.get(0));
                }
            }
        });
    }

    public void onComplete(AdVideoCountDownView adVideoCountDownView) {
        if (adVideoCountDownView == null
                || adVideoCountDownView.isUploadKuCun()
                || !adVideoCountDownView.isGetAd()) {// 本次广告view已经统计过
            return;
        }
        // Falls back to ordinal "0" when the view holds no model.
        int ordinal = 0;
        if (adVideoCountDownView.mCRModel != null) {
            ordinal = adVideoCountDownView.mCRModel.ordinal;
        }
        CRPositionModel params = CRPositionModel.newBuilder()
                .withPage_id(adVideoCountDownView.getCr_id().value())
                .withPos_id(adVideoCountDownView.getAd_pos().value())
                .withlocalKey(adVideoCountDownView.getContext().hashCode())
                .withOrdinal(ordinal + "").build();
        params.setSkipCache(true);
        CRController.getInstance().handleCheckNeedToPostKucunStatics(params);
        // The flag is set once the post has been handed to the controller, whatever the controller
        // decides, so a view never reports inventory twice.
        adVideoCountDownView.setUploadKuCun(true);
    }


}

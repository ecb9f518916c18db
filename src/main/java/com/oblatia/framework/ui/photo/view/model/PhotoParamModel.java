/*
 * Holds the photo picker's options, filled from an Intent's extras by a single static factory.
 * buildPhotoParamModelByIntent copies each extra into a public field, using a default when the
 * extra is absent. It logs the video limits and parses babyInfo as JSON to fill infoType and
 * infoId. The class is Serializable, so it can itself travel in extras or bundles.
 */
package com.oblatia.framework.ui.photo.view.model;

import android.content.Intent;
import android.support.annotation.Keep;

import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PhotoParamModel implements Serializable
{

    //所属相册夹
    public BucketModel bucketModel;
    //是否显示最多选择文案
    public boolean isShowMaxTitle = true;
    //babyinfo
    public String babyInfo;
    public String chooseText;
    /**
     * Set only from babyInfo's info_type field; stays 0 when babyInfo is empty or is not valid
     * JSON.
     */
    public int infoType;
    /**
     * Set only from babyInfo's info_id field, with the same fallback to 0.
     */
    public int infoId;
    //是否支持选择视频
    public boolean isSupportVideo;
    //最多可选择视频个数
    public int maxVideoCount;
    //最大可选文件数
    public int maxCount;
    public long minVideoDuration;//最小视频时长，默认0
    public long maxVideoDuration;//最大视频时长，默认0
    public String topTipText;
    public boolean isSupportBottomSheet;//是否支持相册bottomSheet
    /**
     * 0 when the caller does not send pickHeight.
     */
    public int pickHeight;//选择区域高度
    public String topTipCropText;
    public boolean isNeedCallbackWhenClickPicItem;//是否需要在点击图片列表 item回调
    public String disableSelectClickToast;//视频按钮置灰时，点击toast
    public boolean isNoFinishPageWhenClickCommit;//在点击commit后，不销毁页面
    public boolean isSupportVideoClickEnable;//是否能点击视频
    /**
     * 0 when the intent has no userid extra.
     */
    public long userid;
    public boolean finishIfSelectVideo;//如果选择了视频，结束页面

    public static PhotoParamModel buildPhotoParamModelByIntent(Intent intent) {
        PhotoParamModel model = new PhotoParamModel();
        // Needs the intent to carry extras: getExtras returns null without them and this line
        // throws. A Serializable that is not a BucketModel under "Data" fails the cast.
        model.bucketModel = (BucketModel) intent.getExtras().getSerializable("Data");
        model.userid = intent.getLongExtra("userid", 0L);
        model.isShowMaxTitle = intent.getBooleanExtra("isShowMaxTitle", true);
        model.chooseText = intent.getStringExtra("chooseText");
        model.babyInfo = intent.getStringExtra("babyInfo");
        // Video support and video clicks stay on unless the caller sends false, and both count
        // limits default to 1.
        model.isSupportVideo = intent.getBooleanExtra("isSupportVideo", true);
        model.isSupportVideoClickEnable = intent.getBooleanExtra("isSupportVideoClickEnable", true);
        model.disableSelectClickToast = intent.getStringExtra("disableSelectClickToast");
        model.maxVideoCount = intent.getIntExtra("maxVideoCount", 1);
        model.maxCount = intent.getIntExtra("maxCount", 1);
        model.minVideoDuration = intent.getLongExtra("minVideoDuration", 0L);
        model.maxVideoDuration = intent.getLongExtra("maxVideoDuration", 0L);
        model.finishIfSelectVideo = intent.getBooleanExtra("finishIfSelectVideo", false);

        LogUtils.i("BucketOverviewActivity", " isSupportVideo:" + model.isSupportVideo + " maxVideoCount:" + model.maxVideoCount + " mMaxCount:" + model.maxCount
                + "maxVideoDuration：" + model.maxVideoDuration + " minVideoDuration：" + model.minVideoDuration);

        // Example: babyInfo {"info_type":2,"info_id":15} gives infoType 2 and infoId 15. If
        // info_id is missing, getInt throws after infoType is already set, so infoType keeps 2,
        // infoId stays 0, and the exception is only printed.
        if (!StringUtils.isNull(model.babyInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(model.babyInfo);
                model.infoType = jsonObject.getInt("info_type");
                model.infoId = jsonObject.getInt("info_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (intent.hasExtra("topTipText")) {
            model.topTipText = intent.getStringExtra("topTipText");
        }
        if (intent.hasExtra("topTipCropText")) {
            model.topTipCropText = intent.getStringExtra("topTipCropText");
        }
        // Bottom-sheet mode, the item callback and keeping the page open after commit are all off
        // unless requested.
        model.isSupportBottomSheet = intent.getBooleanExtra("isSupportBottomSheet", false);
        model.pickHeight = intent.getIntExtra("pickHeight", 0);
        model.isNeedCallbackWhenClickPicItem = intent.getBooleanExtra("isNeedCallbackWhenClickPicItem", false);
        model.isNoFinishPageWhenClickCommit = intent.getBooleanExtra("isNoFinishPageWhenClickCommit", false);
        return model;
    }

}

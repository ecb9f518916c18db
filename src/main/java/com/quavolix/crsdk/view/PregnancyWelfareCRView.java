/*
 * Builds a vertical list of welfare promotion items inside one inflated container. The constructor
 * inflates ad_pregnancy_welfare_item_container and finds its LinearLayout. The list overload of
 * fillViewByMyAD then inflates one ad_pregnancy_welfare_item per CRModel, fills it and appends it
 * in list order. Each item's click runs interception, then the listener from CRRequestConfig, then
 * a CLICK statistic through CRController. getView returns the root for the caller to place in the
 * page.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 孕期 福利广告
 */
public class PregnancyWelfareCRView extends BaseView{
    private static final String TAG = "PregnancyWelfareCRView";
    private Context mContext;
    private View mView;
    private LinearLayout mLlWelfareContainer;//广告容器
    private CRRequestConfig mCRRequestConfig;
    public PregnancyWelfareCRView(Context context,CRRequestConfig cRRequestConfig){
        mContext = context;
        this.mCRRequestConfig = cRRequestConfig;
        // An inflater supplied by the request config is used first; otherwise one is created
        // through ViewFactory. The same choice is made again for each item.
        if(mCRRequestConfig.getLayoutInflater()==null){
            mView = ViewFactory.from(mContext).createLayoutInflater(context).inflate(
                    R.layout.ad_pregnancy_welfare_item_container, null);
        }else{
            mView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_pregnancy_welfare_item_container,null);
        }
        mLlWelfareContainer = (LinearLayout)mView.findViewById(R.id.welfare_item_container);
    }

    public View getView(){
        return mView;
    }

    /**
     * Items are appended, never replaced, so calling this twice adds a second set of rows. An
     * empty list adds nothing. Only the last item gets isLast, which hides its divider.
     */
    public void fillViewByMyAD(List<CRModel> listWelfares) {
        for (int i=0;i<listWelfares.size();i++) {
            final CRModel crModel = listWelfares.get(i);
            fillViewByMyAD(crModel,(i==listWelfares.size()-1));
        }
    }

    /**
     * Any exception while building an item is printed and that item is not added. Later items in
     * the list are still processed.
     */
    private void fillViewByMyAD(final CRModel crModel,boolean isLast) {
        try {
            // 更新UI
            View mItemView = null;
            if(mCRRequestConfig.getLayoutInflater()==null){
                mItemView = ViewFactory.from(mContext).createLayoutInflater(mContext).inflate(
                        R.layout.ad_pregnancy_welfare_item, null);
            }else{
                mItemView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_pregnancy_welfare_item,null);
            }
            LoaderImageView iv_icon              = (LoaderImageView) mItemView.findViewById(R.id.iv_icon);
            TextView tvTitle           = (TextView) mItemView.findViewById(R.id.tv_title);
            TextView tvContent      = (TextView) mItemView.findViewById(R.id.tv_content);
            LinearLayout ll_container   = (LinearLayout) mItemView.findViewById(R.id.ll_container);
            View divider   = mItemView.findViewById(R.id.divider);
            if(isLast){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }
            //1.设置页面UI
            if(crModel.getTitle().length()>4){
                tvTitle.setText(crModel.getTitle().substring(0,4));
            }else{
                tvTitle.setText(crModel.getTitle());
            }

            // Subtitles longer than eight characters keep their first eight characters plus an
            // ellipsis, so a 10-character text shows 8 characters followed by "…".
            if(crModel.sub_title.length()>8){
                tvContent.setText(crModel.sub_title.substring(0,8)+"…");
            }else{
                tvContent.setText(crModel.sub_title);
            }
            // The URL stays empty when the model has no images.
            String imgUrl = "";
            if (crModel.images != null && crModel.images.size() > 0) {
                imgUrl = crModel.images.get(0);
            }
            ImageLoadParams params = new ImageLoadParams();
            params.a = R.drawable.apk_faxian_welfare;
            params.m = ImageView.ScaleType.FIT_XY;
            params.o = true;
            // g is 60dp converted to pixels, and f is set to the same value.
            params.g = DeviceUtils.dpToPx(mContext,60);
            params.f = params.g;
            ImageLoader.getInstance().displayImage(mContext, iv_icon, imgUrl, params, null);
            ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Interception only skips the listener; the CLICK statistic and isClicked
                        // are still applied afterwards.
                        boolean isIntercept = ViewUtil.interceptJump(mCRRequestConfig.getActivity(),crModel);
                        if(!isIntercept){
                            if(mCRRequestConfig.getOnCRClickListener()!=null){
                                mCRRequestConfig.getOnCRClickListener().onClick(crModel);
                            }
                        }
                        CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                        crModel.isClicked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The item is added as the last step, so an item that throws earlier never reaches the
            // container.
            mLlWelfareContainer.addView(mItemView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

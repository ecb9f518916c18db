/*
 * Shows a React Native ad: a preview image sized to the ad's aspect ratio, and a ReactView started
 * from a locally unpacked bundle. setData makes sure the bundle exists, downloading it first if
 * needed. initRNView then records the model and sizes the preview. loadRN starts the React
 * application either at once or, after setLazyLoad, when an AD_EVENT_STOP_SCROLL string event
 * arrives through EventBus. EventBus registration starts in initView, is dropped when loading is
 * attempted or the view detaches, and is restored on attach while nothing has loaded.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.bridge.IVelmefenReactBridge;
import com.quavolix.android.react.view.ReactView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnRNBundleReady;
import com.quavolix.crsdk.listener.OnRNShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.RNModel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 广告RN
 */
public class RNAdView extends RelativeLayout {

    /**
     * The horizontal margin, subtracted twice from the display width in getRealWidth.
     */
    private int mMarginOffset;
    private LoaderImageView mIvPreview;
    private ReactView mReactView;
    private CRModel mModel;
    private OnRNShowListener mListener;
    private boolean mLazyLoad;
    /**
     * 已经加载过
     */
    private boolean mHasLoad;
    /**
     * The string event that makes onEventMainThread attempt loading.
     */
    public static final String AD_EVENT_STOP_SCROLL = "ad_stop_scroll";


    public RNAdView(Context context) {
        super(context);
        initView(context);
    }

    public RNAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Registering from construction lets a lazily loaded view hear the stop-scroll event.
        EventBus.getDefault().register(this);
        mLazyLoad = false;
        mHasLoad = false;
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.ad_rn_view, this, true);
        mIvPreview = (LoaderImageView) view.findViewById(R.id.iv_preview);
        mReactView = (ReactView) view.findViewById(R.id.rv);
        mReactView.setVisibility(GONE);
    }

    /**
     * RN延迟到滑动停止后再加载
     */
    public void setLazyLoad() {
        // Only takes effect if called before setData reaches initRNView, because the eager path
        // loads there.
        mLazyLoad = true;
    }

    public void setMarginOffset(int marginOffset) {
        mMarginOffset = marginOffset;
    }

    public void setData(CRModel crModel, OnRNShowListener listener) {
        final Context context = getContext();
        final RNModel rnModel = crModel.rn_param;
        // Without rn_param nothing happens, and the listener is not notified.
        if (rnModel == null) {
            return;
        }
        if (rnModel.isDecompressRNBundleExist(context)) {//已下载有解压包，直接使用
            initRNView(context, crModel, listener);
        } else {
            // 下载资源包，下载成功后使用
            rnModel.downloadRNBundle(context, new OnRNBundleReady() {
                @Override
                public void onReady() {
                    if (rnModel.isDecompressRNBundleExist(context)) {
                        initRNView(context, crModel, listener);
                    }
                }
            });
        }
    }

    private void initRNView(Context context, CRModel crModel, OnRNShowListener listener) {
        // 展示RN
        mModel = crModel;
        mListener = listener;

        RNModel rnModel = mModel.rn_param;
        if (mListener != null) {
            // The listener fires before sizing and loading, so it is notified even if loadRN later
            // declines to start.
            mListener.onRNShow();
        }
        if (rnModel != null) {
            int realWidth = getRealWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvPreview.getLayoutParams();
            // The height keeps the ad's aspect ratio at the real width. A 1080px display, a margin
            // offset of 30 and an ad of 750x300 give 1020 * 300 / 750 = 408.
            params.height = realWidth * rnModel.height / rnModel.width;
            mIvPreview.setLayoutParams(params);
        }

        if (!mLazyLoad) {
            loadRN();
        }
    }

    private void loadRN() {
        // Unregistering happens before the checks, so a load that fails them gets no retry from
        // later events until onAttachedToWindow registers again.
        EventBus.getDefault().unregister(this);
        if (mHasLoad) {
            return;
        }
        Context context = getContext();
        RNModel rnModel = mModel.rn_param;
        File dirRN = rnModel.getDecompressRNBundle(context);
        // Starting needs the bundle path to exist with a length above zero and a hosting context
        // that implements IVelmefenReactBridge. Otherwise the ReactView stays GONE and mHasLoad
        // stays false.
        if (dirRN.exists() &&  dirRN.length() > 0 && context instanceof IVelmefenReactBridge) {
            mReactView.setVisibility(VISIBLE);
            IVelmefenReactBridge velmefenReactBridge = (IVelmefenReactBridge) context;
            ReactAdapter adapter = new ReactAdapter();
            adapter.setModuleName(rnModel.module_name);
            adapter.setRNLocalBundle(dirRN.getAbsolutePath());

            String rnInfo = TextUtils.isEmpty(rnModel.rn_info) ? "" : rnModel.rn_info;
            adapter.addParam("rn_info", rnInfo);
            // The whole CRModel goes to the React side as a JSON string, alongside rn_info, which
            // becomes an empty string when missing.
            adapter.addParam("adModel", JSON.toJSONString(mModel));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReactView.getLayoutParams();
            params.height = getRealWidth() * rnModel.height / rnModel.width;
            mReactView.setLayoutParams(params);

            velmefenReactBridge.startReactApplication(mReactView, adapter);
            mHasLoad = true;
        }
    }

    /**
     * EventBus delivers posted String events here on the main thread. Events that arrive before
     * initRNView has set mModel are ignored.
     */
    public void onEventMainThread(String what) {
        if (what.equals(AD_EVENT_STOP_SCROLL)) {
            if (mModel == null) {
                return;
            }
            loadRN();
        }
    }

    private int getRealWidth() {
        return DeviceUtils.getDisplayWidth(getContext()) - 2 * mMarginOffset;
    }

    public ReactView getReactView() {
        return mReactView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens again for the stop-scroll event while the RN bundle is still not loaded.
        if (!mHasLoad && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guarded by isRegistered because loadRN may already have unregistered this view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

}

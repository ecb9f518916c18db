/*
 * Base ad view on RelativeLayout that holds the bound CRModel, an optional close button and an
 * insert callback. Every constructor calls initView and then setListener. The layoutId and View
 * constructors set view first, so findView searches that tree; the others search this view.
 * initData stores the model and sets the close button's visibility from has_shut_action. A click
 * on the close id closes the ad, and a click on this view opens its deeplink and posts click
 * statistics.
 */
package com.quavolix.crsdk.view.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.framework.skin.ViewFactory;

/**
 * <br>类描述:广告view基类
 */
public class AdBaseView extends RelativeLayout implements View.OnClickListener {

    protected ImageView mIvClose;
    public CRModel mCRModel;
    public OnInsertCRListener mOnInsertCRListener;
    /**
     * Root that findView searches; null for the three platform constructors.
     */
    protected View view;

    public AdBaseView(Context context) {
        super(context);
        initView(context);
        setListener();
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListener();
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListener();
    }

    public AdBaseView(Context context, int layoutId) {
        super(context);
        // With attachToRoot true, inflate returns this view, so findView ends up searching this
        // view's own tree.
        view = ViewFactory.from(context).getLayoutInflater().inflate(layoutId, this, true);
        initView(context);
        setListener();
    }

    public AdBaseView(Context context, View view) {
        super(context);
        // The given view is not added as a child; it serves only as the root that findView
        // searches.
        this.view = view;
        initView(context);
        setListener();
    }

    public void initView(Context context) {
        // Null when the layout has no v_close view, which setListener and checkCloseView allow
        // for.
        mIvClose = findView(R.id.v_close);
    }

    public void initData(CRModel crModel) {
        mCRModel = crModel;
        checkCloseView();
    }

    public void setListener() {
        // 布局里可能没有关闭按钮
        if (mIvClose != null) {
            mIvClose.setOnClickListener(this);
        }
    }

    public void registerCallBack(OnInsertCRListener mOnInsertCRListener) {
        this.mOnInsertCRListener = mOnInsertCRListener;
    }

    protected <T extends View> T findView(@IdRes int id) {
        if (view != null) {
            return (T) view.findViewById(id);
        }
        return (T) findViewById(id);
    }


    @Override
    public void onClick(View v) {
        if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.base.AdBaseView", this, "onClick", new Object[]{v},
                "V")) {
            AnnaReceiver.onIntercept("com.quavolix.crsdk.view.base.AdBaseView", this, "onClick", new Object[]{v}, "V");
            return;
        }
        // Both checks run independently. setListener registers only mIvClose, so clickAd runs only
        // if this view is also registered as its own click listener.
        if (v.getId() == R.id.v_close) {
            closeAd();
        }
        if (v == this){
            clickAd();
        }
        AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.base.AdBaseView", this, "onClick", null, "V");
    }

    /**
     * 广告点击动作：跳转deeplink并上报点击统计
     */
    public void clickAd() {
        if (mCRModel == null) return;
        // Opens the deeplink through QuavolixDilutions with no config, then posts click
        // statistics; unlike the header views, it does not set isClicked.
        QuavolixDilutions.getInstance().handleUri(mCRModel.deeplink, (DilutionsConfig)null);
        CRController.getInstance().postStatics(mCRModel, ACTION.CLICK);
    }

    /**
     * 关闭广告
     */
    public void closeAd() {
        // Hides this view before reporting the close to CRController.
        setVisibility(GONE);
        CRController.getInstance().closeAD(mCRModel);
    }

    /**
     * 检查关闭按钮是否隐藏
     */
    public void checkCloseView() {
        // Before initData, mCRModel is null, so the button keeps the visibility from its layout.
        if (mIvClose != null && mCRModel != null) {
            if (mCRModel.has_shut_action == 1) {
                mIvClose.setVisibility(VISIBLE);
            } else {
                mIvClose.setVisibility(GONE);
            }
        }
    }
}

/*
 * Shows one interstitial ad in a window with no title, using the CRModel from the DATA extra. The
 * ad appears either as a text alert (trigger_type 1) or as a full-screen image dialog.
 * enterActivity stores the caller's listener in a static field, bumps a counter and starts this
 * activity; the dialog buttons then report onClick, onClose or onCancle to that listener. Every
 * button path dismisses the dialog and finishes, and any dismissal also finishes. Going to the
 * background, a tab change or a restart closes the dialog and the activity rather than showing the
 * ad again. Each dialog posts a SHOW statistic through CRController.
 */
package com.quavolix.crsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.event.TabChangedEvent;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.AdImageUtil;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 功能：显示插屏广告的界面
 */
public class TranscultInsertCRActivity extends VelmefenActivity {
    public static final String DATA = "TranscultInsertData";

    /**
     * Static, so a later enterActivity call replaces the listener for every instance. It is
     * cleared in the onDestroy of the screen started by the latest enterActivity call.
     */
    public static OnInsertCRListener mOnInsertCRListener;
    /**
     * Number of enterActivity calls so far. mShowId copies it when an instance is constructed,
     * which lets onDestroy tell whether a newer screen owns the listener.
     */
    private static int mShowCount;
    /**
     * Example: the first call makes the count 1 and that screen's id 1. A second call makes the
     * count 2, so when the first screen is destroyed 1 != 2 and the newer listener is kept.
     */
    private final int mShowId = mShowCount;
    public CRModel mAdmodel;
    public Dialog mDialog;
    public XiuAlertDialog mXiuAlertDialog;

    public static void enterActivity(Context mContext, CRModel adModel, OnInsertCRListener onInsertCRListener) {
        Intent intent = new Intent();
        intent.setClass(mContext, TranscultInsertCRActivity.class);
        // NEW_TASK lets this be started from a non-activity Context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DATA, adModel);
        // Incremented before startActivity so the instance created for this call reads the new
        // count into mShowId.
        mShowCount++;
        mOnInsertCRListener = onInsertCRListener;
        mContext.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, otherwise the platform
        // throws; that is why this comes ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        super.onCreate(savedInstanceState);
        ViewUtil.setStatusColor(TranscultInsertCRActivity.this);
        // The isRegistered check avoids the EventBus error raised when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Uses the none animation for entry, so the ad appears without a transition.
        if (android.os.Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        initUI();
        initLogic();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the exit also runs without animation.
        if (android.os.Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
    }

    private void initUI() {
        // Hides the base activity's common title bar; the ad is drawn only by the dialogs.
        titleBarCommon.setVisibility(View.GONE);
    }

    private void initLogic() {
        try {
            // A missing model, or any exception while reading or showing it, finishes the activity
            // at once, so nothing is displayed.
            mAdmodel = (CRModel) getIntent().getSerializableExtra(DATA);
            if (mAdmodel == null) {
                finish();
                return;
            }
            handleADModelResult(mAdmodel);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 处理各种插件广告
     *
     * @param admodel
     */
    public void handleADModelResult(CRModel admodel) {
        // trigger_type 1 selects the text alert; every other value, including 0, gets the image
        // dialog.
        if (admodel.trigger_type == 1) {//普通的弹框 type=='1'的情况
            showInsertCommonDialog(admodel);
        } else {//图片
            showInsertImageDialog(admodel);
        }
    }

    /**
     * 显示图片
     *
     * @param admodel
     */
    private void showInsertImageDialog(final CRModel admodel) {
        try {
            View contentView = View.inflate(this, R.layout.main_insert_ad_dialog,
                    null);
            mDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Sizes the dialog content to the full screen size reported by AdSytemUtil.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    AdSytemUtil.getScreenWidth(), AdSytemUtil.getScreenHeight());
            mDialog.setContentView(contentView, layoutParams);
            ImageView close = (ImageView) contentView.findViewById(R.id.ivColse);
            RelativeLayout id_center = (RelativeLayout) contentView.findViewById(R.id.vCenter);
            final LoaderImageView ivAD = (LoaderImageView) contentView.findViewById(R.id.ivAD);
            String imgUrl = null;
            // Only the first image is used. With no images, imgUrl stays null and is still passed
            // to AdImageUtil.
            if (admodel.getImages() != null && admodel.getImages().size() != 0) {
                imgUrl = admodel.getImages().get(0);
            }
            //加载广告图片
            AdImageUtil.showImage(ivAD, new ImageSize(600,800), imgUrl);
            RelativeLayout.LayoutParams layoutParamsCenter = (RelativeLayout.LayoutParams) id_center.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsImage = (RelativeLayout.LayoutParams) ivAD.getLayoutParams();
            // The frame around the ad is sized from the image view's laid-out params, not from the
            // loaded bitmap: the same width and a height 70 dp taller.
            layoutParamsCenter.height = layoutParamsImage.height + AdSytemUtil.dp2pix(70);
            layoutParamsCenter.width = layoutParamsImage.width;
            id_center.setLayoutParams(layoutParamsCenter);
            // Back cancels the dialog, which reaches onClose through the cancel listener; a touch
            // outside does nothing.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // An image click reports onClick and the close button reports onClose. Each then
            // dismisses, which also calls finish through the dismiss listener.
            ivAD.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnInsertCRListener != null) {
                        mOnInsertCRListener.onClick(admodel);
                    }
                    mDialog.dismiss();
                    finish();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnInsertCRListener != null) {
                        mOnInsertCRListener.onClose(admodel);
                    }
                    mDialog.dismiss();
                    finish();
                }
            });
            // Any dismissal, whatever its source, finishes the activity, including dismissals from
            // checkCloseDialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mOnInsertCRListener != null) {
                        mOnInsertCRListener.onClose(admodel);
                    }
                    finish();
                }
            });
            // Posted only after show succeeded. If an exception is thrown before this point, the
            // trace is printed and the activity stays open with no dialog.
            CRController.getInstance().postStatics(admodel, ACTION.SHOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 显示普通文字弹框
     *
     * @param admodel
     */
    private void showInsertCommonDialog(final CRModel admodel) {
        try {
            // Unlike the image path, SHOW is posted before the dialog is built, so it is counted
            // even if building throws.
            CRController.getInstance().postStatics(admodel, ACTION.SHOW);
            mXiuAlertDialog = new XiuAlertDialog(this, admodel.title, admodel.content);
            // Button labels fall back to these defaults when the model's btn_name or cancel_btn is
            // empty.
            String okStr = "确定";
            if (!StringUtils.isEmpty(admodel.btn_name)) {
                okStr = admodel.btn_name;
            }
            mXiuAlertDialog.setButtonOkText(okStr);

            String ccStr = "取消";
            if (!StringUtils.isEmpty(admodel.cancel_btn)) {
                ccStr = admodel.cancel_btn;
            }
            mXiuAlertDialog.setButtonCancleText(ccStr);
            // A not-focusable window does not get key events, so onBackPressed cancels it.
            mXiuAlertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // onBackPressed turns a back press into cancel. This dialog has no cancel listener, so
            // a back press tells OnInsertCRListener nothing and only the dismiss listener
            // finishes.
            mXiuAlertDialog.setCancelable(true);
            mXiuAlertDialog.setCanceledOnTouchOutside(false);
            mXiuAlertDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    if (mOnInsertCRListener != null) {
                        mOnInsertCRListener.onClick(admodel);
                    }
                    mXiuAlertDialog.dismiss();
                    finish();
                }

                @Override
                public void onCancle() {
                    if (mOnInsertCRListener != null) {
                        mOnInsertCRListener.onCancle(admodel);
                    }
                    mXiuAlertDialog.dismiss();
                    finish();
                }
            });
            mXiuAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            mXiuAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A showing text alert is cancelled instead of leaving the screen; otherwise the default
        // back handling finishes the activity.
        if (mXiuAlertDialog != null && mXiuAlertDialog.isShowing()) {
            mXiuAlertDialog.cancel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static listener so it is not called after this screen is destroyed, unless a
        // later enterActivity call has already set it for a newer screen.
        if (mShowId == mShowCount) {
            mOnInsertCRListener = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a stopped ad screen closes it rather than showing the ad again.
        checkCloseDialog();
    }

    /**
     * EventBus delivers these on the main thread; leaving the app or switching tabs closes the ad.
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        checkCloseDialog();
    }

    public void onEventMainThread(TabChangedEvent event) {
        checkCloseDialog();
    }

    private void checkCloseDialog() {
        try {
            // Dismisses whichever dialogs exist, then finishes; any exception is dropped silently.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mXiuAlertDialog != null) {
                mXiuAlertDialog.dismiss();
            }
            finish();
        } catch (Exception e) {

        }
    }

}

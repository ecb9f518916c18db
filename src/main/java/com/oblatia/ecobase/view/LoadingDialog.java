/*
 * A loading overlay that plays an animated drawable through Fresco in a transparent, undimmed
 * window, sized to 90% of the display width and half the screen height. The constructor sets up
 * the window first and then the content. show goes ahead, reloading the animation each time, only
 * when the context is an Activity that is neither finishing nor destroyed.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 加载中的浮层
 */
public class LoadingDialog extends VelmefenDialog implements View.OnClickListener {
    private static final String TAG = "EnterTpMallDialog";
    private Context context;
    private LoaderImageView imageView;
    /**
     * Static, so every instance shares it; each construction overwrites it from the current
     * display width.
     */
    private static int dialogWidth;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        // Window features must be requested before setContentView adds content, so setupWindow has
        // to run first.
        setupWindow();
        setContentView(R.layout.dialog_loading);
        imageView = (LoaderImageView) findViewById(R.id.img_loading);
    }

    private void setupWindow() {
        dialogWidth = DeviceUtils.getDisplayWidth(getContext()) * 90 / 100;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // The back key still cancels the dialog, while touches outside it do not.
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = DeviceUtils.getScreenHeightPixels(getContext())/2;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 背景不变暗
        window.setDimAmount(0f);
    }



    @Override
    public void show() {
        // With a non-Activity context, or an Activity that is finishing or destroyed, show
        // silently does nothing.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(isActivityValid(activity)) {
                loadLoadingGif();
                super.show();
            }
        }
    }

    private void loadLoadingGif(){
        // Builds a res URI whose path is the drawable's resource id; a new controller on each show
        // restarts the animation.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.loading_gif)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        imageView.setController(controller);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }
}

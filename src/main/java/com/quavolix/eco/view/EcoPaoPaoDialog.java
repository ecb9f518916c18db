/*
 * A small transparent dialog in the bottom-right corner that shows an image loaded with Fresco,
 * playing it if it is animated. It is opened only through showImage, which sets the image
 * controller and click handler before showing; show itself throws. Tapping the image records a
 * preference flag tied to the url, closes the dialog and posts a PaoPaoDismissEventMessage on the
 * default EventBus. Every dismiss path stops any running animation first.
 */
package com.quavolix.eco.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolix.eco.R;
import com.oblatia.ecobase.event.PaoPaoDismissEventMessage;
import com.oblatia.framework.biz.util.MD5FontUtil;
import com.oblatia.sdk.common.filestore.Pref;

import de.greenrobot.event.EventBus;

/**
 * 泡泡dialog
 */
public class EcoPaoPaoDialog extends Dialog {

    private SimpleDraweeView imageView;
    public EcoPaoPaoDialog(Context context) {
        super(context);
        initView();
    }

    public EcoPaoPaoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Blocks the plain Dialog entry point, so the dialog is never shown without an image and a
        // click handler.
        throw new RuntimeException("do not using this method! please use showDialog");
    }

    @Override
    public void dismiss() {
        // Routes every dismissal, including a cancel, through dismissDialog so the animation is
        // stopped.
        dismissDialog();
    }

    private void initView() {

        // The feature is requested before setContentView, since features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_pop_ecopaopao);
        imageView = (SimpleDraweeView) findViewById(R.id.eco_paopao_sdv);
        setWindowLayout();
    }

    private void setWindowLayout(){
        final android.util.DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // A square window one fifth of the screen width on each side, for example 216 by 216
        // pixels on a 1080-pixel-wide screen. FLAG_NOT_FOCUSABLE lets touches outside it reach the
        // window behind.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) ((float) dm.widthPixels / 5), (int) ((float) dm.widthPixels / 5),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // With right gravity, x moves the window leftward from the right edge by another fifth of
        // the width.
        params.x = (int) ((float) dm.widthPixels / 5);
        getWindow().setAttributes(params);
    }
    private void bindClickListener(){
        if(imageView != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is a fixed prefix plus MD5FontUtil.md5(url), so a separate flag is
                    // kept for each image url.
                    Pref.saveBoolean(getContext(),"eco_paopao_has_show"+MD5FontUtil.md5(url),true);
                    dismissDialog();
                    EventBus.getDefault().post(new PaoPaoDismissEventMessage(true));
                }
            });
        }
    }
    final void dismissDialog(){
        if(imageView != null){
            Animatable animatable = imageView.getController().getAnimatable();
            // a still image or one not yet loaded has no animatable
            if (animatable != null) {
                animatable.stop();
            }
        }
        // Calls Dialog.dismiss directly, because this class's dismiss would lead straight back
        // here.
        super.dismiss();
    }
    String url;
    public void showImage(final String url){
        // Stored for the click handler's preference key.
        this.url=url;
        // Autoplay starts an animated image once Fresco has decoded it. The click handler is
        // rebound on each call, replacing the last one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(true).build();
        imageView.setController(controller);
        bindClickListener();
        super.show();
    }
}

/*
 * A small floating dialog that shows one image in a square window at the bottom right of the
 * screen. The image comes from a URI through Fresco and plays on its own if it is animated.
 * Callers must use showDialog(key), which stores the key, builds the image controller, binds the
 * tap handler and then opens the window; plain show() throws. A tap records in preferences that
 * this key was shown, closes the dialog and posts PaoPaoDismissEventMessage(true) on the default
 * EventBus. Both dismiss() and the tap stop any running image animation before the window closes.
 */
package com.oblatia.ecobase.view;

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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.event.PaoPaoDismissEventMessage;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.common.filestore.Pref;

import de.greenrobot.event.EventBus;

public class EcoPaoPaoDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;// 热更新工具
    private SimpleDraweeView paoPaoImage;
    /**
     * The image URI passed to showDialog. It is also hashed with MD5 to build the preference name
     * for that image's shown flag.
     */
    private String key;

    public EcoPaoPaoDialog(Context context) {
        super(context);
        // Both constructors build the view at once, so paoPaoImage is ready before showDialog uses
        // it.
        initView();
    }

    public EcoPaoPaoDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4214)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4214);
            return;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4215)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4215);
            return;
        }

        // Blocks opening the dialog without a key and an image controller; showDialog reaches
        // Dialog.show() through super instead.
        throw new RuntimeException("do not using this method! please use showDialog");
    }

    @Override
    public void dismiss() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4216)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4216);
            return;
        }

        // Sends outside dismiss calls through stopAndDismiss so the image animation also stops.
        stopAndDismiss();
    }

    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4217)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4217);
            return;
        }

        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent background, only the image's own pixels show inside the square
        // window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_pop_ecopaopao);
        paoPaoImage = (SimpleDraweeView) findViewById(R.id.eco_paopao_sdv);
        setWindowParams();
    }

    /**
     * Square, non-focusable window one fifth of the screen width, anchored bottom-right.
     */
    private void setWindowParams() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4218)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4218);
            return;
        }

        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: with a screen 1080 pixels wide, w is 216, so the window is 216 by 216 pixels.
        int w = (int)(width / 5.0);
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath and lets touches outside
        // the square reach it; TRANSLUCENT lets the transparent background blend with what lies
        // behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(w, w, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // With RIGHT gravity, x is an offset from the right edge, so the window sits w pixels in
        // from it; 216 pixels in the example above.
        params.x = w;
        getWindow().setAttributes(params);
    }

    /**
     * Runs on each showDialog call and replaces the earlier listener; the handler reads the key
     * field when the tap happens.
     */
    private void bindClickListener() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4219)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4219);
            return;
        }

        if (paoPaoImage != null) {
            paoPaoImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4213)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 4213);
                        return;
                    }

                    // The preference name is a fixed prefix plus the MD5 of the key, so each
                    // distinct image URI gets its own shown flag.
                    Pref.putBoolean(EcoPaoPaoDialog.this.getContext(), "eco_paopao_has_show" + MD5Utils.md5(key), true);
                    stopAndDismiss();

                    // The event is posted only for a tap, not when dismiss() is called from
                    // elsewhere.
                    EventBus.getDefault().post(new PaoPaoDismissEventMessage(true));

                }
            });
        }
    }

    private void stopAndDismiss() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4220)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4220);
            return;
        }


        if (paoPaoImage != null) {
            // Stops an animated image so it does not keep playing after the window closes;
            // getAnimatable is null for a still image or before loading finishes.
            Animatable animatable = paoPaoImage.getController().getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
        // Calling super.dismiss() skips the overridden dismiss(), which would otherwise call back
        // into this method.
        super.dismiss();

    }

    public void showDialog(String key) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 4221)) {
            PatchProxy.accessDispatchVoid(new Object[]{key}, this, changeQuickRedirect, false, 4221);
            return;
        }

        this.key = key;
        // The key itself is parsed as the image URI, and autoplay starts an animated image as soon
        // as it loads.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(key))
                .setAutoPlayAnimations(true)
                .build();
        paoPaoImage.setController(controller);
        bindClickListener();
        // The tap handler is bound before the window opens, so the first tap is already handled.
        super.show();

    }




}

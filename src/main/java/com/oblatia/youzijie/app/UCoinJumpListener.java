/*
 * Carries out the coin module's navigation and avatar-display requests inside this app, as one
 * Dagger-managed singleton. openExchange starts the login screen and openDetail opens the main
 * screen at "/home". showImage styles a round avatar view and shows a default photo. When a local
 * avatar path is stored, it loads that image and swaps it in on success. Every method except
 * openHome checks the Robust patch hook first; here the guard uses if/else rather than an early
 * return, which has the same effect.
 */
package com.oblatia.youzijie.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.ucoin.app.IUCoinJumpListener;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.user.ui.login.LoginActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UCoinJumpListener implements IUCoinJumpListener {
    /**
     * Robust patch hook for this class. It is null unless a patch is installed.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Inject
    UCoinJumpListener() {

    }

    @Override
    public void openHome(Context context) {

    }

    @Override
    public void openExchange(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4416)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4416);
        } else {
            // Starts login with false as its only argument; the context parameter is not passed
            // on.
            LoginActivity.start(false);
        }
    }

    @Override
    public void openDetail(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4417)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 4417);
        } else {
            MainActivity.start(context, "/home");
        }
    }


    @Override
    public void showImage(final Context context, final RoundedImageView imageView, ImageLoadParams params) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, imageView, params}, this, patchRedirect, false, 4418)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, imageView, params}, this, patchRedirect, false, 4418);
            return;
        }

        // The view's shape and scaling are set before any image is shown, so both the placeholder
        // and a later bitmap appear oval and center-cropped.
        imageView.setCornerRadius(10f);
        imageView.setOval(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default photo goes in first, so the view already has an image if no path is stored
        // or the load fails.
        imageView.setImageResource(R.drawable.apk_mine_photo);
        // This is the local avatar file path kept in FileStoreProxy under
        // "user_avatar_local_path", and it may be absent.
        String avatar = FileStoreProxy.getString("user_avatar_local_path");
        // If the stored path is empty, no load starts and the default photo stays.
        if (!StringUtil.isEmpty(avatar)) {
            ImageLoader.getInstance()
                    .loadImage(context, avatar, params, new AbstractImageLoader.onCallBack() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onSuccess(ImageView iv, Bitmap bitmap, String uri, Object... extra) {
                            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{iv, bitmap, uri, extra}, this, patchRedirect, false, 4415)) {
                                PatchProxy.accessDispatchVoid(new Object[]{iv, bitmap, uri, extra}, this, patchRedirect, false, 4415);
                                return;
                            }

                            // The bitmap is set on the captured imageView rather than on iv, which
                            // is why that parameter is declared final.
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onProgress(int progress, int max) {
                        }

                        @Override
                        public void onFail(String uri, Object... extra) {
                        }

                        @Override
                        public void onExtend(Object... extras) {
                        }
                    });
        }
    }
}

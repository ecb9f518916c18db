/*
 * Shows a full-screen post-payment promotion dialog whose main button image is fetched from the
 * model's image_url when the view is built. Tapping that button opens the model's redirect URL and
 * then sends an event through the link record manager, leaving the dialog open. Only the close
 * button dismisses it.
 */
package com.oblatia.eco_youpin.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.PaySuccessProgramModel;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseDataDialog;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

public class EcoYouPinPaySuccessProgramDialog extends EcoYouPinBaseDataDialog<PaySuccessProgramModel> {

    private ImageView miandanButton;
    private ImageView closeButton;
    private EcoLinkRecordManager linkRecordManager;

    public EcoYouPinPaySuccessProgramDialog(Context context, @NonNull PaySuccessProgramModel data, EcoLinkRecordManager linkRecordManager) {
        super(context, data);
        this.linkRecordManager = linkRecordManager;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_youpin_program;
    }

    @Override
    protected void initView() {
        miandanButton = findViewById(R.id.iv_miandan);
        closeButton = findViewById(R.id.iv_close);
        ImageLoadParams loadParams = new ImageLoadParams();
        // The bitmap is fetched separately and placed on the button only on success; on failure
        // the button keeps whatever image its layout gives it.
        ImageLoader.getInstance().prefetchImage(getContext(), data.image_url, loadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
                miandanButton.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String url, Object... obj) {

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onExtend(Object... objs) {

            }
        });
    }

    @Override
    protected void initListener() {
        miandanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is handled first, and linkRecordManager must be non-null for the event
                // that follows.
                QuavolixDilutions.getInstance().handleUri(data.redirect_url);
                linkRecordManager.sendEvent("sqtc");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected float bgAlpha() {
        return 0.4F;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}

/*
 * Shows a full-screen, cancelable dialog with one image that opens targetUri when tapped and a
 * close button. getLayout and initView override the base dialog, and initView binds the views that
 * initLogic uses. The constructor then sets up the window and calls initLogic to load imageUrl.
 * Each show, each dismiss, and each tap that opens a URI sends a signin event with operate set to
 * show, cancel or cash_click.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.HashMap;
import java.util.Map;

public class NewUserSignDialog extends EcoBaseDialog implements View.OnClickListener {
    private LoaderImageView contentImage;
    private ImageView closeButton;

    private String imageUrl;
    private String targetUri;

    public NewUserSignDialog(@NonNull Context context, String imageUrl, String targetUri) {
        super(context);
        this.imageUrl = imageUrl;
        this.targetUri = targetUri;
        // initLogic reads contentImage, which initView assigns, so initView must already have run
        // at this point.
        setupWindow();
        initLogic();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
        // Outside touches and back both cancel, which goes through dismiss and so sends the cancel
        // event.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // Sent on every dismiss, including those onClick triggers. A content tap that opens a URI
        // therefore reports both cash_click and cancel.
        super.dismiss();
        Map<String, Object> m = new HashMap<>(1);
        m.put("operate", "cancel");
        NodeEvent.sendActionWithParams("signin", m);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_user_sign;
    }

    @Override
    protected void initLogic() {
        // The width and height arguments both come from this unspecified measure.
        contentImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        EcoImageLoaderUtils.loadImageWithPlaceholder(
                mContext,
                contentImage,
                imageUrl,
                ImageView.ScaleType.CENTER_INSIDE,
                contentImage.getMeasuredWidth(),
                contentImage.getMeasuredHeight(),
                R.color.transparent
        );
    }

    @Override
    protected void initView() {
        contentImage = findViewById(R.id.dialog_new_user_liv_content);
        closeButton = findViewById(R.id.dialog_new_user_iv_close);

        contentImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_new_user_liv_content) {
            // A null or empty targetUri skips navigation and the cash_click event, but the dialog
            // still closes.
            if (!TextUtils.isEmpty(targetUri)) {
                EcoUriHelper.openUri(getContext(), targetUri);
                Map<String, Object> m = new HashMap<>(1);
                m.put("operate", "cash_click");
                NodeEvent.sendActionWithParams("signin", m);
            }
            dismiss();

        } else if (id == R.id.dialog_new_user_iv_close) {
            dismiss();

        }
    }

    @Override
    public void show() {
        // The show event is sent only after super.show has returned.
        super.show();
        Map<String, Object> m = new HashMap<>(1);
        m.put("operate", "show");
        NodeEvent.sendActionWithParams("signin", m);
    }
}

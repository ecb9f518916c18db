/*
 * Shows a red envelope picture in a dialog sized to the screen, with a close button and a
 * clickable picture. Dialogs are made only through create, which refuses a missing context,
 * envelope or picture URL and keeps mode at 0 or 1. The constructor then loads the picture and
 * wires both click handlers. Either click records a statistics event whose page and event codes
 * depend on mode, resets the sign state held by EcoSignHelper, and dismisses the dialog. A picture
 * click also opens the redirect URL when one is present, and the back key resets the sign state as
 * well.
 */
package com.oblatia.ecobase.view.redenvelope;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.RedEnvelopeDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.signdialog.BaseSignDialog;
import com.oblatia.ecobase.view.signdialog.EcoSignHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Map;

/**
 * 红包图片的dialog
 */
public class RedEnvelopeDialog extends BaseSignDialog {
    public static ChangeQuickRedirect patchRedirect;

    //X按钮
    private ImageButton closeButton;
    //红包的view
    private LoaderImageView pictureView;
    private RedEnvelopeDo envelope;
    /**
     * Picks which page and event codes the click statistics use: 1 selects one pair and any other
     * value selects the other.
     */
    private int mode = 0; // 只取 0 或 1
    /**
     * Optional listener. It is told true when the close button is clicked, and when the picture is
     * clicked without a redirect URL.
     */
    private OnUserDismissListener dismissListener;

    private RedEnvelopeDialog(@NonNull Context context, @NonNull RedEnvelopeDo envelope, int mode) {
        super(context);
        this.envelope = envelope;
        this.mode = mode;
        // The fields are assigned before this call because loadImage reads the envelope's picture
        // URL and the handlers read mode. This call also relies on closeButton and pictureView
        // already being set by initViews.
        initListeners();
    }

    public RedEnvelopeDo getRedEnvelope() {
        return envelope;
    }

    /**
     * Returns null instead of a dialog when the context or envelope is null or the picture URL is
     * empty, so callers must check the result.
     */
    public static RedEnvelopeDialog create(@NonNull Context context, @NonNull RedEnvelopeDo envelope, int mode) {
        // Every method here first asks PatchProxy under its own id. When the answer reports
        // isSupported, its result is returned and the body below does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, envelope, new Integer(mode)}, null,
                patchRedirect, true, 2075,
                new Class[]{Context.class, RedEnvelopeDo.class, Integer.TYPE},
                RedEnvelopeDialog.class);
        if (result.isSupported) {
            return (RedEnvelopeDialog) result.result;
        }
        if (context == null || envelope == null || TextUtils.isEmpty(envelope.getPictureUrl())) {
            return null;
        }

        // Out-of-range modes fall back to 0: for example, 5 and -1 both become 0, while 1 is kept.
        if (mode > 1 || mode < 0) {
            mode = 0;
        }

        return new RedEnvelopeDialog(context, envelope, mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_red_envelope;
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2076,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both views must be found before initListeners attaches handlers to them.
        closeButton = findViewById(R.id.ibtn_cancel);
        pictureView = findViewById(R.id.loader_image);
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2077,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //加载图片
        loadImage(getRedEnvelope().getPictureUrl());
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                // If the AnnaReceiver entry hook reports true, its intercept call runs and the
                // click does nothing else, not even the exit hook.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$1", this,
                        "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$1", this,
                            "onClick", new Object[]{view}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false,
                        2083,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$1", this,
                            "onClick", null, "V");
                    return;
                }
                // Statistics are recorded inside try so that a failure there cannot stop the
                // dialog from closing.
                try {
                    Map<String, Object> params = buildStatParams();
                    if (mode == 1) {
                        EcoStatisticsManager.getInstance().setPageCode("017");
                        // The close button passes 1 as the second argument and the picture passes
                        // 0 under the same event code, which tells the two clicks apart.
                        EcoStatisticsManager.getInstance().recordClickEvent("008000", 1, params);
                    } else {
                        EcoStatisticsManager.getInstance().setPageCode("002");
                        EcoStatisticsManager.getInstance().recordClickEvent("027000", 1, params);
                    }
                } catch (Exception e) {
                }

                // The sign state is cleared before the listener is notified and the dialog is
                // dismissed.
                cancelSign();
                if (getDismissListener() != null) {
                    getDismissListener().onUserDismiss(true);
                }
                dismiss();
                AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$1", this,
                        "onClick", null, "V");
            }
        });
        //点击
        pictureView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$2", this,
                        "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$2", this,
                            "onClick", new Object[]{view}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false,
                        2084,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$2", this,
                            "onClick", null, "V");
                    return;
                }
                try {
                    Map<String, Object> params = buildStatParams();
                    if (mode == 1) {
                        EcoStatisticsManager.getInstance().setPageCode("017");
                        EcoStatisticsManager.getInstance().recordClickEvent("008000", 0, params);
                    } else {
                        EcoStatisticsManager.getInstance().setPageCode("002");
                        EcoStatisticsManager.getInstance().recordClickEvent("027000", 0, params);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                cancelSign();

                // Without a redirect URL, the click acts like closing and the listener is told
                // true. With one, the URL goes to EcoUriHelper with the framework context rather
                // than the dialog's, and the listener is not called.
                if ((getRedEnvelope() == null) ||
                        TextUtils.isEmpty(getRedEnvelope().getRedirectUrl())) {
                    if (getDismissListener() != null) {
                        getDismissListener().onUserDismiss(true);
                    }
                } else {
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), getRedEnvelope().getRedirectUrl());
                }
                // The dialog is dismissed in both branches.
                dismiss();
                AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog$2", this,
                        "onClick", null, "V");
            }
        });
    }

    private void loadImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 2078,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        //根据图片尺寸调整显示
        resizePicture(url);

        ImageLoadParams params = new ImageLoadParams();
        // Every placeholder is transparent, so nothing shows while the image loads or after it
        // fails.
        params.loadingResId = R.color.bg_transparent;
        params.failedResId = R.color.bg_transparent;
        params.defaultResId = R.color.bg_transparent;
        params.emptyResId = R.color.bg_transparent;
        // CENTER_INSIDE keeps the whole image visible inside the box and shrinks it only when it
        // is larger.
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        params.animate = false;
        // GIF URLs are flagged so the loader handles them as GIFs.
        if (GifUtil.isGif(url)) {
            params.isGif = true;
        }
        ImageLoader.getInstance().displayImage(getContext(), pictureView, url, params, null);
    }

    /**
     * 根据图片尺寸调整显示
     *
     * @return int[width,height]
     */
    private int[] resizePicture(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 2079,
                new Class[]{String.class}, int[].class);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        ViewGroup.LayoutParams lp = pictureView.getLayoutParams();
        //初始化宽度为4/5屏幕宽度
        int maxW = (int) ((DeviceUtils.getScreenWidth(getContext()) * 4) * 1.0f / 5);
        int[] sizes = UrlUtil.getImageSize(url);
        // When the URL yields no width and height pair, the height equals the width and the view
        // is square, for example 864 by 864.
        if (sizes == null || sizes.length != 2) {
            //初始化为 正方形
            lp.height = maxW;
        } else {
            //高度取图片高度，最多为4/5屏幕高度
            int maxH = (int) ((DeviceUtils.getScreenHeight(getContext()) * 4) * 1.0f / 5);
            // The height is the image height capped at 4/5 of the screen height. With a 1920 px
            // screen the cap is 1536, so a 600 px image keeps 600 and a 2000 px image gets 1536.
            if (maxH > sizes[1]) {
                lp.height = sizes[1];
            } else {
                lp.height = maxH;
            }
        }
        lp.width = maxW;

        pictureView.setLayoutParams(lp);
        pictureView.requestLayout();
        return new int[]{lp.width, lp.height};
    }

    private Map<String, Object> buildStatParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2080,
                new Class[0], Map.class);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        // Starts from the common statistics params; the entries below are added to that same map,
        // which is then returned.
        Map<String, Object> context = EcoStatisticsManager.getInstance().getCommonParams();

        try {
            // The redirect URL's query parameters are merged over the common params. redirectUrl
            // and pictureUrl are put last, so they replace any URL parameters of the same name. If
            // parsing throws, these puts are skipped and only the common params are returned.
            Map<String, String> urlParams = EcoStringUtils.parseUrlParams(getRedEnvelope().getRedirectUrl());
            context.putAll(urlParams);
            context.put("redirectUrl", getRedEnvelope().getRedirectUrl());
            context.put("pictureUrl", getRedEnvelope().getPictureUrl());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return context;
    }

    private void cancelSign() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2081,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the sign state kept by EcoSignHelper; both clicks and the back key call this.
        EcoSignHelper.resetSignState();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this,
                patchRedirect, false, 2082,
                new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the back key resets the sign state. Every key, back included, still goes to the
        // base handler, which decides the return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelSign();
        }
        return super.onKeyDown(keyCode, event);
    }

    public OnUserDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(OnUserDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}

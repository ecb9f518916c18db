/*
 * Shows a floating image message inside a FrameLayout. showAdView first sends exposure and node
 * events. It then works out the image's size and position from the message's design-relative
 * numbers, inserts this view into the parent, and loads the picture at that size. placeView writes
 * imageWidth and imageHeight, and applyImageSize and loadImage read them afterwards, so placing
 * must come before loading. A tap on the image reports a node event and is passed to the
 * OnLiveClickListener. A tap on the close button is passed to onCloseClick and then hides the
 * view. dismiss and show only toggle visibility, so the view stays in its parent.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.listener.OnLiveClickListener;
import com.oblatia.eco.tim.entity.msg.FloatMsgDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class FloatMsgView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional. Every use checks it for null, so clicks still hide the view or report events when
     * no listener is set.
     */
    private OnLiveClickListener clickListener;
    private LinearLayout adContainer;
    private LoaderImageView loaderImage;
    private FloatMsgDo msgData;
    private int screenWidth;
    private int screenHeight;
    /**
     * Location value sent with node events. It is -1 until showAdView copies it from the message.
     */
    private int position = -1;

    /**
     * Reference screen size. Message sizes and offsets are given against this width, and the
     * height is scaled by the same factor.
     */
    private static final int DESIGN_WIDTH = 375;
    private static final int DESIGN_HEIGHT = 667;
    /**
     * Pixel size of the picture, set by placeView and read by applyImageSize and loadImage. A
     * value of 0 means no valid size has been computed.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private float density;

    public FloatMsgView(Context context) {
        this(context, null);
    }

    public FloatMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sends one exposure event named "suspension" that carries the message id as resources_id.
     */
    private void trackShow(FloatMsgDo fmd) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("resources_id",fmd.id);
        EcoGaManager.getInstance().sendExposureEvent("suspension", extraMap);
    }

    /**
     * Inflates one of two layouts, chosen by the App variant checks. Both layouts need ad_linear,
     * loader_image and image_btn, because the lookups below use those ids directly. Screen width
     * and height are read only once here, so placement uses the size at construction time.
     */
    private void initView() {
        if (App.isYbbApp() || App.isYbbVariant()) {
            getLayoutInflater().inflate(R.layout.layout_float_msg_ybb, this);
        } else {
            getLayoutInflater().inflate(R.layout.layout_float_msg, this);
        }
        adContainer = findViewById(R.id.ad_linear);
        loaderImage = findViewById(R.id.loader_image);
        loaderImage.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);
        screenHeight = DeviceUtils.getScreenHeightCompat(getContext());
        screenWidth = DeviceUtils.getDisplayWidth(getContext());

        density = getContext().getResources().getDisplayMetrics().density;
        // Falls back to 1 if the reported density is zero or negative.
        density = density <= 0 ? 1 : density;
    }

    /**
     * Resizes the image view first, then requests the picture at exactly imageWidth x imageHeight,
     * stretched with FIT_XY. Every placeholder state uses a transparent colour, so nothing shows
     * until the image arrives. GIF urls are flagged so that the loader treats them as animated.
     */
    private void loadImage(String imageUrl) {
        applyImageSize();
        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = params.errorHolder = params.retryHolder = params.loadingHolder = R.color.bg_transparent;
        params.anim = false;
        params.width = imageWidth;
        params.height = imageHeight;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        if (GifUtil.isGif(imageUrl)) {
            params.isGif=true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), loaderImage, imageUrl, params, null);
    }

    /**
     * Copies the computed size into the image view's layout params. These params come from the
     * inflated layout, and the view is re-laid out with them.
     */
    private void applyImageSize() {
        ViewGroup.LayoutParams layoutParams = loaderImage.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        loaderImage.setLayoutParams(layoutParams);
        loaderImage.requestLayout();
    }

    /**
     * Converts the message's width, height and fractional edge offsets into pixels, then adds this
     * view to parent with matching gravity and margins. Returns without adding anything when data
     * is null or either size comes out as 0.
     */
    private void placeView(FrameLayout parent, FloatMsgDo data) {
        if (data == null) return;
        int topMargin = -1;
        int leftMargin = -1;
        int rightMargin = -1;
        int bottomMargin = -1;

        /*
         * FRAME_GRAVITY_LEFT 0x10 左侧
         * FRAME_GRAVITY_TOP 0x1000 顶部
         * FRAME_GRAVITY_RIGHT 0x01 右侧
         * FRAME_GRAVITY_BOTTOM 0x100 底部
         * */
        int frameGravity = 0;
        try {
            // Width is length/375 of the screen width, capped at the screen width, and height
            // keeps the message's height:length ratio. Example: length "150", height "200" and a
            // screen width of 1080 give scale 0.4, width 432 and height 576. A null or non-numeric
            // field throws and is logged, and the sizes keep their previous values.
            float scale = Float.parseFloat(data.length) / Float.parseFloat(String.valueOf(DESIGN_WIDTH));
            imageWidth = (int) (scale * screenWidth);
            if (imageWidth > screenWidth) imageWidth = screenWidth;
            imageHeight = (int) (Float.parseFloat(data.height) / Float.parseFloat(data.length) * imageWidth);
        } catch (Exception e) {
            LogUtils.e("=test=", "setNewDialogGravity " + e.getMessage());
        }
        // A length of "0" gives width 0 and ends here. So does a first call whose parsing failed.
        if (imageWidth == 0 || imageHeight == 0)
            return;
        LogUtils.e("=test=", "setNewDialogGravity  width: " + imageWidth + "  height: " + imageHeight);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(imageWidth, imageHeight);

        // design height scaled to the screen width, capped at the screen height
        int heightScreen = (int) (1.0f * screenWidth / DESIGN_WIDTH * DESIGN_HEIGHT);
        heightScreen = heightScreen > screenHeight ? screenHeight : heightScreen;

        // Each non-empty edge field is a fraction of the scaled height (up, down) or of the screen
        // width (left, right). Its flag is set only when the parsed margin is 0 or more; an
        // unparseable value keeps -1 and sets no flag. Example: a 1080x2000 screen gives a scaled
        // height of 1920, so up "0.1" gives a top margin of 192.
        if (!TextUtils.isEmpty(data.up)) {
            try {
                topMargin = (int) (Float.parseFloat(data.up) * heightScreen);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            if (topMargin >= 0) frameGravity = frameGravity + 0x1000;
        }

        if (!TextUtils.isEmpty(data.down)) {
            try {
                bottomMargin = (int) (Float.parseFloat(data.down) * heightScreen);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            if (bottomMargin >= 0) frameGravity = frameGravity + 0x100;
        }

        if (!TextUtils.isEmpty(data.left)) {
            try {
                leftMargin = (int) (Float.parseFloat(data.left) * screenWidth);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            if (leftMargin >= 0) frameGravity = frameGravity + 0x10;
        }

        if (!TextUtils.isEmpty(data.right)) {
            try {
                rightMargin = (int) (Float.parseFloat(data.right) * screenWidth);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            if (rightMargin >= 0) frameGravity = frameGravity + 0x1;
        }

        // Margins apply only for the four corner pairs and for all four edges together. Any other
        // mix, such as top alone or top with bottom, falls through default to top-left with no
        // margins. When all four are set, top and left are used and bottom and right are ignored.
        switch (frameGravity) {
            default:
            case Gravity.NO_GRAVITY:
                lps.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 0x1000 + 0x10:
            case 0x1000 + 0x10 + 0x100 + 0x1://左上
                lps.gravity = Gravity.TOP | Gravity.LEFT;
                lps.topMargin = topMargin;
                lps.leftMargin = leftMargin;
                break;
            case 0x1000 + 0x1:
                lps.gravity = Gravity.TOP | Gravity.RIGHT;
                lps.topMargin = topMargin;
                lps.rightMargin = rightMargin;
                break;
            case 0x100 + 0x10:
                lps.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lps.bottomMargin = bottomMargin;
                lps.leftMargin = leftMargin;
                break;
            case 0x100 + 0x1:
                lps.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lps.bottomMargin = bottomMargin;
                lps.rightMargin = rightMargin;
                break;
        }
        // Index 0 makes this view the parent's first child, so later children draw over it.
        parent.addView(this, 0, lps);
    }


    private LayoutInflater getLayoutInflater() {
        return ViewUtil.chooseInflater(getContext());
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Adds location and operate to the shared NodeEvent parameters. It then sends a "suspend"
     * action, unless the base params hold live_status as the Integer 2, in which case only the
     * parameters are added. Any exception is logged, not thrown. Operate is 1 when the view is
     * shown and 2 when the image is tapped.
     */
    public void nodeEvent(int location, int operate) {
        try {
            NodeEvent.getInstance().addParam("location", location);
            NodeEvent.getInstance().addParam("operate", operate);
            Object parameter = NodeEventManager.getInstance().getBaseParams().get("live_status");
            if (!(parameter != null
                    && parameter instanceof Integer
                    && ((Integer) parameter) == 2)) {
                NodeEvent.sendAction("suspend");
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button notifies the listener before hiding the view. The image tap records its
        // node event before notifying.
        if (v.getId() == R.id.image_btn) {
            if (clickListener != null) {
                clickListener.onCloseClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.loader_image) {
            nodeEvent(position, 2);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public void setListener(OnLiveClickListener listener) {
        clickListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing when the parent, the message or the picture url is missing, so no tracking is
     * sent for such messages. The events are sent before placing, so they still go out when
     * placeView finds no valid size and adds nothing.
     */
    public void showAdView(FrameLayout parent, FloatMsgDo msgData) {
        if (parent == null || msgData == null || TextUtils.isEmpty(msgData.pict_url)) return;
        this.msgData = msgData;
        String adUrl = this.msgData.pict_url;
        position = msgData.position;
        trackShow(msgData);
        nodeEvent(position, 1);
        placeView(parent, msgData);
        loadImage(adUrl);
    }

}

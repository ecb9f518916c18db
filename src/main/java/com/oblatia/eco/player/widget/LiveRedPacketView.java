/*
 * Shows a tappable pill with optional left and right icons and a text label for the user's red
 * packet amount, filled by updateRePacket from a LiveMyRedPacketDo. updatePacketText briefly shows
 * a highlighted message, and two seconds later HideRun restores the model's own text in the normal
 * color; both paths write the label through setPacketText. A tap checks login first and, after a
 * successful login if one was needed, sends an event and opens the model's redirect URL. That
 * redirect only happens once updateRePacket has stored a model.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.LiveMyRedPacketDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 我的红包额
 */
public class LiveRedPacketView extends LinearLayout implements View.OnClickListener {

    private LoaderImageView leftIcon;
    private LoaderImageView rightIcon;
    private TextView packetText;

    /**
     * Pixel sizes read once in initViews and passed to the image loader as both the target width
     * and height of each icon.
     */
    private int leftIconSize;
    private int rightIconSize;

    /**
     * A single reusable runnable; updatePacketText removes a pending one before posting again, so
     * repeated updates extend the highlight rather than queuing several restores.
     */
    private HideRun hideRunnable;
    /**
     * The last model accepted by updateRePacket; its text is what HideRun restores and its
     * redirect_url is what a tap opens.
     */
    private LiveMyRedPacketDo packetModel;

    public LiveRedPacketView(Context context) {
        this(context, null);
    }

    public LiveRedPacketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRedPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews, because findViewById there searches the
        // children added by this call.
        ViewUtil.chooseInflater(context).inflate(R.layout.layout_live_red_packet, this);
        initViews();
        registerClick();
        setBackgroundResource(R.drawable.bg_fans_rank_black);
    }

    private void registerClick() {
        setOnClickListener(this);
    }

    private void initViews() {

        leftIconSize = (int) getResources().getDimension(R.dimen.dp_value_16);
        rightIconSize = (int) getResources().getDimension(R.dimen.dp_value_11);

        leftIcon = findViewById(R.id.iv_live_rp_left);
        rightIcon = findViewById(R.id.iv_live_rp_right);
        packetText = findViewById(R.id.tv_live_rp);
    }


    /**
     * Null or empty text is ignored, so the previous label stays. isAnimation picks the highlight
     * color for temporary messages and the normal white color otherwise.
     */
    private void setPacketText(String text, boolean isAnimation) {

        if (packetText == null || TextUtils.isEmpty(text)) {
            return;
        }
        packetText.setText(text);

        int color;
        if (isAnimation) {
            color = getResources().getColor(R.color.fans_rank_color);
        } else {
            color = getResources().getColor(R.color.white_a);
        }
        packetText.setTextColor(color);
    }

    public void clickPacket() {
        // 埋点
        try {
            NodeEvent.sendAction("my_red_packets");
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        if (packetModel != null) {
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), packetModel.redirect_url);
        }
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login first; clickPacket runs only from onSuccess, so a
        // failed or cancelled login opens nothing.
        if (!EcoUserManager.getInstance().isLogin()) {
            EcoUserManager.getInstance().login(getContext(), false, new LoginListener() {
                @Override
                public void onLoginFailed(Activity activity) {
                    super.onLoginFailed(activity);
                }

                @Override
                public void onSuccess(int from, HashMap mHashMap) {
                    super.onSuccess(from, mHashMap);
                    clickPacket();
                }
            });
        } else {
            clickPacket();
        }

    }


    /**
     * Example: calls at 0 ms and 1500 ms remove the first pending HideRun, so the normal text
     * returns at about 3500 ms, not 2000. If the text is empty, setPacketText leaves the label as
     * it was, but the restore is still scheduled.
     */
    public void updatePacketText(String packetText) {
        if (this.packetText == null) {
            return;
        }
        if (hideRunnable != null) {
            this.packetText.removeCallbacks(hideRunnable);
        }

        setPacketText(packetText, true);
        if (hideRunnable == null) {
            hideRunnable = new HideRun();
        }
        this.packetText.postDelayed(hideRunnable, 2000);
    }

    /**
     * A null model, or one with empty text, is dropped entirely and leaves the view's visibility
     * and icons as they were; otherwise the model becomes current and the view is shown.
     */
    public void updateRePacket(LiveMyRedPacketDo packetModel) {

        if (packetModel == null || TextUtils.isEmpty(packetModel.text)) {
            return;
        }
        this.packetModel = packetModel;
        ViewUtil.setVisible(this, true);
        setPacketText(packetModel.text, false);

        // Each icon is hidden when its URL is not an image URL (UrlUtil.isImageUrl).
        if (UrlUtil.isImageUrl(packetModel.left_icon_url)) {
            ViewUtil.setVisible(leftIcon, true);
            ImageView.ScaleType scaleType = EcoImageLoaderUtils.getScaleTypeForUrl(packetModel.left_icon_url);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), leftIcon, packetModel.left_icon_url, scaleType,
                    leftIconSize, leftIconSize);
        } else {
            ViewUtil.setVisible(leftIcon, false);
        }

        if (UrlUtil.isImageUrl(packetModel.right_icon_url)) {
            ViewUtil.setVisible(rightIcon, true);
            ImageView.ScaleType scaleType = EcoImageLoaderUtils.getScaleTypeForUrl(packetModel.right_icon_url);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), rightIcon, packetModel.right_icon_url, scaleType,
                    rightIconSize, rightIconSize);
        } else {
            ViewUtil.setVisible(rightIcon, false);
        }
    }


    /**
     * Restores the stored model's text in the normal color, and does nothing if no model has been
     * stored yet.
     */
    private class HideRun implements Runnable {

        @Override
        public void run() {
            if (packetModel != null) {
                setPacketText(packetModel.text, false);
            }
        }
    }
}

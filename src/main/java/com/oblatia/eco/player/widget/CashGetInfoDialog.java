/*
 * Shows a red-packet message as a full-screen, non-cancelable dialog that hides itself after three
 * seconds unless tapped through to the packet's redirect link. Each stage reports a "cash_toast"
 * action with an operate value: 1 on show, 2 on tap, 3 on auto-hide. The message text comes from
 * the packet, with its highlight words colored.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.SnatchRedPacketDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;

public class CashGetInfoDialog extends EcoBaseDialog {

    private TextView tvInfo;
    private SnatchRedPacketDo packet;

    /**
     * Posted on tvInfo by show; it reports and dismisses only if the dialog is still visible, so a
     * late run after another dismissal does nothing.
     */
    private Runnable hideRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        NodeEvent.getInstance().addParam("operate", "3");
                        NodeEvent.sendAction("cash_toast");
                        dismiss();
                    }
                }
            };

    public CashGetInfoDialog(@NonNull Context context, SnatchRedPacketDo packet) {
        super(context);
        this.packet = packet;
        initLogic();
    }

    private SpannableString buildMessageSpan() {
        String message = packet.msg;
        String light = packet.light_words;
        // A null msg becomes an empty span and the highlight is skipped.
        SpannableString ss = new SpannableString(message == null ? "" : message);
        if (StringUtils.isNotEmpty(message) && StringUtils.isNotEmpty(light) && message.contains(light)) {
            // Only the first occurrence is colored; e.g. msg "Got 5 coins" with light_words "5
            // coins" colors characters 4 up to, not including, 11.
            int index = message.indexOf(light);
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#59D8E3")),
                    index,
                    index + light.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    protected float bgAlpha() {
        return 0;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_dialog_cash_get;
    }

    @Override
    protected void initView() {
        // Back press and outside touches cannot close it; only the timer, a tap with a link, or a
        // direct dismiss call do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvInfo = findViewById(R.id.tv_info);
        tvInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NodeEvent.getInstance().addParam("operate", "2");
                        NodeEvent.sendAction("cash_toast");
                        // Without a redirect_url the tap is still reported, but the dialog stays
                        // up until the timer hides it.
                        if (StringUtils.isNotEmpty(packet.redirect_url)) {
                            EcoUriHelper.openUri(QuavolixFramework.getContext(), packet.redirect_url);
                            dismiss();
                        }
                    }
                });
    }

    @Override
    protected void initLogic() {
        tvInfo.setText(buildMessageSpan());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending hide stops it from running after the dialog has left the window.
        if (tvInfo != null) {
            tvInfo.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void show() {
        // Calls made while already visible, or with no packet, do nothing and send no event.
        if (!isShowing() && packet != null) {
            super.show();
            NodeEvent.getInstance().addParam("operate", "1");
            NodeEvent.sendAction("cash_toast");
            // Clearing first leaves only one pending hide; 3000 ms is the auto-dismiss delay.
            tvInfo.removeCallbacks(hideRunnable);
            tvInfo.postDelayed(hideRunnable, 3000);
        }
    }
}

package com.oblatia.eco.player.presenter;

import android.app.Activity;

import com.oblatia.eco.player.widget.RedPacketDialog;
import com.oblatia.eco.tim.apm.business.RedPacketBusinessChain;
import com.oblatia.eco.tim.entity.msg.RedPacketMsgDo;

/**
 * Shows the red packets the live room's IM sends, one dialog at a time: a new packet replaces the
 * one showing. A tap on the packet tells the room (DialogEventListener.onRedPacketClick, which follows the host
 * when the packet asks for it); a packet that is shown tells its amount text
 * (OnShowRedRedPacketListener.onShowRedPacket) for the header's red-packet entry.
 */
public class RedPacketDialogManager {

    public interface DialogEventListener {
        void onRedPacketClick();
    }

    public interface OnShowRedRedPacketListener {
        void onShowRedPacket(String amount);
    }

    private RedPacketDialog dialog;
    private RedPacketBusinessChain businessChain;
    private OnShowRedRedPacketListener onShowRedPacketListener;

    public void setOnShowRedPacketListener(OnShowRedRedPacketListener listener) {
        this.onShowRedPacketListener = listener;
    }

    /** The report chain of the red-packet steps; it applies to the next dialog shown. */
    public void setBusinessChain(RedPacketBusinessChain businessChain) {
        this.businessChain = businessChain;
    }

    public void showRedPacketDialog(Activity activity, String roomId, RedPacketMsgDo msgDo, final DialogEventListener listener) {
        if (activity == null || activity.isFinishing() || msgDo == null) {
            return;
        }
        dismiss();
        dialog = new RedPacketDialog(activity, msgDo, v -> {
            if (listener != null) {
                listener.onRedPacketClick();
            }
        });
        dialog.setBusinessChain(businessChain);
        dialog.show();
        if (dialog.isShowing() && onShowRedPacketListener != null) {
            onShowRedPacketListener.onShowRedPacket(msgDo.amount);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

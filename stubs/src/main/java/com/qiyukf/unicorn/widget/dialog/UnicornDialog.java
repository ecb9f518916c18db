// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's two-button question dialog; the
// listener gets 0 for the first button and 1 for the second.
package com.qiyukf.unicorn.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class UnicornDialog {

    public interface OnClickListener {
        void onClick(int position);
    }

    private UnicornDialog() {
    }

    public static AlertDialog showDoubleBtnDialog(Context context, CharSequence title, CharSequence message,
                                                  CharSequence firstButton, CharSequence secondButton,
                                                  boolean cancelable, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(firstButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(0);
                        }
                    }
                })
                .setNegativeButton(secondButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(1);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}

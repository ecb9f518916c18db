/*
 * Builds and shows a dialog from a single layout, with an optional title, content text and up to
 * two buttons. Callers chain Builder setters to record values, then call create. create inflates
 * the layout, fills in and reveals only the parts whose text is non-empty, wires the buttons to
 * the listeners, shows the dialog and returns it. Texts, colors and flags are read only inside
 * create. The button listeners are read from the Builder at click time, so replacing one later on
 * the same Builder still changes what a click does.
 */
package com.oblatia.ecobase.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;

public class CommonDialog {

    private CommonDialog() {
    }

    public static class Builder {

        /**
         * A color resource id, with -1 meaning "keep the text color the layout already gives the
         * button"; negativeColor follows the same rule.
         */
        private int positiveColor = -1;
        private int negativeColor = -1;
        private Context context;
        /**
         * Defaults to false, which blocks both the back key and an outside touch from dismissing
         * the dialog. In that case the cancel listener never fires from those gestures.
         */
        private boolean cancelable;
        private PositiveClickListener positiveListener;
        private NegativeClickListener negativeListener;
        private CharSequence title;
        private CharSequence content;
        private String positiveText;
        private String negativeText;
        private boolean clickableLinks;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * The no-arg constructor is private, so every Builder comes from the public constructor,
         * which rejects a null context.
         */
        private Builder() {
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder clickableLinks(boolean clickableLinks) {
            this.clickableLinks = clickableLinks;
            return this;
        }

        public Builder negativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * negativeText color
         */
        public Builder negativeColor(@ColorRes int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder negativeListener(NegativeClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * positiveText color
         */
        public Builder positiveColor(@ColorRes int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder positiveListener(PositiveClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The field is assigned before the null check. Passing null still throws
         * IllegalArgumentException, so no Builder escapes with a null context.
         */
        public Builder(Context context) {
            this.context = context;
            if (context == null) {
                throw new IllegalArgumentException("context不能为null");
            }
        }

        /**
         * Returns null without creating anything when the context is an Activity that is already
         * finishing, so callers must handle a null result. Otherwise the dialog is already showing
         * when it is returned.
         */
        public Dialog create() {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return null;
            }
            final Dialog dialog = new VelmefenDialog(context);
            View dialog_view = View.inflate(context, R.layout.common_dialog_layout, null);
            dialog.setContentView(dialog_view);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            // The window background is made transparent, so only the inflated layout's own
            // background is visible around the content.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
            }
            TextView tv_title = dialog_view.findViewById(R.id.tv_title);
            TextView tv_content = dialog_view.findViewById(R.id.tv_content);
            TextView tv_positive = dialog_view.findViewById(R.id.tv_positive);
            TextView tv_negative = dialog_view.findViewById(R.id.tv_negative);
            // getColor is only called for ids that were actually set; the -1 default skips it.
            if (positiveColor != -1) {
                tv_positive.setTextColor(context.getResources().getColor(positiveColor));
            }
            if (negativeColor != -1) {
                tv_negative.setTextColor(context.getResources().getColor(negativeColor));
            }
            View v_h = dialog_view.findViewById(R.id.v_divider_h);
            View v_v = dialog_view.findViewById(R.id.v_divider_v);
            // TextUtils.isEmpty treats both null and "" as empty, so an unset title leaves
            // tv_title with whatever visibility the layout declares. The same holds for the
            // content and both buttons.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
                tv_title.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(content)) {
                tv_content.setText(content);
                tv_content.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                tv_positive.setText(positiveText);
                // The click handler does not dismiss the dialog. The listener receives the dialog
                // and must dismiss it itself; with no listener set, a click does nothing and the
                // dialog stays open.
                tv_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (positiveListener != null) {
                            positiveListener.onPositiveClick(view, dialog);
                        }
                    }
                });
                // The horizontal divider appears as soon as either button has text.
                v_h.setVisibility(View.VISIBLE);
                tv_positive.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                tv_negative.setText(negativeText);
                tv_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (negativeListener != null) {
                            negativeListener.onNegativeClick(view, dialog);
                        }
                    }
                });
                v_h.setVisibility(View.VISIBLE);
                tv_negative.setVisibility(View.VISIBLE);
            }
            // The vertical divider between the buttons appears only when both texts are non-empty.
            // For example, positiveText "OK" with no negativeText shows v_h but not v_v.
            if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
                v_v.setVisibility(View.VISIBLE);
            }
            if (clickableLinks) {
                // LinkMovementMethod makes link spans in the content clickable. The transparent
                // highlight stops a pressed link from drawing a colored background.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                tv_content.setHighlightColor(ContextCompat.getColor(QuavolixFramework.getContext(), android.R.color.transparent));
            }
            dialog.show();
            return dialog;
        }

    }

    /**
     * onPositiveClick and onNegativeClick receive the clicked view and the dialog it belongs to.
     */
    public interface PositiveClickListener {
        void onPositiveClick(View v, Dialog dialog);
    }

    public interface NegativeClickListener {
        void onNegativeClick(View v, Dialog dialog);
    }
}

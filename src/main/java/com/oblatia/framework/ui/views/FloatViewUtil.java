package com.oblatia.framework.ui.views;

import android.content.Context;

import com.oblatia.framework.ui.model.FloatView2Model;

/**
 * The floating message layer as its callers describe it through a listener (title, text, click,
 * whether it stays): shown by {@link FloatView2Util} over the current page.
 */
public class FloatViewUtil {

    public interface OnFloatViewListener {
        void onDismiss();

        void onClick();

        String getTitle();

        boolean isPersistent();

        String getText();
    }

    private static final int SHOW_MILLIS = 5 * 1000;

    private static class Holder {
        static final FloatViewUtil instance = new FloatViewUtil();
    }

    public static FloatViewUtil getInstance() {
        return Holder.instance;
    }

    /** Shows the layer; a tap is the listener's to handle (the layer itself opens nothing). */
    public void showFloatView(Context context, final OnFloatViewListener listener) {
        FloatView2Model model = new FloatView2Model();
        model.setTitle(listener.getTitle());
        model.setContent(listener.getText());
        int duration = listener.isPersistent() ? Integer.MAX_VALUE : SHOW_MILLIS;
        FloatView2Util.getInstance().showModelInActivity(model, duration, new FloatView2Util.OnFloatView2Listener() {
            @Override
            public boolean shouldHandleClick(FloatView2Model clicked) {
                listener.onClick();
                return false;
            }
        });
    }
}

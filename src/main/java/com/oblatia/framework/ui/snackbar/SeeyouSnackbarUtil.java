/*
 * Keeps a process-wide list of registered activities plus a list of ones to skip, and shows at
 * most one styled snackbar at a time on the newest registered activity. Callers register
 * activities with addActivity or addIgnoredActivity and drop them with removeActivity.
 * showSnackbar shows only when the activity it is given is the last one registered. The showing
 * flag is set and cleared by the snackbar's own shown and dismissed callbacks.
 */
package com.oblatia.framework.ui.snackbar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;

import java.util.ArrayList;

public class SeeyouSnackbarUtil {

    private static volatile SeeyouSnackbarUtil instance = null;

    /**
     * Registration order matters: the last element is taken as the top activity. add does not
     * check for duplicates.
     */
    private ArrayList<Activity> activities = new ArrayList<>();
    private ArrayList<Activity> ignoredActivities = new ArrayList<>();

    /**
     * True from onShown until onDismissed of the current snackbar; while true, showSnackbar does
     * nothing.
     */
    private boolean showing = false;

    private SeeyouSnackbarUtil() {
    }

    public static SeeyouSnackbarUtil getInstance() {
        if (instance == null) {
            synchronized (SeeyouSnackbarUtil.class) {
                if (instance == null) {
                    instance = new SeeyouSnackbarUtil();
                }
            }
        }
        return instance;
    }

    public void addIgnoredActivity(Activity activity) {
        ignoredActivities.add(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Shows the snackbar only when topActivity is the most recently added activity,
     * is not ignored, and no snackbar is currently showing.
     */
    public void showSnackbar(Activity topActivity, String text, View.OnClickListener onClickListener) {
        int sizeSplit = activities.size();
        if (sizeSplit <= 0) return;
        Activity activity = activities.get(sizeSplit - 1);
        // Activities are matched by hashCode. Only a VelmefenActivity supplies the parent view the
        // snackbar attaches to.
        if (!ignoredActivities.contains(topActivity) && activity.hashCode() == topActivity.hashCode()
                && !showing && activity instanceof VelmefenActivity) {
            SeeyouSnackbar snackbar = null;
            // A null text becomes an empty message.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            snackbar = SeeyouSnackbar.make(((VelmefenActivity) activity).getParentView(), text, 0)
                    .addCallback(new SeeyouSnackbar.Callback() {
                        @Override
                        public void onDismissed(SeeyouSnackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            showing = false;
                        }

                        @Override
                        public void onShown(SeeyouSnackbar snackbar) {
                            super.onShown(snackbar);
                            showing = true;
                        }
                    });

            // The message is 13sp in the green bar color, and the message view itself receives the
            // click listener.
            TextView tv = snackbar.getView().getMessageView();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(ColorStateList.valueOf(topActivity.getResources().getColor(R.color.green_bar_color)));
            tv.setOnClickListener(onClickListener);

            snackbar.show();

        }
    }

    public void removeActivity(Activity activity) {
        // Clears this activity from both lists; ArrayList.remove drops only the first matching
        // entry in each.
        activities.remove(activity);
        ignoredActivities.remove(activity);
    }
}

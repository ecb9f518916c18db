/*
 * Inflates one layout resource into a full-size guide page. The layout must contain an iv_guide
 * view inside a RelativeLayout, whose top margin is set to the status bar height. A tap anywhere
 * on the page sets this view to GONE and calls the hide listener, which in GuidePopWindow
 * dismisses the popup.
 */
package com.quavolix.eco.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SinglePageGuide extends AbstractGuide {
    /**
     * This is the patch field that getStatusBarHeight checks.
     */
    public static ChangeQuickRedirect quickRedirect;

    private final String logTag = "SinglePageGuide";

    private Context context;

    /**
     * 引导页内容视图
     */
    private View guideContent;

    public SinglePageGuide(Context context, int resId) {
        super(context);

        this.context = context;

        // Because the layout is inflated with no parent, its root layout parameters are not
        // applied; the size comes from the parameters passed to addView below.
        guideContent = LayoutInflater.from(context).inflate(resId, null);
        guideContent.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2415)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2415);
                } else {
                    // Hiding the view first and then notifying means the popup is dismissed only
                    // after the guide is already GONE; GuidePopWindow makes it visible again when
                    // it is shown next.
                    setVisibility(View.GONE);
                    if (hideListener != null) {
                        hideListener.onHide();
                    }
                }
            }
        });

        // Throws if the layout has no iv_guide or if its parent is not a RelativeLayout;
        // GuideHelper catches such errors when it builds the guide.
        View view = guideContent.findViewById(R.id.iv_guide);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // This pushes the image below the status bar, since the unclipped popup starts at the top
        // of the screen; e.g. a 24dp bar at density 3 gives a 72px margin.
        layoutParams.topMargin = getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);

        addView(guideContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int getStatusBarHeight(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 2416)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 2416);
        }
        int height = 0;
        // Looks up the system dimension by name; an id of 0 means it is not defined, and then the
        // height stays 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }

        return height;
    }
}

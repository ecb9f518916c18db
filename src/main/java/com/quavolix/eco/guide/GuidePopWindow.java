/*
 * Hosts an AbstractGuide in a full-screen, transparent, unclipped PopupWindow that does not take
 * focus. The constructor links the guide's hide callback to dismiss(), so the guide closes its own
 * window. showAtLocation makes the guide view visible again after each show, because the guide
 * sets itself to GONE when tapped.
 */
package com.quavolix.eco.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GuidePopWindow extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String logTag = "GuidePopWindow";

    private Context context;
    private AbstractGuide guideView;

    public GuidePopWindow(Context context, AbstractGuide guideView) {
        super(context);
        this.context = context;
        // The popup is made to match the parent in both width and height, so together with
        // disabled clipping it covers the whole window area.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.trans_color));
        // Because the popup is not focusable, it does not take key focus, so key events such as
        // back still go to the activity.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        // Clipping is disabled so the popup may extend past the screen's normal bounds, e.g. under
        // the status bar; SinglePageGuide offsets its image for this.
        this.setClippingEnabled(false);

        this.guideView = guideView;

        setContentView(this.guideView);

        // When the guide reports that it has hidden, this popup dismisses itself.
        this.guideView.setOnHideListener(new AbstractGuide.OnHideListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onHide() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2413)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2413);
                } else {
                    GuidePopWindow.this.dismiss();
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, new Integer(gravity), new Integer(x), new Integer(y)}, this, changeQuickRedirect, false, 2414)) {
            PatchProxy.accessDispatchVoid(new Object[]{parent, new Integer(gravity), new Integer(x), new Integer(y)}, this, changeQuickRedirect, false, 2414);
            return;
        }
        super.showAtLocation(parent, gravity, x, y);

        // Resets the visibility after each show, since a tap sets the guide to GONE; without this,
        // showing the same window again would display nothing.
        guideView.setVisibility(View.VISIBLE);
    }
}

/*
 * Lays a small image over a target view at a chosen corner or the centre. When given a target, the
 * constructor places it inside a FrameLayout, reusing the parent if it already is one, and adds
 * the badge as a later child so it draws on top. applyPosition turns badgePosition and the margins
 * into the badge's frame gravity and margins. The badge starts GONE, and show/hide (or
 * showBadge/hideBadge) switch its visibility.
 */
package com.oblatia.framework.ui.views.SearchStickHeader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A small picture (a badge such as "GIF" or "long picture") laid over a corner of another view.
 * The target is put in a frame (unless its parent already is one) so that the badge can sit over it.
 */
public class BadgeImageView extends ImageView {
    /**
     * Position codes for setBadgePosition; applyPosition treats any value outside these as
     * top-right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeImageView(Context context, View target) {
        super(context);
        // Hidden until show or showBadge is called.
        setVisibility(GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout frame;
        // An existing frame is reused, and the target keeps its own layout params in it.
        if (parent instanceof FrameLayout) {
            frame = (FrameLayout) parent;
        } else {
            frame = new FrameLayout(getContext());
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // The index and params are read before removal so the frame takes the target's
                // exact slot and size; for example, a target at index 2 of a row is replaced by a
                // frame at index 2 with the target's params.
                int index = group.indexOfChild(target);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                group.removeView(target);
                group.addView(frame, index, params);
            }
            // The target fills the frame. If the target had no parent, the frame is not attached
            // to any parent here.
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the target so the badge draws above it.
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyPosition();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        applyPosition();
    }

    private void applyPosition() {
        // With no target, the badge has no frame params, so position and margins are only stored;
        // attachTo applies them when it runs.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // The same margin goes on both sides of each axis, so it takes effect at whichever edge
        // the gravity picks: top-right with margins (8, 4) puts the badge 8 px from the right and
        // 4 px from the top.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        // Setting the params again makes the frame lay out the badge anew.
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showBadge() {
        show();
    }

    public void hideBadge() {
        hide();
    }
}

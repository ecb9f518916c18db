/*
 * Shows a description text with an arrow that switches it between three and ten visible lines.
 * Setting the text registers a layout listener; after each layout, it shows the arrow only when
 * the text is cut off or runs past three lines. A click on the arrow flips isDown, swaps the arrow
 * image, changes the maximum line count and requests layout. It also posts an
 * UpdateSpecialHeaderEventMessage on the default EventBus.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;

import de.greenrobot.event.EventBus;

public class DisplaySpecialDesView extends RelativeLayout implements View.OnClickListener {
    /**
     * When this field is set and PatchProxy accepts the call, each guarded method dispatches
     * through PatchProxy instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String sessionDes = null;

    private View sessionView;

    private TextView desText = null;

    private ImageView arrowView = null;

    /**
     * True while the text is collapsed to three lines; it starts true, and onClick flips it before
     * choosing the line count.
     */
    private boolean isDown = true;

    /**
     * Created on the first setmSessionDes call and reused after that.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ellipsisListener = null;

    public DisplaySpecialDesView(Context context) {
        super(context);
        initView(context);
    }

    public DisplaySpecialDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 3094)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 3094);
        } else {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This view is passed as the root, so the layout is attached to it and inflate returns
            // the root; sessionView is therefore this view itself.
            sessionView = mInflater.inflate(R.layout.session_description_view, this);
            desText = (TextView) sessionView.findViewById(R.id.session_des_tv);
            arrowView = (ImageView) sessionView.findViewById(R.id.session_des_arrow_iv);
            // This must come after the findViewById calls, because setArrowDown does nothing while
            // arrowView is null.
            setArrowDown();
            arrowView.setOnClickListener(this);
            isDown = true;
        }
    }

    public void setmSessionDes(String mSessionDes) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mSessionDes}, this, changeQuickRedirect, false, 3095)) {
            PatchProxy.accessDispatchVoid(new Object[]{mSessionDes}, this, changeQuickRedirect, false, 3095);
        } else {
            this.sessionDes = mSessionDes;
            desText.setText(mSessionDes);
            // Line count and ellipsis are only known after layout, so the arrow state is decided
            // in a layout callback. A single listener is kept and registered at most once.
            if (ellipsisListener == null) {
                ellipsisListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // The anonymous listener has its own static redirect field, separate from the
                // outer class's field.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3093)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3093);
                    } else {
                        updateEllipsisState();
                    }
                }
                };
            }
            // Removing the listener before adding it stops it from being registered twice when the
            // text is set again. It then runs on every later layout, including after each toggle.
            desText.getViewTreeObserver().removeGlobalOnLayoutListener(ellipsisListener);
            desText.getViewTreeObserver().addOnGlobalLayoutListener(ellipsisListener);
        }
    }

    private void updateEllipsisState() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3096)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3096);
        } else {
            Layout textLayout = desText.getLayout();
            // Before the first layout getLayout returns null, and the arrow keeps its current
            // visibility.
            if (textLayout != null) {
                int lineCount = textLayout.getLineCount();
                // Exactly three lines could be a longer text that was capped or a text that just
                // fits, so the arrow shows only when the last line reports ellipsized characters.
                if (lineCount == 3) {
                    int ellipsisCount = textLayout.getEllipsisCount(lineCount - 1);
                    if (ellipsisCount > 0) {
                        arrowView.setVisibility(View.VISIBLE);
                    } else {
                        arrowView.setVisibility(View.INVISIBLE);
                    }
                } else if (lineCount > 3) {
                    // More than three lines means the text is expanded, so the arrow stays visible
                    // for collapsing; fewer than three lines hide it.
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setArrowDown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3097)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3097);
        } else {
            if (arrowView != null)
                arrowView.setImageResource(R.drawable.apk_b2c_ic_more);
        }
    }

    private void setArrowUp() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3098)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3098);
        } else {
            if (arrowView != null)
                arrowView.setImageResource(R.drawable.apk_b2c_ic_more_up);
        }
    }

    /**
     * Three is the collapsed count and gets the down arrow; any other count gets the up arrow.
     */
    private void setDescLines(int lines) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(lines)}, this, changeQuickRedirect, false, 3099)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(lines)}, this, changeQuickRedirect, false, 3099);
        } else {
            if (lines == 3) {
                setArrowDown();
            } else {
                setArrowUp();
            }
            desText.setMaxLines(lines);
            requestLayout();
            // Posted with true on every toggle, after the new maximum line count and the layout
            // request are set.
            EventBus.getDefault().post(new UpdateSpecialHeaderEventMessage(true));
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3100)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3100);
        } else {
            if (v.getId() == R.id.session_des_arrow_iv) {
                Log.i("lalala", "mIsDown" + isDown);
                // The toggle comes first: a collapsed view (isDown true) becomes false and expands
                // to ten lines, and an expanded one goes back to three.
                isDown = !isDown;
                if (isDown) {
                    setDescLines(3);
                } else {
                    setDescLines(10);
                }
            }
        }
    }
}

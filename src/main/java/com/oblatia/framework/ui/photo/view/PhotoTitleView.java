/*
 * Builds a title bar in code from three text views: back, album name and arrow. Taps on back go to
 * onBackClick, and taps on the name or the arrow both go to onTitleClick. The arrow's glyph and
 * the back button's visibility change only through the bind, toggle and scroll methods below. The
 * caller must therefore keep them in step with the album list and the sheet state.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.view.callback.OnPhotoTitleListener;

/**
 * The gallery's title: a back button and the album name, whose arrow shows whether the album list
 * is open; a tap on the name opens or closes that list.
 */
public class PhotoTitleView extends LinearLayout {
    private static final int TITLE_HEIGHT_DP = 48;
    private final TextView backView;
    private final TextView titleView;
    private final TextView arrowView;
    private OnPhotoTitleListener listener;
    private String title = "";

    public PhotoTitleView(Context context) {
        this(context, null);
    }

    public PhotoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(TITLE_HEIGHT_DP));
        backView = text(context, "返回");
        titleView = text(context, "");
        arrowView = text(context, "▼");
        // Zero width with weight 1 lets the name fill the space between back and arrow, so the
        // arrow stays at the right edge.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleView.setGravity(Gravity.CENTER);
        addView(backView);
        addView(titleView, titleParams);
        addView(arrowView);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        OnClickListener titleClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick();
                }
            }
        };
        titleView.setOnClickListener(titleClick);
        // One shared listener, so the arrow works as a tap target just like the name.
        arrowView.setOnClickListener(titleClick);
    }

    private TextView text(Context context, String s) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        return view;
    }

    /**
     * Converts dp to pixels, rounded to the nearest; 48 dp at density 2.75 gives (int)(132.5) =
     * 132 px.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnPhotoTitleListener(OnPhotoTitleListener listener) {
        this.listener = listener;
    }

    public void bindTitle(String title) {
        // Null becomes the empty string, and the field starts as the empty string, so getTitle
        // never returns null.
        this.title = title != null ? title : "";
        titleView.setText(this.title);
    }

    public String getTitle() {
        return title;
    }

    /** As a collapsed sheet the title has no back button. */
    public void bindData(boolean isBottomSheet) {
        backView.setVisibility(isBottomSheet ? GONE : VISIBLE);
    }

    /** showDrop: the album list is open, the arrow points up. */
    public void toggleExpandArrow(boolean showDrop) {
        // Only the glyph changes here; the album list itself is opened or closed by whoever
        // handles onTitleClick.
        arrowView.setText(showDrop ? "▲" : "▼");
    }

    public void cancelArrowAnim() {
        arrowView.clearAnimation();
    }

    /** While the sheet is dragged open the back button fades in. */
    public void updateTitleHeightOnScroll(float slideOffset) {
        // The cutoff is strict: an offset of 0.6 shows the back button, while 0.5 or 0.3 hides it.
        backView.setVisibility(slideOffset > 0.5f ? VISIBLE : GONE);
    }
}

/*
 * Shows the unpacked second-floor page over an activity. The Builder creates the view, bind sets
 * the page's margins and snapshot and loads its index.html, and show attaches the view to the
 * decor view. Tapping either the snapshot or the close button calls dismiss. dismiss detaches the
 * view and destroys its WebView.
 */
package com.quavolix.crsdk.view.tworefresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavolix.crsdk.video.VideoDownManager;

import java.io.File;

/**
 * The second floor opened over the home page: the unpacked second-floor page fills the space
 * between the head bars and the bottom bar, under a picture of the home page taken when it
 * opened; tapping the picture or the close button closes the second floor.
 */
public class SecondFloorAdView3 extends FrameLayout {
    private final WebView mWebView;
    private final ImageView mIvSnapshot;
    private final ImageView mIvClose;

    public SecondFloorAdView3(Context context) {
        super(context);
        mWebView = new WebView(context);
        // Children are added in drawing order, so the snapshot covers the page and the close
        // button covers both.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIvSnapshot = new ImageView(context);
        // The snapshot spans the width and keeps its own height, anchored at the top.
        mIvSnapshot.setScaleType(ImageView.ScaleType.FIT_START);
        addView(mIvSnapshot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mIvClose = new ImageView(context);
        mIvClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // 32dp truncated to pixels, e.g. 48px at density 1.5.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(mIvClose, new LayoutParams(size, size, android.view.Gravity.RIGHT | android.view.Gravity.TOP));
        // One listener serves both the snapshot and the close button.
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mIvSnapshot.setOnClickListener(close);
        mIvClose.setOnClickListener(close);
    }

    void bind(int headToolBarHeight, int headTabHeight, int bottomToolBarHeight, Bitmap snapshot) {
        // Reuses the params set when the WebView was added; with a 150px toolbar and a 120px tab
        // row the page starts 270px down.
        LayoutParams lp = (LayoutParams) mWebView.getLayoutParams();
        lp.topMargin = headToolBarHeight + headTabHeight;
        lp.bottomMargin = bottomToolBarHeight;
        mWebView.setLayoutParams(lp);
        mIvSnapshot.setImageBitmap(snapshot);
        // A null snapshot hides the picture, leaving the page and the close button.
        mIvSnapshot.setVisibility(snapshot == null ? GONE : VISIBLE);
        // Loads index.html from the second-floor folder as a local file.
        File index = new File(VideoDownManager.getSecondFloorDir(getContext()), "index.html");
        mWebView.loadUrl("file://" + index.getAbsolutePath());
    }

    /**
     * After this the WebView is destroyed, so the view must not be bound or shown again.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Runs even when the view was never attached.
        mWebView.destroy();
    }

    /**
     * Call initData before show; show without it displays an empty page with no margins.
     */
    public static class Builder {
        private final Activity mActivity;
        private final SecondFloorAdView3 mView;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new SecondFloorAdView3(activity);
        }

        public Builder initData(int headToolBarHeight, int headTabHeight, int bottomToolBarHeight, Bitmap snapshot) {
            mView.bind(headToolBarHeight, headTabHeight, bottomToolBarHeight, snapshot);
            return this;
        }

        public SecondFloorAdView3 show() {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            // Attaches over the whole window; each Builder owns one view, so show should run once.
            decor.addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return mView;
        }
    }
}

/*
 * Opens a picture preview whose config is passed through a static field rather than the Intent:
 * enterActivity stores it, then the next onCreate takes it and clears it. onCreate builds the
 * screen in code, as a black frame holding a ViewPager, with one image view per model. Each page
 * sends its touches to onDrag, which keeps the gesture's state in downY and dragging. A tap on a
 * page closes the preview.
 */
package com.oblatia.period.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a post's pictures, swiped one by one. A tap closes it; with enableDrag so
 * does dragging the picture up or down by more than a quarter of the screen (a shorter drag springs
 * back).
 */
public class PreviewImageWithDragCloseActivity extends PeriodBaseActivity {

    /** The preview being opened (a config cannot travel in the Intent). */
    private static PreviewUiConfig pendingConfig;

    /**
     * Filled once in onCreate; the adapter counts its pages from this list and loads each picture
     * from it.
     */
    private final List<PreviewImageModel> models = new ArrayList<>();
    private ViewPager viewPager;
    private int mFirstPosition;
    private float downY;
    private boolean dragging;
    private boolean enableDrag;

    public static void enterActivity(Context context, PreviewUiConfig config) {
        // Holds the config only until the next onCreate reads it; a second call before that
        // replaces it.
        pendingConfig = config;
        Intent intent = new Intent(context, PreviewImageWithDragCloseActivity.class);
        // A context that is not an Activity has no task to start into, so the Intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreviewUiConfig config = pendingConfig;
        // Clearing the field once it is read drops the static reference to the config.
        pendingConfig = null;
        if (config != null && config.imageModels != null) {
            models.addAll(config.imageModels);
        }
        // With a null config, drag is off, the window is not full screen and the pager starts at
        // its first page.
        enableDrag = config != null && config.enableDrag;
        if (config != null && config.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        // The pager gets a generated id because views without an id do not save or restore their
        // state.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new ImagePagerAdapter());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(View.GONE);
        }
        // A start position of 0, or one outside the models, leaves the pager on its first page and
        // mFirstPosition at 0. For example, startPosition 3 with 2 models stays at page 0.
        if (config != null && config.startPosition > 0 && config.startPosition < models.size()) {
            mFirstPosition = config.startPosition;
            viewPager.setCurrentItem(mFirstPosition, false);
        }
    }

    public int getmFirstPosition() {
        return mFirstPosition;
    }

    public int getmCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /** How far a picture is dragged to close the preview: a quarter of its height. */
    float dragCloseDistance() {
        // For example, a pager 1600 px tall closes on a drag of more than 400 px.
        return viewPager.getHeight() / 4f;
    }

    /** Moves the picture with a vertical drag; on release closes past dragCloseDistance. */
    boolean onDrag(View page, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on ACTION_DOWN keeps the rest of the gesture's events coming to this
            // page.
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because they are measured against the screen, not
                // against the page that is being moved.
                float dy = event.getRawY() - downY;
                // A move of 10 px or less from the down point still counts as a tap, so small
                // jitter does not start a drag.
                if (enableDrag && Math.abs(dy) > 10) {
                    dragging = true;
                    page.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An ACTION_UP with no drag is a tap, which closes the preview even when
                // enableDrag is false; ACTION_CANCEL never counts as a tap.
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finish();
                } else if (Math.abs(page.getTranslationY()) > dragCloseDistance()) {
                    finish();
                } else {
                    page.animate().translationY(0).setDuration(200).start();
                }
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes the first of imageUrl, originalUrl, url and path that is non-null, and otherwise falls
     * back to showUrl, which may itself be null.
     */
    static String sourceOf(PreviewImageModel model) {
        if (model.imageUrl != null) {
            return model.imageUrl;
        }
        if (model.originalUrl != null) {
            return model.originalUrl;
        }
        if (model.url != null) {
            return model.url;
        }
        return model.path != null ? model.path : model.showUrl;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page and is also the page's key object, which is why
            // isViewFromObject compares identity and destroyItem removes that same view.
            final LoaderImageView imageView = new LoaderImageView(container.getContext());
            ImageLoadParams params = new ImageLoadParams();
            ImageLoader.getInstance().displayImage(container.getContext(), imageView,
                    sourceOf(models.get(position)), params, null);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onDrag(v, event);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

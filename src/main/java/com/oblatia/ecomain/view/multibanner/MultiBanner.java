/*
 * update copies the data, asks the loader for one view per pager page and hands that list to a
 * private PagerAdapter, which serves those prebuilt views rather than creating new ones. Pager
 * positions pass through toRealPosition before they reach the indicator, the page listener or a
 * click. Auto play is a Runnable on a main-looper Handler that reposts itself while playing is
 * set; update, stopAutoPlay and detaching remove it. Call setLoader before update, since update
 * builds no pages without a loader.
 */
package com.oblatia.ecomain.view.multibanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner whose pages are views of any kind made by its loader (images and videos in one pager).
 * With infinite scroll the pager holds a copy of the last page before the first and of the first
 * after the last, and jumps back to the real page when one is reached. Positions given to and
 * reported by it (setCurrentItem, page changes, clicks) are item indexes. Style 0 shows no
 * indicator; any other style shows "current/total".
 */
public class MultiBanner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The items as last given to update; their count decides looping, the indicator total and
     * whether auto play runs.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * One view per pager page, built in update: count + 2 views when looping, with index 0 the
     * copy of the last item and index count + 1 the copy of the first.
     */
    private final List<View> pageViews = new ArrayList<>();
    private MultiBannerLoaderInterface loader;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnBannerListener onBannerListener;
    /**
     * Pause between auto-play steps, in ms as passed to postDelayed.
     */
    private int delayTime = 2000;
    private int bannerStyle;
    private boolean infiniteScroll = true;
    /**
     * Set by startAutoPlay and cleared by stopAutoPlay; the task checks it before each step.
     */
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Each run moves one page on and queues the next run; it stops rescheduling once fewer
            // than two items remain or playing is cleared.
            int count = items.size();
            if (count > 1 && playing) {
                int next = viewPager.getCurrentItem() + 1;
                // When looping, the step may land on the copy of the first item (page count + 1),
                // which onPageScrollStateChanged swaps for page 1; otherwise next % count wraps,
                // e.g. with 3 items page 2 goes to 0.
                viewPager.setCurrentItem(isLooping() ? next : next % count, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public MultiBanner(Context context) {
        this(context, null);
    }

    public MultiBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        // Gives the pager an id of its own, which view state saving requires.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        // Translucent black behind the white count text.
        indicator.setBackgroundColor(0x66000000);
        indicator.setVisibility(View.GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        viewPager.addOnPageChangeListener(this);
    }

    public MultiBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public MultiBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public MultiBanner setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
        return this;
    }

    public MultiBanner setLoader(MultiBannerLoaderInterface loader) {
        this.loader = loader;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public MultiBanner setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
        return this;
    }

    /** Replaces the items and rebuilds the pages through the loader, showing the first item. */
    @SuppressWarnings("unchecked")
    public void update(List<?> data) {
        // Stops auto play first so no queued step moves the pager while the pages are rebuilt.
        stopAutoPlay();
        items.clear();
        pageViews.clear();
        if (data != null) {
            items.addAll(data);
        }
        int count = items.size();
        if (loader != null && count > 0) {
            // With 3 looping items this builds 5 pages, which toRealPosition maps to items 2, 0,
            // 1, 2, 0.
            int pages = isLooping() ? count + 2 : count;
            for (int page = 0; page < pages; page++) {
                // index is final so each click listener reports the item its page shows, loop
                // copies included.
                final int index = toRealPosition(page);
                Object item = items.get(index);
                View view = loader.createBannerView(getContext(), item);
                loader.display(getContext(), item, view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerListener != null) {
                            onBannerListener.OnBannerClick(index);
                        }
                    }
                });
                pageViews.add(view);
            }
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        // Page 1 is the first real item when looping, since page 0 holds the copy of the last.
        viewPager.setCurrentItem(isLooping() ? 1 : 0, false);
        // The indicator is set for the first item here directly instead of relying on a page
        // selection callback.
        updateIndicator(0);
        startAutoPlay();
    }

    /** The views of the items, in item order (the loop copies left out). */
    public List<View> getBannerViews() {
        if (isLooping()) {
            // Leaves out the copies at both ends; a new list is returned so callers cannot change
            // pageViews.
            return new ArrayList<>(pageViews.subList(1, pageViews.size() - 1));
        }
        return new ArrayList<>(pageViews);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Shifts past the leading copy: item 0 is page 1 when looping.
        viewPager.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
    }

    public void startAutoPlay() {
        // Removes any queued run first so repeated calls never leave two tasks stepping the pager.
        handler.removeCallbacks(autoPlayTask);
        playing = true;
        // playing is set even for a single item, but then nothing is queued.
        if (items.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    private boolean isLooping() {
        // A single item is never looped, so it gets no copies.
        return infiniteScroll && items.size() > 1;
    }

    public int toRealPosition(int page) {
        int count = items.size();
        if (!isLooping()) {
            return page;
        }
        // Shifts back past the leading copy and wraps; adding count keeps page 0 non-negative:
        // with 3 items page 0 gives 2, page 1 gives 0 and page 4 gives 0.
        return (page - 1 + count) % count;
    }

    private void updateIndicator(int index) {
        // Hidden for style 0 and for a single item, though the text is still set, e.g. index 1 of
        // 3 reads 2/3.
        boolean show = bannerStyle != 0 && items.size() > 1;
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        indicator.setText((index + 1) + "/" + items.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            // Only the position is mapped; the offset and pixels still refer to the pager page.
            onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A copy maps to the item it shows, so the indicator and listener see the same index for a
        // copy and for its real page.
        int index = toRealPosition(position);
        updateIndicator(index);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // on a loop copy, jump to the real page it stands for once the scroll has settled
        if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
            int page = viewPager.getCurrentItem();
            // Page 0 is the copy of the last item, whose real page is page count; jumping without
            // smooth scroll makes the swap unseen.
            if (page == 0) {
                viewPager.setCurrentItem(items.size(), false);
            } else if (page == items.size() + 1) {
                // Page count + 1 is the copy of the first item, whose real page is 1.
                viewPager.setCurrentItem(1, false);
            }
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued run so no step fires on a detached banner; playing is left as it was.
        handler.removeCallbacks(autoPlayTask);
    }

    /**
     * Serves the views prebuilt in update instead of inflating pages; it reads pageViews live, so
     * a new adapter is set each time that list is rebuilt.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // The same view object may still sit in a container from an earlier adapter, and a
            // view can have only one parent, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Wraps word views left to right into lines within the content width, with paddingHorizontal
 * between words and paddingVertical between lines. setFlowAdapter builds one view per item and
 * appends the shared "more" view last. onMeasure decides which words are visible, hiding every
 * word past showMoreViewMaxLine lines while folded, then trims the last shown line so "more" fits.
 * onLayout repeats the same wrapping over the visible views only. Tapping "more" sets expanded and
 * lays out again, which shows every word until the next setFlowAdapter call.
 */
package com.quavolix.eco.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the words of a search page (history, hot words) in rows that wrap. With show-more on,
 * only the first lines are shown and a "more" word at the end of the last one opens the rest.
 */
public class SearchFlowLayout extends ViewGroup {

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    /** Makes and binds the views of the words. */
    public abstract static class FlowAdapter<VH extends FlowViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public static class FlowViewHolder {
        public final View itemView;

        public FlowViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * The gaps between words and between lines, in pixels; these are separate from the view's own
     * padding.
     */
    private int paddingHorizontal;
    private int paddingVertical;
    private boolean showMore;
    /**
     * The number of lines kept while folded; the setter clamps it to at least 1.
     */
    private int showMoreViewMaxLine = 2;
    /**
     * Reset to false by setFlowAdapter, so new words always start out folded.
     */
    private boolean expanded;
    private OnItemClickedListener onItemClickedListener;
    /**
     * Holds the word views only, never moreView, so the wrapping loops over it never count the
     * "more" word.
     */
    private final List<View> itemViews = new ArrayList<>();
    private final TextView moreView;
    /**
     * The width from the last onMeasure; rightOf and lineOf use it to repeat the wrapping.
     */
    private int measureWidth;

    public SearchFlowLayout(Context context) {
        this(context, null);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created once and reused for every adapter; removeAllViews detaches it and setFlowAdapter
        // adds it back as the last child.
        moreView = new TextView(context);
        moreView.setText(R.string.search_flow_more);
        moreView.setGravity(Gravity.CENTER);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = true;
                requestLayout();
            }
        });
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        requestLayout();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        requestLayout();
    }

    public void setShowMoreViewMaxLine(int maxLine) {
        this.showMoreViewMaxLine = Math.max(1, maxLine);
        requestLayout();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    /**
     * Shows the adapter's words, folded again; false (and nothing shown) when it has none.
     */
    @SuppressWarnings("unchecked")
    public boolean setFlowAdapter(FlowAdapter adapter) {
        // Clears the old words and the old "more" view before anything is checked, so a null or
        // empty adapter leaves the layout blank.
        removeAllViews();
        itemViews.clear();
        expanded = false;
        // With no items, moreView is not added either, and onMeasure then gives a height of 0.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return false;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FlowViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            final int position = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClicked(position);
                    }
                }
            });
            itemViews.add(holder.itemView);
            addView(holder.itemView);
        }
        addView(moreView);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureWidth = width;
        int maxRight = width - getPaddingRight();
        // AT_MOST caps a word that is wider than the content area at that width, so it fits on a
        // line of its own.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        measureChild(moreView, childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        boolean fold = showMore && !expanded;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int line = 0;
        int lineHeight = 0;
        boolean hidden = false;
        View lastShown = null;
        for (View child : itemViews) {
            // Each pass makes every word visible again before deciding, so words hidden by an
            // earlier fold come back once expanded is set.
            child.setVisibility(VISIBLE);
            measureChild(child, childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the line already holds a word, so the first word of a line is always
            // placed, even if it fills the whole width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                line++;
                x = getPaddingLeft();
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            if (fold && line >= showMoreViewMaxLine) {
                child.setVisibility(GONE);
                hidden = true;
                continue;
            }
            x += w + paddingHorizontal;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            lastShown = child;
        }
        // "more" is shown only when the fold has hidden at least one word.
        moreView.setVisibility(hidden ? VISIBLE : GONE);
        if (hidden && lastShown != null) {
            // The "more" word ends the last line; words that leave it no room fold away too.
            int moreRight = rightOf(lastShown) + paddingHorizontal + moreView.getMeasuredWidth();
            // Stops at index 0, so the first word is never hidden. It also stops at a word that is
            // already hidden or on an earlier line, so only the last shown line is trimmed.
            for (int i = itemViews.indexOf(lastShown); i > 0 && moreRight > maxRight; i--) {
                View child = itemViews.get(i);
                if (child.getVisibility() != VISIBLE || !onSameLine(child, lastShown)) {
                    break;
                }
                child.setVisibility(GONE);
                // Takes back the hidden word's width and its gap, which moves "more" that far to
                // the left.
                moreRight -= child.getMeasuredWidth() + paddingHorizontal;
            }
        }
        // With no words the height is 0, even with padding set; otherwise it is the bottom of the
        // last line plus the bottom padding.
        int height = itemViews.isEmpty() ? 0 : y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrapping rule as onMeasure, but only over visible views, so the words land
        // where onMeasure counted them.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        List<View> shown = new ArrayList<>();
        for (View child : itemViews) {
            if (child.getVisibility() == VISIBLE) {
                shown.add(child);
            }
        }
        if (moreView.getVisibility() == VISIBLE) {
            shown.add(moreView);
        }
        for (View child : shown) {
            int w = child.getMeasuredWidth();
            // moreView never starts a new line; it always follows the last shown word, even where
            // trimming could not make room for it.
            if (x > getPaddingLeft() && x + w > maxRight && child != moreView) {
                x = getPaddingLeft();
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + paddingHorizontal;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    private int rightOf(View view) {
        int x = getPaddingLeft();
        // Relies on measureWidth from the last onMeasure, so it is only meaningful once a measure
        // pass has run.
        int maxRight = getMeasuredWidthOrSpec() - getPaddingRight();
        for (View child : itemViews) {
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // The same wrap test as onMeasure, so the x found here matches where onLayout will
            // place the word.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
            }
            if (child == view) {
                return x + w;
            }
            x += w + paddingHorizontal;
        }
        // When the view is not visible, no word matches and the loop returns where the next word
        // would start.
        return x;
    }

    private boolean onSameLine(View a, View b) {
        return lineOf(a) == lineOf(b);
    }

    /**
     * Counts lines among the visible words only, so hiding a word can move the words after it onto
     * an earlier line.
     */
    private int lineOf(View view) {
        int x = getPaddingLeft();
        int line = 0;
        int maxRight = getMeasuredWidthOrSpec() - getPaddingRight();
        for (View child : itemViews) {
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                line++;
                x = getPaddingLeft();
            }
            if (child == view) {
                return line;
            }
            x += w + paddingHorizontal;
        }
        // For a view that is not visible, this is the line of the last visible word.
        return line;
    }

    private int getMeasuredWidthOrSpec() {
        return measureWidth;
    }
}

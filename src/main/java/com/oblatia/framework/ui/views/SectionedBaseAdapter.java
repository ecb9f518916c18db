/*
 * Flattens a list of sections into the single position range of a ListView adapter, with each
 * section taking one header row followed by its items. Subclasses supply section and item counts,
 * plus items and views by section and position; the final BaseAdapter methods translate list
 * positions into those calls. Section counts, the total and position lookups are cached and stay
 * valid only until notifyDataSetChanged or notifyDataSetInvalidated clears them, so subclasses
 * must call one of these after changing their data.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static int sHeaderViewType = 0;
    private static int sItemViewType = 0;

    /**
     * Caches keyed by list position or by section index, filled on first lookup.
     */
    private SparseArray<Integer> mSectionForPositionCache = new SparseArray<>();
    private SparseArray<Integer> mPositionInSectionCache = new SparseArray<>();
    private SparseArray<Integer> mSectionItemCountCache = new SparseArray<>();

    /**
     * -1 means not yet computed.
     */
    private int mCachedCount = -1;
    private int mCachedSectionCount = -1;

    @SuppressLint("UseSparseArrays")
    public SectionedBaseAdapter() {
    }

    /**
     * Memoised wrapper around getCountForSection.
     */
    private int getSectionItemCount(int section) {
        Integer sectionItemCount = mSectionItemCountCache.get(section);
        if (sectionItemCount != null) {
            return sectionItemCount.intValue();
        }

        int thisItemCount = getCountForSection(section);

        mSectionItemCountCache.put(section, thisItemCount);
        return thisItemCount;
    }

    private int getSectionCount() {
        if (mCachedSectionCount >= 0) {
            return mCachedSectionCount;
        }

        mCachedSectionCount = computeSectionCount();
        return mCachedSectionCount;
    }

    /**
     * Walks the sections without a cache, adding one header plus the items for each section; for
     * example, counts 2, 0, 3 put headers at 0, 3 and 4.
     */
    @Override
    public final boolean isSectionHeader(final int position) {
        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == offset) {
                return true;
            } else if (position < offset) {
                return false;
            }

            offset += 1 + getSectionItemCount(i);
        }
        return false;
    }

    @Override
    public int getSectionViewType(final int section) {
        return sHeaderViewType;
    }

    @Override
    public final int getSectionForPosition(final int position) {
        // Try cache first
        Integer integer = mSectionForPositionCache.get(position);
        if (integer != null) {
            return integer.intValue();
        }

        // Linear scan over the section spans; with counts 2, 0, 3, positions 5 to 7 map to section
        // 2. Positions past the end return section 0 and are not cached.
        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            final int size = 1 + getSectionItemCount(i);
            if (position >= offset && position < offset + size) {
                // Update cache
                mSectionForPositionCache.put(position, i);
                return i;
            }

            offset += size;
        }

        return 0;
    }

    /**
     * Each section adds one header row plus its items; for example, counts 2, 0, 3 give 8.
     */
    @Override
    public final int getCount() {
        if (mCachedCount >= 0) {
            return mCachedCount;
        }

        int total = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            total += 1 + getSectionItemCount(i);
        }

        mCachedCount = total;
        return total;
    }

    @Override
    public final Object getItem(final int position) {
        // For a header row the position in section is -1, which the subclass receives as is.
        return getItem(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final long getItemId(final int position) {
        return getItemId(getSectionForPosition(position), getPositionInSection(position));
    }

    /**
     * Header types come after the item types. Item rows use 0 to getItemViewTypeCount() - 1, and
     * headers add getSectionViewType to that count, which must stay below getHeaderViewTypeCount
     * to fit within getViewTypeCount.
     */
    @Override
    public final int getItemViewType(final int position) {
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionViewType(getSectionForPosition(position));
        }

        return getItemViewTypeInSection(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getHeaderView(getSectionForPosition(position), convertView, parent);
        }

        return getItemView(getSectionForPosition(position), getPositionInSection(position), convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public abstract int computeSectionCount();

    public int getItemViewTypeInSection(final int section, final int position) {
        return sItemViewType;
    }

    /**
     * A header yields -1, because the header sits at offset and items start at offset + 1; with
     * counts 2, 0, 3, position 6 gives 6 - 4 - 1 = 1.
     */
    public int getPositionInSection(int position) {
        // Try cache first
        Integer integer = mPositionInSectionCache.get(position);
        if (integer != null) {
            return integer.intValue();
        }

        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            final int size = 1 + getSectionItemCount(i);
            if (position >= offset && position < offset + size) {
                int positionInSection = position - offset - 1;
                // Update cache
                mPositionInSectionCache.put(position, positionInSection);
                return positionInSection;
            }

            offset += size;
        }

        return 0;
    }

    @Override
    public abstract View getHeaderView(final int section, final View convertView, final ViewGroup parent);

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(final int section, final int position);

    public abstract View getItemView(final int section, final int position, final View convertView, final ViewGroup parent);

    /**
     * Reset caches
     */
    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before super, because observers such as a ListView read getCount
        // during the notification and must see fresh values.
        mSectionForPositionCache.clear();
        mPositionInSectionCache.clear();
        mSectionItemCountCache.clear();
        mCachedCount = -1;
        mCachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Reset caches
     */
    @Override
    public void notifyDataSetInvalidated() {
        mSectionForPositionCache.clear();
        mPositionInSectionCache.clear();
        mSectionItemCountCache.clear();
        mCachedCount = -1;
        mCachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}

/*
 * A GridView that shows full-width footer rows after its adapter's items. Footers are collected by
 * addFixedView before setAdapter, which wraps the given adapter in a FooterViewGridAdapter that
 * shares the same footer list. The wrapper pads the last item row with invisible cells and gives
 * each footer a row of numColumns positions. Column 0 of that row holds the footer inside a layout
 * as wide as the grid, and the rest hold invisible placeholders. onMeasure feeds the column count,
 * column width and item row height into the wrapper, and child clipping stays off so a footer can
 * draw across its row.
 */
package com.oblatia.ecomain.stickygridheaders;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * 带底部固定布局的GridView
 */

public class FooterGridView extends GridView {
    /**
     * Patch redirect checked at the start of most methods here; when PatchProxy reports a call as
     * supported, its result replaces the method body. The nested adapter and layout declare their
     * own field of this name.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 日志标识
     */
    private static final String TAG = "FooterGridView";

    /**
     * 列宽
     */
    private int headerColumnWidth = -1;

    /**
     * 固定布局信息列表
     */
    private ArrayList<FixedViewInfo> fixedViews = new ArrayList<FixedViewInfo>();

    /**
     * 构造函数
     */

    public FooterGridView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     */

    public FooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数
     */

    public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3125, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Calls the superclass directly, because this class's own setClipChildren ignores every
        // call.
        super.setClipChildren(false);
    }

    /**
     * Every request is dropped, so children keep drawing outside their own bounds. This lets a
     * footer wider than its grid cell show in full.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        // Clipping stays disabled
    }

    /**
     * 测量宽高
     */

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[] {new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 3126, new Class[] {Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The superclass pass runs first, so the column count and width reflect this measure
        // before they are copied to the adapter.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof FooterViewGridAdapter) {
            FooterViewGridAdapter ha = (FooterViewGridAdapter) adapter;
            // A changed column count makes the adapter notify observers, since its count and
            // position mapping depend on it.
            ha.setNumColumns(getNumColumns());
            // Column width and row height size the invisible cells that pad the last item row.
            ha.setColumnWidth(getColumnWidthCompatible());
            ha.setRowHeight(getRowHeight());
        }
    }

    @TargetApi(16)
    private int getColumnWidthCompatible() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3127, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // getColumnWidth is public only from API 16. On older versions the private mColumnWidth
        // field of GridView is read by reflection, and a missing or inaccessible field becomes a
        // RuntimeException.
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getColumnWidth();
        } else {
            try {
                Field field = GridView.class.getDeclaredField("mColumnWidth");
                field.setAccessible(true);
                return field.getInt(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 添加固定布局
     */

    public void addFixedView(View footerView, Object data, boolean isSelectable) {
        if (PatchProxy.proxy(new Object[] {footerView, data, new Byte(isSelectable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3128, new Class[] {View.class, Object.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ListAdapter adapter = getAdapter();
        // Footers must be added before setAdapter is called with a plain adapter; once one is set
        // this throws. If the wrapper is already installed, it just picks up the new entry.
        if (adapter != null && !(adapter instanceof FooterViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }

        FixedViewInfo info = new FixedViewInfo();
        // Wrapping the footer in a FullWidthFixedViewLayout makes it measure to the grid's full
        // inner width rather than to one column.
        FrameLayout fl = new FullWidthFixedViewLayout(getContext());
        fl.addView(footerView);
        info.view = footerView;
        info.layout = fl;
        info.data = data;
        info.selectable = isSelectable;
        // The wrapper holds this same list object, so the addition is visible to it once it is
        // notified.
        fixedViews.add(info);

        if (adapter != null) {
            ((FooterViewGridAdapter) adapter).notifyDataChanged();
        }
    }

    /**
     * 添加底部视图
     */

    public void addFooterView(View v) {
        if (PatchProxy.proxy(new Object[] {v}, this, patchRedirect, false, 3129, new Class[] {View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Footers added this way carry no data and are selectable, so getItem returns null for
        // their row.
        addFixedView(v, null, true);
    }

    /**
     * 获取底部视图数量
     */

    public int getFooterViewCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3130, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Counts every fixed view, whether or not an adapter is set.
        return fixedViews.size();
    }

    /**
     * 删除底部视图
     */

    public boolean removeFooterView(View v) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {v}, this, patchRedirect, false, 3131, new Class[] {View.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (fixedViews.size() > 0) {
            boolean result = false;
            ListAdapter adapter = getAdapter();
            // The result is true only when the installed adapter removed the view; the local list
            // is searched afterwards as well.
            if (adapter != null && ((FooterViewGridAdapter) adapter).removeHeader(v)) {
                result = true;
            }
            removeFromList(v, fixedViews);
            return result;
        }
        return false;
    }

    /**
     * 从列表中删除
     */

    private void removeFromList(View v, ArrayList<FixedViewInfo> where) {
        if (PatchProxy.proxy(new Object[] {v, where}, this, patchRedirect, false, 3132, new Class[] {View.class, ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removes only the first entry whose view is the same instance, compared by reference. len
        // is read once, and the break right after removal keeps the loop from reading past the
        // shortened list.
        int len = where.size();
        for (int i = 0; i < len; ++i) {
            FixedViewInfo info = where.get(i);
            if (info.view == v) {
                where.remove(i);
                break;
            }
        }
    }

    /**
     * 设置适配器
     */

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (PatchProxy.proxy(new Object[] {adapter}, this, patchRedirect, false, 3133, new Class[] {ListAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        // Wrapping happens only when footers exist at this point. With none, the plain adapter is
        // set and later addFixedView calls throw.
        if (fixedViews.size() > 0) {
            FooterViewGridAdapter fwa = new FooterViewGridAdapter(fixedViews, adapter);

            int numColumns = getNumColumns();
            // Values below 2 are skipped: setNumColumns rejects anything under 1, 1 is already the
            // wrapper's default, and onMeasure sets the measured count later.
            if (numColumns > 1) {
                fwa.setNumColumns(numColumns);
            }
            super.setAdapter(fwa);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * 获取行高
     */

    private int getRowHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3134, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Measures the last item of the wrapped adapter to get the height of the padding cells.
        // With no wrapper, no wrapped adapter or no items, it returns 0.
        int listInternalCount = 0;
        int rowHeight = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            if (adapter instanceof FooterViewGridAdapter
                    && ((FooterViewGridAdapter) adapter).getWrappedAdapter() != null) {
                listInternalCount = ((FooterViewGridAdapter) adapter).getWrappedAdapter().getCount();
            }
            if (listInternalCount > 0) {
                // measure the last item of the wrapped adapter
                View childView = getAdapter().getView(listInternalCount - 1, null, this);
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) childView.getLayoutParams();
                if (lp == null) {
                    lp = (AbsListView.LayoutParams) generateDefaultLayoutParams();
                    childView.setLayoutParams(lp);
                }

                // The width spec 0 is UNSPECIFIED with size 0. For height, an exact lp.height
                // gives an EXACTLY spec of that size, while MATCH_PARENT or WRAP_CONTENT gives
                // UNSPECIFIED, so the view takes its natural height.
                int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
                childView.measure(0, childHeightSpec);
                rowHeight = childView.getMeasuredHeight();
            }
        }
        return rowHeight;
    }

    /**
     * 底部视图信息
     */

    private static class FixedViewInfo {
        /**
         * The caller's footer view; removal matches it by reference.
         */
        public View view;
        /**
         * The FullWidthFixedViewLayout around view, which is what the grid actually shows in
         * column 0.
         */
        public ViewGroup layout;
        /**
         * Returned by getItem for column 0 of the footer's row; null for footers added through
         * addFooterView.
         */
        public Object data;
        /**
         * Reported by isEnabled for the footer's row and folded into allHeadersEnabled.
         */
        public boolean selectable;
    }

    /**
     * 底部Grid适配器
     */

    private static class FooterViewGridAdapter implements ListAdapter, WrapperListAdapter, Filterable {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Cached result of checkAllHeadersEnabled, computed in the constructor and again in
         * removeHeader.
         */
        boolean allHeadersEnabled;
        /**
         * The same list object as the grid's fixedViews, so footers added through the grid appear
         * here directly.
         */
        ArrayList<FixedViewInfo> headerInfos;
        /**
         * 数据集观察者
         */
        private final DataSetObservable dataSetObservable = new DataSetObservable();

        /**
         * 包裹的适配器
         */
        private final ListAdapter wrappedAdapter;

        /**
         * 包裹的是可过滤
         */
        private final boolean wrappedIsFilterable;

        /**
         * 列数
         */
        private int numColumns = 1;

        /**
         * 列宽
         */
        private int columnWidth;

        /**
         * 行高
         */
        private int rowHeight;

        /**
         * 构造函数
         */

        public FooterViewGridAdapter(ArrayList<FixedViewInfo> hvi, ListAdapter adapter) {
            wrappedAdapter = adapter;
            // Filterable is checked once here; getFilter delegates only when this is true.
            wrappedIsFilterable = adapter instanceof Filterable;

            if (hvi == null) {
                throw new IllegalArgumentException("headerViewInfos cannot be null");
            }
            headerInfos = hvi;
            allHeadersEnabled = checkAllHeadersEnabled(headerInfos);
        }

        /**
         * 获取头部数量
         */

        public int getHeaderCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3135, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return headerInfos.size();
        }

        /**
         * 是否为空
         */

        @Override
        public boolean isEmpty() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3136, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // Empty only when the wrapped adapter is absent or empty and there are no footers.
            return ((wrappedAdapter == null || wrappedAdapter.isEmpty()) && getHeaderCount() == 0);
        }

        /**
         * 设置数量
         */

        public void setNumColumns(int numColumns) {
            if (PatchProxy.proxy(new Object[] {new Integer(numColumns)}, this, patchRedirect, false, 3137, new Class[] {Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Values under 1 are rejected because every position mapping divides by numColumns or
            // takes a remainder of it. An unchanged value sends no notification.
            if (numColumns < 1) {
                throw new IllegalArgumentException("Number of columns must be 1 or more");
            }
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataChanged();
            }
        }

        /**
         * 设置列宽
         */

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        /**
         * 设置行高
         */

        public void setRowHeight(int rowHeight) {
            this.rowHeight = rowHeight;
        }

        /**
         * 校验所有头部启用
         */

        private boolean checkAllHeadersEnabled(ArrayList<FixedViewInfo> infos) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {infos}, this, patchRedirect, false, 3138, new Class[] {ArrayList.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // True for a null or empty list; false as soon as one footer is not selectable.
            if (infos != null) {
                Iterator<FixedViewInfo> iter = infos.iterator();
                while (iter.hasNext()) {
                    FixedViewInfo info = iter.next();
                    if (!info.selectable) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * 删除头部
         */

        public boolean removeHeader(View v) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {v}, this, patchRedirect, false, 3139, new Class[] {View.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // Removes the first entry holding the same view instance, then refreshes
            // allHeadersEnabled and notifies observers so the grid sees the smaller count.
            for (int i = 0; i < headerInfos.size(); i++) {
                FixedViewInfo info = headerInfos.get(i);
                if (info.view == v) {
                    headerInfos.remove(i);
                    allHeadersEnabled = checkAllHeadersEnabled(headerInfos);
                    dataSetObservable.notifyChanged();
                    return true;
                }
            }
            return false;
        }

        /**
         * 获取数量
         */

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3140, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // Count is footers times numColumns plus items, plus padding up to a full row when the
            // items do not fill the last one. Example: 7 items, 3 columns and 1 footer give 3 + 7
            // + (3 - 1) = 12 positions: items 0-6, padding 7-8, footer row 9-11. With 6 items
            // there is no padding: 3 + 6 = 9.
            if (wrappedAdapter != null) {
                if (wrappedAdapter.getCount() % numColumns == 0) {
                    return getHeaderCount() * numColumns + wrappedAdapter.getCount();
                } else {
                    return getHeaderCount() * numColumns + wrappedAdapter.getCount() + (numColumns - wrappedAdapter.getCount() % numColumns);
                }
            } else {
                return getHeaderCount() * numColumns;
            }
        }

        /**
         * 所有选项是否启用
         */

        @Override
        public boolean areAllItemsEnabled() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3141, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            if (wrappedAdapter != null) {
                // Any unselectable footer or disabled wrapped item makes this false. With no
                // wrapped adapter it reports true whatever the footers are.
                return allHeadersEnabled && wrappedAdapter.areAllItemsEnabled();
            } else {
                return true;
            }
        }

        /**
         * 是否启用
         */

        @Override
        public boolean isEnabled(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {new Integer(position)}, this, patchRedirect, false, 3142, new Class[] {Integer.TYPE}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            if (wrappedAdapter != null) {
                int count = wrappedAdapter.getCount();
                // Positions below the item count go to the wrapped adapter. Beyond it, the footer
                // index is the row number minus the number of item rows.
                if (position < count) {
                    return wrappedAdapter.isEnabled(position);

                } else {
                    if (count % numColumns == 0) {
                        // Example: 6 items, 3 columns and position 7 give 7/3 - 6/3 = 0, the first
                        // footer.
                        return headerInfos.get(position / numColumns - count / numColumns).selectable;

                    } else {
                        // After a padded row one more row is subtracted. Indices of 0 or below,
                        // which include the padding cells, use the first footer. Example: 7 items
                        // and 3 columns give 3 - 2 - 1 = 0 at position 10 and 1 at position 13.
                        if (position / numColumns - count / numColumns - 1 > 0) {
                            return headerInfos.get(position / numColumns - count / numColumns - 1).selectable;

                        } else {
                            return headerInfos.get(0).selectable;
                        }
                    }
                }

            } else {
                // Without a wrapped adapter, only column 0 of a selectable footer's row is
                // enabled.
                return !(position % numColumns != 0 || !headerInfos.get(position / numColumns).selectable);

            }
        }

        /**
         * 获取选项
         */

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {new Integer(position)}, this, patchRedirect, false, 3143, new Class[] {Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            if (wrappedAdapter != null) {
                int count = wrappedAdapter.getCount();
                if (position < count) {
                    return wrappedAdapter.getItem(position);

                } else {
                    if (count % numColumns == 0) {
                        return headerInfos.get(position / numColumns - count / numColumns).data;
                    } else if (position < numColumns - count % numColumns + count) {
                        return null;
                    } else {
                        // In that layout position 9 gives 9/3 - 7/3 - 1 = 0, the first footer.
                        return headerInfos.get(position / numColumns - count / numColumns - 1).data;
                    }
                }

            } else {
                // Only column 0 of a footer row carries the footer's data.
                return (position % numColumns == 0) ? headerInfos.get(position / numColumns).data : null;
            }
        }

        /**
         * 获取选项ID
         */

        @Override
        public long getItemId(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {new Integer(position)}, this, patchRedirect, false, 3144, new Class[] {Integer.TYPE}, Long.TYPE);
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
            // Footer and padding positions have no id and return -1.
            if (wrappedAdapter != null && position < wrappedAdapter.getCount()) {
                return (wrappedAdapter.getItemId(position));

            } else {
                return -1;
            }
        }

        /**
         * 是否有稳定的ID
         */

        @Override
        public boolean hasStableIds() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3145, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            if (wrappedAdapter != null) {
                return wrappedAdapter.hasStableIds();
            } else {
                return false;
            }
        }

        /**
         * 获取视图
         */

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {new Integer(position), convertView, parent}, this, patchRedirect, false, 3146, new Class[] {Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            if (wrappedAdapter != null) {
                int count = wrappedAdapter.getCount();
                if (position < count) {
                    return wrappedAdapter.getView(position, convertView, parent);

                } else {
                    View layout;
                    if (count % numColumns == 0) {
                        layout = headerInfos.get(position / numColumns - count / numColumns).layout;
                        if (position % numColumns == 0) {
                            // 第一列展示footer
                            return layout;
                        } else {
                            // 其他列展示空View
                            if (convertView == null) {
                                convertView = new View(parent.getContext());
                            }
                            convertView.setVisibility(View.INVISIBLE);
                            // The placeholder takes the footer layout's current height, so the row
                            // is as tall as the footer it sits beside.
                            convertView.setMinimumHeight(layout.getHeight());
                            return convertView;
                        }

                    } else {
                        if (position < numColumns - count % numColumns + count) {
                            if (convertView == null) {
                                convertView = new View(parent.getContext());
                            }
                            convertView.setVisibility(View.INVISIBLE);
                            // Padding cells take the column width and the item row height pushed
                            // in by onMeasure, so the last item row keeps its size.
                            convertView.setMinimumWidth(columnWidth);
                            convertView.setMinimumHeight(rowHeight);
                            return convertView;
                        } else {
                            // The footer index skips the padded row, as in getItem.
                            layout = headerInfos.get(position / numColumns - count / numColumns - 1).layout;
                            if (position % numColumns == 0) {
                                return layout;
                            } else {
                                if (convertView == null) {
                                    convertView = new View(parent.getContext());
                                }
                                convertView.setVisibility(View.INVISIBLE);
                                convertView.setMinimumHeight(layout.getHeight());
                                return convertView;
                            }
                        }
                    }
                }

            } else {
                // Without wrapped items, each footer occupies row position / numColumns directly.
                View layout = headerInfos.get(position / numColumns).layout;
                if (position % numColumns == 0) {
                    return layout;
                } else {
                    if (convertView == null) {
                        convertView = new View(parent.getContext());
                    }
                    convertView.setVisibility(View.INVISIBLE);
                    convertView.setMinimumHeight(layout.getHeight());
                    return convertView;
                }
            }
        }

        /**
         * 根据位置获取视图类型
         */

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {new Integer(position)}, this, patchRedirect, false, 3147, new Class[] {Integer.TYPE}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (wrappedAdapter != null) {
                int count = wrappedAdapter.getCount();
                if (position < count) {
                    return wrappedAdapter.getItemViewType(position);

                } else {
                    // Column 0 beyond the items is a footer and gets
                    // ITEM_VIEW_TYPE_HEADER_OR_FOOTER, a type AbsListView does not recycle.
                    // Padding never falls in column 0, because it runs from the item count up to
                    // just before the next multiple of numColumns.
                    if (position % numColumns == 0) {
                        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;

                    } else {
                        // Padding cells get the wrapped type count + 1 and footer placeholders get
                        // the wrapped type count. The two kinds of invisible view are therefore
                        // recycled apart from each other and from item views.
                        if (position < count + (numColumns - count % numColumns)) {
                            return wrappedAdapter.getViewTypeCount() + 1;

                        } else {
                            return wrappedAdapter.getViewTypeCount();
                        }
                    }
                }

            } else {
                // With no wrapped adapter, placeholders use type 1, within the 2 types reported
                // below.
                return (position % numColumns == 0) ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : 1;
            }
        }

        /**
         * 获取视图类型数量
         */

        @Override
        public int getViewTypeCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3148, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (wrappedAdapter != null) {
                // The two extra types cover the placeholder kinds above, after the wrapped
                // adapter's own types 0 to count - 1.
                return (wrappedAdapter.getViewTypeCount() + 2);
            } else {
                return 2;
            }
        }

        /**
         * 注册数据变化观察者
         */

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (PatchProxy.proxy(new Object[] {observer}, this, patchRedirect, false, 3149, new Class[] {DataSetObserver.class}, Void.TYPE).isSupported) {
                return;
            }
            // Observers are registered here, where footer and column changes fire, and also on the
            // wrapped adapter, so item changes reach the grid too.
            dataSetObservable.registerObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.registerDataSetObserver(observer);
            }
        }

        /**
         * 解注册数据变化观察者
         */

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (PatchProxy.proxy(new Object[] {observer}, this, patchRedirect, false, 3150, new Class[] {DataSetObserver.class}, Void.TYPE).isSupported) {
                return;
            }
            dataSetObservable.unregisterObserver(observer);

            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterDataSetObserver(observer);
            }
        }

        /**
         * 获取过滤器
         */

        @Override
        public Filter getFilter() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3151, new Class[0], Filter.class);
            if (proxyResult.isSupported) {
                return (Filter) proxyResult.result;
            }
            // An absent wrapped adapter fails the instanceof check in the constructor, so it also
            // yields no filter.
            if (wrappedIsFilterable) {
                return ((Filterable) wrappedAdapter).getFilter();
            } else {
                return null;
            }
        }

        /**
         * 获取包裹的适配器
         */

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        /**
         * 通知数据变化
         */

        public void notifyDataChanged() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3152, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Fires only this adapter's observers; the wrapped adapter's own notifications reach
            // them separately through registerDataSetObserver.
            dataSetObservable.notifyChanged();
        }
    }

    /**
     * 全宽度固定布局
     */

    private class FullWidthFixedViewLayout extends FrameLayout {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * 构造函数
         */

        public FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        /**
         * 测量宽高
         */

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (PatchProxy.proxy(new Object[] {new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 3153, new Class[] {Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Width is the grid's measured width minus its left and right padding, keeping the
            // incoming mode; the height spec passes through unchanged. Example: a 1080-pixel grid
            // with 24 padding on each side gives every footer 1032.
            int targetWidth = FooterGridView.this.getMeasuredWidth() - FooterGridView.this.getPaddingLeft()
                    - FooterGridView.this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}

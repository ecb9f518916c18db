/*
 * Builds and controls a category grid that appears either as a single horizontally scrolling row
 * or as a vertical panel that expands and collapses. createView must run first: it inflates one of
 * two layouts, installs the internal click handler, and records the caller's listener and the
 * adapter. It then calls bindListeners to hook layout and click callbacks, and show and the click
 * paths all read the views it sets. Item clicks collapse the vertical panel or enlarge the tapped
 * label in the horizontal row, then forward to the caller's listener. The panel's height from the
 * first layout that gives a positive value becomes the expansion target.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.ChannelCategoryBaseAdapter;
import com.oblatia.sdk.core.LogUtils;

public class GridViewWithHorizontalScroll {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Passed as the second argument to the ViewUtil expand and collapse helpers in both
     * directions.
     */
    private static final int ANIMATION_DURATION = 200;
    private static final String TAG = "GridViewWithHorizontalScroll";
    private ChannelCategoryBaseAdapter adapter;
    private View arrowContainer;
    /**
     * Caller's listener, notified after the internal handling of each click; it may be null.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Internal listener that is always attached to the grid; it runs first and then forwards the
     * click to itemClickListener.
     */
    private AdapterView.OnItemClickListener defaultItemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // When AnnaReceiver.onMethodEnter returns true, onIntercept is called and the click is
            // neither handled here nor forwarded.
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$1", this, "onItemClick", new Object[]{adapterView, view, new Integer(position), new Long(id)}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$1", this, "onItemClick", new Object[]{adapterView, view, new Integer(position), new Long(id)}, "V");
                return;
            } else if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, patchRedirect, false, 4661, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$1", this, "onItemClick", null, "V");
                return;
            }
            // Until createView has stored an adapter, clicks are ignored entirely, forwarding
            // included.
            if (GridViewWithHorizontalScroll.this.adapter == null) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$1", this, "onItemClick", null, "V");
                return;
            }
            // After a pick, a vertical panel closes with an animation; the horizontal row stays
            // visible and only restyles the chosen label.
            if (!GridViewWithHorizontalScroll.this.horizontal) {
                GridViewWithHorizontalScroll.this.hide(true);
            } else {
                GridViewWithHorizontalScroll.this.updateSelectedView(view);
            }
            if (GridViewWithHorizontalScroll.this.itemClickListener != null) {
                GridViewWithHorizontalScroll.this.itemClickListener.onItemClick(adapterView, view, position, id);
            }
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$1", this, "onItemClick", null, "V");
        }
    };
    private GridView gridView;
    /**
     * Measured height of the root view. It stays 0 until the first layout that gives a positive
     * height, and that value is kept even if the content later changes size.
     */
    private int gridHeight;
    /**
     * Set in createView; it decides which layout is used, which views exist, and how show and hide
     * behave.
     */
    private boolean horizontal;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Item view whose label currently uses the selected text size; null until the first horizontal
     * click.
     */
    private View selectedView;
    private HorizontalScrollView horizontalScrollView;
    private View expandBackground;

    public GridViewWithHorizontalScroll(@NonNull Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.inflater = layoutInflater;
    }

    public View createView(boolean horizontal, @NonNull ChannelCategoryBaseAdapter channelCategoryBaseAdapter, AdapterView.OnItemClickListener onItemClickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(horizontal ? (byte) 1 : 0), channelCategoryBaseAdapter, onItemClickListener}, this, patchRedirect, false, 4654, new Class[]{Boolean.TYPE, ChannelCategoryBaseAdapter.class, AdapterView.OnItemClickListener.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        this.horizontal = horizontal;
        if (horizontal) {
            // Inflated without a parent, so the root's layout params come from whatever parent the
            // caller adds it to. Only this horizontal layout has the scroll view and the arrow
            // container.
            this.rootView = this.inflater.inflate(R.layout.layout_gridview_horizontal, (ViewGroup) null);
            this.horizontalScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.layout_horizontal_root);
            this.arrowContainer = this.rootView.findViewById(R.id.layout_arrow_container);
        } else {
            this.rootView = this.inflater.inflate(R.layout.layout_gridview_vertical, (ViewGroup) null);
            // Only the vertical layout has this background view, and clicking it closes the panel.
            this.expandBackground = this.rootView.findViewById(R.id.view_expand_bg);
        }
        this.gridView = (GridView) this.rootView.findViewById(R.id.layout_grid_view);
        // Because the default listener is set when the object is built, this branch attaches it,
        // and the caller's listener is reached only through it.
        AdapterView.OnItemClickListener defaultListener = this.defaultItemClickListener;
        if (defaultListener != null) {
            this.gridView.setOnItemClickListener(defaultListener);
        } else if (onItemClickListener != null) {
            this.gridView.setOnItemClickListener(onItemClickListener);
        }
        this.itemClickListener = onItemClickListener;
        this.adapter = channelCategoryBaseAdapter;
        // Must run after rootView and the mode-specific views are assigned, because it reads them.
        bindListeners();
        return this.rootView;
    }

    public void show(boolean animate) {
        if (PatchProxy.proxy(new Object[]{new Byte(animate ? (byte) 1 : 0)}, this, patchRedirect, false, 4655, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.horizontal) {
            // Horizontal mode sizes the grid to one row: the width is item width times item count
            // and the column count equals the item count. For example, 6 items of width 120 give a
            // 720-wide, 6-column grid; then the root becomes visible (0 is View.VISIBLE).
            ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = this.adapter.getItemWidth() * this.adapter.getCount();
            }
            this.gridView.setNumColumns(this.adapter.getCount());
            this.rootView.setVisibility(0);
        } else if (!animate) {
            this.rootView.setVisibility(0);
        } else if (this.gridHeight > 0) {
            expandView(this.rootView, ANIMATION_DURATION, this.gridHeight);
        } else {
            this.rootView.setVisibility(0);
        }
    }

    private void hide(boolean animate) {
        if (PatchProxy.proxy(new Object[]{new Byte(animate ? (byte) 1 : 0)}, this, patchRedirect, false, 4656, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.horizontal) {
            // 8 is View.GONE; the horizontal row is hidden without animation whatever animate
            // says.
            this.rootView.setVisibility(8);
        } else if (!animate) {
            // Checking first avoids setting the visibility again when the view is already gone.
            if (this.rootView.getVisibility() != 8) {
                this.rootView.setVisibility(8);
            }
        } else {
            // Collapses toward a height of 0, using the same constant as expansion.
            collapseView(this.rootView, ANIMATION_DURATION, 0);
        }
    }

    private void bindListeners() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4657, new Class[0], Void.TYPE).isSupported) {
            // Global layout callbacks fire on every layout pass, but only the first positive
            // measured height is stored, giving show its expansion target.
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                public void onGlobalLayout() {
                    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4662, new Class[0], Void.TYPE).isSupported) {
                        int measuredHeight = GridViewWithHorizontalScroll.this.rootView.getMeasuredHeight();
                        if (measuredHeight > 0 && GridViewWithHorizontalScroll.this.gridHeight == 0) {
                            GridViewWithHorizontalScroll.this.gridHeight = measuredHeight;
                            LogUtils.log(GridViewWithHorizontalScroll.TAG, " grid container height: " + measuredHeight);
                        }
                    }
                }
            });
            if (this.horizontal && this.arrowContainer != null) {
                this.arrowContainer.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$3", this, "onClick", new Object[]{view}, "V")) {
                            AnnaReceiver.onIntercept("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$3", this, "onClick", new Object[]{view}, "V");
                            return;
                        }
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$3", this, "onClick", null, "V");
                    }
                });
            }
            if (this.expandBackground != null) {
                this.expandBackground.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Tapping the vertical panel's background closes it with an animation,
                        // unless AnnaReceiver or PatchProxy takes the call first.
                        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$4", this, "onClick", new Object[]{view}, "V")) {
                            AnnaReceiver.onIntercept("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$4", this, "onClick", new Object[]{view}, "V");
                        } else if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4663, new Class[]{View.class}, Void.TYPE).isSupported) {
                            AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$4", this, "onClick", null, "V");
                        } else {
                            GridViewWithHorizontalScroll.this.hide(true);
                            AnnaReceiver.onMethodExit("com.oblatia.ecomain.view.GridViewWithHorizontalScroll$4", this, "onClick", null, "V");
                        }
                    }
                });
            }
        }
    }

    private void expandView(@NonNull View view, int animateType, int gridHeight) {
        if (!PatchProxy.proxy(new Object[]{view, new Integer(animateType), new Integer(gridHeight)}, this, patchRedirect, false, 4658, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // Delegates to ViewUtil, using the target height captured from layout.
            ViewUtil.expandView(view, animateType, gridHeight);
        }
    }

    private void collapseView(View view, int animateType, int gridHeight) {
        if (!PatchProxy.proxy(new Object[]{view, new Integer(animateType), new Integer(gridHeight)}, this, patchRedirect, false, 4659, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            ViewUtil.collapseView(view, animateType, gridHeight);
        }
    }

    private void updateSelectedView(View view) {
        // A null view is ignored, and the current selection is left unchanged.
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4660, new Class[]{View.class}, Void.TYPE).isSupported && view != null) {
            if (this.selectedView != null) {
                // The previous selection's label is reset to the adapter's unselected size before
                // the tapped label gets the selected size.
                TextView textView = (TextView) this.selectedView.findViewById(R.id.tv_channel_category);
                if (textView != null) {
                    textView.setTextSize(this.adapter.getTextSize(false));
                }
            }
            TextView textView2 = (TextView) view.findViewById(R.id.tv_channel_category);
            if (textView2 != null) {
                textView2.setTextSize(this.adapter.getTextSize(true));
            }
            // Stored so that the next click can reset it.
            this.selectedView = view;
        }
    }
}

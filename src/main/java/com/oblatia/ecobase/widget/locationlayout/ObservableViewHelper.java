/*
 * Keeps an EcoLocationLayout in step with a RecyclerView whose sections start at the ascending
 * adapter positions in tabPositions. Scroll callbacks find the item under the tab bar, map it to a
 * section and call tabSelect with isClick false. scrollToPosition scrolls a tapped section under
 * the bar. A running offset, totalDy, sets a cover view's alpha across tabHeight minus
 * headerHeight pixels. The setters must run first, because the scroll methods read what they
 * supply.
 */
package com.oblatia.ecobase.widget.locationlayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;

import java.util.ArrayList;
import java.util.List;

public class ObservableViewHelper {
    private WrapAdapter adapter;
    private List<Integer> tabPositions = new ArrayList<>();
    /**
     * Section this helper last selected; only this helper's methods change it.
     */
    private int currentTabIndex;
    private LinearLayoutManager layoutManager;
    private View coverView;
    private int totalDy;
    private RecyclerView recyclerView;
    private EcoLocationLayout tabLayout;

    /**
     * 从pos开始查找第一个底部低于tabLayoutHeight的item position
     */
    private int findPositionBelow(int pos, int tabLayoutHeight) {
        // Walks forward recursively: with first visible item 5 whose bottom is 40 under a 120 px
        // bar, it moves to 6 and returns it if its bottom is 200. A missing view, or running past
        // the end, gives the last adapter position.
        final View child = layoutManager.findViewByPosition(pos);

        if (child == null || pos > adapter.getItemCount() - 1)
            return adapter.getItemCount() - 1;
        if (child.getBottom() > tabLayoutHeight) {
            return pos;
        } else {
            pos++;
        }
        return findPositionBelow(pos, tabLayoutHeight);
    }

    /**
     * 根据当前滚动位置更新选中的tab
     */

    public void updateSelectedTab(int tabLayoutHeight) {
        if (tabPositions != null && tabPositions.size() > 0) {
            // tabSelect runs only when the section found differs from currentTabIndex.
            int tabPos = binarySearchTabIndex(tabPositions, findPositionBelow(layoutManager.findFirstVisibleItemPosition(), tabLayoutHeight), 0, tabPositions.size() - 1);
            if (currentTabIndex != tabPos) {
                tabLayout.tabSelect(currentTabIndex, tabPos,false);
                currentTabIndex = tabPos;
            }
        }
    }


    /**
     * 根据二分法获取某一位position相邻的内容block
     *
     * @param tabPositions tab位置集合
     * @param pos          当前子item的位置
     * @param left         查找区间的左边界
     * @param right        查找区间的右边界
     * @return tab的下标
     */
    public int binarySearchTabIndex(List<Integer> tabPositions, int pos, int left, int right) {
        // Returns the last section starting at or before pos, or 0 when pos comes before the
        // first. With starts [0, 10, 20, 30] and pos 15, mid 1 holds 10, so the range moves to [2,
        // 3]. Since 15 is below both, left - 1 = 1 is returned.
        int dis = (right - left) / 2;
        int mid = dis + left;
        int midVal = tabPositions.get(mid);
        if ((right - left) < 2) {
            if (pos >= tabPositions.get(right))
                return right;
            else if (pos >= tabPositions.get(left))
                return left;
            else
                return left > 0 ? left - 1 : 0;
        } else if (midVal < pos) {
            mid++;
            return binarySearchTabIndex(tabPositions, pos, mid, right);
        } else if (midVal > pos) {
            return binarySearchTabIndex(tabPositions, pos, left, mid);
        } else {
            return mid;
        }
    }

    /**
     * 当header滚动时设置蒙版的透明度
     */
    public void onHeaderScrolled(int dy, int headerHeight, int tabHeight) {
        // With tabHeight 600 and headerHeight 200, dis is 400, and totalDy 100 gives alpha 0.25.
        int dis = tabHeight - headerHeight;
        int firsetPos = layoutManager.findFirstVisibleItemPosition();
        totalDy += dy;
        // Recalibrates only while position 0 is the first visible item, using child 0's edges; the
        // value named top is that child's bottom edge.
        if (firsetPos == 0) {
            int top = recyclerView.getChildAt(firsetPos).getBottom();
            int bottom = recyclerView.getChildAt(firsetPos).getTop();
            // A bottom edge at headerHeight pins totalDy at full fade. When the edge is lower
            // while scrolling up, totalDy becomes tabHeight minus that edge.
            if (top == headerHeight) {
                totalDy = dis;
            } else if (top > headerHeight && dy < 0) {
                totalDy = tabHeight - top;
            }
            if (totalDy < 0) {
                totalDy = 0;
            }
            if (totalDy <= 0) {
                // The cover is hidden only once child 0's top edge is back at 0.
                if (bottom == 0) {
                    coverView.setAlpha(0);
                    ViewUtil.setVisible(coverView, false);
                }
            } else if (totalDy > 0 && totalDy < dis) {
                ViewUtil.setVisible(coverView, true);
                float alpha = (float) totalDy / dis;
                coverView.setAlpha(alpha);
            } else {
                coverView.setAlpha(1f);
            }
        }
    }

    /**
     * 当content滚动时设置蒙版透明度和tabLayout的可见性
     */
    public void onContentScrolled(int dy, int headerHeight, int tabHeight,View tabLayout) {
        // Same fade without recalibration. The passed tab view hides mid-fade, shows from dis
        // onward, and is left untouched at 0 or below.
        int dis = tabHeight - headerHeight;
        totalDy += dy;
        if (totalDy <= 0) {
            coverView.setAlpha(0);
            ViewUtil.setVisible(coverView, false);
        } else if (totalDy > 0 && totalDy < dis) {
            ViewUtil.setVisible(coverView, true);
            float alpha = (float) totalDy / dis;
            coverView.setAlpha(alpha);
            ViewUtil.setVisible(tabLayout,false);
        } else {
            coverView.setAlpha(1f);
            ViewUtil.setVisible(tabLayout,true);
        }
    }

    public void scrollToPosition(int clickPosition,int tabheight){
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int distance = clickPosition - firstPos;

        // Acts only if the target is laid out, with child index equal to position minus first
        // visible. A top of 900 with tabheight 150 scrolls 750, leaving the item just under the
        // bar.
        if (0 <= distance && distance < recyclerView.getChildCount()) {
            int top = recyclerView.getChildAt(distance).getTop();
            // 通过scrollBy移动到指定位置
            recyclerView.scrollBy(0, top - tabheight);
        }
    }


    public ObservableViewHelper setCoverView(View coverView) {
        this.coverView = coverView;
        this.coverView.setAlpha(0);
        return this;
    }


    public ObservableViewHelper setTabPositions(List<Integer> tabPositions) {
        // Copies the values, so later edits to the caller's list have no effect here.
        this.tabPositions.clear();
        this.tabPositions.addAll(tabPositions);
        return this;
    }

    public ObservableViewHelper setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast throws ClassCastException unless the layout manager is a LinearLayoutManager.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return this;
    }

    public ObservableViewHelper setTabLayout(EcoLocationLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    public ObservableViewHelper setAdapter(WrapAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public void updateTabOnScroll(int dy,int tabLayoutHeight) {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        // Scrolling down: a laid-out next item whose top has reached the bar's bottom, and which
        // starts a section, becomes selected.
        if (dy > 0) {
            firstPos++;
            if (firstPos <= adapter.getItemCount() - 1) {
                final View view = layoutManager.findViewByPosition(firstPos);
                if (view != null) {
                    if (view.getTop() <= tabLayoutHeight) {
                        for (int i = 0; i < tabPositions.size(); i++) {
                            if (firstPos == tabPositions.get(i)) {
                                if (currentTabIndex != i) {
                                    tabLayout.tabSelect(currentTabIndex, i,false);

                                    currentTabIndex = i;

                                }
                            }
                        }

                    }
                }
            }
        } else {
            // When dy is 0 or less: if the first item's bottom is below the bar and the next item
            // starts the current section, selection steps back one. The last adapter item is
            // excluded by the bounds test.
            final View view = layoutManager.findViewByPosition(firstPos);
            if (view != null) {
                if (view.getBottom() > tabLayoutHeight) {
                    for (int i = 0; i < tabPositions.size(); i++) {
                        if (firstPos + 1 < adapter.getItemCount() - 1 && firstPos + 1 == tabPositions.get(i)) {
                            if (currentTabIndex > 0 && currentTabIndex == i) {
                                tabLayout.tabSelect(currentTabIndex, currentTabIndex - 1,false);
                                currentTabIndex = currentTabIndex - 1;

                            }
                        }
                    }
                }
            }
        }
    }
}

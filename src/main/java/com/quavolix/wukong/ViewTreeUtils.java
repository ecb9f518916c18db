/*
 * Builds and sends analytics events for Android view clicks and exposures, using data that other
 * code stores in view tags. For a click, reportClick calls buildEventData, which climbs the parent
 * chain to form a readable view path and an index path, reads trace data from ancestors, and turns
 * the result into an event map. That map goes to the stat interface, or in edit mode to the
 * protocol handler along with a snapshot bitmap. Each click uses a fresh instance, whose fields
 * carry state through resolveTraceData, buildViewProperties and buildEventMap. Screen height is
 * cached in a static field shared by all calls.
 */
package com.quavolix.wukong;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolix.anna.plugin.AntiAnna;
import com.quavolix.wukong.analytics.callback.OnBiClickListener;
import com.quavolix.wukong.analytics.util.BILogUtil;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.quavolix.wukong.model.BindingEventItem;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.LoaderZoomView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AntiAnna
public class ViewTreeUtils {
    /**
     * Screen width in pixels for this instance, read lazily by scaleDimension; zero means it has
     * not been read yet.
     */
    private int screenWidth = 0;
    /**
     * Scratch list of distinct texts from visible TextViews, filled by the collect methods;
     * buildViewProperties clears it before and after each use.
     */
    private List<String> texts = new ArrayList<>();
    /**
     * Screen height shared by every call and read once by getScreenHeight; a value of zero or
     * below makes the next call query the device again.
     */
    private static int screenHeight = 0;

    /**
     * 上报点击事件
     *
     * @param eventType 事件类型
     * @param view      控件
     * @param obj       additional data provided by the developer
     */
    public static void reportClick(int eventType, View view, HashMap<String, Object> obj) {
        // A null map means tracing is off, the view opted out, or the page has no bindings; then
        // nothing is sent and the listener is not called either.
        HashMap<String, Object> map = buildEventData(eventType, view, obj);
        if (map == null) {
            return;
        }
        OnBiClickListener onClickListener = null;
        // The listener is read from the view tag now but invoked only after dispatch, so it runs
        // in both branches, once the map has been handed off.
        Object object = view.getTag(R.id.current_click_listener);
        if (object != null && object instanceof OnBiClickListener) {
            onClickListener = (OnBiClickListener) object;
        }

        // Outside edit mode the map goes to the stat interface under "/whmd". In edit mode it goes
        // to the protocol handler instead, together with a snapshot of the clicked view.
        if (!WuKongManager.getInstance().isEditMode()) {
            ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd", map);
            BILogUtil.info("无痕埋点", "无痕数据上报:" + map.get("eventName"));
        } else {
            try {
                // getDrawingCache can return null, for example before layout, and createBitmap
                // then throws; the exception is swallowed, so the protocol call below still runs
                // without a fresh snapshot.
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap1 = Bitmap.createBitmap(view.getDrawingCache());
                WuKongManager.getInstance().setSnapshot(bitmap1);
                view.setDrawingCacheEnabled(false);
            } catch (Exception ignored) {
            }
            QuavolixDilutions.getInstance().handleProtocol("wukong", "syncpage", map);
        }
        if (onClickListener != null) {
            onClickListener.onBiClick(eventType);
        }
    }

    /**
     * 上报当前页面的无痕数据
     *
     * @param currentView 当前的contentView
     * @param viewGrounp  当前view的父布局，上报的列表中的Index,非列表类的可以为null
     */
    @Deprecated
    public static void reportExposure(final View currentView, ViewGroup viewGrounp) {
        if (currentView == null && !WuKongManager.enabled) {
            return;
        }
        long startTime = System.currentTimeMillis();
        ViewTreeUtils viewTreeUtils = new ViewTreeUtils();
        // The page name comes from the view and is used both for the allow-list check and as the
        // "pageName" field.
        final String pageName = QuavolixBiUtil.getPageName2(currentView);
        // A non-null allow list limits exposure to the listed pages; a null list lets every page
        // through.
        List<String> whitePageList = WuKongManager.getInstance().getWhitePageList();
        if (whitePageList != null && !whitePageList.contains(pageName)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("pageName", pageName);

        // Both the trace_data_map tag and the trace_data tag must be set on the view, or no
        // exposure is reported.
        Object dataMapObj = currentView.getTag(R.id.trace_data_map);
        if (dataMapObj == null) {
            return;
        }
        // The detail map is the same object stored in the tag, so later changes to the event map's
        // "detailInfo" entry affect the tag's map too.
        final HashMap<String, Object> detail_info = (HashMap<String, Object>) dataMapObj;
        Object pathObj = currentView.getTag(R.id.trace_data);
        if (pathObj == null) {
            return;
        }
        if (pathObj != null && detail_info != null) {
            map.put("detailInfo", detail_info);
            map.put("viewPath", pathObj);
            Object posObj = currentView.getTag(R.id.trace_data_pos);
            if (posObj != null) {
                map.put("position", posObj);
            }

            // A callback that returns true consumes the exposure, so nothing is logged or sent
            // here.
            WuKongExposeCallBack wuKongExposeCallBack = WuKongManager.getInstance().getExposeCallBack();
            if (wuKongExposeCallBack != null && wuKongExposeCallBack.onExpose(pageName, currentView, map)) {
                return;
            }

            // The view is reported only when the top of its visible rect lies strictly between 0
            // and the screen height. For example, with a height of 1920, a top of 0 is skipped and
            // a top of 500 is sent.
            Rect rect = new Rect();
            currentView.getGlobalVisibleRect(rect);
            int screenHeight = getScreenHeight();
            if (rect.top > 0 && rect.top < screenHeight) {
                BILogUtil.info("无痕埋点", "无痕曝光数据分析上报;", pageName, ",内容:",
                        map, "耗时:" + (System.currentTimeMillis() - startTime));
                try {
                    // The list index comes first from the trace_data_pos tag. When that tag is
                    // absent, it falls back to the adapter position under a ListView, GridView or
                    // RecyclerView parent. Any other parent leaves -1, which is sent as the string
                    // "-1".
                    Object index = currentView.getTag(R.id.trace_data_pos);
                    int listIndex = index == null ? -1 : (int) index;
                    if (listIndex == -1) { // 兼容下上报list的index
                        if (viewGrounp instanceof ListView) {
                            listIndex = ((ListView) viewGrounp).getPositionForView(currentView);
                        } else if (viewGrounp instanceof GridView) {
                            listIndex = ((GridView) viewGrounp).getPositionForView(currentView);
                        } else if (viewGrounp instanceof RecyclerView) {
                            listIndex = ((RecyclerView) viewGrounp).getChildAdapterPosition(currentView);
                        }
                    }
                    map.put("listIndex", listIndex + "");
                    BILogUtil.info("无痕埋点", "无痕曝光数据分析上报;", map);
                    // Any exception here, such as a position tag that is not an Integer, drops the
                    // exposure without a log.
                    ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg", map);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 上报当前view的无痕数据
     * 根据newWukongViewKey来遍历当前view的无痕数据
     *
     * @return 是否上报成功
     */
    @Deprecated
    public static boolean reportExposureByKey(View currentView, String newWukongViewKey) {
        if (currentView == null) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        ViewTreeUtils viewTreeUtils = new ViewTreeUtils();
        final String pageName = QuavolixBiUtil.getPageName2(currentView);

        // Only a view whose current_viewkey tag is a String that matches the requested key,
        // ignoring case, is reported; for example "Feed_1" matches "feed_1".
        Object currentViewKeyObj = currentView.getTag(R.id.current_viewkey);
        if (currentViewKeyObj == null || !(currentViewKeyObj instanceof String)) {
            return false;
        }
        String currentViewKey = (String) currentViewKeyObj;
        if (!currentViewKey.equalsIgnoreCase(newWukongViewKey)) { // viewkey不同，则不进行上报曝光
            return false;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("pageName", pageName);

        Object dataMapObj = currentView.getTag(R.id.trace_data_map);
        if (dataMapObj == null) {
            return false;
        }
        HashMap<String, Object> detail_info = (HashMap<String, Object>) dataMapObj;
        Object pathObj = currentView.getTag(R.id.trace_data);
        // Each missing piece is logged with its reason before returning false, so skipped
        // exposures can be traced in the log.
        if (pathObj == null) {
            BILogUtil.info("无痕埋点", "无痕曝光数据不上报 : view_path is null");
            return false;
        }
        if (detail_info == null) {
            BILogUtil.info("无痕埋点", "无痕曝光数据不上报 : detailInfo is null");
            return false;
        }
        map.put("detailInfo", detail_info);
        map.put("viewPath", pathObj);
        Object posObj = currentView.getTag(R.id.trace_data_pos);
        if (posObj != null) {
            map.put("position", posObj);
        }

        // Interception by the callback counts as not reported, so the method returns false.
        WuKongExposeCallBack wuKongExposeCallBack = WuKongManager.getInstance().getExposeCallBack();
        if (wuKongExposeCallBack != null && wuKongExposeCallBack.onExpose(pageName, currentView, map)) {
            BILogUtil.info("无痕埋点", "无痕曝光数据不上报 : WuKongExposeCallBack外部拦截掉了");
            return false;
        }

        BILogUtil.info("无痕埋点", "无痕曝光数据分析上报;", pageName,
                ",内容:", map, "耗时:" + (System.currentTimeMillis() - startTime));
        // Unlike reportExposure, there is no visibility check and no adapter fallback: listIndex
        // is the tag value or -1. The method returns true only when building and sending did not
        // throw.
        try {
            Object index = currentView.getTag(R.id.trace_data_pos);
            final int listIndex = index == null ? -1 : (int) index;
            map.put("listIndex", listIndex + "");
            BILogUtil.info("无痕埋点", "无痕曝光曝光数据分析", map);
            ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg", map);
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    /**
     * In edit mode any non-null view is traced. Otherwise the global switch must be on and the
     * trace_isneed tag must not be false; a missing tag counts as true. buildEventData sets that
     * tag to false for pages with no bindings, so later clicks there stop here early.
     */
    private static boolean shouldTrace(View currentView) {
        if (currentView == null) {
            return false;
        }
        if (!WuKongManager.getInstance().isEditMode()) {
            if (!TraceDoorDataManager.getInstance().isEnabled()) {
                return false;
            }
            Object val = currentView.getTag(R.id.trace_isneed);
            if (val != null) {
                if (!((boolean) val)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks the tree depth first and adds each non-empty text of a visible TextView once, in the
     * order it is first met. Hidden TextViews are skipped, but ViewGroups are entered whatever
     * their visibility.
     */
    private void collectTexts(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int a = 0; a < viewGroup.getChildCount(); a++) {
            View child = viewGroup.getChildAt(a);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                TextView t = (TextView) child;
                String text = t.getText().toString();
                if (!StringUtils.isEmpty(text)) {
                    if (!texts.contains(text)) {
                        texts.add(text);
                    }
                }
            } else if (child instanceof ViewGroup) {
                collectTexts((ViewGroup) child);
            }
        }
    }

    /**
     * Does the same scan as collectTexts at the top level and uses collectTexts for deeper levels,
     * so the collected texts are the same; buildViewProperties uses this one as its entry point.
     */
    private void collectTextsFromGroup(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int a = 0; a < viewGroup.getChildCount(); a++) {
            View child = viewGroup.getChildAt(a);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                TextView t = (TextView) child;
                String text = t.getText().toString();
                if (!StringUtils.isEmpty(text)) {
                    if (!texts.contains(text)) {
                        texts.add(text);
                    }
                }
            } else if (child instanceof ViewGroup) {
                collectTexts((ViewGroup) child);
            }
        }
    }


    /**
     * 构建事件
     *
     * @param eventType 事件类型
     * @param view      当前控件
     */
    public static HashMap<String, Object> buildEventData(int eventType, View view, HashMap<String, Object> obj) {
        // A null result tells reportClick to send nothing.
        if (!shouldTrace(view)) {
            return null;
        }

        int listPosition = -1;
        // A fresh instance per click keeps the trace data and path found for this click apart from
        // every other click.
        ViewTreeUtils viewTreeUtils = new ViewTreeUtils();
        final String pageName = QuavolixBiUtil.getPageName2(view);
        // This first search also sets traceSearched, so every later resolveTraceData call on this
        // instance returns the cached traceFound without walking again.
        boolean trace_is_find = viewTreeUtils.resolveTraceData(view);
        // A position from the trace_data_pos tag wins over indexPath when the final listIndex is
        // chosen.
        listPosition = viewTreeUtils.getTracePosition(view);
        long startTime = System.currentTimeMillis();
        Object viewObj = null;
        String parentClassName = "";
        String fragment_info = "";
        String path = "";
        String indexPath = "";
        boolean inside_ListView = false;
        boolean is_found_end_no_trace = false;
        View current = view;
        // Climbs from the clicked view through its View parents and prepends one segment per
        // level. It stops at the content view, or at the first parent that is a GridView,
        // RecyclerView or other AdapterView.
        while (current.getParent() != null && current.getParent() instanceof View) {
            // The separator is added before the new segment is prepended, so the path reads from
            // root to leaf; for example "TextView[0]" becomes "LinearLayout[2]/TextView[0]" one
            // level up.
            if (!path.equals("")) {
                path = "/" + path;
            }
            int __viewID = current.getId();
            // Reaching android.R.id.content prepends "ContentView" and ends the walk, so paths are
            // relative to the content root.
            if (__viewID == android.R.id.content) {// contentView
                path = "ContentView" + path;
                break;
            }
            String className = current.getClass().getSimpleName();
            int index = -1;
            // GridView is tested before the general AdapterView case because a GridView is also an
            // AdapterView, and grids get their own row and column index format.
            if (current.getParent() != null && current.getParent() instanceof GridView) {
                // This is true only when the clicked view is itself an item of the adapter parent.
                // The final path is then just the view's class name.
                if (current == view) {
                    inside_ListView = true;
                }
                // viewObj records the adapter item view the first time one is met, and its class
                // name later prefixes the path.
                if (viewObj == null) {
                    int width = current.getWidth();
                    int height = current.getHeight();
                    int tracePosition = viewTreeUtils.getTracePosition(view);
                    if (tracePosition != -1) {
                        listPosition = tracePosition;
                    }
                    viewObj = current;
                }
                //add data traceData
                if (viewTreeUtils.traceData == null) {
                    boolean find = viewTreeUtils.resolveTraceData(current);
                    if (find) {
                        indexPath = null;
                    }
                }
                // With trace data, indexPath becomes the item's adapter position when it is still
                // empty, for example "3". Otherwise the segment index is 0.
                if (viewTreeUtils.traceData != null) {
                    if (StringUtils.isNull(indexPath)) {
                        index = ((GridView) current.getParent()).getPositionForView(current);
                        indexPath = String.valueOf(index);
                    } else {
                        index = 0;
                    }
                } else {
                    GridView parentView = ((GridView) current.getParent());
                    int position = parentView.getPositionForView(current);
                    if (!StringUtils.isEmpty(indexPath)) {
                        indexPath += ",";
                    }
                    // Turns the grid position into two numbers joined by a dash. With 3 columns
                    // and position 4: y=1, x=2, so the result is "0-1". With position 3: y=0, x=1,
                    // so the result is "2-0".
                    int columnCount = parentView.getNumColumns();
                    if (columnCount > 0) {
                        int y = position % columnCount;
                        int x;
                        if (y == 0) {
                            x = position / columnCount;
                        } else {
                            x = position / columnCount + 1;
                        }
                        String xString = (x - 1) + "";
                        String yString = "";
                        if (y == 0) {
                            yString = (columnCount - 1) + "";
                        } else {
                            yString = (position / columnCount - 1) + "";
                        }
                        indexPath = yString + "-" + xString;
                    } else {
                        // When the grid reports no positive column count, the raw position is
                        // appended instead.
                        indexPath += position;
                    }
                    // An index of -1 makes the segment appear without brackets.
                    index = -1;
                }
                // This flag is set by all three adapter cases, and the walk breaks right after
                // this level.
                is_found_end_no_trace = true;
            } else if (current.getParent() != null && current.getParent() instanceof RecyclerView) {
                if (current == view) {
                    inside_ListView = true;
                }
                if (viewObj == null) {
                    int width = current.getWidth();
                    int height = current.getHeight();
                    int tracePosition = viewTreeUtils.getTracePosition(view);
                    if (tracePosition != -1) {
                        listPosition = tracePosition;
                    }
                    viewObj = current;
                }
                //add data traceData
                if (viewTreeUtils.traceData == null) {
                    boolean find = viewTreeUtils.resolveTraceData(current);
                    if (find) {
                        indexPath = null;
                    }
                }
                if (viewTreeUtils.traceData != null) {
                    if (StringUtils.isNull(indexPath)) {
                        index = ((RecyclerView) current.getParent()).getChildAdapterPosition(current);
                        indexPath = String.valueOf(index);
                    } else {
                        index = 0;
                    }
                } else {
                    // Without trace data, the RecyclerView position is appended, comma separated.
                    // getChildAdapterPosition yields -1 for an item that has no adapter position.
                    index = ((RecyclerView) current.getParent()).getChildAdapterPosition(current);
                    if (!StringUtils.isEmpty(indexPath)) {
                        indexPath += ",";
                    }
                    indexPath += index;
                    index = -1;
                }
                is_found_end_no_trace = true;
            } else if (current.getParent() != null && current.getParent() instanceof AdapterView) {
                if (current == view) {
                    inside_ListView = true;
                }
                if (viewObj == null) {
                    int width = current.getWidth();
                    int height = current.getHeight();
                    int tracePosition = viewTreeUtils.getTracePosition(view);
                    if (tracePosition != -1) {
                        listPosition = tracePosition;
                    }
                    viewObj = current;
                }
                //add data traceData
                if (viewTreeUtils.traceData == null) {
                    boolean find = viewTreeUtils.resolveTraceData(current);
                    if (find) {
                        indexPath = null;
                    }
                }
                if (viewTreeUtils.traceData != null) {
                    if (StringUtils.isNull(indexPath)) {
                        index = ((AdapterView) current.getParent()).getPositionForView(current);
                        indexPath = String.valueOf(index);
                    } else {
                        index = 0;
                    }
                } else {
                    AdapterView parent = (AdapterView) current.getParent();
                    // For any other AdapterView, such as a ListView, the position from
                    // getPositionForView is used the same way.
                    int position = parent != null ? parent.getPositionForView(current) : 0;
                    if (!StringUtils.isEmpty(indexPath)) {
                        indexPath += ",";
                    }
                    indexPath += position;
                    index = -1;
                }
                is_found_end_no_trace = true;
            } else if (current.getParent() != null && current.getParent() instanceof ViewPager) {
                ViewPager viewPager = (ViewPager) current.getParent();
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                index = viewPager.getCurrentItem();
                try {
                    if (pagerAdapter instanceof FragmentPagerAdapter) {
                        Fragment fragment2 = ((FragmentPagerAdapter) pagerAdapter).getItem(index);
                        int sameClassIndex = -1;
                        for (int a = 0; a < pagerAdapter.getCount(); a++) {
                            if (((FragmentPagerAdapter) pagerAdapter).getItem(a).getClass() == fragment2.getClass()) {
                                sameClassIndex++;
                            }
                            // Pages are matched by identity; if no page returns the same object,
                            // index keeps the raw current item number.
                            if (((FragmentPagerAdapter) pagerAdapter).getItem(a) == fragment2) {
                                index = sameClassIndex;
                                break;
                            }
                        }
                        String fragment_name = fragment2.getClass().getSimpleName();
                        className = fragment_name;
                        fragment_info = "[" + fragment_name + "]" + fragment_info;
                    } else if (pagerAdapter instanceof FragmentStatePagerAdapter) {
                        Fragment fragment2 = ((FragmentStatePagerAdapter) pagerAdapter).getItem(index);
                        int count = 0;
                        // This scan checks at most the first 20 pages, so a current item past that
                        // keeps its raw number.
                        if (pagerAdapter.getCount() < 20) {
                            count = pagerAdapter.getCount();
                        } else {
                            count = 20;
                        }
                        int sameClassIndex = -1;
                        for (int a = 0; a < count; a++) {
                            if (((FragmentStatePagerAdapter) pagerAdapter).getItem(a).getClass()
                                    == fragment2.getClass()) {
                                sameClassIndex++;
                            }
                            if (((FragmentStatePagerAdapter) pagerAdapter).getItem(a) == fragment2) {
                                index = sameClassIndex;
                                break;
                            }
                        }
                        String fragment_name = fragment2.getClass().getSimpleName();
                        className = fragment_name;
                        fragment_info = "[" + fragment_name + "]" + fragment_info;
                    }
                } catch (Exception e) {
                    className = viewPager.getClass().getSimpleName();
                }
            } else if (current.getParent() != null && current.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) current.getParent();
                Object info = current.getTag(R.id.trace_info);
                if (info == null) {
                    Object list_info_object = parent.getTag(R.id.trace_info_list);
                    HashMap<String, Object> list_info;
                    if (list_info_object == null) {
                        list_info = new HashMap<String, Object>();
                    } else {
                        list_info = (HashMap<String, Object>) list_info_object;
                    }
                    index = -1;
                    boolean bFound = false;
                    for (int a = 0; a < parent.getChildCount(); a++) {
                        if (parent.getChildAt(a).getClass() == current
                                .getClass()) {
                            index++;
                        }
                        if (parent.getChildAt(a) == current) {
                            bFound = true;
                            break;
                        }
                    }
                    // If the view is not found among its parent's children, index defaults to 0.
                    if (!bFound) {
                        // 表示没找到相同的
                        index = 0;
                    }
                    current.setTag(R.id.trace_info, index);
                    String extra_info = "";
                    // The parent's trace_info_list map counts keys of the form "class_index". When
                    // the same key is computed again, a "+" is added, so a second computation of
                    // TextView index 1 yields "TextView[1+]". That suffix is stored in
                    // trace_info_extra.
                    if (list_info
                            .containsKey(current.getClass() + "_" + index)) {
                        extra_info = (String) list_info.get(current.getClass()
                                + "_" + index);
                        extra_info += "+";
                        list_info.put(current.getClass() + "_" + index,
                                extra_info);
                    } else {
                        list_info.put(current.getClass() + "_" + index, "");
                    }
                    current.setTag(R.id.trace_info_extra, extra_info);
                    parent.setTag(R.id.trace_info_list, list_info);
                } else if (info != null && info instanceof Integer) {
                    index = (Integer) info;
                } else {
                    index = 0;
                }
            } else {
                index = 0;
            }

            // The stored suffix is added even when the index came from the cache, so a "+" marker
            // stays on the view.
            String tag_info = "";
            if (current.getTag(R.id.trace_info_extra) != null) {
                tag_info = (String) current.getTag(R.id.trace_info_extra);
            }
            // For example, class LinearLayout with index 2 and no suffix prepends
            // "LinearLayout[2]".
            if (index != -1) {
                path = className + "[" + index + tag_info + "]" + path;
            } else {
                path = className + path;
            }
            if (inside_ListView || is_found_end_no_trace) {
                break;
            }
            View nextView = (View) current.getParent();
            current = nextView;
        }
        String parentText = null;
        // Three shapes of final path: a direct adapter item gives the view's fully qualified class
        // name; a deeper view inside an item gives "ItemClass-relative/path"; any other view keeps
        // the walked path. A visible TextView that was clicked supplies its own text.
        if (inside_ListView) {
            path = view.getClass().getName();
        } else if (viewObj != null) {
            parentClassName = viewObj.getClass().getName();
            if (view instanceof TextView
                    && view.getVisibility() == View.VISIBLE) {
                TextView tv = (TextView) view;
                parentText = String.valueOf(tv.getText());
            }

            path = parentClassName
                    + "-" + path;
        } else {
            if (view instanceof TextView
                    && view.getVisibility() == View.VISIBLE) {
                TextView tv = (TextView) view;
                parentText = String.valueOf(tv.getText());
            }
        }

        // Under an adapter parent, when the clicked view is a ViewGroup with no text of its own,
        // findTitleTextView picks a title text from inside it.
        if (is_found_end_no_trace) {
            if (parentText == null && view instanceof ViewGroup) {
                ArrayList<TextView> list = new ArrayList<TextView>();
                viewTreeUtils.findTitleTextView((ViewGroup) view, view.getWidth(), list);
                if (list != null && list.size() > 0) {
                    TextView textView = list.get(0);
                    list.clear();
                    parentText = String.valueOf(textView.getText());
                }
            }
        }
        // traceData may be the map taken from an ancestor's tag, so the writes below go into that
        // same map object.
        if (viewTreeUtils.traceData == null) {
            viewTreeUtils.traceData = new HashMap<String, Object>();
        }
        // Text is cut to 10 characters; "Hello wonderful world" becomes "Hello wond".
        if (!StringUtils.isNull(parentText)) {
            int size = parentText.length();
            if (size > 10) {
                parentText = parentText.substring(0, 10);
            }
            viewTreeUtils.traceData.put("text", parentText);
        }
        /***1、无痕将遍历当前控件下所有子view（只查找TextView的属性），取文案最长的一串文本，并将其添加到json数据中***/
        HashMap<String, Object> view_properties = viewTreeUtils.buildViewProperties(view, obj,
                StringUtils.isNull(parentText));
        viewTreeUtils.traceData.putAll(view_properties);

        // The clicked view's own trace_data tag is added under "identifier".
        Object identifier = view.getTag(R.id.trace_data);
        if (identifier != null) {
            viewTreeUtils.traceData.put("identifier", identifier);
        }
        BILogUtil.info("无痕埋点", path + ";" + pageName + ";"
                + eventType);
        final String event_viewpath = path;
        final String event_type = String.valueOf(eventType);
        // A binding found for this page, path and type supplies the eventID. Without one, outside
        // edit mode, a page with no bindings marks the view with trace_isneed=false so shouldTrace
        // skips it next time, and the method returns null.
        BindingEventItem binding = TraceDoorDataManager.getInstance().findBindingEvent(pageName, event_viewpath,
                event_type);
        String eventID = null;
        String eventName = null;
        if (binding != null) {
            eventID = binding.getEventID();
            eventName = binding.getEventName();
        } else {
            if (!WuKongManager.getInstance().isEditMode()) {
                if (!TraceDoorDataManager.getInstance().containsPage(pageName)) {
                    view.setTag(R.id.trace_isneed, false);
                    return null;
                }
            }
        }
        // The nearest ancestor's trace path is passed on as the eventName argument of
        // buildEventMap.
        String clickPath = viewTreeUtils.tracePath;
        HashMap<String, Object> map = viewTreeUtils
                .buildEventMap(event_type, eventID, event_viewpath, clickPath, pageName, viewTreeUtils.traceData,
                        (listPosition != -1) ? String.valueOf(listPosition) : indexPath);
        BILogUtil.info("无痕埋点", "无痕数据获取数据;" + "耗时:"
                + (System.currentTimeMillis() - startTime));
        return map;
    }

    /**
     * Reads the device height once and caches it in the static field; a reading of 0 is queried
     * again on the next call.
     */
    private static int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }
        int height = DeviceUtils
                .getScreenHeight(QuavolixFramework.getContext());
        screenHeight = height;
        return screenHeight;
    }

    /**
     * Returns the first of the longest texts, because only a strictly longer text replaces the
     * current one. For example, ["ab","cd","xyz"] gives "xyz" and ["ab","cd"] gives "ab". An empty
     * list gives "".
     */
    private String getLongestText() {
        String content = "";
        int size = texts.size();
        if (size > 0) {
            int length = 0;
            for (String str : texts) {
                int len = str.length();
                if (len > length) {
                    length = len;
                    content = str;
                }
            }
        }
        return content;
    }

    /**
     * 缩放尺寸，以375为标准屏
     */
    private int scaleDimension(Float data) {
        if (screenWidth == 0) {
            screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        }
        // Converts both the value and the screen width with pxToDp, then scales the value to a
        // 375-wide reference. For example, converted values 180 and 360 give 180×375/360 = 187.5,
        // truncated to 187.
        return (int) (DeviceUtils.pxToDp(QuavolixFramework.getContext(), data) * (375f / (DeviceUtils
                .pxToDp(QuavolixFramework.getContext(), screenWidth) * 1.0f)));
    }

    /**
     * 只支持方法点方法的上报，如果参数中有view会上报
     */
    public static void reportClickFromArgs(int eventID, Object[]
            extra, HashMap<String, Object> text) {
        // Only the first View among the arguments is reported, and later ones are ignored; when
        // there is no View, nothing is sent. The array itself must not be null.
        for (Object object : extra) {
            if (object instanceof View) {
                reportClick(eventID, (View) object, text);
                break;
            }
        }
    }

    /**
     * Without an eventID, the map carries eventName when it is non-empty, otherwise viewPath. With
     * an eventID, it always carries the eventID, and eventName or viewPath is added only in edit
     * mode. It also records a "time_viewPath" key as the manager's last event key and stamps event
     * and page times.
     */
    private HashMap<String, Object> buildEventMap(String eventType,
                                                  String eventID, String viewPath, String
                                                          eventName, String pageName, HashMap<String, Object>
                                                          detailInfo,
                                                  String listIndex) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("eventType", eventType);
        if (StringUtils.isEmpty(eventID)) {
            if (!TextUtils.isEmpty(eventName)) {
                result.put("eventName", eventName);
            } else {
                result.put("viewPath", viewPath);
            }
        } else {
            if (WuKongManager.getInstance().isEditMode()) {
                if (!TextUtils.isEmpty(eventName)) {
                    result.put("eventName", eventName);
                } else {
                    result.put("viewPath", viewPath);
                }
            }
            result.put("eventID", eventID);
        }

        result.put("pageName", pageName);
        result.put("detailInfo", detailInfo);
        if (!StringUtils.isNull(listIndex)) {
            result.put("listIndex", listIndex);
        }
        String time = String.valueOf(System.currentTimeMillis());
        final String key = time + "_" + viewPath;
        WuKongManager.getInstance().setLastEventKey(key);
        if (!result.containsKey("event_time")) {
            result.put("event_time", +System.currentTimeMillis() + "");
        }
        if (!result.containsKey("page_time")) {
            result.put("page_time", ChannelUtil.getPageTime2());
        }
        return logEventMap(result);
    }

    /**
     * frame is "x-y-width-height", each part scaled by scaleDimension; scaled values 10, 20, 100
     * and 50 give "10-20-100-50". The type checks form one else-if chain, so at most one
     * type-specific property is added.
     */
    public HashMap<String, Object> buildViewProperties(View view, HashMap<String, Object> obj, boolean isFindAll) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (view == null) {
            return result;
        }
        result.put("frame", (scaleDimension(view.getX())) + "-" + (scaleDimension(view.getY())) + "-" + (scaleDimension(view.getWidth() * 1.0f)) + "-" + (scaleDimension(view.getHeight()
                * 1.0f)));
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // A TextView's own text is added only when this instance found no trace path.
            if (StringUtils.isEmpty(tracePath)) {
                String text = ((TextView) view).getText().toString();
                result.put("text", text);
            }
        } else if (view instanceof LoaderImageView) {
            LoaderImageView imageView = (LoaderImageView) view;
            result.put("imageSource", imageView.getSource());
        } else if (view instanceof LoaderZoomView) {
            LoaderZoomView imageView = (LoaderZoomView) view;
            result.put("imageSource", imageView.getSource());
        } else if (view instanceof GridView) {
            GridView gridView = (GridView) view;
            result.put("numColumns", gridView.getNumColumns());
        } else if (view instanceof CheckBox) {
            result.put("ischecked", ((CheckBox) view).isChecked());
        } else if (view instanceof ViewGroup) {
            // For other ViewGroups, the longest descendant text is used only when the caller asks
            // for it and the trace data is still empty.
            if (isFindAll && (traceData == null || traceData.size() == 0)) {
                // 合并处理
                texts.clear();
                collectTextsFromGroup((ViewGroup) view);
                String text = getLongestText();
                if (!StringUtils.isEmpty(text)) {
                    result.put("text", text);
                }
                texts.clear();
            }
        }
        // Caller-supplied entries are added last, so they replace keys such as "text" or "frame".
        if (obj != null) {
            result.putAll(obj);
        }
        return result;
    }

    /**
     * Returns the same map it receives, after logging it; null becomes a new empty map.
     */
    public HashMap<String, Object> logEventMap(HashMap<String, Object> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        BILogUtil.info("无痕埋点", "无痕埋点数据", map);
        return map;
    }


    /**
     * Depth-first search over visible children. The first TextView wider than 80% of the given
     * width, or with text longer than 8 characters, wins at once: the list is reset to it and the
     * method returns true. Otherwise the widest short TextView so far is kept in the list as a
     * fallback.
     */
    public boolean findTitleTextView(ViewGroup group, int width, ArrayList<TextView> views) {
        if (group == null) {
            return false;
        }
        // With a null list, a local one is used, so the caller sees only the boolean result.
        if (views == null) {
            views = new ArrayList<TextView>();
        }
        // 查找文本不为空跟控件同宽时
        int childCount = group.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = group.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    float textViewWidth = textView.getWidth();
                    String text = textView.getText().toString();
                    // For example, with a width of 1000, a TextView 850 wide passes (0.85), and so
                    // does any text of 9 or more characters. With a width of 0, any TextView of
                    // positive width gives Infinity and passes.
                    if (text != null && (textViewWidth / width > 0.8f || text.length() > 8)) {
                        views.clear();
                        views.add(textView);
                        return true;
                    } else if (views.size() > 0) {
                        TextView momTextView = views.get(0);
                        if (textView.getWidth() > momTextView.getWidth()) {
                            views.clear();
                            views.add(textView);
                        }
                    } else {
                        views.add(textView);
                    }
                } else if (child instanceof ViewGroup) {
                    // A match found in a nested group stops the whole search at once.
                    if (findTitleTextView((ViewGroup) child, width, views)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Either the trace_data_map tag's map of an ancestor, taken by reference, or a new map created
     * in buildEventData.
     */
    public HashMap<String, Object> traceData = null;
    /**
     * The trace_data string of the first ancestor that has one, kept only when that ancestor is
     * about the same size as the clicked view.
     */
    public String tracePath = null;
    /**
     * Together with traceSearched below, this makes resolveTraceData search only once per
     * instance; later calls return the cached result.
     */
    public boolean traceFound = false;
    private boolean traceSearched = false;

    public int getTracePosition(View viewObj) {
        // The tag must be an Integer when present, or the cast throws; when it is absent the
        // result is -1.
        Object pos = viewObj.getTag(R.id.trace_data_pos);
        return pos == null ? -1 : (int) pos;
    }

    public boolean resolveTraceData(View view) {
        try {
            if (!traceFound && !traceSearched) {
                traceSearched = true;
                View cView = view;
                int deep = 0;
                // Starts at the view itself and checks at most 26 levels. It stops before the
                // content view and at the root.
                while (cView.getParent() != null && cView.getParent() instanceof View && cView.getId() != android.R.id.content && deep <= 25) {
                    deep++;
                    Object traceData = cView.getTag(R.id.trace_data_map);
                    String tracePath = (String) cView.getTag(R.id.trace_data);
                    if (traceData != null) {
                        // Each level with a map overwrites the last, so the map kept is the
                        // highest one seen up to the level that holds the path.
                        this.traceData = (HashMap<String, Object>) traceData;
                    }
                    if (!StringUtils.isNull(tracePath)) {
                        int widthHeightCurrent = view.getWidth() + view.getHeight();
                        int widthHeightParent = cView.getWidth() + cView.getHeight();
                        // The path is kept only when the ancestor's width plus height is at most 9
                        // larger than the view's. For example, 150 against 155 keeps it, and 150
                        // against 200 drops it; traceFound becomes true either way.
                        if (widthHeightCurrent - widthHeightParent > -10) {
                            this.tracePath = tracePath;
                        }
                        traceFound = true;
                        return true;
                    }
                    cView = (View) cView.getParent();
                }
            }
            return traceFound;
        } catch (Exception e) {
            // An exception, such as a trace_data tag that is not a String, yields false, and since
            // the search is marked done, later calls also return the cached false.
            return false;
        }
    }
}

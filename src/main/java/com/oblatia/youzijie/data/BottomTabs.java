/*
 * Response wrapper for the bottom navigation tabs: a status, a code and a message, plus the tab
 * items held in a TreeSet ordered by each item's index.
 */
package com.oblatia.youzijie.data;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.TreeSet;

public class BottomTabs implements Serializable {

    public boolean status;
    public int code;
    /**
     * TreeSet relies on compareTo for both order and equality, so two items with the same index
     * count as duplicates and only the first one added is kept.
     */
    public TreeSet<TabItemInfo> data;
    public String msg;

    /**
     * Non-static inner class, so each instance needs an enclosing BottomTabs object.
     */
    public class TabItemInfo implements Comparable, Serializable {
        public int index;
        public boolean status = true;
        public String title;
        public String image;
        public String selected_image;
        public String text_color;
        public String selected_text_color;
        public int redirect_type;
        public String redirect_url;
        public RedirectValue redirect_value;

        @Override
        public int compareTo(@NonNull Object o) {
            int result = 1;
            // A null or foreign argument gets 1, so this item sorts after it.
            if (o == null || !(o instanceof TabItemInfo)) {
                return result;
            }
            TabItemInfo qq = (TabItemInfo) o;
            // Plain index order: index 1 against 3 gives -1, 3 against 3 gives 0, and 5 against 3
            // gives 1.
            return index <= qq.index ? (index == qq.index ? 0 : -1) : 1;
        }
    }

    public class RedirectValue implements Serializable {
        public String params = "";
        public String channel_name = "";
        public int channel_type;
        public int channel_id;
    }
}

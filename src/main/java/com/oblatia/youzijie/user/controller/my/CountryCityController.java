/*
 * Collects the strings from an iterator into a new list and sorts that list in ascending natural
 * String order. Each method first offers the call to a Robust patch through the shared static
 * redirectPatch. The constructor stores its context in a static field, so every new instance
 * replaces the context seen by all instances.
 */
package com.oblatia.youzijie.user.controller.my;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @desc: 国家、城市Controller
 */
public class CountryCityController {


    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /**
     * Static and shared by all instances; the last constructor call wins. It stays null until an
     * instance is created.
     */
    private static Context appContext = null;

    public CountryCityController(Context context) {
        appContext = context;
    }

    /**
     * Drains the iterator completely, so the caller cannot reuse it afterwards. An empty iterator
     * gives an empty list. For example, "b", "a", "C" comes back as "C", "a", "b", because
     * uppercase letters have lower char values. A null element makes compareTo throw a
     * NullPointerException.
     */
    public List<String> collectSorted(Iterator<String> i) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{i}, this, redirectPatch, false, 861)) {
            return (List) PatchProxy.accessDispatch(new Object[]{i}, this, redirectPatch, false, 861);
        } else {
            List<String> tss = new ArrayList<String>();
            while (i.hasNext()) {
                tss.add(i.next());
            }
            return sortStrings(tss);
        }
    }

    /**
     * Sorts the given list in place and returns that same list, not a copy.
     */
    private static List<String> sortStrings(List<String> tss) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{tss}, null, redirectPatch, true, 862)) {
            return (List) PatchProxy.accessDispatch(new Object[]{tss}, null, redirectPatch, true, 862);
        } else {
            Collections.sort(tss, new Comparator<String>() {
                public static ChangeQuickRedirect redirectPatch;

                public int compare(String o1, String o2) {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[]{o1, o2}, this, redirectPatch, false, 860)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[]{o1, o2}, this, redirectPatch, false, 860)).intValue();
                    } else {
                        // Lexicographic comparison by UTF-16 char value, with no locale or case
                        // folding.
                        return o1.compareTo(o2);
                    }
                }
            });
            return tss;
        }
    }


    /**
     * While this is null, every method in the class runs its own body instead of a patch.
     */
    public static ChangeQuickRedirect redirectPatch;
}

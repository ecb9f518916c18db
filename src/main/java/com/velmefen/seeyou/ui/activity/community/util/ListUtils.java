package com.velmefen.seeyou.ui.activity.community.util;

import java.util.ArrayList;
import java.util.List;

/** List helpers of the community feed. */
public class ListUtils {

    /** A new list with at most max first items of list (empty for null or max <= 0). */
    public static <T> List<T> limit(List<T> list, int max) {
        List<T> result = new ArrayList<>();
        if (list == null || max <= 0) {
            return result;
        }
        result.addAll(list.size() > max ? list.subList(0, max) : list);
        return result;
    }
}

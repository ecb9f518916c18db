package com.oblatia.message.util;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders message-list rows (stored messages and ads placed among them) by their time. */
public class SortUtil {

    /**
     * Sorts the rows by time, oldest first when ascending, else newest first. A row without a time
     * keeps its place after the row before it.
     */
    public static void sortByTime(List<MessageAdapterModel> models, final boolean ascending) {
        final List<MessageAdapterModel> order = new ArrayList<MessageAdapterModel>(models);
        final long[] keys = new long[order.size()];
        long last = ascending ? Long.MIN_VALUE : Long.MAX_VALUE;
        for (int i = 0; i < order.size(); i++) {
            Calendar calendar = order.get(i).getCalendar();
            if (calendar != null) {
                last = calendar.getTimeInMillis();
            }
            keys[i] = last;
        }
        final List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < order.size(); i++) {
            indexes.add(i);
        }
        Collections.sort(indexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int byTime = Long.compare(keys[a], keys[b]);
                return ascending ? byTime : -byTime;
            }
        });
        models.clear();
        for (Integer index : indexes) {
            models.add(order.get(index));
        }
    }
}

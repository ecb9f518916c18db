/*
 * Keeps the read-history selection state grouped by day in one shared instance: one header model
 * per date, and the list of topic rows loaded for that date. buildReadHistoryItems turns pages of
 * TopicRecordModel data into the flat header-plus-rows list the adapter shows, registering headers
 * and rows in the two maps as it goes. The adapter then looks up a day's header by date and asks
 * whether all of that day's rows are selected. clear empties both maps.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览历史记录辅助员
 *
 */
public class ReadHistoryChooseHelper {

    /**
     * Type given to day-header models; the adapter checks it to choose the header layout.
     */
    public static final int TYPE_HEADER = -1;
    private static final String TAG = "com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistoryChooseHelper";
    /**
     * One header model per date string; the first one registered is kept.
     */
    private HashMap<String,ReadHistoyModel> modelMap = new HashMap<>();

    /**
     * Null when no header was registered for date.
     */
    public ReadHistoyModel getModelByDate(String date) {
        if (modelMap.containsKey(date)) {
           return modelMap.get(date);
        }
        return null;
    }

    /**
     * False for an unknown date.
     */
    public boolean isDateSelected(String date) {
        ReadHistoyModel model  = getModelByDate(date);
        return (model != null && model.getSelected());
    }

    /**
     * Nested holder: the instance is made when getInstance first touches this class, and JVM class
     * initialization creates it only once.
     */
    static class Holder {
        static ReadHistoryChooseHelper INSTANCE = new ReadHistoryChooseHelper();
    }
    // 用于保存所有的model
    HashMap<String, List<ReadHistoyModel>> contentByDate = new HashMap<>();
    public static ReadHistoryChooseHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the live map, so a caller's changes affect this helper.
     */
    public HashMap<String, ReadHistoyModel> getModelMap() {
        return modelMap;
    }

    /**
     * Returns true when the date already had a header, keeping the old one and dropping model, and
     * false after inserting. A second page for the same day therefore returns true and its header
     * is left out.
     */
    public boolean putModel(String date, ReadHistoyModel model) {
        if (modelMap != null) {
            if (!modelMap.containsKey(date)) {
                modelMap.put(date, model);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean containsDate(String date) {
       return modelMap != null && modelMap.containsKey(date);

    }

    /**
     * Clears all headers and rows, and with them every day's selection state.
     */
    public void clear() {
        if (modelMap != null) {
            modelMap.clear();
        }
        if (contentByDate != null) {
            contentByDate.clear();
        }
    }
    /**
     * A null input gives null. Records whose statistics are missing or have no date are skipped
     * along with their rows.
     */
    public List<ReadHistoyModel> buildReadHistoryItems(List<TopicRecordModel> topicRecord) {
        if (topicRecord == null) {
            return null;
        }
        List<ReadHistoyModel> topicRecordList = new ArrayList<>();
        int size = topicRecord.size();
        for (int i = 0; i < size; i++) {
            TopicRecordModel model = topicRecord.get(i);
            TopicRecordStatic statistics = model.getStatistics();
            if (isValidStatistics(statistics)) {
                String date = statistics.getDate();
                ReadHistoyModel itemName = new ReadHistoyModel();
                itemName.type = ReadHistoryChooseHelper.TYPE_HEADER;
                itemName.setCount(statistics.getCount());
                itemName.setDate(statistics.getDate());
                // A header is added only the first time its date is seen, so later pages of the
                // same day add rows only.
                if (!ReadHistoryChooseHelper.getInstance().putModel(date, itemName)) {
                    // 如果不存在以前的map中，添加到列表
                    topicRecordList.add(itemName);
                }
                if (model.getContent() != null) {
                    List<ReadHistoyModel> contentList = model.getContent();
                    for (ReadHistoyModel content : contentList) {
                        // 同步数据信息
                        content.setDate(date);
                        // Rows join their header's selection when the day is already selected, so
                        // rows loaded after a day is chosen appear checked.
                        if (isDateSelected(date)) {
                            content.setSelected(true);
                        }
                    }
                    // New rows are appended to the day's stored list, so counts and selection
                    // checks see rows from every page.
                    if (!contentByDate.containsKey(date)) {
                        contentByDate.put(date, contentList);
                    } else {
                        List<ReadHistoyModel> list = contentByDate.get(date);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.addAll(contentList);
                        contentByDate.put(date, list);
                    }
                    topicRecordList.addAll(contentList);
                }
            }
        }
        return topicRecordList;

    }
    private boolean isValidStatistics(TopicRecordStatic trs) {
        return trs != null && !StringUtils.isNull(trs.getDate());
    }

    public void validateStatistics(List<TopicRecordModel> topicRecord) {
        if (topicRecord == null) {
            return;
        }
        int size = topicRecord.size();
        for (int i = 0; i < size; i++) {
            TopicRecordModel model = topicRecord.get(i);
            isValidStatistics(model.getStatistics());
        }
    }

    /**
     * True only when the date has a stored list and every row in it is selected; an empty stored
     * list also counts as fully selected.
     */
    public boolean isDateFullySelected(String date) {
        if (contentByDate == null) {
            return false;
        }
        if (contentByDate.containsKey(date)) {
            List<ReadHistoyModel> models = contentByDate.get(date);
            return allSelected(models);
        } else {
            return false;
        }
    }

    /**
     * Also requires at least totalCount stored rows. For example, a header count of 5 with only 3
     * loaded rows returns false even when all 3 are selected.
     */
    public boolean isCountSelected(int totalCount, String date) {
        boolean isFullSelected = false;
        if (contentByDate.containsKey(date)) {
            List<ReadHistoyModel> models = contentByDate.get(date);
            int currentSize = models != null ? models.size() : 0;
            if (currentSize >= totalCount) {
                isFullSelected = allSelected(models);
            }
        }
        return isFullSelected;

    }

    /**
     * Null gives false and an empty list gives true; otherwise it stops at the first unselected
     * model.
     */
    private boolean allSelected(List<ReadHistoyModel> models) {
        boolean isFullSelected = false;
        if (models != null) {
            isFullSelected = true;
            for (ReadHistoyModel model : models) {
                if (!model.getSelected()) {
                    isFullSelected = false;
                    break;
                }
            }
        }
        return isFullSelected;
    }
}

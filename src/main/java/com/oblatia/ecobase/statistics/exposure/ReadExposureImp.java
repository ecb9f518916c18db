/*
 * Collects the lines of one record file. The "page=" header fills pageInfo, and each "index=json"
 * line goes into a SparseArray keyed by index, with repeats of an identical line counted in times.
 * On the end signal the items are moved to a list in ascending index order and passed to
 * EcoExposureManager. pageInfo and exposureRecords are never cleared, so each instance should
 * serve one file only, as ExposureRecordManager does.
 */
package com.oblatia.ecobase.statistics.exposure;

import android.content.Context;
import android.util.SparseArray;

import com.oblatia.ecobase.entitys.ExposureItemDo;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.statistics.ReadExposureCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 处理ReadExposureCallBack 回调中的数据收集、重复数据处理等，然后交给EcoExposureManager 上传曝光数据
 */
public class ReadExposureImp implements ReadExposureCallBack {
    String TAG = getClass().getSimpleName();
    TreeMap<String, String> pageInfo = new TreeMap<>();
    List<ExposureRecordDo> exposureRecords = new ArrayList<>();
    SparseArray<ExposureItemDo> itemsByIndex = new SparseArray<>();

    @Override
    public void onExposureStatus(String readLine, boolean isEnd) {

        // SparseArray keeps its keys sorted, so the records come out in ascending index order,
        // whatever order the lines were in.
        if (isEnd) {
            for (int i = 0; i < itemsByIndex.size(); i++) {
                exposureRecords.add(itemsByIndex.valueAt(i).itemDo);
            }
            onExposureRecordsLoaded(pageInfo, exposureRecords);
            itemsByIndex.clear();
            return;
        }


        // Lines without "=" are skipped. The split limit of 2 keeps any "=" inside the JSON part.
        if (readLine.contains("=")) {
            String[] strings = readLine.split("=", 2);
            try {
                if (readLine.startsWith("page")) {  // 首行为页面信息：page={...}
                    JSONObject jsonObject = new JSONObject(strings[1]);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        pageInfo.put(key, jsonObject.getString(key));
                    }
                } else {    // 其他行为曝光记录：序号={...}
                    // A non-numeric prefix or bad JSON throws here. The exception is logged, and
                    // only that line is skipped.
                    int index = Integer.parseInt(strings[0]);
                    ExposureRecordDo itemDo = ExposureRecordManager.getGson().fromJson(strings[1], ExposureRecordDo.class);
                    ExposureItemDo exposure = new ExposureItemDo(itemDo, strings[1], index);
                    // With the same index and identical JSON, the stored item's times goes up by
                    // one. With the same index and different JSON, append replaces the earlier
                    // entry. For example, "3={a}", "3={a}", "3={b}" leave index 3 holding the {b}
                    // item with its parsed times.
                    if (itemsByIndex.indexOfKey(index) >= 0) {
                        if (itemsByIndex.get(index).json.equals(strings[1])) {
                            if (itemsByIndex.get(index).itemDo != null) {
                                itemsByIndex.get(index).itemDo.times++;
                            } else {
                                itemDo.times++;
                                itemsByIndex.get(index).itemDo = itemDo;
                            }
                        } else {
                            itemsByIndex.append(index, exposure);
                        }
                    } else {
                        itemsByIndex.append(index, exposure);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * Lists of one to three items get times 1 for each item. Longer lists copy the neighbour's
     * count into the first and last items: [4,2,3,2,7] becomes [2,2,3,2,2]. An empty list is never
     * passed, because the caller returns first.
     */
    private void normalizeTimes(List<ExposureRecordDo> list) {
        if (list == null) {
            return;
        }

        int size = list.size();
        switch (size) {
            case 1:
                list.get(0).times = 1;
                break;
            case 2:
                list.get(0).times = 1;
                list.get(1).times = 1;
                break;
            case 3:
                list.get(0).times = 1;
                list.get(1).times = 1;
                list.get(2).times = 1;
                break;
            default:
                // 首尾元素的次数取其相邻元素的次数
                list.get(0).times = list.get(1).times;
                list.get(size - 1).times = list.get(size - 2).times;
                break;
        }
    }

    @Override
    public void onExposureRecordsLoaded(TreeMap<String, String> pageInfo, List<ExposureRecordDo> list) {
        LogUtils.i(TAG, "sendExposure: map = " + new JSONObject(pageInfo).toString());
        LogUtils.i(TAG, "sendExposure: list = " + ExposureRecordManager.getGson().toJson(list));

        // A file holding only the header, or only unparsable lines, produces no upload.
        if (list.size() == 0) {
            return;
        }

        Context context = QuavolixFramework.getContext();

        String path = pageInfo.get("path");
        // Times are normalized only for these two path values. Every other page keeps its counted
        // times.
        if ("024000000".equals(path) || "058000000".equals(path)) {
            normalizeTimes(list);
        }

        EcoExposureManager.getInstance().postExposureRecords(context, pageInfo, list);
    }
}

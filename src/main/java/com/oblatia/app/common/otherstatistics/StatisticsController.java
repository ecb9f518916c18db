/*
 * Base for statistics controllers: keeps an ordered list of StatisticsModel entries used as a
 * stack whose last element is the current entry. setAction and putParams write into that top
 * model, the pop methods remove it, and doStatistic asks the subclass to build a URL from the
 * whole stack through createUrl and send it through sendStatistic. getPageCodeLength lets the
 * subclass fix the page code width.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;

import java.util.ArrayList;

public abstract class StatisticsController {
    public static final String LOCATION_EMPTY = "";

    /**
     * Shared with subclasses; index 0 is the oldest entry and the last index the top.
     */
    protected ArrayList<StatisticsModel> modelList = new ArrayList<StatisticsModel>();

    public void addModel(StatisticsModel model) {
        modelList.add(model);
    }

    /**
     * path码自增
     *
     * @param code         path码
     * @param changeNumber 自增长
     * @param length       path长度
     * @return 自增后的path
     */
    public String createPageCode(String code, int changeNumber, int length) {
        // Parses code as a decimal integer, adds changeNumber + 1 and left-pads with zeros to
        // length: code 001, changeNumber 2, length 6 gives 4 and then 000004. A result as long as
        // length or longer gets no padding; a non-numeric code throws NumberFormatException.
        int tId = Integer.parseInt(code);
        tId = tId + (changeNumber + 1);
        String temp = String.valueOf(tId);
        StringBuilder pCode = new StringBuilder();
        int maxLength = length - temp.length() - 1;
        for (int i = 0; i <= maxLength; i++) {
            pCode.append("0");
        }
        pCode.append(temp);
        return pCode.toString();
    }

    public void doStatistic(Context context) {
        doStatistic(context, LOCATION_EMPTY);
    }

    public StatisticsModel getLastModel() {
        if (modelList.size() == 0) {
            return null;
        }
        return modelList.get(modelList.size() - 1);
    }

    /**
     * Pops the top model only when it is marked removable; returns null on an empty stack or a
     * non-removable top.
     */
    public StatisticsModel popModel() {
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (model.removable) {
                if (modelList.remove(model)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Pops the top model regardless of its removable flag; null on an empty stack.
     */
    public StatisticsModel popModelForce() {
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (modelList.remove(model)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Both putParams overloads write into the top model's action params, replacing any value
     * already under key, and do nothing on an empty stack.
     */
    public void putParams(String key, int value) {
        StatisticsModel model = getLastModel();
        if (model != null) {
            model.action.params.put(key, value + "");
        }
    }

    public void putParams(String key, String value) {
        StatisticsModel model = getLastModel();
        if (model != null) {
            model.action.params.put(key, value);
        }
    }

    /**
     * 设置action
     *
     * @param pathId
     */
    public void setAction(String pathId) {
        setAction(pathId, LOCATION_EMPTY, LOCATION_EMPTY);
    }

    public void setAction(final String pathId, final String key, final int value) {
        setAction(pathId, key, String.valueOf(value));
    }

    /**
     * Replaces the top model's action with a new one holding pathId and one key/value pair, so
     * params added earlier to that model are dropped. The single-argument overload stores
     * LOCATION_EMPTY as both key and value.
     */
    public void setAction(String pathId, String key, String value) {
        StatisticsModel model = modelList.size() == 0 ? new StatisticsModel("")
                : getLastModel();
        if (model == null) {
            model = new StatisticsModel("");
        }
        model.action = new StatisticsModel.ActionModel(pathId, key, value);
    }

    public void setAction(String code, int changeNumber) {
        setAction(createPageCode(code, changeNumber, getPageCodeLength()));
    }

    public void setAction(String code, int changeNumber, String key, int value) {
        setAction(code, changeNumber, key, String.valueOf(value));
    }

    public void setAction(String code, int local, String key, String value) {
        setAction(createPageCode(code, local, getPageCodeLength()), key, value);
    }

    protected abstract String createUrl(String position);

    protected abstract void sendStatistic(Context context, String url);

    protected abstract int getPageCodeLength();


    /**
     * 发送统计
     *
     * @param position 最后一个路径的pathId
     */
    public void doStatistic(Context context, final String position) {
        // An empty stack sends nothing, so a statistic needs at least one pushed model.
        if (modelList.size() <= 0) {
            return;
        }
        sendStatistic(context, createUrl(position));
    }
}

/*
 * Serializable limit-activity record whose private fields are reached only through plain getters
 * and setters, with no validation or derived values.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class LimitActivityModel implements Serializable {

    /**
     * countdown_show and predict_forbidden_order are stored as plain ints, and nothing in this
     * class interprets their values.
     */
    private int countdown_show;
    /**
     * end_at, predict_start_at and start_at are longs that this class never converts or compares,
     * so their unit and ordering depend entirely on whoever fills the model.
     */
    private long end_at;
    private int id;
    private String name;
    private int predict_forbidden_order;
    private long predict_start_at;
    private long start_at;

    public int getCountdown_show() {
        return countdown_show;
    }

    public long getEnd_at() {
        return end_at;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPredict_forbidden_order() {
        return predict_forbidden_order;
    }

    public long getPredict_start_at() {
        return predict_start_at;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setCountdown_show(int countdown_show) {
        this.countdown_show = countdown_show;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPredict_forbidden_order(int predict_forbidden_order) {
        this.predict_forbidden_order = predict_forbidden_order;
    }

    public void setPredict_start_at(long predict_start_at) {
        this.predict_start_at = predict_start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }
}

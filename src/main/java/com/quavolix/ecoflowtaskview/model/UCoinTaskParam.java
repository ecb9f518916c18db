/*
 * Serializable holder of the settings for one coin task: type, id and key, a countdown length with
 * the text shown around it while counting and after finishing, a coin amount, a redirect URL and
 * an award type. Callers fill it through setters and read it back through getters. No method does
 * more than store or return a single field, so the object has no rules linking fields and no order
 * of calls.
 */
package com.quavolix.ecoflowtaskview.model;

import java.io.Serializable;

public class UCoinTaskParam implements Serializable {

    /**
     * Until a setter runs, numeric fields stay 0 and strings stay null. No setter checks its
     * argument, so negative counts, empty strings or null pass through unchanged to whoever reads
     * them.
     */
    private int type;
    private int task_id;
    private String task_key;
    private int count_down;
    private String count_down_prefix;
    private String count_down_suffix;
    private String count_down_finish_prefix;
    private String count_down_finish_suffix;
    private int add_coin;
    private String finish_redirect_url;
    private int receive_award_type;

    public void setType(int type) {
        this.type = type;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public void setCount_down_prefix(String count_down_prefix) {
        this.count_down_prefix = count_down_prefix;
    }

    public void setCount_down_suffix(String count_down_suffix) {
        this.count_down_suffix = count_down_suffix;
    }

    public void setCount_down_finish_prefix(String count_down_finish_prefix) {
        this.count_down_finish_prefix = count_down_finish_prefix;
    }

    public void setCount_down_finish_suffix(String count_down_finish_suffix) {
        this.count_down_finish_suffix = count_down_finish_suffix;
    }

    public void setAdd_coin(int add_coin) {
        this.add_coin = add_coin;
    }

    public void setFinish_redirect_url(String finish_redirect_url) {
        this.finish_redirect_url = finish_redirect_url;
    }

    public int getType() {
        return type;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_key() {
        return task_key;
    }

    public int getCount_down() {
        return count_down;
    }

    public String getCount_down_prefix() {
        return count_down_prefix;
    }

    public String getCount_down_suffix() {
        return count_down_suffix;
    }

    public String getCount_down_finish_prefix() {
        return count_down_finish_prefix;
    }

    public String getCount_down_finish_suffix() {
        return count_down_finish_suffix;
    }

    public int getAdd_coin() {
        return add_coin;
    }

    public String getFinish_redirect_url() {
        return finish_redirect_url;
    }

    /**
     * This setter and getter sit apart from the others but work the same way: a plain store and a
     * plain return.
     */
    public void setReceive_award_type(int receive_award_type) {
        this.receive_award_type = receive_award_type;
    }

    public int getReceive_award_type() {
        return receive_award_type;
    }
}

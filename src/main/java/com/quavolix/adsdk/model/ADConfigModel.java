/*
 * Holds three integer settings. Two getters treat 0 as unset and write a default back through the
 * setter, so reading the public field directly skips that default until a getter has run.
 */
package com.quavolix.adsdk.model;

import java.io.Serializable;

public class ADConfigModel implements Serializable {
    public int restart_ad_interval;
    public int restart_ad_show_limit;
    public int login_out_time;

    public int getRestart_ad_interval() {
        // A stored 0 becomes 15 * 60 = 900. Any nonzero value, negatives included, is returned
        // unchanged.
        if (0 == restart_ad_interval) {
            setRestart_ad_interval(15 * 60);
        }
        return restart_ad_interval;
    }

    public void setRestart_ad_interval(int restart_ad_interval) {
        this.restart_ad_interval = restart_ad_interval;
    }

    public int getRestart_ad_show_limit() {
        return restart_ad_show_limit;
    }

    public void setRestart_ad_show_limit(int restart_ad_show_limit) {
        this.restart_ad_show_limit = restart_ad_show_limit;
    }

    public int getLogin_out_time() {
        if (login_out_time == 0) {
            setLogin_out_time(60);
        }
        return login_out_time;
    }

    public void setLogin_out_time(int xin) {
        login_out_time = xin;
    }
}

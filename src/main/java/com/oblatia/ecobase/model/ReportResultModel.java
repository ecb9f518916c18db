package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * Answer of the live-room report request; data.msg is shown to the user.
 */
public class ReportResultModel implements Serializable {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

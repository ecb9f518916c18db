package com.oblatia.framework.http;

import java.util.List;

/**
 * A server answer {"code":..,"message":..,"data":[..]}; code 0 means success. data keeps the raw
 * array, dataList the items LingganDataJsonArrayParser made of it.
 */
public class LingganDataListWrapper<T> {

    public int code;
    public String message;
    public Object data;
    public List<T> dataList;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }
}

/*
 * Mutable holder for one URI call's state: the Intent, a list of path strings, the Uri, a typed
 * payload and an untyped extra. Every field starts null and is read and written only through plain
 * getters and setters, so a DilutionsGlobalListener.handleData implementation can change it in
 * place.
 */
package com.oblatia.dilutions.data;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 *  URI 调用——数据集
 */
public class DilutionsData<T> {

    private Intent intent;
    private ArrayList<String> paths;
    private T data;
    private Uri uri;
    private Object extra;

    public Intent getIntent() {
        return this.intent;
    }

    public ArrayList<String> getPaths() {
        return this.paths;
    }

    public Object getExtra() {
        return this.extra;
    }

    public Uri getUri() {
        return this.uri;
    }

    public T getData() {
        return this.data;
    }


    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list are seen here.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setData(T data) {
        this.data = data;
    }
}

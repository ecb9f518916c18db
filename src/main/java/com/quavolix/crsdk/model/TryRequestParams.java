package com.quavolix.crsdk.model;

/**
 * Paging of a try-out (evaluation) feed request.
 */
public class TryRequestParams {
    public int page;
    public int size;
    public long last_id;

    public TryRequestParams(int page, int size, long last_id) {
        this.page = page;
        this.size = size;
        this.last_id = last_id;
    }
}

package com.quavolix.crsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the try-out (evaluation) feed as the ad server returns it.
 */
public class EvaluationModel {
    public List<Object> list = new ArrayList<>();
    public int has_more;

    public List<Object> getCoreData() {
        return list == null ? new ArrayList<Object>() : list;
    }

    public boolean hasMoreData() {
        return has_more == 1;
    }
}

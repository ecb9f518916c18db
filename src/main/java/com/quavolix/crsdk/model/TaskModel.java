package com.quavolix.crsdk.model;

import com.quavolix.crsdk.OnCrListener;

import java.util.HashMap;
import java.util.List;

/**
 * One ad request under way: the page it is for, its configuration, who hears the answer, and the
 * ads that came back by position id.
 */
public class TaskModel {
    public int mAdid;
    public CRRequestConfig mCRRequestConfig;
    public OnCrListener mListener;
    public HashMap<Integer, List<CRModel>> map = new HashMap<>();
}

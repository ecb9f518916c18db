package com.quavolix.crsdk.model;

import com.quavolix.crsdk.listener.FetchEvaluationListener;

/**
 * A fetched evaluation page with the listener it goes back to, handed to the main thread.
 */
public class EvaluationLocalModel {
    public EvaluationModel mModel;
    public FetchEvaluationListener mListener;
}

package com.quavolix.crsdk.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.PregnancyWelfareCRView;

import java.util.List;

/**
 * The pregnancy/parenting brand welfare ads: one view with all of them, handed to the page's
 * welfare listener, which places it.
 */
public class PregnancyWelfareCRManager extends BaseManager {

    public PregnancyWelfareCRManager(Context context) {
        super(context);
    }

    public void handlePWelfareAD(List<CRModel> models, CRRequestConfig config) {
        try {
            PregnancyWelfareCRView view = new PregnancyWelfareCRView(mContext, config);
            view.fillViewByMyAD(models);
            if (config.getOnPWelfareViewLoadListener() != null) {
                config.getOnPWelfareViewLoadListener().onPWelfareViewLoadOver(view.getView());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

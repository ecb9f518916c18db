/*
 * Builds a welfare view for one ad model, reports exposure at most once per manager instance, and
 * hands the view to the request config's view listener. On any failure the listener receives null
 * instead, so callers must handle a missing view.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;

import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.view.PregnancyWelfareCRView;

public class PregnancyWelfareCRManager extends BaseManager{
	private static final String TAG = "PregnancyWelfareCRManager";// 孕妇福利留存广告
	private Context context;
	private ADGlobalConfig globalConfig;
    private boolean exposed;
    private PregnancyWelfareCRView welfareView;
	
    public PregnancyWelfareCRManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.exposed = false;
        this.context = context;
        this.globalConfig = globalConfig;
    }

	public void showAd(ADModel model,ADRequestConfig config) {
		try {
		    this.welfareView = new PregnancyWelfareCRView(context, config);
            this.welfareView.setData(model);
            // exposed persists across showAd calls, so a second showAd on the same manager
            // replaces the view but does not report exposure again.
            if(!this.exposed){
                reportExposure(model, config);
                this.exposed = true;
            }
            if(config.getOnViewListener()!=null) {
                config.getOnViewListener().onResult(this.welfareView.getView());
            }
		} catch (Exception e) {
            if(config.getOnViewListener()!=null) {
                config.getOnViewListener().onResult(null);
            }
			e.printStackTrace();
		}
	}
}

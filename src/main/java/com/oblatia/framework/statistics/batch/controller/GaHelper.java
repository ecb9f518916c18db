/*
 * Records analytics path events by building a GaBean from a path and optional attributes,
 * filtering it, and storing it through GaDAO while the current GaBatchConfig is enabled. Each
 * store result is passed to GaTempController.
 */
package com.oblatia.framework.statistics.batch.controller;

import android.content.Context;

import com.oblatia.framework.statistics.GaFilter;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.sdk.core.LogUtils;

/**
 * @ClassName com.oblatia.framework.statistics.batch.controller.GaHelper
 */

public class GaHelper {
    private static final String TAG = "Ga-GaHelper";
    private static GaHelper instance;
    private GaBatchConfig config = new GaBatchConfig();

    public static synchronized GaHelper getInstance() {
        if (instance == null) {
            instance = new GaHelper();
        }
        return instance;
    }

    public GaBatchConfig getConfig() {
        return config;
    }

    /**
     * A null argument is ignored and the previous config stays in use.
     */
    public void setConfig(GaBatchConfig config) {
        if (null == config) {
            LogUtils.log("config ==null ,Use default config");
            return;
        }
        this.config = config;
    }

    public void addBean(Context context, GaBean bean) {
        // This locks the same class monitor that the static synchronized getInstance uses. Stores
        // therefore run one at a time and never interleave with instance creation.
        synchronized (GaHelper.class) {
            // The enable flag is read under the lock, so a config swapped by setConfig takes
            // effect on the next add.
            if (!this.config.enable) {
                return;
            }
            GaFilter.filter(bean);
            if (bean != null) {
                if (GaDAO.getInstance(context).addGa(bean)) {
                    GaTempController.getInstance().onAddGaSuccess(bean);
                } else {
                    GaTempController.getInstance().onAddGaFail(bean);
                }
            }
        }
    }

    public void addPath(Context context, String path) {
        addPathWithAttributes(context, path, null);
    }

    public void addPathWithAttributes(Context context, String path, String attribute) {
        GaBean bean = GaBean.createBean(context.getApplicationContext());
        bean.path = path;
        // A null attribute leaves whatever createBean put in attributes.
        if(attribute != null){
            bean.attributes = attribute;
        }
        LogUtils.i(TAG, String.format("path %s ; param: %s",path,attribute));
        addBean(context, bean);
    }

}

/*
 * Stores one metrics bean in the background and then asks for the stored data to be synced. The
 * type code from ApmHelper picks which ApmDbFactory DAO receives the bean, after it is logged.
 * onPostExecute then calls ApmSyncManager.sync. Both steps take their Context from
 * ApmAgent.getContext, not from the caller.
 */
package com.oblatia.common.apm.core;

import android.content.Context;

import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.db.ApmDbFactory;
import com.oblatia.common.apm.db.MetricsBaseBean;
import com.oblatia.common.apm.db.dbpref.DbBean;
import com.oblatia.common.apm.db.eventpref.EventBean;
import com.oblatia.common.apm.db.exception.ExceptionBean;
import com.oblatia.common.apm.db.networkpref.HttpBean;
import com.oblatia.common.apm.db.patchpref.PatchBean;
import com.oblatia.common.apm.db.uipref.UIBean;
import com.oblatia.common.apm.db.webperf.WebViewBean;
import com.oblatia.common.apm.net.ApmSyncManager;
import com.oblatia.common.apm.util.ApmLogUtils;
import com.oblatia.common.apm.util.AsyncTaskSerial;

public class PostTask extends AsyncTaskSerial<String, Void, Void> {
    /**
     * The bean's runtime class must agree with type, because doInBackground casts it according to
     * the code alone.
     */
    private final MetricsBaseBean bean;
    private final int type;

    PostTask(MetricsBaseBean bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ApmDbFactory paseDb = ApmDbFactory.getInstance(ApmAgent.getContext());
            // Codes 1 to 7 map to http, webview, db, UI, exception, patch and event. An unknown
            // code falls to default and stores nothing. A mismatched bean makes the cast throw
            // ClassCastException, which the catch below absorbs.
            switch (type) {
                case 1:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getHttpDao().insert((HttpBean) bean);
                    break;
                case 2:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getWebViewDao().insert((WebViewBean) bean);
                    break;
                case 3:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getDbDao().insert((DbBean) bean);
                    break;
                case 4:
                    ApmLogUtils.log(bean.toString());
                    // The UI and patch DAOs are called through insertBean, while the other five
                    // use insert.
                    paseDb.getUiDao().insertBean((UIBean) bean);
                    break;
                case 5:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getExceptionDao().insert((ExceptionBean) bean);
                    break;
                case 6:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getPatchDao().insertBean((PatchBean) bean);
                    break;
                case 7:
                    ApmLogUtils.log(bean.toString());
                    paseDb.getEventDao().insert((EventBean) bean);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The sync is requested after every task, whether or not the insert succeeded.
        Context context = ApmAgent.getContext();
        ApmSyncManager.getInstance().sync(context);
    }

}

package com.oblatia.common.new_apm;

import android.app.Activity;
import android.app.Application;

import com.oblatia.common.new_apm.commom.ApmHost;
import com.oblatia.common.new_apm.crash.CrashMonitorManager;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.frame.FrameMonitorManager;
import com.oblatia.common.new_apm.manager.ApmBussinessManager;
import com.oblatia.common.new_apm.manager.ApmManager;
import com.oblatia.common.new_apm.manager.ApmSyncManager;
import com.oblatia.common.new_apm.page.PageManager;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.common.new_apm.model.TraceErrorModel;

import org.json.JSONObject;

/**
 * Entry point of the APM: events reach ApmManager once init has run with enable true; before that
 * (or when disabled) they are dropped. init also starts the page timing ({@link PageManager}); once
 * the first page found the remote config on, {@link #start} uploads the records every minute and
 * watches crashes and dropped frames as the config allows. Trace errors pass the interceptor, which may relabel them
 * or (returning true) swallow them, and are kept as TraceError beans.
 */
public class ApmController {

    public interface OnTraceErrorInterceptor {
        boolean onIntercept(TraceErrorModel traceErrorModel);
    }

    private static ApmController instance;
    private ApmManager apmManager;
    private Application application;
    private PageManager pageManager;
    private ApmSyncManager syncManager;
    private final ApmBussinessManager businessManager = new ApmBussinessManager();
    private boolean traceErrorEnabled = true;
    private OnTraceErrorInterceptor traceErrorInterceptor;

    public static synchronized ApmController getInstance() {
        if (instance == null) {
            instance = new ApmController();
        }
        return instance;
    }

    public synchronized void init(Application application, boolean enable, boolean debug) {
        if (!enable || application == null || application == this.application) {
            return;
        }
        this.application = application;
        ApmHost.setDebug(debug);
        if (apmManager == null) {
            apmManager = new ApmManager(application);
        }
        pageManager = new PageManager(application);
    }

    /** The remote config is on and the first page opened: uploads and monitors start (once). */
    public synchronized void start() {
        if (application == null || syncManager != null) {
            return;
        }
        syncManager = new ApmSyncManager(application);
        syncManager.start();
        new CrashMonitorManager().enable(application);
        new FrameMonitorManager().enableFrameMonitorWithOptions(application, true, false);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    /** Tells the business (module) a class or stack belongs to. */
    public ApmBussinessManager getBusinessManager() {
        return businessManager;
    }

    public void onEvent(ApmBean bean) {
        ApmManager manager = apmManager;
        if (manager != null && bean != null) {
            manager.onEvent(bean);
        }
    }

    public void setTraceErrorInterceptor(OnTraceErrorInterceptor interceptor) {
        traceErrorInterceptor = interceptor;
    }

    public void setTraceErrorEnabled(boolean enabled) {
        traceErrorEnabled = enabled;
    }

    public void reportTraceError(TraceErrorModel error) {
        if (!traceErrorEnabled || error == null) {
            return;
        }
        OnTraceErrorInterceptor interceptor = traceErrorInterceptor;
        if (interceptor != null && interceptor.onIntercept(error)) {
            return;
        }
        error.addTime = true;
        onEvent(error.toApmBean());
    }

    public void report(String name, ModuleName category, ErrorType errorKind, String message, String detail) {
        TraceErrorModel error = new TraceErrorModel();
        error.name = name;
        error.category = category;
        error.errorKind = errorKind;
        error.message = message;
        error.detail = detail;
        reportTraceError(error);
    }

    public void reportError(String pageName, ModuleName category, ErrorType errorKind, String message, String detail) {
        report(pageName, category, errorKind, message, detail);
    }

    /** Records that the activity's page has rendered ("apm_page_render"). */
    public void reportPageRender(Activity activity) {
        if (activity != null) {
            reportPage("apm_page_render", activity.getClass().getSimpleName(), -1, -1);
        }
    }

    /** Records a page's load time: resume is create→resume, show is create→rendered, in ms. */
    public void reportPageLoadTime(String pageName, long resumeTime, long showTime) {
        reportPage("apm_page_load", pageName, resumeTime, showTime);
    }

    private void reportPage(String type, String pageName, long resumeTime, long showTime) {
        if (apmManager == null) {
            return;
        }
        try {
            ApmBean bean = new ApmBean();
            bean.type = type;
            JSONObject data = new JSONObject().put("page", pageName);
            if (showTime >= 0) {
                data.put("resume", resumeTime).put("show", showTime);
            }
            bean.data = data.toString();
            onEvent(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

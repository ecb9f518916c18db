/*
 * Records an uncaught exception as one row in the APM database. The stack trace, capped at 1000
 * characters, is gathered with the current page, device model, OS version and a business type into
 * a JSON string. That string is stored in ApmBean.attributes under path "apm_crash" and inserted
 * through ApmDbFactory on the thread that reports the crash.
 */
package com.oblatia.common.new_apm.crash;

import android.content.Context;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 闪退
 */
public class CrashMonitorSaveHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashSaveHandler";

    private Context context;

    public CrashMonitorSaveHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrash(thread, ex);
    }

    /**
     * 返回异常堆栈信息
     *
     * @param ex       异常
     * @param strCount 堆栈信息返回最大字数，无限制则传递 0 或 负数
     */
    private String stackToString(Throwable ex, int strCount) {
        String stacks = "";
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            stacks = writer.toString();
            // Cuts the trace to exactly strCount characters: a 1500-character trace with strCount
            // 1000 keeps the first 1000, while 0 or a negative count keeps the whole trace.
            if (strCount > 0 && stacks.length() >= strCount) {
                stacks = stacks.substring(0, strCount);
            }
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return stacks;
    }

    private void saveCrash(Thread thread, Throwable ex) {
        try {
            String stacks = stackToString(ex, 1000);
            ApmBean apmBean = new ApmBean();
            apmBean.path = "apm_crash";
            JSONObject jsonObject = new JSONObject();
            // The page lookup has its own try, so a failure there still leaves the other fields
            // recorded.
            try {
                jsonObject.put("page", "" + QuavolixWatcher.getInstance().getActivityWatcher().getCurrentPageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Concatenating with "" turns a null result into the text "null" instead of failing.
            jsonObject.put("phone", "" + DeviceUtils.getModel());
            jsonObject.put("os", "" + DeviceUtils.getOsVersion());
            jsonObject.put("callstack", stacks);
            jsonObject.put("type", "" + ApmController.getInstance().getBusinessManager().getBusinessType(stacks));

            apmBean.attributes = jsonObject.toString();
            ApmDbFactory.getInstance(context).getDao().insert(apmBean);
            LogUtils.debug("ApmTag", "插入数据成功：" + apmBean.path);
        } catch (Exception e) {
            // Any failure while building or inserting the row ends here; the crash's own stack
            // trace is printed, not the insertion error.
            try {
                ex.printStackTrace();
                LogUtils.debug("ApmTag", "插入数据失败");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}

/*
 * Detects resources that the platform CloseGuard reports as never closed, by swapping the
 * CloseGuard reporter through reflection. installCloseGuardHook saves the current reporter,
 * enables CloseGuard and installs a dynamic proxy. For each report call the proxy formats the
 * Throwable's stack trace, drops it when any frame's class name contains an ignored prefix, and
 * otherwise posts it as a text message to a robot webhook over HTTP; other calls go to the saved
 * reporter. The ignore list and saved reporter are instance state, and getInstance returns one
 * shared instance.
 */
package com.oblatia.hook.fd;

import android.util.Log;

import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.IQuavolixCall;
import com.oblatia.sdk.common.http.mountain.QuavolixCallback;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FdCheckManager {
    private final static String TAG = "FdCheckManager";
    /**
     * The reporter found before hooking: the proxy forwards non-report calls to it, and
     * disableCloseGuard puts it back.
     */
    private Object reporter;

    /**
     * Entries are matched as substrings anywhere in a frame's class name, not only at its start,
     * and they apply to every later report.
     */
    private List<String> ignoredStackPrefixes = new ArrayList<String>();

    public static FdCheckManager getInstance() {
        return FdCheckManagerHodler.INSTANCE;
    }

    public FdCheckManager() {
        ignoredStackPrefixes.add("libcore.io");
        ignoredStackPrefixes.add("java.io");
        ignoredStackPrefixes.add("dalvik.system");
        ignoredStackPrefixes.add("android.os");
        ignoredStackPrefixes.add("CloseGuard.createAndOpen");
        ignoredStackPrefixes.add("Surface.setNativeObjectLocked");
        ignoredStackPrefixes.add("com.oblatia.app.common.dbold.BaseDatabase.open");
    }

    private String formatStackTrace(Throwable error) {
        // A null error yields an empty string, which reportLeak treats as nothing to send.
        if(error == null) {
            return "";
        } else {
            StackTraceElement[] stackTraces = error.getStackTrace();
            return buildLeakLog(stackTraces);
        }
    }


    private boolean isIgnoredClass(String className) {
        try {
            // 类名中包含任一忽略项即视为忽略
            for (String prefix : ignoredStackPrefixes) {
                if (className.contains(prefix)) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * One ignored frame anywhere discards the whole trace: for frames com.app.Foo and
     * java.io.FileInputStream the result is "", because the second contains "java.io". Otherwise
     * it returns a header line followed by every frame, each ending in a newline; any exception
     * also yields "".
     */
    private String buildLeakLog(StackTraceElement[] stackTraceElements) {
        try {
            ArrayList<StackTraceElement> stackTraceElementsList = new ArrayList<StackTraceElement>(stackTraceElements.length);
            StackTraceElement[] elements = stackTraceElements;
            int count = stackTraceElements.length;

            for (int index = 0; index < count; ++index) {
                StackTraceElement stackTraceElement = elements[index];
                if (this.isIgnoredClass(stackTraceElement.getClassName())) {
                    return "";
                }
                stackTraceElementsList.add(stackTraceElement);
            }

            StringBuffer sb = new StringBuffer(stackTraceElementsList.size());
            sb.append("文件fd没有close，泄漏，日志如下：\n");

            elements = stackTraceElements;
            count = stackTraceElements.length;

            for (int index = 0; index < count; ++index) {
                StackTraceElement stackTraceElement = elements[index];
                sb.append(stackTraceElement);
                sb.append('\n');
            }

            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Restores the saved reporter and turns CloseGuard off, returning false when any reflective
     * step fails.
     */
    private boolean disableCloseGuard() {
        try {
            Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
            Class<?> reporterClass = Class.forName("dalvik.system.CloseGuard$Reporter");

            Method setReporterMethod = closeGuardClass.getDeclaredMethod("setReporter", reporterClass);
            Method setEnabledMethod = closeGuardClass.getDeclaredMethod("setEnabled", boolean.class);

            setReporterMethod.invoke(null, reporter);
            setEnabledMethod.invoke(null, false);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "tryHook exp=%s", e);
        }
        return false;
    }

    /**
     * A non-static inner class, so the proxy handler can call the enclosing manager's
     * formatStackTrace and reportLeak.
     */
    public class IOCloseLeakDetector implements InvocationHandler {

        private final Object target;

        public IOCloseLeakDetector(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            try {
                Object result = null;
                // Only a report call with exactly two arguments, the second a Throwable, is
                // formatted and sent; any other report call returns null. A handled report is not
                // passed on to the saved reporter.
                if (method.getName().equals("report")) {
                    if (objects.length != 2) {
                        Log.d(TAG, "closeGuard report should has 2 params, current: " + objects.length);
                        return null;
                    }
                    if (!(objects[1] instanceof Throwable)) {
                        Log.d(TAG, "closeGuard report args 1 should be throwable, current: " + objects[1]);
                        return null;
                    }
                    Throwable error = (Throwable) objects[1];
                    String leakLog = formatStackTrace(error);
                    reportLeak(leakLog);
                    result = null;
                    Log.d(TAG, leakLog);
                } else {
                    if (target == null) {
                        return null;
                    }
                    // Exceptions thrown by the target or by reflection are caught below, and the
                    // proxy then returns null instead of rethrowing.
                    result = method.invoke(target, objects);
                }
                return result;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }


    public void addIgnoredPrefix(String path) {
        ignoredStackPrefixes.add(path);
    }

    /**
     * An empty log returns early, so traces dropped by the ignore list send nothing. Otherwise it
     * posts JSON of the form {"msgtype":"text","text":{"content":...}}, with the log after an
     * "fd泄漏" prefix, and the empty callbacks ignore the result.
     */
    public void reportLeak(String leakLog) {
        if(StringUtils.isEmpty(leakLog)){
            return;
        }
        try {
            String token = "YOUR_ACCESS_TOKEN";
            String path = "robot/send?access_token=" + token;
            JSONObject requestJson = new JSONObject();
            requestJson.put("msgtype", "text");
            JSONObject text = new JSONObject();
            String s = "fd泄漏" + leakLog;
            text.put("content", s);
            requestJson.putOpt("text", text);
            Mountain.create("https://oapi.dingtalk.com/", null).newRequest()
                    .method("POST")
                    .url(path)
                    .body(requestJson.toString())
                    .build()
                    .enqueue(new QuavolixCallback() {
                @Override
                public void onFailure(IQuavolixCall call, Throwable e) {

                }

                @Override
                public void onResponse(IQuavolixCall call, HttpResult response) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The steps run in order: the old reporter is read first so the proxy can forward to it, and
     * if that read fails the proxy returns null for forwarded calls. CloseGuard is enabled before
     * the proxy is installed. The elapsed time in milliseconds is logged whether or not hooking
     * succeeds.
     */
    public void installCloseGuardHook() {
        long startTime = System.currentTimeMillis();
        try {
            Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
            Class<?> reporterClass = Class.forName("dalvik.system.CloseGuard$Reporter");

            try {
                Method getReporter = closeGuardClass.getDeclaredMethod("getReporter");
                reporter = getReporter.invoke(null);
            }catch (Exception e){
                e.printStackTrace();
            }

            Method setReporterMethod = closeGuardClass.getDeclaredMethod("setReporter", reporterClass);
            Method setEnabledMethod = closeGuardClass.getDeclaredMethod("setEnabled", boolean.class);

            setEnabledMethod.invoke(null, true);

            ClassLoader classLoader = reporterClass.getClassLoader();
            // Returning here leaves CloseGuard enabled but the proxy not installed, so reports
            // keep going to the old reporter.
            if (classLoader == null) return;
            Object proxyReporter = Proxy.newProxyInstance(classLoader, new Class[]{reporterClass}, new IOCloseLeakDetector(reporter));
            setReporterMethod.invoke(null, proxyReporter);
        } catch (Throwable e) {
            Log.e(TAG, "tryHook exp=%s", e);
        }
        LogUtils.i(TAG,"耗时:  " + (System.currentTimeMillis() - startTime));
    }

    private static class FdCheckManagerHodler {
        /**
         * Created on the first getInstance call; the public constructor can still make separate
         * instances with their own ignore lists.
         */
        public static final FdCheckManager INSTANCE = new FdCheckManager();
    }
}

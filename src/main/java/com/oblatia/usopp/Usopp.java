package com.oblatia.usopp;

import android.util.Log;

import com.oblatia.usopp.annotations.Activity;
import com.oblatia.usopp.annotations.ActivityResumed;
import com.oblatia.usopp.annotations.AppApplication;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.usopp.data.TimerData;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the start-up modules. Each data file com.oblatia.usopp.data.UsoppDataFile + name
 * (getUsoppData(): module name to class name) lists module classes; {@link #start()} reads the
 * files of its list and the default ones, makes one instance of each class and runs their
 * {@link FrameworkApplication}, then {@link AppApplication}, then {@link ModuleApplication}
 * methods. {@link Activity} and {@link ActivityResumed} methods run when the activity of that class
 * name is created or resumed. A method marked {@link com.oblatia.usopp.annotations.Thread} runs on
 * a new thread. Each run is timed ({@link #getTimerDataList}).
 */
public class Usopp {
    private static final String TAG = "Usopp";
    private static final String DATA_FILE_PREFIX = "com.oblatia.usopp.data.UsoppDataFile";
    private static final String[] DEFAULT_DATA_FILES = {"ApplicationInit", "Modules"};
    private static final List<Class<? extends Annotation>> START_ORDER =
            Arrays.asList(FrameworkApplication.class, AppApplication.class, ModuleApplication.class);
    private static final Usopp INSTANCE = new Usopp();
    private static final List<TimerData> timerDataList = Collections.synchronizedList(new ArrayList<TimerData>());

    private final List<String> usoppList = new ArrayList<>();
    /** Module class name to its one instance, in load order. */
    private final Map<String, Object> modules = new LinkedHashMap<>();
    private boolean started;

    public static Usopp getInstance() {
        return INSTANCE;
    }

    /** Names of further data files to read (UsoppDataFile + name). */
    public void setUsoppList(List<String> list) {
        usoppList.clear();
        if (list != null) {
            usoppList.addAll(list);
        }
    }

    /** Loads the modules and runs their application methods, once. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> dataFiles = new ArrayList<>(Arrays.asList(DEFAULT_DATA_FILES));
        for (String name : usoppList) {
            if (!dataFiles.contains(name)) {
                dataFiles.add(name);
            }
        }
        for (String dataFile : dataFiles) {
            for (String className : readDataFile(dataFile)) {
                loadModule(className);
            }
        }
        for (Class<? extends Annotation> phase : START_ORDER) {
            for (Object module : modules.values()) {
                for (Method method : methodsWith(module, phase)) {
                    run(module, method);
                }
            }
        }
    }

    public void fireActivityCreate(String activityClassName) {
        for (Object module : modules.values()) {
            for (Method method : methodsWith(module, Activity.class)) {
                if (method.getAnnotation(Activity.class).value().equals(activityClassName)) {
                    run(module, method);
                }
            }
        }
    }

    public void fireActivityResume(String activityClassName) {
        for (Object module : modules.values()) {
            for (Method method : methodsWith(module, ActivityResumed.class)) {
                if (method.getAnnotation(ActivityResumed.class).value().equals(activityClassName)) {
                    run(module, method);
                }
            }
        }
    }

    /** No module method listens for pauses; logged only. */
    public void fireActivityPause(String activityClassName) {
        Log.d(TAG, "pause " + activityClassName);
    }

    /** No module method listens for destroys; logged only. */
    public void fireActivityDestroy(String activityClassName) {
        Log.d(TAG, "destroy " + activityClassName);
    }

    /** No module method listens for the app coming to the front; logged only. */
    public void fireAppForeground() {
        Log.d(TAG, "foreground");
    }

    /** No module method listens for the app going to the back; logged only. */
    public void fireAppBackground() {
        Log.d(TAG, "background");
    }

    /** The timings of the module methods run so far; clear empties the record after the copy. */
    public static List<TimerData> getTimerDataList(boolean clear) {
        synchronized (timerDataList) {
            List<TimerData> copy = new ArrayList<>(timerDataList);
            if (clear) {
                timerDataList.clear();
            }
            return copy;
        }
    }

    private static List<String> readDataFile(String name) {
        try {
            Map<String, String> data = (Map<String, String>) Class.forName(DATA_FILE_PREFIX + name)
                    .getMethod("getUsoppData").invoke(null);
            return new ArrayList<>(data.values());
        } catch (Exception e) {
            Log.w(TAG, "no data file " + name + ": " + e);
            return Collections.emptyList();
        }
    }

    private void loadModule(String className) {
        if (modules.containsKey(className)) {
            return;
        }
        try {
            modules.put(className, Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            Log.e(TAG, "module " + className + " not loaded", e);
        }
    }

    private static List<Method> methodsWith(Object module, Class<? extends Annotation> annotation) {
        List<Method> result = new ArrayList<>();
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(annotation) && method.getParameterTypes().length == 0) {
                result.add(method);
            }
        }
        // getMethods() has no fixed order: run in name order so a start is the same each time
        Collections.sort(result, Comparator.comparing(Method::getName));
        return result;
    }

    private void run(final Object module, final Method method) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                try {
                    method.invoke(module);
                } catch (Throwable e) {
                    Log.e(TAG, module.getClass().getName() + "." + method.getName() + " failed", e);
                }
                timerDataList.add(new TimerData(module.getClass().getSimpleName() + "." + method.getName(),
                        System.currentTimeMillis() - begin));
            }
        };
        if (method.isAnnotationPresent(com.oblatia.usopp.annotations.Thread.class)) {
            new java.lang.Thread(call, TAG + "-" + method.getName()).start();
        } else {
            call.run();
        }
    }
}

/*
 * Installs itself as the process-wide handler for uncaught exceptions. On the first crash only, it
 * shows a toast with the start of the stack trace, writes the full trace to external storage when
 * allowed, and waits four seconds. On every crash it then passes the exception to the handler that
 * was installed before it. getInstance returns the single shared instance, and init must run
 * before any crash because it supplies the context and records the previous handler. Most methods
 * first offer the call to PatchProxy and skip their own body when the hook reports it handled.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static ChangeQuickRedirect quickRedirect;
    public static final String TAG = "CrashHandler";
    /**
     * Created lazily by getInstance under a lock on the class.
     */
    private static CrashHandler instance;
    private static final String CRASH_EXTENSION = ".cr";
    private Context context;
    /**
     * The handler present when init ran; every crash is forwarded to it when it is non-null.
     */
    private java.lang.Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Starts true and is cleared by the first crash, so later crashes skip the toast, the file and
     * the delay.
     */
    private boolean isHandlingCrash = true;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 6327, new Class[0], CrashHandler.class);
        if (patchProxyResult.isSupported) {
            return (CrashHandler) patchProxyResult.result;
        }
        // Checked again inside the lock so that two threads racing here create only one instance.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 6328, new Class[]{Context.class}, Void.TYPE).isSupported) {
            // Keeping the application context means the handler holds no activity beyond its life.
            this.context = context.getApplicationContext();
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void uncaughtException(Thread thread, Throwable th) {
        if (!PatchProxy.proxy(new Object[]{thread, th}, this, quickRedirect, false, 6329, new Class[]{Thread.class, Throwable.class}, Void.TYPE).isSupported) {
            handleException(thread, th);
        }
    }

    private void handleException(Thread thread, final Throwable th) {
        if (!PatchProxy.proxy(new Object[]{thread, th}, this, quickRedirect, false, 6330, new Class[]{Thread.class, Throwable.class}, Void.TYPE).isSupported) {
            String stackTraceString;
            if (this.isHandlingCrash) {
                this.isHandlingCrash = false;
                // The toast gets at most the first 600 characters, while the file gets the whole
                // trace because -1 disables truncation.
                stackTraceString = getStackTraceString(th, 600);
                showToast(stackTraceString);
                // From API 23 the storage permission is granted at run time, so the file is
                // written only once it has been. Earlier versions write without checking.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.d(TAG, "有写入sd卡的权限");
                        saveCrashLog(getStackTraceString(th, -1));
                    }
                } else {
                    saveCrashLog(getStackTraceString(th, -1));
                }
                try {
                    // Holds the crashing thread for four seconds so the toast posted above has
                    // time to appear before the earlier handler runs.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Runs for every crash, including repeats that skipped the reporting above.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, th);
            }
        }
    }

    private void showToast(final String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 6331, new Class[]{String.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskMsg(this.context, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect quickRedirect;

                public Object onExcute() {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6334, new Class[0], Object.class);
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result;
                    }
                    // A Toast needs a Looper on the thread that creates it. Looper.loop then keeps
                    // processing messages and nothing here quits it, so this task does not return.
                    Looper.prepare();
                    Toast.makeText(CrashHandler.this.context, str, Toast.LENGTH_LONG).show();
                    Looper.loop();
                    return null;
                }

                public void onFinish(Object obj) {
                }
            });
        }
    }

    private void saveCrashLog(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 6332, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Writes only when external storage is mounted; otherwise nothing is saved and no toast is
        // shown.
        if (Environment.getExternalStorageState().equals("mounted")) {
            // The file has a fixed name in the storage root. FileOutputStream without append
            // truncates, so each crash overwrites the previous log.
            File file = new File(Environment.getExternalStorageDirectory(), "youzijie-crash-log.txt");
            FileOutputStream fileOutputStream = null;
            // Cleared when opening or writing fails, so the success toast appears only after the
            // bytes were written.
            boolean saved = true;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(str.getBytes());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                saved = false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            if (saved) {
                showToast("闪退日志保存成功，SD卡/youzijie-crash-log.txt");
            }
        }
    }

    private String getStackTraceString(Throwable th, int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{th, new Integer(i)}, this, quickRedirect, false, 6333, new Class[]{Throwable.class, Integer.TYPE}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ThrowableExtension.printStackTrace(th, printWriter);
        String stringWriter2 = stringWriter.toString();
        // Truncates only for a positive limit. With 600, a 1500-character trace keeps its first
        // 600 characters and a 400-character one is returned whole; -1 always keeps everything.
        if (i > 0 && stringWriter2.length() >= i) {
            stringWriter2 = stringWriter2.substring(0, i);
        }
        printWriter.close();
        return stringWriter2;
    }
}

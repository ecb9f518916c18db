// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): appends log lines to <dir>/<prefix>.log.
// The encrypt flag is kept but lines are written as plain text.
package com.qiyukf.basesdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each write opens the file in append mode, writes one timestamped line plus any stack trace, then
 * closes it; if the directory cannot be made, the line is dropped.
 */
public class LogWriter {
    private File dir;
    private final String prefix;
    private final boolean encrypt;

    public LogWriter(String dir, String prefix, boolean encrypt) {
        this.dir = new File(dir);
        this.prefix = prefix == null || prefix.isEmpty() ? "log" : prefix;
        this.encrypt = encrypt;
    }

    public synchronized void setDir(String dir) {
        this.dir = new File(dir);
    }

    public synchronized File getFile() {
        return new File(dir, prefix + ".log");
    }

    public synchronized void write(String tag, long time, String msg, Throwable tx) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
        try (Writer out = new FileWriter(getFile(), true)) {
            out.write(stamp + " " + tag + ": " + msg + "\n");
            if (tx != null) {
                out.write(Log.getStackTraceString(tx));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.oblatia.common.apm.db.uipref.sample;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Samples of this device for the performance reports.
 */
public class DeviceInfoManager {
    /** Clock ticks a second of the times in /proc/self/stat (USER_HZ). */
    private static final long TICKS_PER_SECOND = 100;

    private static long lastCpuTicks = -1;
    private static long lastUptimeMs;

    /**
     * The share of the device's CPU time (0 to 100) this process used since the previous call;
     * the first call measures from the process start.
     */
    public static synchronized float getCpuRate() throws IOException {
        long ticks = readProcessCpuTicks();
        long now = SystemClock.elapsedRealtime();
        long sinceTicks;
        long sinceMs;
        if (lastCpuTicks < 0) {
            sinceTicks = ticks;
            sinceMs = now - Process.getStartElapsedRealtime();
        } else {
            sinceTicks = ticks - lastCpuTicks;
            sinceMs = now - lastUptimeMs;
        }
        lastCpuTicks = ticks;
        lastUptimeMs = now;
        if (sinceMs <= 0) {
            return 0;
        }
        float cpuMs = sinceTicks * 1000f / TICKS_PER_SECOND;
        float rate = cpuMs * 100f / sinceMs / Runtime.getRuntime().availableProcessors();
        return Math.max(0f, Math.min(100f, rate));
    }

    /** utime + stime of this process, fields 14 and 15 of /proc/self/stat. */
    private static long readProcessCpuTicks() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"));
        try {
            String line = reader.readLine();
            // The name in parentheses may hold spaces: count the fields after its closing one.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } finally {
            reader.close();
        }
    }
}

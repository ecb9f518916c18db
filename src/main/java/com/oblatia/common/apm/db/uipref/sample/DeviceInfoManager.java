package com.oblatia.common.apm.db.uipref.sample;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device figures the APM samples report. The CPU rate is the share of CPU time (all cores) that was
 * busy since the previous sample, read from /proc/stat; the first sample covers the time since boot.
 */
public class DeviceInfoManager {

    private static long lastTotal;
    private static long lastIdle;

    /** Busy CPU time since the previous call, in percent (0 to 100); throws when /proc/stat can't be read. */
    public static synchronized float getCpuRate() throws IOException {
        long[] sample = readCpuTimes();
        long total = sample[0] - lastTotal;
        long idle = sample[1] - lastIdle;
        lastTotal = sample[0];
        lastIdle = sample[1];
        if (total <= 0) {
            return 0f;
        }
        return 100f * (total - idle) / total;
    }

    /** The "cpu" line of /proc/stat: total jiffies and idle (idle + iowait) jiffies. */
    private static long[] readCpuTimes() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                throw new IOException("no cpu line in /proc/stat");
            }
            String[] fields = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return new long[]{total, idle};
        }
    }
}

/*
 * Detects whether this app's Linux user also runs other packages. It gets the app's uid, turns it
 * into a user name, and counts ps entries under that name whose process name has a data directory.
 * The uid comes from /proc/self/cgroup first, then from the ApplicationInfo of
 * GlobalEnvironment.context. The name comes from libcore's getpwuid through reflection. Shell
 * commands run through execCommand, which uses readStream. One shared instance is reached via
 * getInstance, and getDetectionResult reports the outcome as "1" or "0".
 */
package com.oblatia.detector.functionlality;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.oblatia.detector.common.GlobalEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class Virtual {
    /**
     * Returns "1" only when hasDuplicateProcess finds a match, and "0" otherwise, including when
     * any step inside it failed.
     */
    public String getDetectionResult() {
        boolean hasDuplicateProcess = hasDuplicateProcess(); // whether the process is cloned in other apps

        String info = String.format(Locale.CHINA, "%d", booleanToInt(hasDuplicateProcess));
        return info;
    }

    private int booleanToInt(boolean i){return i ? 1 : 0;}

    /**
     * True when the files directory lies under neither /data/data/<package> nor
     * /data/user/0/<package>; a null context or any exception gives false.
     */
    private boolean isDataDirRedirected() {
        try {
            Context context = GlobalEnvironment.context;
            if (null!=context) {
                String filesDir = context.getFilesDir().getAbsolutePath();
                String pkgName = context.getPackageName();
                String prefix1 = "/data/data/" + pkgName;
                String prefix2 = "/data/user/0/" + pkgName;
                return !(filesDir.startsWith(prefix1) || filesDir.startsWith(prefix2));
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 检测是否有同样的进程复制到其他的app中
     *
     * @return 是否存在重复进程
     */
    private boolean hasDuplicateProcess() {
        // Only ps lines whose first column equals the user name are counted. Each such line's text
        // after its last space is taken as a process name and counts if /data/data/<name> exists.
        // For example, two lines for u0_a57 ending in com.a and com.b, both with data directories,
        // give dup 2 and true. An empty name, empty output or any exception gives false.
        try {
            int dup = 0;
            String procName = getProcessName();
            if (TextUtils.isEmpty(procName)) {
                return false;
            }
            String ret = execCommand("ps");
            if (TextUtils.isEmpty(ret)) {
                return false;
            }
            String[] procList = ret.split("\n");
            if (procList.length <= 0) {
                return false;
            }
            for (int index = 0; index < procList.length; index++) {
                if (procList[index].trim().split("\\s+")[0].equals(procName)) {
                    int idx = procList[index].lastIndexOf(" ");
                    // With no space in the line, lastIndexOf gives -1 and the whole line is used
                    // as the name.
                    String temp = procList[index].substring(idx > 0 ? idx + 1 : 0, procList[index].length());
                    String dataDir = String.format("/data/data/%s", temp);
                    File file = new File(dataDir);
                    if (file.exists()) {
                        dup++;
                    }
                }
            }
            if (dup > 1) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private String getProcessName() {
        // 0 marks that no uid has been found, so a parsed or reported uid of 0 is handled the same
        // way and ends in null.
        int uid = 0;
        try {
            String path = "cat /proc/self/cgroup";
            String process = execCommand(path);
            if (!TextUtils.isEmpty(process)) {
                // Uses the last "uid" and the last "/pid" in the output. For
                // "...uid_10057/pid_1234", the +4 skips "uid_" and leaves "10057". Without "/pid",
                // the rest of the output is taken, and newlines are stripped before the digit
                // check.
                int uidIndex = process.lastIndexOf("uid");
                int pidIndex = process.lastIndexOf("/pid");
                if (uidIndex >= 0) {
                    if (pidIndex <= 0) {
                        pidIndex = process.length();
                    }
                    String tempUid = process.substring(uidIndex + 4, pidIndex);
                    tempUid = tempUid.replaceAll("\n", "");
                    if (isNumeric(tempUid)) {
                        uid = Integer.valueOf(tempUid);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Falls back to the context's ApplicationInfo uid when cgroup yields nothing numeric.
        if (uid == 0) {
            try {
                Context context = GlobalEnvironment.context;
                if (null!=context) {
                    ApplicationInfo info = context.getApplicationInfo();
                    if (info != null) {
                        uid = info.uid;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (uid == 0) {
            return null;
        }
        return getUserName(uid);
    }

    /**
     * Calls Libcore.os.getpwuid by reflection and returns the entry's pw_name. It returns null
     * when os or the passwd entry is null.
     */
    private String getUserName(int uid) {
        try {
            Class libcore = Class.forName("libcore.io.Libcore");
            Field os = libcore.getDeclaredField("os");
            if (!os.isAccessible()) {
                os.setAccessible(true);
            }
            Object osObj = os.get(null);
            if (osObj == null) {
                return null;
            }

            Method method = osObj.getClass().getMethod("getpwuid", int.class);
            if (method == null) {
                return null;
            }
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            Object passwdObj = method.invoke(osObj, uid);
            if (passwdObj != null) {
                Field name = passwdObj.getClass().getDeclaredField("pw_name");
                if (!name.isAccessible()) {
                    name.setAccessible(true);
                }
                return (String) name.get(passwdObj);
            }
        } catch (Exception e) {
            // When any reflective step throws, the name is built from the uid instead, e.g. 10057
            // becomes "u0_a57".
            return String.format(Locale.CHINA, "u0_a%d", uid - 10000);
        }
        return null;
    }

    private boolean isNumeric(String value) {
        // Null or empty is rejected, and every character must pass Character.isDigit, which also
        // accepts non-ASCII digits.
        if (value == null || value.length() == 0) {
            return false;
        }
        for (int index = 0; index < value.length(); index++) {
            if (!Character.isDigit(value.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the command's standard output, or null if starting or reading failed. The stream is
     * closed and the process destroyed on both paths.
     */
    private String execCommand(String command) {
        Process process = null;
        BufferedInputStream input = null;
        String cmdRet = null;
        try {
            // exec(String) splits the command on whitespace and runs it without a shell. The
            // output is read before waiting for the process to exit.
            process = Runtime.getRuntime().exec(command);
            input = new BufferedInputStream(process.getInputStream());
            cmdRet = readStream(input);
            process.waitFor();
        } catch (Exception ignored) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return cmdRet;
    }

    private String readStream(BufferedInputStream instream) {
        if (instream == null) {
            return "";
        }

        // Reads 512-byte chunks until end of stream, decoding each chunk with the default charset.
        // On a read error, the text gathered so far is returned.
        byte[] tmp = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            int count;
            do {
                count = instream.read(tmp);
                if (count > 0) {
                    sb.append(new String(tmp, 0, count));
                }
            } while (count != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The holder is initialized, creating the instance, only when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final Virtual instance = new Virtual();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private Virtual() {
    }

    public static Virtual getInstance() {
        return SingletonHolder.instance;
    }
}

/*
 * Each public method only picks a Log priority and a tag and forwards to the package-private
 * print(level, tag, msg, args), which does all the formatting. The enabled flag is the one state
 * they share and is read at each call. Overloads with args pass the array as given; the others
 * pass null, which skips formatting.
 */
package com.oblatia.sdk.core;

import android.util.Log;

import java.util.Locale;

/**
 * Logging of the whole app: every method writes through android.util.Log at the level its name
 * says (debug when the name says none), while logging is enabled. A Throwable message or last
 * argument is logged with its stack trace; a message with arguments is a String.format pattern.
 * The short names d, e, i, v and w are the usual log-level names.
 */
public class LogUtils {

    /**
     * Used when a call names no tag, and also when an explicit tag argument is null.
     */
    public static final String DEFAULT_TAG = "LogUtils";

    /**
     * volatile so that a change made on one thread is seen by later calls from other threads
     * without locking.
     */
    private static volatile boolean enabled = true;

    /**
     * setLogEnabled and setEnabled write the same flag; whichever ran last wins.
     */
    public static void setLogEnabled(boolean value) {
        enabled = value;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds the line in a fixed order: message text, then args by pattern or by appending, then
     * the tag default, then the stack trace, so a trace always ends the entry. Returns before any
     * work when disabled, so arguments are not even turned to text.
     */
    static void print(int level, String tag, Object msg, Object[] args) {
        if (!enabled) {
            return;
        }
        Throwable throwable = null;
        String text;
        // A Throwable passed as the message gives its getMessage text, which becomes the word null
        // when it has no message, and its trace is appended below.
        if (msg instanceof Throwable) {
            throwable = (Throwable) msg;
            text = String.valueOf(throwable.getMessage());
        } else {
            text = String.valueOf(msg);
        }
        if (args != null && args.length > 0) {
            // Only the last argument counts as the throwable; one earlier in the list is treated
            // as an ordinary value.
            if (args[args.length - 1] instanceof Throwable) {
                throwable = (Throwable) args[args.length - 1];
            }
            // Example: "count=%d" with args {3, ex} gives "count=3" plus the trace of ex, as
            // String.format ignores surplus arguments. Text with no percent sign skips formatting
            // altogether.
            if (text.contains("%")) {
                try {
                    // When the pattern is invalid, for instance "rate 50%" with args {3}, format
                    // throws, the text stays "rate 50%" and the args are dropped, since the
                    // appending branch is not taken.
                    text = String.format(Locale.getDefault(), text, args);
                } catch (RuntimeException ignored) {
                    // a message that is no valid pattern is logged as it stands
                }
            } else {
                // Without a pattern each argument is appended after a space: "user" with args {42,
                // ex} gives "user 42", ex being left out by identity and shown as the trace
                // instead; a null argument appears as the word null.
                StringBuilder builder = new StringBuilder(text);
                for (Object arg : args) {
                    if (arg != throwable) {
                        builder.append(' ').append(arg);
                    }
                }
                text = builder.toString();
            }
        }
        // Reached even from overloads that take an explicit tag, so a null tag never goes to Log.
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag, text);
    }

    /**
     * One-argument forms like this one log under DEFAULT_TAG; a String here is the message, not a
     * tag.
     */
    public static void d(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    /**
     * A call with exactly two arguments binds here rather than to the varargs overload below,
     * since Java tries fixed-arity overloads first, so no formatting is attempted.
     */
    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Varargs overloads are the only path to pattern formatting; d(tag, "x=%d") with no args logs
     * the percent sign as written.
     */
    public static void d(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void debugLog(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debugMessage(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debugMsg(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debugUntagged(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debugWithTag(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Same as debug(tag, msg, args): the throwable is picked up only when it is the last argument.
     */
    public static void debugWithThrowable(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    /**
     * Error level; the trace appears only when msg itself is a Throwable, as there are no args.
     */
    public static void exception(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    /**
     * fine, trace, v and verbose all map to the verbose priority.
     */
    public static void fine(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void fineWithThrowable(String tag, Object msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void info(Object msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, Object msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void log(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void logCost(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logDebug(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logDetail(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logError(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void logError(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logEvent(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logException(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void logException(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, Object msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void logFlow(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void logLine(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logMessage(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logNotice(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logNotice(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logPrint(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logTaggedError(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logTask(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Same as logException(tag, msg): error level, with a trace only for a Throwable msg.
     */
    public static void logThrowable(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void logTime(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logVerbose(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void logWarn(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void logWarning(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void logWithTag(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Public print overloads take a String tag, so they never collide with the package-private
     * print(int, ...) that every method calls.
     */
    public static void print(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void print(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void printError(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void printException(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void printLog(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void printMessage(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * No stack trace is captured at the call site; one is logged only when msg is a Throwable.
     */
    public static void printStackTrace(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void printWithTag(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void record(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void severe(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void showLog(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void trace(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void verboseWithThrowable(String tag, Object msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    /**
     * w(tag, msg) with two arguments takes the overload above, not this one.
     */
    public static void w(String tag, Object msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void warn(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void warnWithThrowable(String tag, Object msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void write(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }
}

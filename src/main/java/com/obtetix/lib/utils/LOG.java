/*
 * Wraps android.util.Log with a fixed tag and two gates. The static isLog flag controls the
 * untagged d, e and v calls, method tracing, stack dumps and file logging; all other methods are
 * gated on LOG_LEVEL. With isFormat on, each message is prefixed with the short class and method
 * name of its caller, read from the current stack. writelog appends lines to a file on external
 * storage.
 */
package com.obtetix.lib.utils;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.regex.Pattern;

public class LOG {
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;
    private static String TAG = "FontManager";
    private static boolean isLog = true;
    public static boolean isFormat = false;

    /**
     * Starts at 0 and nothing in the class assigns it, so every LOG_LEVEL > level check is false
     * and those methods print nothing. v and d with a tag would need a value above 5 and 4
     * respectively.
     */
    private static int LOG_LEVEL = 0;

    /**
     * Stack index 4 is the frame taken as the caller of the public LOG method; any extra wrapper
     * between them shifts which method gets named. With isFormat off, a null obj throws
     * NullPointerException from toString.
     */
    private static String format(Object obj) {
        String fmt = null;
        if (isFormat) {
            StackTraceElement caller = Thread.currentThread()
                                             .getStackTrace()[4];
            String callerMethod = caller.getMethodName();
            String callerClazzName = caller.getClassName();
            String[] sp = callerClazzName.split(Pattern.quote("."));
            // Keeps only the simple class name, so a.b.Foo becomes Foo.
            callerClazzName = sp[sp.length - 1];

            fmt = String.format("%s %s ==> %s", callerClazzName, callerMethod, obj);
        } else {
            fmt = obj.toString();
        }
        return fmt;
    }

    public static void startTrace() {
        if (isLog) {
            Debug.startMethodTracing();
        }
    }

    public static void stopTrace() {
        if (isLog) {
            Debug.stopMethodTracing();
        }
    }

    public static void enableLog(boolean enable) {
        isLog = enable;
    }

    public static boolean isLog() {
        return isLog;
    }

    /**
     * Sets the same static isLog as enableLog, so it affects every caller in the process.
     */
    public static class Builder {
        public Builder setLogSwitch(boolean logSwitch) {
            isLog = logSwitch;
            return this;
        }
    }

    // 以下是加入了trace的方法
    public static void d(Object msg) {
        if (isLog) {
            Log.d(TAG, format(msg));
        }
    }

    public static void e(Object msg) {
        if (isLog) {
            Log.e(TAG, format(msg));
        }
    }

    /** Marks that the caller ran; with isFormat on, the line names it. */
    public static void e() {
        if (isLog) {
            Log.e(TAG, format(""));
        }
    }

    public static void v(Object msg) {
        if (isLog) {
            Log.v(TAG, format(msg));
        }
    }

    public static void v(String tag, Object msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, format(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, format(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, format(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, format(msg));
        }
    }

    public static void w(String tag, Object msg, Exception e) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, format(msg), e);
        }

    }

    public static void e(String tag, Object msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, format(msg));
        }
    }

    public static void e(String tag, Object msg, Exception e) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, format(msg), e);
        }
    }

    // End of 以下是加入了trace的方法

    // 以下获取不了trace到的类名以及方法名的方法，在自定义Log类中调用才能使打印的信息变得有意义
    public static void v2(Object msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(TAG, format(msg));
        }
    }

    public static void d2(Object msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(TAG, format(msg));
        }
    }

    public static void i(Object msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(TAG, format(msg));
        }
    }

    public static void w(Object msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(TAG, format(msg));
        }
    }

    public static void e2(Object msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(TAG, format(msg));
        }
    }

    // End of 以下获取不了trace到的类名以及方法名的方法，在自定义Log类中调用才能使打印的信息变得有意义
    public static void printStackTrace() {
        if (isLog) {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements != null) {
                // Each frame is logged through e(Object), so with isFormat on every line names
                // printStackTrace as its caller.
                for (int i = 0; i < elements.length; i++) {
                    e("-->" + elements[i]);
                }
            }
        }
    }

    public static void writelog(String log) {
        writelog(log, "netlog.txt");
    }

    /**
     * Appends the text plus CRLF to log/<type> on external storage, creating the folder and the
     * file if needed. Any failure is printed and swallowed, and try-with-resources closes the
     * writer after each call.
     */
    public static void writelog(String log, String type) {
        if (isLog) {
            try {
                String folder = Environment.getExternalStorageDirectory() + "/log";
                String filePath = folder + "/" + type;

                FileUtils.checkAndCreatFolder(folder);

                File logFile = new File(filePath);

                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                try (FileWriter writer = new FileWriter(logFile, true)) {
                    writer.write(log + "\r\n");
                    writer.flush();
                }

                // Goes through LOG.e, which is gated on isLog, and isLog is already known to be
                // true at this point.
                LOG.e("write log ok, path -->" + filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

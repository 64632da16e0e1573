/*
 * Writes debug messages to Android's Log under one fixed tag, prefixing each with the calling
 * thread's name and the class name the logger was created with. Loggers come from a static factory
 * that caches one instance per class name in a shared table, so repeated lookups for a name return
 * the same object. Every logging method does nothing unless APPConfig reports debugging enabled.
 * When standard-output echo is also enabled, most methods print a copy to System.out, usually with
 * a local timestamp. The variants that take a Throwable add its stack trace to the Android log
 * entry.
 */
package com.selrilin.sdk.utils;

import android.util.Log;

import com.selrilin.sdk.CMChatConfig.APPConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implements a Logger based on Android's built-in Log class.
 *
 */
public class MyLogger {
    /**
     * All loggers share this tag, so entries from different classes are told apart only by the
     * class name inside the message text.
     */
    private final static String LOG_TAG = "SELRILIN-IM-SDK";

    // cache logger table
    private static Hashtable sLoggerTable = new Hashtable();

    private String mClassName; // use for log-message decoration

    private MyLogger(String className) {
        mClassName = className;
    }

    /**
     * Returns the cached logger for the name, or creates and stores one on the first request. For
     * example, two calls with "Foo" return the same object.
     */
    public static MyLogger getLogger(String className) {
        MyLogger classLogger = (MyLogger) sLoggerTable.get(className);
        if (classLogger == null) {
            classLogger = new MyLogger(className);
            sLoggerTable.put(className, classLogger);
        }

        return classLogger;
    }

    public void d(String message) {
        if (APPConfig.isDebuggerEnabled()) {
            // With thread "main", class "Foo" and message "hi", this builds "{Thread:main}[Foo:]
            // hi".
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message;
            Log.d(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                // A new formatter is created on each call because SimpleDateFormat is not
                // thread-safe, and this method can run on any thread.
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                // The timestamp is joined directly to the opening brace, with no space between
                // them.
                logMessage = dateTime + "{Thread:"
                        + Thread.currentThread().getName() + "}["
                        + this.mClassName + ":] " + message;
                System.out.println(logMessage);
            }
        }
    }

    public void e(String message) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message;
            Log.e(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                logMessage = dateTime + "{Thread:"
                        + Thread.currentThread().getName() + "}["
                        + this.mClassName + ":] " + message;
                System.out.println(logMessage);
            }
        }
    }

    public void e(String message, Throwable t) {
        if (APPConfig.isDebuggerEnabled()) {
            // The stack trace starts on the line after the message. Android's
            // Log.getStackTraceString returns an empty string when t is null, so a null Throwable
            // adds only the newline.
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message + "\n"
                    + Log.getStackTraceString(t);
            Log.e(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                // The stdout copy has no timestamp and no stack trace, so it shows only the
                // message line.
                logMessage = "{Thread:" + Thread.currentThread().getName()
                        + "}[" + this.mClassName + ":] " + message;
                System.out.println(logMessage);
            }
        }
    }

    public void i(String message) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message;
            Log.i(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                logMessage = dateTime + "{Thread:"
                        + Thread.currentThread().getName() + "}["
                        + this.mClassName + ":] " + message;
                System.out.println(logMessage);
            }
        }
    }

    /**
     * Unlike the single-argument i, this variant writes only to the Android log and never echoes
     * to stdout.
     */
    public void i(String message, Throwable t) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message + "\n"
                    + Log.getStackTraceString(t);
            Log.i(LOG_TAG, logMessage);
        }
    }

    public void v(String message) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message;
            Log.v(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                // Unlike the other levels, this output puts a space between the timestamp and the
                // thread section.
                logMessage = " {Thread:" + Thread.currentThread().getName()
                        + "}[" + this.mClassName + ":] " + message;
                System.out.println(dateTime + logMessage);
            }
        }
    }

    public void w(String message) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message;
            Log.w(LOG_TAG, logMessage);
            if (APPConfig.isSystemoutEnabled()) {
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                logMessage = dateTime + "{Thread:"
                        + Thread.currentThread().getName() + "}["
                        + this.mClassName + ":] " + message;
                System.out.println(logMessage);
            }
        }
    }

    /**
     * Like i with a Throwable, this writes only to the Android log, whatever the stdout setting
     * is.
     */
    public void w(String message, Throwable t) {
        if (APPConfig.isDebuggerEnabled()) {
            String logMessage = "{Thread:" + Thread.currentThread().getName()
                    + "}[" + this.mClassName + ":] " + message + "\n"
                    + Log.getStackTraceString(t);
            Log.w(LOG_TAG, logMessage);
        }
    }

}

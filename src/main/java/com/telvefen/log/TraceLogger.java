/*
 * Static logger that forwards messages to a Logger under a tag. Plain and error messages use fixed
 * tags and obey the enabled switch, while logCaller walks the call stack to tag messages with the
 * calling class and method, filtered by class white and black lists.
 */
package com.telvefen.log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import com.telvefen.os.log.Logger;

public class TraceLogger {
    private static final String  DEFAULT_LOG_TAG = "N"; // 默认的日志级别

    private static Logger engine          = new Logger();               // 信息输出具体执行类

    private static ArrayList enabledTags = new ArrayList();

    private static boolean   enabled          = true;               // 是否允许输出
    private static String    loggerClassName  = TraceLogger.class.getName();
    private static ArrayList ownMethodNames   = new ArrayList();
    private static ArrayList classWhitelist = new ArrayList();
    private static ArrayList classBlacklist = new ArrayList();
    private static boolean   allClasses       = true;

    static {
        // Collects this class's own method names so logCaller can skip logger frames in the stack
        // walk.
        Method[] list = TraceLogger.class.getDeclaredMethods();

        for (int i = 0, length = list.length; i < length; i++) {
            ownMethodNames.add(list[i].getName());
        }
    }

    public static void logInfo( String message)
    {
        // Writes when globally enabled, or when the default tag is listed in enabledTags even if
        // disabled.
        if ( enabled || enabledTags.contains( DEFAULT_LOG_TAG ) )
            engine.log( DEFAULT_LOG_TAG, message );
    }

    public static void logError( String message)
    {
        if ( enabled )
            engine.log( "E", message );
    }

    // Short names used by the screens: info and log write as logInfo, debug tags the caller
    // as logCaller, error writes as logError.
    public static void info( String message)
    {
        logInfo( message );
    }

    public static void log( String message)
    {
        logInfo( message );
    }

    public static void debug( String message)
    {
        logCaller( message );
    }

    public static void error( String message)
    {
        logError( message );
    }

    public static void logCaller( String message)
    {
        // Ignores the enabled switch; with allClasses false and an empty whitelist nothing is
        // written.
        if ( allClasses || classWhitelist.size() > 0 )
        {
            Throwable throwable = new Throwable();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for ( int i = 0; i < stackTrace.length; i++ )
            {
                StackTraceElement stackTraceElement = stackTrace[i];
                // The first frame outside TraceLogger whose method name matches none of
                // TraceLogger's own is taken as the caller, so a caller method sharing such a name
                // is skipped.
                if ( !loggerClassName.equals( stackTraceElement.getClassName() ) &&
                     !ownMethodNames.contains( stackTraceElement.getMethodName() ) )
                {
                    String classname = stackTraceElement.getClassName();
                    // 不在白名单中或在黑名单中的类不输出
                    if ( (!allClasses && !classWhitelist.contains( classname )) ||
                         classBlacklist.contains( classname ) )
                        return;

                    // Keeps the text after the last character with code 46, then appends ':' and
                    // the method name, so a method run gives '<trimmed class>:run'.
                    if ( (null != classname) && (classname.lastIndexOf(46) >= 0) )
                        classname = classname.substring( classname.lastIndexOf( 46 ) + 1, classname.length() );
                    String logTag = String.valueOf( classname ) + ":" + stackTraceElement.getMethodName();
                    engine.log( logTag, message );
                    return;
                }
            }
        }
    }
}

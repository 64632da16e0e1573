/*
 * Process-wide uncaught-exception handler held as an eagerly created singleton. init must run with
 * a context before any crash, because uncaughtException uses both the saved context and the
 * previous default handler. If FragmentMainActivity is the top activity, the crash goes to the
 * previous handler. Otherwise the exception is logged, an alarm is scheduled to relaunch
 * FragmentMainActivity with the saved user type, and the process kills itself.
 */
package com.telvefen.farmeremail.common;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telvefen.farmeremail.activity.FragmentMainActivity;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.log.TraceLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrashHandler
    implements Thread.UncaughtExceptionHandler
{

    private CrashHandler()
    {
        infoMap = new HashMap();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }

    public static CrashHandler getInstance()
    {
        return instance;
    }

    /**
     * Saves the previous default handler before installing this one, so the delegation path in
     * uncaughtException can still reach it.
     */
    public final void init(Context context1)
    {
        context = context1;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        String s;
        // Inspects only the top task; with no task information, s stays null and the relaunch path
        // is taken.
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1);
        if(list != null && !list.isEmpty())
            s = list.get(0).topActivity.getShortClassName();
        else
            s = null;
        // When the main activity itself was in front, the crash is handed on instead of scheduling
        // a relaunch of that same activity.
        if(s != null && ".activity.FragmentMainActivity".equals(s))
        {
            defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        // Restart the main activity shortly after killing the crashed process
        TraceLogger.logInfo("\u901A\u8FC7CrashHandler\u8FDB\u5165fragmentMainActivity");
        TraceLogger.logInfo((new StringBuilder("ex : ")).append(throwable.getMessage()).toString());
        throwable.printStackTrace();
        Intent intent = new Intent(context.getApplicationContext(), FragmentMainActivity.class);
        intent.putExtra("usertype", Prefs.getUserType());
        PendingIntent pendingintent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0x10000000 | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager)context.getSystemService("alarm")).set(1, System.currentTimeMillis() + 800L, pendingintent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map infoMap;
    private DateFormat dateFormat;
}

/*
 * Drives the app's activities under Robolectric the way the host system would. startServer brings
 * the backends up once. launch and follow build activities and record each one's controller in a
 * shared map. open, returnTo and close then move those controllers through the lifecycle steps
 * Android would apply, so any activity passed to them must have come from launch or follow. settle
 * pumps the main looper in real time so timers and background replies land. visibleTexts and
 * writePng read what a screen currently shows.
 */
package com.telvefen.farmeremail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app as its host would: starts the stand-in server, launches activities, follows the ones they start. */
public final class Screens {
    /**
     * Filled only by keep, and read by open, returnTo and close; an activity built any other way
     * has no entry here, and those methods then fail on a null controller.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

    private Screens() {
    }

    /** Starts the stand-in backend in this JVM and prosody (stubs/prosody) beside it; both stay up for the run. */
    public static void startServer() {
        // Starts the in-JVM backend first, then the helper script, with the XMPP port taken from a
        // system property and handed to the script through its environment.
        try {
            standin.StandInServer.start();
            String xmppPort = System.getProperty("standin.xmpp.port", "15222");
            ProcessBuilder builder = new ProcessBuilder("bash", "stubs/prosody/start.sh").redirectErrorStream(true);
            builder.environment().put("STANDIN_XMPP_PORT", xmppPort);
            Process prosody = builder.start();
            // Reading the script's merged output to its end keeps the script from blocking on a
            // full pipe, so waitFor can return once the script exits.
            prosody.getInputStream().readAllBytes();
            if (prosody.waitFor() != 0) {
                throw new IllegalStateException("stubs/prosody/start.sh failed");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns without checking the script's
            // exit code.
            Thread.currentThread().interrupt();
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        // The app's CrashHandler restarts the frame and calls System.exit, which would end the test JVM: the
        // tests let the JVM report uncaught exceptions instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // setup runs the activity through create, start and resume to visible before its
        // controller is recorded.
        return keep(Robolectric.buildActivity(cls).setup());
    }

    /**
     * Records the controller under its activity and hands back the activity, so callers can chain
     * on the result.
     */
    private static <T extends Activity> T keep(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Starts the program at its launcher, waits for the main frame, and logs in through the login screen that
     * the Me tab opens (seed users: zhangsan, lisi, wangwu; password 123456). Returns the main frame, showing
     * the Me tab.
     */
    public static Activity startLoggedIn(String account, String password) {
        // The 2500 ms wait covers the splash's timed hand-over, so follow finds the frame's start
        // intent already queued.
        Activity frame = follow(launch(com.telvefen.farmeremail.activity.SplashActivity.class), 2500);
        frame.findViewById(com.telvefen.farmeremail.R.id.tab_main_i).performClick();
        // Tapping the Me tab while logged out makes the frame ask for the login screen; open
        // builds it and stops the frame beneath it.
        Activity login = open(frame);
        logIn(login, account, password);
        // returnTo restarts and resumes the frame with the login's result, and the extra settle
        // lets the frame's follow-up requests finish.
        returnTo(frame, login);
        settle(300);
        return frame;
    }

    /** Types the account and password on the login screen, taps 登录 and waits until the screen closes. */
    public static void logIn(Activity login, String account, String password) {
        ((android.widget.EditText) login.findViewById(com.telvefen.farmeremail.R.id.edit_user)).setText(account);
        ((android.widget.EditText) login.findViewById(com.telvefen.farmeremail.R.id.edit_pwd)).setText(password);
        login.findViewById(com.telvefen.farmeremail.R.id.button_login).performClick();
        // Polls in 100 ms steps for up to 10 s; the login screen finishing is taken as success,
        // and on failure the screen's visible texts go into the exception to show why.
        for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
            settle(100);
        }
        if (!login.isFinishing()) {
            throw new IllegalStateException("login failed: " + visibleTexts(login));
        }
    }

    /** Starts the activity that {@code from} asked for, stopping {@code from} beneath it as Android does. */
    public static Activity open(Activity from) {
        // Even with zero time, settle idles the looper once, so a start the last click posted is
        // queued before follow reads it.
        settle(0);
        // The caller is paused before the next screen is built and stopped only after it resumes,
        // the same order Android uses when a new activity covers an old one.
        controllers.get(from).pause();
        Activity next = follow(from);
        controllers.get(from).stop();
        return next;
    }

    /**
     * Goes back from {@code callee} (opened with {@link #open}) to {@code caller} as Android does: the caller
     * restarts, receives the callee's result for the request it made, and resumes; the callee is destroyed.
     */
    public static void returnTo(Activity caller, Activity callee) {
        controllers.get(callee).pause();
        // Read before restart; it is null when the caller holds no request for a result, and then
        // no result is delivered and the caller simply resumes.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        controllers.get(caller).restart();
        if (request != null) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        }
        controllers.get(caller).resume();
        controllers.get(callee).stop().destroy();
    }

    /** Lets a resumed activity that has finished go as Android does: pauses, stops and destroys it. */
    public static void close(Activity activity) {
        // Expects a resumed activity: pause, stop and destroy run in that order on its recorded
        // controller.
        controllers.get(activity).pause().stop().destroy();
    }

    /** Waits the given time, then starts the activity that {@code from} asked for. */
    public static Activity follow(Activity from, long millis) {
        settle(millis);
        return follow(from);
    }

    /** Lets the main looper and the app's timers and background tasks run for the given time. */
    public static void settle(long millis) {
        // The do-while runs at least one idle-and-sleep round even for zero or negative time; each
        // 50 ms sleep gives background threads real time to post back, so settle(100) makes two or
        // three rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs the messages posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so the same start is never followed twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as view or call actions, are not followed and give
        // null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The original intent is passed on, so its extras reach the new activity.
            Activity next = keep(Robolectric.buildActivity(cls, intent).setup());
            // As in Android's task, the new screen is its root only when no screen stays beneath it.
            shadowOf(next).setIsTaskRoot(from.isFinishing() && from.isTaskRoot());
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible cuts off its whole subtree, so its children are skipped even
        // when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first pre-order yields layout order; text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Before layout the window can measure 0 by 0, which createBitmap rejects, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing, so the first run can write the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.galrolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseActivity;
import com.galrolia.utils.MD5;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

/** Runs the stand-in server once for the whole run and drives the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    protected static StubServer server;

    static {
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("galrolia.host", server.hostPort());
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        BaseActivity.loginDialog = null;
        Field exit = MainActivity.class.getDeclaredField("isExit");
        exit.setAccessible(true);
        exit.set(null, false);
    }

    protected static App app() {
        return App.getInstance();
    }

    /** Saves an account, as an earlier login would have, so MainActivity logs in by itself. */
    protected static void saveAccount(String phone, String password) {
        app().saveToSp("LOGIN_NAME", phone);
        app().saveToSp("PASSWORD", MD5.getMD5(password));
    }

    /** Starts MainActivity logged in as the seeded doctor and waits for the profile. */
    protected MainActivity startMain() {
        return startMain(PHONE);
    }

    protected MainActivity startMain(String phone) {
        saveAccount(phone, PASSWORD);
        ActivityController<MainActivity> controller;
        // The server holds its answers until the first frame is laid out, as a phone's network is slower than that.
        synchronized (server) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitUntil(() -> app().getBoolFromSp("IS_LOGIN") && server.state().getJSONArray("calls").contains("doctor.user.version.last"));
        idle();
        return controller.get();
    }

    /** Lets the main looper run, with the server's answers, until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting; calls: " + server.state().getJSONArray("calls"));
                }
                looper.idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        looper.idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has answered this method once more than it had before the action. */
    protected static void waitForCall(String method, int before) {
        waitUntil(() -> count(method) > before && !requestRunning());
        waitUntil(() -> !loadingShown());
    }

    /** Whether an HTTP request of the app has not yet handed its answer to the main looper. */
    private static boolean requestRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("xutils-http") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    protected static int count(String method) {
        int n = 0;
        for (Object c : server.state().getJSONArray("calls")) {
            if (method.equals(c)) {
                n++;
            }
        }
        return n;
    }

    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass() == Dialog.class && d.findViewById(com.galrolia.R.id.progress_message) != null) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view and lets the main looper run. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** The newest showing dialog of that class. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** All texts shown under the view, one per line. */
    protected static String screenText(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("\n", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    protected static String screenText(Dialog dialog) {
        return screenText(dialog.getWindow().getDecorView());
    }

    protected static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}

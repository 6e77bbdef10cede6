package com.alrara.sksportal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import standin.StandInServer;

/**
 * Runs the app as its host does here: the stand-in server on loopback with APIService pointed at it
 * by the sksportal.* settings, and the main looper idled while background tasks finish.
 */
public final class AppRun {

    private AppRun() {
    }

    public static StandInServer startServer() {
        StandInServer server = StandInServer.start(0);
        String base = "http://localhost:" + server.getPort();
        System.setProperty("sksportal.server", base);
        System.setProperty("sksportal.router", base + "/router");
        return server;
    }

    /**
     * Each test is a fresh install: the settings that SharedPrefUtil, ItemPortal and ItemBox keep in
     * static fields would otherwise outlive the test's Application.
     */
    public static void freshInstall() throws Exception {
        ItemPortal.setInstance(null);
        ItemBox.setInstance(null);
        for (Field field : SharedPrefUtil.class.getFields()) {
            if (field.getName().startsWith("PREF_")) {
                SharedPrefUtil.removeSharedPref((String) field.get(null));
            }
        }
    }

    /** Registers an account on the server as a person does with the phone's code. */
    public static void createAccount(String name, String phone, String password) throws Exception {
        String body = "{\"account\":\"" + name + "\",\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"";
        call("POST", "/accounts/register-code", body + "}");
        call("POST", "/accounts", body + ",\"code\":\"" + phone.substring(phone.length() - 6) + "\"}");
    }

    /** The access token the server issues for the account, as another phone of the account gets it. */
    public static String token(String name, String password) throws Exception {
        return JsonParser.parseString(call("POST", "/oauth/token", "{\"grant_type\":\"password\",\"username\":\""
                + name + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("access_token").getAsString();
    }

    /** Binds a box by its AP's MAC to the account, as the box's setup does; returns the network. */
    public static JsonObject bindBox(String name, String password, String mac) throws Exception {
        return JsonParser.parseString(call(token(name, password), "POST", "/networks", "{\"mac\":\"" + mac + "\"}"))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** The whole store of the stand-in server. */
    public static JsonObject state() throws Exception {
        return JsonParser.parseString(call("GET", "/_stub/state", null)).getAsJsonObject();
    }

    /** The box with this AP MAC as the stand-in server stores it. */
    public static JsonObject box(String mac) throws Exception {
        return state().getAsJsonObject("boxes").getAsJsonObject(mac);
    }

    /** Launches the app at its start, SplashActivity, with the policy already agreed or not. */
    public static SplashActivity startApp(boolean agreed) {
        if (agreed) {
            SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
    }

    /** Signs in from the start's InitialFragment with name and password; returns the MainActivity it opens. */
    public static MainActivity signIn(String name, String password) {
        SplashActivity splash = startApp(true);
        waitUntil("InitialFragment", () -> splash.findViewById(R.id.b_sign_in) != null);
        click(splash.findViewById(R.id.b_sign_in));
        type(splash.findViewById(R.id.met_user), name);
        type(splash.findViewById(R.id.met_password), password);
        click(splash.findViewById(R.id.b_action));
        return next(splash, MainActivity.class);
    }

    /**
     * Home synced to its last stage, the box, so none of its tasks runs on into the next step or
     * test (their threads would reach that test's accounts).
     */
    public static MainActivity home(MainActivity main) {
        waitFor(main, HomeFragment.class);
        waitUntil("the box sync", () -> SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > 0);
        return main;
    }

    /** Opens the activity that the given one started, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The page shown in the activity's fl_content. */
    public static Fragment shown(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Waits until the page of that type shows in the activity's fl_content, laid out and resumed. */
    public static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> page) {
        waitUntil(page.getSimpleName(), () -> {
            Fragment shown = shown(activity);
            return page.isInstance(shown) && shown.getView() != null && shown.isResumed();
        });
        return page.cast(shown(activity));
    }

    /** A person taps once the loading dialog, which covers the screen, is gone. */
    public static void click(View view) {
        waitUntil("the loading dialog to close", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof android.app.ProgressDialog && dialog.isShowing()));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap as a person's: only on what is shown and enabled. */
    public static void tap(View view) {
        assertShownAndEnabled(view);
        click(view);
    }

    /**
     * A finger down and up at a point of the view: switches and list rows act on touches. A second
     * passes first, as between a person's touches, so two are never read as a double tap.
     */
    public static void touch(View view, float x, float y) {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's touch on the middle of a view that is shown and enabled. */
    public static void touch(View view) {
        assertShownAndEnabled(view);
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A person touches only what is shown and enabled. */
    private static void assertShownAndEnabled(View view) {
        assertTrue(view + " is shown", view.isShown());
        assertTrue(view + " is enabled", view.isEnabled());
    }

    public static void type(View field, String text) {
        ((EditText) field).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** The dialog the app shows, once it is up (not the loading dialog). */
    public static Dialog dialog() {
        waitUntil("a dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the dialog that shows. */
    public static void answer(int which) {
        Dialog dialog = dialog();
        tap(dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /** Types into the app's input dialog and confirms it. */
    public static void enter(String text) {
        type(dialog().findViewById(R.id.et_input), text);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Runs work off the main thread and hands back its result; a failed assertion in it fails as itself. */
    public static <T> T inBackground(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        } finally {
            executor.shutdown();
        }
    }

    /** Reads or writes the app's database off the main thread, which Room refuses. */
    public static <T> T db(Function<LCRoomDatabase, T> work) throws Exception {
        return inBackground(() -> work.apply(LCApplication.getInstance().getDB()));
    }

    /** Idles the main looper until the condition holds, letting AsyncTasks on other threads finish. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the stand-in server as the router or an operator would (control routes, accounts). */
    public static String call(String method, String path, String json) throws Exception {
        return call(null, method, path, json);
    }

    /** Calls the stand-in server, with the account's token unless null, as another phone of the account would. */
    public static String call(String token, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sksportal.server") + path).openConnection();
        // HttpURLConnection has no PATCH: the override header, as APIService sends it
        c.setRequestMethod(method.equals("PATCH") ? "POST" : method);
        c.setRequestProperty("X-HTTP-Method-Override", method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
            }
            if (code != 200) {
                throw new AssertionError(method + " " + path + " -> " + code + " " + body);
            }
            return body.toString(StandardCharsets.UTF_8);
        }
    }

    /** The texts of the shown TextViews (buttons included) under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(shownTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}

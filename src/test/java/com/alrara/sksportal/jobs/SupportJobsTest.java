/*
 * Drives MainActivity under Robolectric against a StandInServer that AppRun starts before each
 * test and stops after it, covering the support pages, the feedback form and the timed background
 * syncs. Each test puts the account and its bound box on the server, signs in from the app's start
 * until Home has synced, then clicks views and waits for fragments through the AppRun helpers. The
 * assertions read back what the app left behind: SharedPrefUtil values, database rows fetched
 * through AppRun.db, files under the app's files dir, and the server's recorded state. The log
 * tests call setUpLog first, so that logback writes into this test's files dir.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.AboutFragment;
import com.alrara.sksportal.view.FaqFragment;
import com.alrara.sksportal.view.FeedbackFragment;
import com.alrara.sksportal.view.HelpFragment;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.LicenseFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.PolicyFragment;
import com.alrara.sksportal.view.ProfileFragment;
import com.alrara.sksportal.view.ProfileTabFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import standin.StandInServer;
import timber.log.Timber;

/**
 * Help, FAQ, about, policy, license, log export and feedback from the drawer and the
 * toolbar, and the background syncs of Home and the profile pages with their 5-minute caches.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    private static final String NAME = "dave";
    private static final String PASSWORD = "secret12";
    /**
     * The box's MAC also forms the /boxes/{MAC}/ paths of the owner calls and the stub calls
     * below.
     */
    private static final String MAC = "AA:BB:CC:00:16:16";

    /**
     * Replaced in setUp and stopped in tearDown, so each test sees only the server state it
     * created itself.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // A fresh install for each test, so checks such as the single recorded feedback entry
        // count only what this test did.
        AppRun.freshInstall();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers

    /** The account and its bound box on the server. */
    private static void account() throws Exception {
        AppRun.createAccount(NAME, "+886912161616", PASSWORD);
        // bindBox signs in with the same name and password, so the account has to exist before it.
        AppRun.bindBox(NAME, PASSWORD, MAC);
    }

    /** Signs in from the app's start; returns MainActivity once Home has synced. */
    private static MainActivity signIn() {
        return AppRun.home(AppRun.signIn(NAME, PASSWORD));
    }

    /** Clicks a view of the shown page. */
    private static void click(MainActivity main, int id) {
        // The id is looked up in the shown fragment's view rather than the activity, so it has to
        // belong to the page on screen.
        AppRun.click(AppRun.shown(main).getView().findViewById(id));
    }

    /** Opens the drawer from the toolbar's menu button and picks an entry. */
    private static void drawer(MainActivity main, int id) {
        AppRun.click(main.findViewById(R.id.iv_menu));
        // The entry is looked up on the activity after the menu click, because the drawer is not
        // part of the shown fragment.
        AppRun.click(main.findViewById(id));
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        // Idling the main looper lets the fragment pop finish before the caller waits for the next
        // page.
        ShadowLooper.idleMainLooper();
    }

    /** logback sets itself up once per JVM: set it up again for this test's files dir, as the app's process would. */
    private static File setUpLog() throws Exception {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the appenders that an earlier test left; autoConfig then reads the
        // configuration again, so the file appender resolves against the current files dir.
        loggerContext.reset();
        new ContextInitializer(loggerContext).autoConfig();
        return new File(new File(LCApplication.getInstance().getFilesDir(), "log"), "alrara-xportal.txt");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Calls the server as the account's owner from another phone (the family's other device). */
    private static JsonObject owner(String method, String path, String json) throws Exception {
        // The token is fetched with the account's password, so this call acts as the owner apart
        // from the app's own session.
        return JsonParser.parseString(AppRun.call(AppRun.token(NAME, PASSWORD), method, path, json)).getAsJsonObject();
    }

    /** A plain picture, as a phone's camera or the catalog would give. */
    private static byte[] picture(int color, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 90 into a byte array; tests compare these bytes exactly with the files the app
        // stores, so the app has to save the images byte for byte.
        bitmap.compress(format, 90, bytes);
        return bytes.toByteArray();
    }

    private static String app(int aid, String name, byte[] icon) {
        // For example, app(104, "Video", icon) gives
        // {"aid":104,"cid":1,"g2id":1,"pop":1,"qos":1,"name":"Video","icon":"<base64>"}. A null
        // icon leaves the icon field out. The name is inserted as written, so it must not contain
        // quotes.
        return "{\"aid\":" + aid + ",\"cid\":1,\"g2id\":1,\"pop\":1,\"qos\":1,\"name\":\"" + name + "\""
                + (icon != null ? ",\"icon\":\"" + Base64.encodeToString(icon, Base64.NO_WRAP) + "\"" : "") + "}";
    }

    private static File file(String dir, String name) {
        // For example, file("app", "0104.png") resolves to <filesDir>/app/0104.png.
        return new File(new File(LCApplication.getInstance().getFilesDir(), dir), name);
    }

    // ---- help, FAQ, about, policy, license, log export

    @Test
    public void helpFaqAboutPagesAndLogCopy() throws Exception {
        // Set up before anything is logged, so the marker line below lands in the returned file.
        File log = setUpLog();
        account();
        MainActivity main = signIn();

        // The help icon is on the toolbar, so it is found on the activity and not on the shown
        // page.
        AppRun.click(main.findViewById(R.id.iv_help));
        AppRun.waitFor(main, HelpFragment.class);
        back(main);
        AppRun.waitFor(main, HomeFragment.class);

        drawer(main, R.id.tv_faq);
        FaqFragment faq = AppRun.waitFor(main, FaqFragment.class);
        assertEquals(main.getText(R.string.faq_content).toString(),
                ((TextView) faq.getView().findViewById(R.id.tv_faq)).getText().toString());
        click(main, R.id.b_back);
        AppRun.waitFor(main, HomeFragment.class);

        drawer(main, R.id.tv_about);
        AboutFragment about = AppRun.waitFor(main, AboutFragment.class);
        // The About page shows the version name followed by the version code in brackets.
        assertTrue(((TextView) about.getView().findViewById(R.id.tv_version)).getText().toString().contains("v1.0.0 (14)"));
        click(main, R.id.tv_policy);
        AppRun.waitFor(main, PolicyFragment.class);
        back(main);
        // Policy and license open from About, and back returns to About, not to Home.
        AppRun.waitFor(main, AboutFragment.class);
        click(main, R.id.tv_license);
        AppRun.waitFor(main, LicenseFragment.class);
        back(main);
        about = AppRun.waitFor(main, AboutFragment.class);

        // nanoTime makes the marker unique to this run, so the check cannot match an older line.
        String marker = "about " + System.nanoTime();
        Timber.i("Status: %s", marker);
        // A long click on the logo copies the live log into the external Documents dir under the
        // same file name.
        about.getView().findViewById(R.id.iv_xportal).performLongClick();
        File copy = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "alrara-xportal.txt");
        assertTrue(copy.getPath(), copy.exists());
        String copied = read(copy);
        // The copy has to contain the marker and be a prefix of the live log, because the log may
        // gain lines after the copy is made.
        assertTrue(copied, copied.contains(":Status: " + marker) && read(log).startsWith(copied));
    }

    // ---- feedback

    @Test
    public void feedbackSendsTheProblemWithTheLog() throws Exception {
        setUpLog();
        account();
        MainActivity main = signIn();
        // Logged after setUpLog, so this line goes to the current log file and not to the rolled
        // one.
        Timber.i("Status: %s", "current log line");
        // What logback leaves after a roll-over: the older lines in .1
        Files.write(file("log", "alrara-xportal.1.txt").toPath(), "older log line\n".getBytes(StandardCharsets.UTF_8));

        drawer(main, R.id.tv_feedback);
        AppRun.waitFor(main, FeedbackFragment.class);
        // Send starts disabled while nothing has been chosen or typed.
        assertFalse(AppRun.shown(main).getView().findViewById(R.id.b_send).isEnabled());
        click(main, R.id.rb_problem);
        // The typed text includes "&", which the check below expects to find unchanged in the sent
        // text.
        AppRun.type(AppRun.shown(main).getView().findViewById(R.id.et_input), "Wi-Fi drops at night & later");
        click(main, R.id.rb_everyday);
        AppRun.type(AppRun.shown(main).getView().findViewById(R.id.et_contact), "dave@example.com");
        click(main, R.id.c_log);
        // The log box is ticked only after the problem type is chosen, because the box belongs to
        // that type.
        click(main, R.id.b_send);

        // After a send the app returns to Home and shows the sent toast.
        AppRun.waitUntil("the sent feedback", () -> AppRun.shown(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_feedback_sent), ShadowToast.getTextOfLatestToast());
        // AppRun.state exposes what the server recorded; a size of 1 shows that the form was sent
        // exactly once.
        JsonArray sent = AppRun.state().getAsJsonArray("feedback");
        assertEquals(1, sent.size());
        JsonObject feedback = sent.get(0).getAsJsonObject();
        assertEquals(NAME, feedback.get("account").getAsString());
        // Choosing rb_problem is recorded as type 2, and rb_everyday as frequency 2.
        assertEquals(2, feedback.get("type").getAsInt());
        assertEquals(2, feedback.get("frequency").getAsInt());
        assertEquals("dave@example.com", feedback.get("contact").getAsString());
        // The typed text is sent last, after a ";Version=" part that holds the app's version name.
        assertTrue(feedback.get("text").getAsString(), feedback.get("text").getAsString()
                .endsWith(";Version=v1.0.0;Feedback=Wi-Fi drops at night & later"));
        // .1 first, then the current log, as one merged file
        assertEquals("alrara-xportal.m.txt", feedback.get("log_name").getAsString());
        String sentLog = feedback.get("log").getAsString();
        assertTrue(sentLog, sentLog.startsWith("older log line\n") && sentLog.contains(":Status: current log line"));
        // The merged log stays on disk as alrara-xportal.m.txt, and its contents have to equal
        // what was sent.
        assertEquals(read(file("log", "alrara-xportal.m.txt")), sentLog);
    }

    @Test
    public void feedbackOfAnotherTypeSendsNoLog() throws Exception {
        setUpLog();
        account();
        MainActivity main = signIn();
        drawer(main, R.id.tv_feedback);
        AppRun.waitFor(main, FeedbackFragment.class);
        // the log box ticked for a problem stays ticked, hidden, once a suggestion is chosen
        click(main, R.id.rb_problem);
        click(main, R.id.c_log);
        click(main, R.id.rb_suggestion);
        AppRun.type(AppRun.shown(main).getView().findViewById(R.id.et_input), "A dark theme");
        click(main, R.id.b_send);

        AppRun.waitUntil("the sent feedback", () -> AppRun.shown(main) instanceof HomeFragment);
        JsonObject feedback = AppRun.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        // rb_suggestion is recorded as type 1, and no log field is sent even though the log box is
        // still ticked.
        assertEquals(1, feedback.get("type").getAsInt());
        assertFalse(feedback.toString(), feedback.has("log"));
    }

    // ---- background sync and caching

    @Test
    public void homeAndProfileSyncsKeepTheirCaches() throws Exception {
        account();
        // 101's icon comes with the app (assets/avc_icon.zip), 104's only from the server
        byte[] icon104 = picture(0xff8e24aa, Bitmap.CompressFormat.PNG);
        // /_stub/apps seeds the catalog. 101 comes without an icon and 104 with one.
        AppRun.call("POST", "/_stub/apps", "[" + app(101, "Chat", null) + "," + app(104, "Video", icon104) + "]");
        // The new profile's id is read from data.id and used below for the avatar path and the
        // database lookups.
        String pid = owner("POST", "/boxes/" + MAC + "/profiles", "{\"name\":\"Kid\"}").getAsJsonObject("data").get("id").getAsString();
        byte[] avatar1 = picture(0xff1e88e5, Bitmap.CompressFormat.JPEG);
        owner("PUT", "/boxes/" + MAC + "/profiles/" + pid + "/avatar", "{\"image\":\"" + Base64.encodeToString(avatar1, Base64.NO_WRAP) + "\"}");

        MainActivity main = signIn();
        // The first fetch of the app list unpacks the bundled icons and downloads the missing one
        assertEquals("1", SharedPrefUtil.getSharedPref("PrefAvcSigVer", null));
        assertEquals(List.of(101, 104), aids());
        try (ZipInputStream zip = new ZipInputStream(main.getAssets().open("avc_icon.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Each zip entry has to be unpacked to files/app/<entry name>.png byte for byte.
                assertArrayEquals(entry.getName(), zip.readAllBytes(), Files.readAllBytes(file("app", entry.getName() + ".png").toPath()));
            }
        }
        // The file name pads the aid to four digits, so 104 becomes 0104.png.
        assertArrayEquals(icon104, Files.readAllBytes(file("app", "0104.png").toPath()));
        // No new app is marked on the first fetch. After the fetch that brings 105, the mark holds
        // "105".
        assertNull(SharedPrefUtil.getSharedPref("PrefAvcNewApp", null));
        assertArrayEquals(avatar1, Files.readAllBytes(file("profile", "p" + pid + "_avatar.jpg").toPath()));
        // The avatar row's lastUpdate is 1 here and becomes 2 once the second avatar has been
        // fetched.
        assertEquals(1, (long) AppRun.db(d -> d.itemAvatarDao().getById(pid).getLastUpdate()));

        // The other phone changes the avatar and the catalog gets a new app
        byte[] avatar2 = picture(0xff43a047, Bitmap.CompressFormat.JPEG);
        owner("PUT", "/boxes/" + MAC + "/profiles/" + pid + "/avatar", "{\"image\":\"" + Base64.encodeToString(avatar2, Base64.NO_WRAP) + "\"}");
        byte[] icon105 = picture(0xfff4511e, Bitmap.CompressFormat.PNG);
        AppRun.call("POST", "/_stub/apps", "[" + app(105, "Game", icon105) + "]");

        // Back on Home within 5 minutes: every stage reuses what it stored
        long[] stamps = stamps();
        AppRun.click(main.findViewById(R.id.iv_help));
        AppRun.waitFor(main, HelpFragment.class);
        back(main);
        HomeFragment home = AppRun.waitFor(main, HomeFragment.class);
        // The device badge becomes visible once Home has finished its pass, so the stamps can be
        // compared after this point.
        AppRun.waitUntil("the cached home", () -> home.getView().findViewById(R.id.tv_badge_device).isShown());
        // Unchanged stamps show that no stage fetched again, so app 105 and the second avatar stay
        // unseen.
        assertArrayEquals(stamps, stamps());
        assertEquals(List.of(101, 104), aids());

        // 5 minutes later every stage fetches again
        for (String stamp : new String[]{"PrefLastUpdateNetwork", "PrefLastUpdatePortal", "PrefLastUpdateBox"}) {
            // Moving each stamp back by 300000 ms makes it five minutes old without waiting. For
            // example, a stamp T becomes T - 300000.
            SharedPrefUtil.putSharedPref(stamp, SharedPrefUtil.getSharedPref(stamp, 0L) - 300000L);
        }
        AppRun.click(main.findViewById(R.id.iv_help));
        AppRun.waitFor(main, HelpFragment.class);
        back(main);
        AppRun.waitFor(main, HomeFragment.class);
        // The wait is on the box stamp; the other two stamps are then checked for having moved
        // past their earlier values.
        AppRun.waitUntil("the home sync", () -> SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > stamps[2]);
        assertTrue(SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L) > stamps[0]);
        assertTrue(SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > stamps[1]);
        assertEquals("2", SharedPrefUtil.getSharedPref("PrefAvcSigVer", null));
        assertEquals(List.of(101, 104, 105), aids());
        assertEquals("105", SharedPrefUtil.getSharedPref("PrefAvcNewApp", null));
        assertArrayEquals(icon105, Files.readAllBytes(file("app", "0105.png").toPath()));
        assertArrayEquals(avatar2, Files.readAllBytes(file("profile", "p" + pid + "_avatar.jpg").toPath()));
        assertEquals(2, (long) AppRun.db(d -> d.itemAvatarDao().getById(pid).getLastUpdate()));

        // The profile pages: the box stays cached, the usage sync runs once and is then reused
        long box = SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        // Whole seconds, the unit of the alert ts values and of the alerts() window.
        long now = System.currentTimeMillis() / 1000;
        // One alert for app 101 and this profile, 60 s old.
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/alerts", alert(now - 60, pid));
        click(main, R.id.b_parental);
        openProfile(main);
        // After the fresh install the usage stamp reads 0, so a positive value means the first
        // usage sync ran.
        AppRun.waitUntil("the usage sync", () -> SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L) > 0);
        assertEquals(1, alerts(pid, now));

        long usage = SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
        // A second alert 30 s old, which would raise the count to 2 if usage were fetched again.
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/alerts", alert(now - 30, pid));
        back(main);
        openProfile(main);
        AppRun.waitUntil("the cached usage", SupportJobsTest::settled);
        // settled waits for background work and dialogs, and idling then runs any results that
        // were posted back, so a refetch would already have happened before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(usage, (long) SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L));
        assertEquals(box, (long) SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L));
        assertEquals(1, alerts(pid, now));
    }

    /** From the profile list, opens the first profile's tabs. */
    private static void openProfile(MainActivity main) {
        RecyclerView rows = AppRun.waitFor(main, ProfileFragment.class).getView().findViewById(R.id.rv_content);
        // Exactly one row is expected, the profile created in the test.
        AppRun.waitUntil("the profile row", () -> rows.getChildCount() == 1);
        AppRun.click(rows.getChildAt(0).findViewById(R.id.cl_main));
        AppRun.waitFor(main, ProfileTabFragment.class);
    }

    /** No progress dialog up and no AsyncTask left on the shared pool. */
    private static boolean settled() {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Settled means no running task, an empty queue, and the latest dialog either absent or
        // hidden.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static long[] stamps() {
        return new long[]{SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L),
                SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L), SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L)};
    }

    private static List<Integer> aids() throws Exception {
        List<Integer> aids = new ArrayList<>();
        for (ItemApp app : AppRun.db(d -> d.itemAppDao().getAll())) {
            aids.add(app.getAid());
        }
        // Sorting in natural order makes the comparison independent of the order in which the
        // database returns rows.
        aids.sort(null);
        return aids;
    }

    private static String alert(long ts, String pid) {
        // The ts value is in seconds, and aid 101, cid 1 and g2id 1 match the catalog entry for
        // app 101.
        return "[{\"ts\":" + ts + ",\"type\":\"AVC\",\"aid\":101,\"cid\":1,\"g2id\":1,\"url\":\"\",\"attempts\":1,\"pid\":\"" + pid + "\"}]";
    }

    private static int alerts(String pid, long now) throws Exception {
        // Passes the profile id, the range from now - 3600 to now + 1, and aid 101. With now in
        // seconds this covers the last hour, including both alerts at now - 60 and now - 30.
        return AppRun.db(d -> d.itemAlertDao().getByAid(pid, now - 3600, now + 1, 101).size());
    }
}

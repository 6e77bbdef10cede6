/*
 * Runs the devices, QoS, real-time traffic, priority and speed-test screens end to end under
 * Robolectric. setUp gives each test an account with a bound box on a new server. Each test then
 * feeds the router side through the /_stub routes (devices, traffic samples and catalog apps),
 * signs in to Home and drives the screens by taps, dialogs and typed values. It checks the box's
 * JSON on the server, the local database or ItemBox, and the views. The traffic pages poll on a
 * thread that sleeps between polls: asleep and sleeping find that thread by its stack, so a test
 * can post a sample and interrupt the sleep to get the next poll.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.view.DeviceFragment;
import com.alrara.sksportal.view.DeviceInformationFragment;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.SpeedtestFragment;
import com.alrara.sksportal.view.TrafficManagementAppPriorityFragment;
import com.alrara.sksportal.view.TrafficManagementFragment;
import com.alrara.sksportal.view.TrafficManagementPriorityFragment;
import com.alrara.sksportal.view.TrafficManagementRealTimeFragment;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Devices, QoS, real-time traffic, priorities and the speed test, each run from the app's
 * start as a person drives the screens, against the stand-in server whose router side reports the
 * devices, traffic samples and apps.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    private static final String NAME = "devices13";
    private static final String PASSWORD = "secret13";
    private static final String MAC = "AA:BB:CC:00:13:13";
    /**
     * Twelve-digit device addresses as the router reports them; DeviceInformationFragment shows
     * PHONE as 11:22:33:44:13:01.
     */
    private static final String PHONE = "112233441301";
    private static final String LAPTOP = "112233441302";
    private static final String OLD_LAPTOP = "112233441303";
    private static final String TV = "112233441304";
    /**
     * Seconds rather than milliseconds, because device() subtracts them from the epoch seconds;
     * DAY comes to 86400.
     */
    private static final long HOUR = 3600;
    private static final long DAY = 24 * HOUR;

    private StandInServer server;
    /**
     * Set by signInToHome. It stays null in a test that fails before signing in, which tearDown
     * checks for.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
        // Every test starts with this account and its bound box but with no profiles, devices,
        // traffic or apps until the test posts them.
        AppRun.createAccount(NAME, "0913131313", PASSWORD);
        AppRun.bindBox(NAME, PASSWORD, MAC);
    }

    @After
    public void tearDown() {
        // The person leaves the pages, so the traffic pages' pollers stop rather than poll on into
        // the next test
        if (main != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. Idling the
            // main looper then runs the resulting fragment work before the server stops.
            main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
    }

    // -- the router's and the family's side, on the stand-in server

    /** Calls an account route with the account's token, as another phone of the family would. */
    private static String asOwner(String method, String path, String json) throws Exception {
        // The token comes from signing in with the test account's name and password, not from the
        // credential stored in the app.
        return AppRun.call(AppRun.token(NAME, PASSWORD), method, path, json);
    }

    /** A profile made on the box; returns its id. */
    private static String profile(String name) throws Exception {
        // The name goes into the JSON body as given, and the new profile's id is read from the
        // reply's data.id.
        String body = asOwner("POST", "/boxes/" + MAC + "/profiles", "{\"name\":\"" + name + "\"}");
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** A device the router sees, last active that many seconds ago. */
    private static void device(String mac, String host, String os, String type, long secondsAgo, String pid,
                               int priority) throws Exception {
        // last_active is the epoch seconds minus secondsAgo. For example, 2 * DAY + HOUR means
        // last seen 49 hours ago, which the device list shows as "2 days ago".
        JsonObject d = new JsonObject();
        d.addProperty("mac", mac);
        d.addProperty("host_name", host);
        d.addProperty("os", os);
        d.addProperty("type", type);
        d.addProperty("customized_priority", priority);
        d.addProperty("last_active", System.currentTimeMillis() / 1000 - secondsAgo);
        d.addProperty("pid", pid);
        // Posted as a one-element array to the box's devices route.
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/devices", "[" + d + "]");
    }

    /** A traffic sample the router reports for a device and an app (aid 0: no app). */
    private static void traffic(String mac, int aid, int dlkbps, int ulkbps) throws Exception {
        // One sample for each call. When the QoS test posts a second PHONE sample of 5000, the
        // download total becomes 5000 + 800 = 5800, so the phone's earlier 1200 no longer counts.
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/traffics", "[{\"mac\":\"" + mac + "\",\"aid\":" + aid
                + ",\"dlkbps\":" + dlkbps + ",\"ulkbps\":" + ulkbps + ",\"idle\":0}]");
    }

    /** Apps of the catalog: the box's app database. */
    private static void apps() throws Exception {
        // Two catalog apps under the same cid. traffic() refers to them by aid 101 and 102, and
        // the charts and lists show their names.
        AppRun.call("POST", "/_stub/apps", "[{\"aid\":101,\"cid\":100,\"g2id\":1,\"pop\":1,\"qos\":2,\"name\":\"VideoTube\"},"
                + "{\"aid\":102,\"cid\":100,\"g2id\":1,\"pop\":1,\"qos\":0,\"name\":\"GameHub\"}]");
    }

    private static JsonObject serverDevice(String mac) throws Exception {
        // The box's state as the server holds it, keyed by the box MAC and then by the device MAC.
        return AppRun.box(MAC).getAsJsonObject("devices").getAsJsonObject(mac);
    }

    private static JsonObject serverQos() throws Exception {
        return AppRun.box(MAC).getAsJsonObject("qos");
    }

    /** Waits until the box holds what the app sent. */
    private static void awaitServer(String what, Callable<Boolean> condition) {
        // The Callable lets a condition make server calls that throw checked exceptions. These are
        // rethrown as AssertionError, which needs no throws clause inside the wait's lambda.
        AppRun.waitUntil(what, () -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static ItemDevice storedDevice(String mac) throws Exception {
        // Null when the device is not in the local database, as after it has been forgotten.
        return AppRun.db(d -> d.itemDeviceDao().getByMac(mac));
    }

    // -- the person's side

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void await(Class<? extends Fragment> page, BooleanSupplier shown) {
        // The page's simple name labels the wait. The page being shown and the extra condition
        // must both hold in the same check.
        AppRun.waitUntil(page.getSimpleName(), () -> page.isInstance(AppRun.shown(main)) && shown.getAsBoolean());
    }

    /** Signs in from the start and waits until Home has synced the box and shows its devices. */
    private void signInToHome() {
        main = AppRun.home(AppRun.signIn(NAME, PASSWORD));
        // The wait takes the device badge turning visible as the sign that Home has the box's
        // devices.
        await(HomeFragment.class, () -> view(R.id.tv_badge_device).getVisibility() == View.VISIBLE);
    }

    private void openQos() {
        AppRun.tap(view(R.id.b_qos));
        // A non-empty download total means the page's first poll has been shown.
        await(TrafficManagementFragment.class, () -> text(R.id.tv_download).length() > 0);
    }

    /** Taps the list row showing all the texts, where RecyclerViewItemClickListener reads it. */
    private static void tapRow(RecyclerView list, String... texts) {
        // getX and getY of a row are relative to the list, so the touch goes in list coordinates
        // to the list's own touch handling, not as a click on the row view.
        View row = row(list, texts);
        AppRun.touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    private static View row(RecyclerView list, String... texts) {
        // Only laid-out children are searched, so a row scrolled out of view is not found. The
        // first row whose shown texts include every given text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shownTexts(list.getChildAt(i)).containsAll(Arrays.asList(texts))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(Arrays.toString(texts) + " is not listed in " + AppRun.shownTexts(list));
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The texts are joined with "|", so a row reads like "laptop|Kid|2 days ago" and a
            // header row is its single text.
            rows.add(String.join("|", AppRun.shownTexts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Picks the row of a choose dialog and saves. */
    private static void choose(String option) {
        // The option is matched against the dialog list's rows; its radio button is tapped, and
        // then the positive button saves.
        AppRun.tap(row(AppRun.dialog().findViewById(R.id.rv_content), option).findViewById(R.id.rb_choose));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The page's poller once it sleeps its 5 s between polls, with what it polled shown. Ending that
     * sleep moves the clock on: the poller then polls again at once, as it does when the 5 s are up.
     */
    private static Thread asleep(Class<?> page) {
        // The poller is the page's nested UpdateAsyncTask class, whose frame marks its thread.
        String poller = page.getName() + "$UpdateAsyncTask";
        AppRun.waitUntil("the poller's sleep", () -> sleeping(poller) != null);
        // Runs whatever the poller posted before it went to sleep, so the views show the last poll
        // before the caller reads them.
        ShadowLooper.idleMainLooper();
        return sleeping(poller);
    }

    private static Thread sleeping(String poller) {
        // Stack frames come innermost first, so a sleeping poller's Thread.sleep frame is met
        // before its own frame and sets asleep. A thread showing the poller's frame with no sleep
        // frame above it is passed over.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean asleep = false;
            for (StackTraceElement frame : thread.getValue()) {
                asleep |= frame.getClassName().equals("java.lang.Thread") && frame.getMethodName().startsWith("sleep");
                if (asleep && frame.getClassName().equals(poller)) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    // -- jobs

    @Test
    public void devicesListOnlineAndOfflineWithOwnersAndTakeTheSuggestedOwner() throws Exception {
        String kid = profile("Kid");
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, kid, 0);
        device(LAPTOP, "laptop", "Windows", "Computer", 60, kid, 0);
        device(OLD_LAPTOP, "laptop", "Windows", "Computer", 2 * DAY + HOUR, "", 0);
        device(TV, "tv", "Linux", "TV", 3 * HOUR + 60, "", 0);

        signInToHome();
        // PHONE (seen now) and LAPTOP (60 s ago) count as online, which makes the badge "2".
        // OLD_LAPTOP (49 h ago) and TV (3 h 1 min ago) are offline. The six rows are two headers
        // plus four devices.
        assertEquals("2", text(R.id.tv_badge_device));
        AppRun.tap(view(R.id.iv_device));
        await(DeviceFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() == 6);
        RecyclerView list = view(R.id.rv_content);
        assertEquals(Arrays.asList("Online", "mia-phone|Kid", "laptop|Kid",
                "Offline", "laptop|Unassigned|2 days ago", "tv|Unassigned|3 hours ago"), rowTexts(list));
        // Only the unassigned laptop is named like a device of Kid's: it alone offers Kid
        assertEquals(View.GONE, row(list, "tv").findViewById(R.id.iv_alert).getVisibility());

        // The unassigned laptop's alert opens a dialog naming Kid. The positive answer gives
        // OLD_LAPTOP Kid's pid on the box, in its row and in the database, while TV's pid stays
        // empty.
        AppRun.tap(row(list, "laptop", "Unassigned").findViewById(R.id.iv_alert));
        assertEquals(main.getString(R.string.device_suggestion_desc, "Kid"),
                ((TextView) AppRun.dialog().findViewById(android.R.id.message)).getText().toString());
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);

        awaitServer("the owner on the box", () -> kid.equals(serverDevice(OLD_LAPTOP).get("pid").getAsString()));
        AppRun.waitUntil("the row", () -> rowTexts(list).contains("laptop|Kid|2 days ago"));
        assertEquals(View.GONE, row(list, "laptop", "2 days ago").findViewById(R.id.iv_alert).getVisibility());
        assertEquals(kid, storedDevice(OLD_LAPTOP).getPid());
        assertEquals("", serverDevice(TV).get("pid").getAsString());
    }

    @Test
    public void deviceInformationEditsEachFieldForgetsAnOfflineDeviceAndOpensItsTraffic() throws Exception {
        String kid = profile("Kid");
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, "", 0);
        device(TV, "tv", "Linux", "TV", 3 * HOUR, "", 0);
        signInToHome();
        AppRun.tap(view(R.id.iv_device));
        await(DeviceFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() == 4);
        // Tapping a row's ll_info opens that device's information page.
        AppRun.tap(row(view(R.id.rv_content), "mia-phone").findViewById(R.id.ll_info));
        await(DeviceInformationFragment.class, () -> "mia-phone".equals(text(R.id.tv_name)));
        // the router's twelve digits, shown with colons
        assertEquals("11:22:33:44:13:01", ((TextView) view(R.id.layout_mac).findViewById(R.id.tv_value)).getText().toString());
        View owner = view(R.id.layout_owner);
        View type = view(R.id.layout_type);
        View priority = view(R.id.layout_priority);

        AppRun.tap(view(R.id.layout_name));
        // Each edit (name, owner, type and priority) reaches the box before the page shows it, so
        // each step waits on the server first and then on the view.
        AppRun.enter("Mia's phone");
        awaitServer("the name", () -> serverDevice(PHONE).has("nick_name"));
        assertEquals("Mia's phone", serverDevice(PHONE).get("nick_name").getAsString());
        AppRun.waitUntil("the new name", () -> "Mia's phone".equals(text(R.id.tv_name)));

        AppRun.tap(owner);
        choose("Kid");
        awaitServer("the owner", () -> kid.equals(serverDevice(PHONE).get("pid").getAsString()));
        AppRun.waitUntil("the owner shown", () -> "Kid".equals(text(R.id.tv_owner)));

        AppRun.tap(type);
        choose(main.getString(R.string.device_type_tablet));
        awaitServer("the type", () -> serverDevice(PHONE).has("customized_type"));
        // The tablet option is sent as "Tablet" whatever its shown text, and "High" below is sent
        // as priority 2.
        assertEquals("Tablet", serverDevice(PHONE).get("customized_type").getAsString());
        AppRun.waitUntil("the type shown", () -> AppRun.shownTexts(type).contains(main.getString(R.string.device_type_tablet)));

        AppRun.tap(priority);
        choose("High");
        awaitServer("the priority", () -> serverDevice(PHONE).get("customized_priority").getAsInt() == 2);
        AppRun.waitUntil("the priority shown", () -> AppRun.shownTexts(priority).contains("High"));

        // Touching the switch turns internet off: the box and the stored device both get
        // internet_disable true, and the switch reads unchecked.
        AppRun.touch(view(R.id.sc_internet));
        awaitServer("internet off", () -> serverDevice(PHONE).get("internet_disable").getAsBoolean());
        awaitServer("internet off stored", () -> storedDevice(PHONE).getInternetDisable());
        // The stored row holds every edit made above.
        ItemDevice stored = storedDevice(PHONE);
        assertEquals("Mia's phone", stored.getNickName());
        assertEquals(kid, stored.getPid());
        assertEquals("Tablet", stored.getCustomizedType());
        assertEquals(2, (int) stored.getCustomizedPriority());
        assertFalse(((android.widget.CompoundButton) view(R.id.sc_internet)).isChecked());

        // An online device's button opens its real-time traffic
        assertEquals(main.getString(R.string.device_view_realtime_traffic), text(R.id.b_action));
        AppRun.tap(view(R.id.b_action));
        await(TrafficManagementRealTimeFragment.class, () -> "Mia's phone".equals(text(R.id.tv_name)));
        // Each back press goes back one page: from real-time traffic to device information, then
        // to the device list.
        main.onBackPressed();
        await(DeviceInformationFragment.class, () -> "Mia's phone".equals(text(R.id.tv_name)));
        main.onBackPressed();

        // An offline device's button forgets it
        await(DeviceFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() == 4);
        AppRun.tap(row(view(R.id.rv_content), "tv").findViewById(R.id.ll_info));
        await(DeviceInformationFragment.class, () -> "tv".equals(text(R.id.tv_name)));
        assertEquals(main.getString(R.string.device_forget_this_device), text(R.id.b_action));
        AppRun.tap(view(R.id.b_action));
        // Forgetting the device marks it with deleted_at on the box and drops it from the database
        // and the list, which leaves the header and Mia's phone as its two rows.
        awaitServer("the forgotten device", () -> serverDevice(TV).has("deleted_at"));
        await(DeviceFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() == 2);
        assertNull(storedDevice(TV));
        assertEquals(Arrays.asList("Online", "Mia's phone|Kid"), rowTexts(view(R.id.rv_content)));
    }

    @Test
    public void qosSwitchesAndBandwidthsArePatchedAndTheTotalsChartedEveryFiveSeconds() throws Exception {
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, "", 0);
        device(LAPTOP, "laptop", "Windows", "Computer", 0, "", 0);
        // Download total 1200 + 800 = 2000 kbps shows as "2.0" Mbps; upload total 300 + 100 = 400
        // shows as "400" kbps.
        traffic(PHONE, 0, 1200, 300);
        traffic(LAPTOP, 0, 800, 100);
        signInToHome();
        openQos();
        AppRun.waitUntil("the first totals", () -> "2.0".equals(text(R.id.tv_download)));
        assertEquals("Mbps", text(R.id.tv_download_unit));
        assertEquals("400", text(R.id.tv_upload));
        assertEquals("kbps", text(R.id.tv_upload_unit));
        View gaming = view(R.id.sc_gaming);
        // Gaming mode stays disabled until QoS is on, and turning gaming on disables the
        // priorities entry.
        assertFalse("gaming waits for QoS", gaming.isEnabled());

        // Each switch touch is patched to the box's qos object, and the page then shows the new
        // state.
        AppRun.touch(view(R.id.sc_enable));
        awaitServer("QoS on", () -> serverQos().get("qos_enable").getAsBoolean());
        AppRun.waitUntil("gaming offered", gaming::isEnabled);
        AppRun.touch(gaming);
        awaitServer("gaming on", () -> serverQos().get("qos_gaming_mode").getAsBoolean());
        AppRun.waitUntil("priorities held by gaming", () -> !view(R.id.layout_priority).isEnabled());

        View download = view(R.id.layout_download);
        View upload = view(R.id.layout_upload);
        // The download bandwidth starts out at 100 Mbps.
        assertTrue(AppRun.shownTexts(download).contains("100 Mbps"));
        AppRun.tap(download);
        AppRun.enter("300");
        awaitServer("the download bandwidth", () -> serverQos().get("qos_download_speed").getAsInt() == 300);
        AppRun.waitUntil("300 Mbps", () -> AppRun.shownTexts(download).contains("300 Mbps"));
        // Bandwidths are held to 1..2097150 Mbps
        AppRun.tap(upload);
        AppRun.enter("5000000");
        // 5000000 is above the upper bound, so 2097150 is sent and shown.
        awaitServer("the upload bandwidth", () -> serverQos().get("qos_upload_speed").getAsInt() == 2097150);
        AppRun.waitUntil("the capped upload", () -> AppRun.shownTexts(upload).contains("2097150 Mbps"));
        // ItemBox holds the patched QoS: both switches on and both bandwidths.
        ItemQos stored = ItemBox.getInstance().getQos();
        assertTrue(stored.isQosEnable() && stored.isQosGamingMode());
        assertEquals(300, stored.getQosDownloadSpeed());
        assertEquals(2097150, stored.getQosUploadSpeed());

        // Five seconds on, the next poll charts the router's new totals
        LineChart chart = view(R.id.line_chart);
        Thread poller = asleep(TrafficManagementFragment.class);
        // The entry count before the new sample is the index the new point takes.
        int samples = chart.getData().getDataSetByIndex(0).getEntryCount();
        traffic(PHONE, 0, 5000, 1000);
        poller.interrupt();
        // Phone 5000 + laptop 800 = 5800 kbps shows as "5.8", and upload 1000 + 100 = 1100 shows
        // as "1.1". The point before the new one keeps the first total of 2000.
        AppRun.waitUntil("the next sample", () -> "5.8".equals(text(R.id.tv_download)));
        assertEquals("1.1", text(R.id.tv_upload));
        ILineDataSet down = chart.getData().getDataSetByIndex(0);
        ILineDataSet up = chart.getData().getDataSetByIndex(1);
        assertEquals(5800f, down.getEntryForIndex(samples).getY(), 0f);
        assertEquals(1100f, up.getEntryForIndex(samples).getY(), 0f);
        assertEquals(2000f, down.getEntryForIndex(samples - 1).getY(), 0f);
    }

    @Test
    public void realTimeTrafficChartsAndListsAllDevicesOrTheChosenOne() throws Exception {
        apps();
        String kid = profile("Kid");
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, kid, 0);
        device(LAPTOP, "laptop", "Windows", "Computer", 0, "", 0);
        // PHONE sends 3000 down and 100 up on VideoTube; LAPTOP sends 400 and 50 on GameHub, plus
        // 100 and 10 with no app.
        traffic(PHONE, 101, 3000, 100);
        traffic(LAPTOP, 102, 400, 50);
        traffic(LAPTOP, 0, 100, 10);
        signInToHome();
        openQos();
        AppRun.tap(view(R.id.tv_details));
        // For all devices, download 3000 + 400 + 100 = 3500 kbps shows as "3.5", and upload 100 +
        // 50 + 10 = 160.
        await(TrafficManagementRealTimeFragment.class, () -> "3.5".equals(text(R.id.tv_download)));
        assertEquals("All devices", text(R.id.tv_name));
        assertEquals("160", text(R.id.tv_upload));
        BarChart chart = view(R.id.bar_chart);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        // Each stack holds an app's download plus upload: general 100 + 10 = 110, VideoTube 3000 +
        // 100 = 3100 and GameHub 400 + 50 = 450. aid 0 is labelled General traffic.
        assertEquals(Arrays.asList("General traffic", "VideoTube", "GameHub"), Arrays.asList(bars.getStackLabels()));
        assertTrue(Arrays.equals(new float[]{110, 3100, 450}, ((BarEntry) bars.getEntryForIndex(0)).getYVals()));

        AppRun.tap(view(R.id.tv_switch));
        RecyclerView list = view(R.id.rv_content);
        AppRun.waitUntil("the list", () -> list.getChildCount() == 3);
        // The list shows the same sums: 3100 kbps as "3.1 Mbps", while 110 and 450 stay in kbps.
        assertEquals(Arrays.asList("General traffic|110 kbps", "VideoTube|3.1 Mbps", "GameHub|450 kbps"), rowTexts(list));

        // The chooser offers all devices and each online one; the phone's own traffic follows
        AppRun.tap(view(R.id.rl_choose));
        // Offline devices are not offered, and each device row shows its owner or Unassigned.
        Dialog chooser = AppRun.dialog();
        assertEquals(Arrays.asList("All devices", "mia-phone|Kid", "laptop|Unassigned"), rowTexts(chooser.findViewById(R.id.rv_content)));
        choose("mia-phone");
        // For the phone alone, download 3000 shows as "3.0" and upload as 100. Its general traffic
        // is 0, and GameHub, which the phone does not use, is not listed.
        AppRun.waitUntil("the phone's traffic", () -> "mia-phone".equals(text(R.id.tv_name)) && "3.0".equals(text(R.id.tv_download)));
        assertEquals("Kid", text(R.id.tv_owner));
        assertEquals("100", text(R.id.tv_upload));
        AppRun.waitUntil("the phone's list", () -> rowTexts(list).equals(Arrays.asList("General traffic|0 kbps", "VideoTube|3.1 Mbps")));

        // Five seconds on, the next poll adds the phone's next bar
        Thread poller = asleep(TrafficManagementRealTimeFragment.class);
        int samples = chart.getData().getDataSetByIndex(0).getEntryCount();
        // 1000 + 24 = 1024 becomes the new bar's VideoTube stack, while the bar before it keeps
        // 3100.
        traffic(PHONE, 101, 1000, 24);
        poller.interrupt();
        AppRun.waitUntil("the next bar", () -> "1.0".equals(text(R.id.tv_download)));
        bars = chart.getData().getDataSetByIndex(0);
        assertEquals(Arrays.asList("General traffic", "VideoTube"), Arrays.asList(bars.getStackLabels()));
        assertTrue(Arrays.equals(new float[]{0, 3100}, ((BarEntry) bars.getEntryForIndex(samples - 1)).getYVals()));
        assertTrue(Arrays.equals(new float[]{0, 1024}, ((BarEntry) bars.getEntryForIndex(samples)).getYVals()));
    }

    @Test
    public void prioritiesOfCategoriesDevicesAndAppsArePatchedAndReset() throws Exception {
        apps();
        // QoS is switched on at the box before sign-in, so the priorities entry is offered.
        asOwner("PATCH", "/boxes/" + MAC + "/qos", "{\"qos_enable\":true}");
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, "", 0);
        // The laptop's priority 3 is listed as Normal, and the phone's 0 as Auto.
        device(LAPTOP, "laptop", "Windows", "Computer", 0, "", 3);
        signInToHome();
        openQos();
        AppRun.waitUntil("priorities offered", () -> view(R.id.layout_priority).isEnabled());
        AppRun.tap(view(R.id.layout_priority));
        await(TrafficManagementPriorityFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() == 11);
        RecyclerView list = view(R.id.rv_content);
        String game = main.getString(R.string.network_traffic_priority_settings_game);
        String devices = main.getString(R.string.network_traffic_priority_device);
        // The row shows the reset text in upper case, and Locale.ROOT upper-cases the expected
        // text the same way whatever the default locale.
        String reset = main.getString(R.string.network_traffic_priority_settings_reset_brief).toUpperCase(Locale.ROOT);
        // The laptop's own priority offers the devices' reset
        assertTrue(rowTexts(list).toString(), rowTexts(list).containsAll(Arrays.asList(game + "|Highest", devices + "|" + reset,
                "laptop|" + main.getString(R.string.device_type_computer) + "|Normal", "mia-phone|"
                        + main.getString(R.string.device_type_smart_phone) + "|Auto")));

        // A category
        tapRow(list, game);
        choose("Low");
        // "Low" is sent as 4 in qos_priority.game and kept in ItemBox.
        awaitServer("the category", () -> serverQos().getAsJsonObject("qos_priority").get("game").getAsInt() == 4);
        AppRun.waitUntil("the category shown", () -> rowTexts(list).contains(game + "|Low"));
        assertEquals(4, ItemBox.getInstance().getQos().getQosPriority().getGame());

        // A device
        tapRow(list, "mia-phone");
        choose("High");
        awaitServer("the device", () -> serverDevice(PHONE).get("customized_priority").getAsInt() == 2);
        AppRun.waitUntil("the device shown", () -> rowTexts(list).contains("mia-phone|"
                + main.getString(R.string.device_type_smart_phone) + "|High"));
        assertEquals(2, (int) storedDevice(PHONE).getCustomizedPriority());

        // The devices' reset
        tapRow(list, devices, reset);
        // The reset asks for confirmation. The positive answer sets both devices' priority to 0 on
        // the box and in the database, and the row then shows the title alone.
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        awaitServer("the reset", () -> serverDevice(PHONE).get("customized_priority").getAsInt() == 0
                && serverDevice(LAPTOP).get("customized_priority").getAsInt() == 0);
        AppRun.waitUntil("the reset shown", () -> rowTexts(list).contains(devices));
        assertEquals(0, (int) storedDevice(PHONE).getCustomizedPriority());
        assertEquals(0, (int) storedDevice(LAPTOP).getCustomizedPriority());

        // An app, found by search, takes its own priority when applied: the row under the title of
        // the same name opens the apps
        View appRow = list.getChildAt(list.indexOfChild(row(list, main.getString(R.string.title_app_priority))) + 1);
        // The title row's index plus one gives the entry row below it, which is touched at its
        // centre in list coordinates.
        AppRun.touch(list, appRow.getX() + appRow.getWidth() / 2f, appRow.getY() + appRow.getHeight() / 2f);
        await(TrafficManagementAppPriorityFragment.class, () -> ((RecyclerView) view(R.id.rv_content)).getChildCount() > 0);
        RecyclerView apps = view(R.id.rv_content);
        // The lower-case query with a trailing space still leaves VideoTube as the only match.
        AppRun.type(view(R.id.et_search), "tube ");
        AppRun.waitUntil("the match", () -> apps.getChildCount() == 1);
        tapRow(apps, "VideoTube");
        choose("Highest");
        AppRun.waitUntil("the override", () -> AppRun.shownTexts(apps).contains("Highest"));
        // The chosen priority only shows in the list until Apply sends it. The box then gets one
        // entry, aid 101 with priority 1 for Highest, and the page returns to the priorities list.
        AppRun.tap(view(R.id.b_apply));
        awaitServer("the app priority", () -> serverQos().getAsJsonArray("qos_app_priority").size() == 1);
        JsonObject override = serverQos().getAsJsonArray("qos_app_priority").get(0).getAsJsonObject();
        assertEquals(101, override.get("aid").getAsInt());
        assertEquals(1, override.get("priority").getAsInt());
        AppRun.waitFor(main, TrafficManagementPriorityFragment.class);
        assertEquals(101, ItemBox.getInstance().getQos().getQosAppPriority().get(0).getAid());
    }

    @Test
    public void speedTestMeasuresDownloadAndUploadAgainstTheHandedOutPort() throws Exception {
        // The phone is on the home Wi-Fi; its address goes to the server with getIPerf
        Context context = LCApplication.getInstance().getContext();
        // The active network is set to a connected Wi-Fi one, with localhost as the phone's
        // address.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo onWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // The shadow leaves the type's name out; the platform names it so
        ReflectionHelpers.setField(onWifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(onWifi);
        WifiInfo address = ShadowWifiInfo.newInstance();
        shadowOf(address).setInetAddress(InetAddress.getByName("localhost"));
        // The server's iperf table is later checked for a port under localhost's host address.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(address);
        device(PHONE, "mia-phone", "iOS", "Smart Phone", 0, "", 0);
        signInToHome();
        openQos();
        AppRun.tap(view(R.id.tv_speedtest));
        await(SpeedtestFragment.class, () -> view(R.id.b_start).isEnabled());

        AppRun.tap(view(R.id.b_start));
        // Stop is enabled while the test runs, and Start becomes enabled again when it ends.
        assertTrue(view(R.id.b_stop).isEnabled());
        // The loop gives the test up to 60 seconds of wall time, idling the main looper every 50
        // ms so the page's posted updates run.
        long end = System.currentTimeMillis() + 60000;
        while (!view(R.id.b_start).isEnabled()) {
            assertTrue("the speed test ends", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The needles settle on the readings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor just above moves the looper's clock on 3 seconds, so the needle animations
        // finish before the readings are compared.
        PointerSpeedometer down = view(R.id.ps_download);
        PointerSpeedometer up = view(R.id.ps_upload);
        // In Mbps: loopback carries far more than 100 Mbit/s, so a smaller reading would be a report in
        // Gbits/sec read as Mbps
        assertTrue("download " + down.getSpeed(), down.getSpeed() > 100);
        // Both the download and the upload reading must pass the 100 Mbps bound.
        assertTrue("upload " + up.getSpeed(), up.getSpeed() > 100);
        // Each needle's current speed matches its reading within 0.01, and the shown values are
        // the readings with two decimals in the default locale.
        assertEquals(down.getSpeed(), down.getCurrentSpeed(), 0.01f);
        assertEquals(up.getSpeed(), up.getCurrentSpeed(), 0.01f);
        assertEquals(String.format(Locale.getDefault(), "%.2f", down.getSpeed()), text(R.id.tv_download_value));
        assertEquals(String.format(Locale.getDefault(), "%.2f", up.getSpeed()), text(R.id.tv_upload_value));
        assertFalse(view(R.id.b_stop).isEnabled());
        // The iperf table is keyed by the phone's host address.
        JsonObject ports = AppRun.state().getAsJsonObject("iperf");
        assertNotNull(ports.get(InetAddress.getByName("localhost").getHostAddress()));
        // The iperf3 binary sits in the app's files directory and is executable.
        assertTrue(new File(context.getFilesDir(), "iperf3").canExecute());
    }
}

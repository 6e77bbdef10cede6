/*
 * Drives the app under Robolectric from sign-in through Home, the network drawer, Settings and the
 * guest network pages, and checks each screen against the server's recorded state, the Room tables
 * and the shared preferences. Each test gets a new server and install with one account, seeds the
 * server over HTTP with boxes, access points, devices or guests, signs in, then taps views. Syncs
 * run on background threads, so results are polled with AppRun.waitUntil rather than read at once.
 * The helpers cover what Robolectric cannot drive alone: a pull-to-refresh gesture, row taps
 * through a touch listener, and the guest pages' real-time countdown.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.GuestNetworkAddFragment;
import com.alrara.sksportal.view.GuestNetworkFragment;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.SettingsFragment;
import com.alrara.sksportal.view.SetupFragment;
import com.alrara.sksportal.view.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Home status and refresh, switching networks, restarting or deleting a network,
 * removing a mesh node, and guest networks, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String USER = "homer";
    private static final String PASSWORD = "secret12";
    /**
     * Box MACs used to bind networks; the title assertions expect SKS-1122 for MAC and SKS-3344
     * for MAC2.
     */
    private static final String MAC = "AA:BB:CC:00:11:22";
    private static final String MAC2 = "AA:BB:CC:00:33:44";
    /**
     * Access point MACs added to a network as mesh satellites; Settings labels the remove button
     * for SAT with its last four hex digits, 5566.
     */
    private static final String SAT = "AA:BB:CC:00:55:66";
    private static final String SAT2 = "AA:BB:CC:00:77:88";

    /**
     * Replaced in each setUp; main is only set by signInToHome, so every view helper below needs a
     * sign-in first.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server starts before the install is reset and the account is made, so every test
        // begins from the same server and app state.
        server = AppRun.startServer();
        AppRun.freshInstall();
        AppRun.createAccount(USER, "+886911222333", PASSWORD);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for each test, so each one is stopped here.
        server.stop();
    }

    // -- helpers

    /** Calls the server as the signed-in owner would from another phone. */
    private static String asOwner(String method, String path, String json) throws Exception {
        // Fetches a new token from USER and PASSWORD on every call, so it does not share the app's
        // own session.
        return AppRun.call(AppRun.token(USER, PASSWORD), method, path, json);
    }

    /** A device the router sees, active now. */
    private static void device(String box, String mac) throws Exception {
        // Posts a one-device array with no last_active field; the host name is "pc-" plus the MAC
        // from index 10, so "112233445501" gives "pc-01".
        AppRun.call("POST", "/_stub/boxes/" + box + "/devices", "[{\"mac\":\"" + mac + "\",\"host_name\":\"pc-" + mac.substring(10)
                + "\",\"type\":\"computer\",\"ip\":\"192.168.1.9\",\"customized_priority\":0}]");
    }

    private static String networkId(JsonObject network) {
        // Reads the id from the network JSON that AppRun.bindBox returns.
        return network.get("id").getAsString();
    }

    private <T extends View> T view(int id) {
        // Looks in main's window, so it returns null for an id that is not in the current layout.
        return main.findViewById(id);
    }

    private String text(int id) {
        // Casts to TextView, so an id for any other kind of view throws.
        return ((TextView) view(id)).getText().toString();
    }

    /** Signs in from the start and waits until Home has run its network, portal and box syncs. */
    private void signInToHome() {
        // The activity reached after sign-in becomes main, which every view helper reads.
        main = AppRun.home(AppRun.signIn(USER, PASSWORD));
        awaitHome();
    }

    /**
     * The wait ends either when the device badge shows and the status text is written, or, since
     * && binds tighter than ||, when the portal stamp is set and the portal is offline, a case in
     * which the online condition is not expected to come true.
     */
    private void awaitHome() {
        // the portal's drawing thread writes the status text, the box's the device badge
        AppRun.waitUntil("the home syncs", () -> view(R.id.tv_badge_device).getVisibility() == View.VISIBLE
                && text(R.id.tv_internet).length() > 0
                || SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > 0 && !ItemPortal.getInstance().isOnline());
        // Runs UI work still posted to the main looper once the condition holds, so the assertions
        // see the finished screen.
        ShadowLooper.idleMainLooper();
    }

    /** A downward drag from the top of the page, as a person pulls to refresh. */
    private void pullToRefresh() throws Exception {
        // The gesture starts 5 px from the top, moves 80 px every 10 ms for ten steps and lifts at
        // 805 px at t+120, a drag of 800 px.
        SwipeRefreshLayout srl = view(R.id.srl_refresh);
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 80, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 805, 0));
        // Robolectric draws no frames, so the spinner's move-in animation, whose end calls the
        // refresh listener, is ended here as its last frame would end it.
        assertTrue(srl.isRefreshing());
        // Any child with a running animation has the protected View.onAnimationEnd called by
        // reflection; setAccessible is needed because it is not public.
        for (int i = 0; i < srl.getChildCount(); i++) {
            if (srl.getChildAt(i).getAnimation() != null) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(srl.getChildAt(i));
            }
        }
        // Runs the refresh work that the listener posted.
        ShadowLooper.idleMainLooper();
    }

    private boolean onScreen(String text) {
        // Reads only the activity's own window; dialogs have their own, which the tests read
        // through dialog().getWindow() instead.
        return AppRun.shownTexts(main.getWindow().getDecorView()).contains(text);
    }

    private static Dialog dialog() {
        // Idles first so that a dialog posted to the main looper has been shown before the latest
        // one is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on a row of a RecyclerView whose rows take taps through an item touch listener. */
    private static void tapRow(RecyclerView list, int position) {
        // getChildAt counts laid-out children, not adapter positions, so this waits until at least
        // position + 1 rows exist and treats the rows as starting at the top of the list.
        AppRun.waitUntil("row " + position, () -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        AppRun.touch(list, x, y);
    }

    /**
     * The guest tasks count 25 real seconds down with Thread.sleep on their own thread, which
     * Robolectric's clock does not reach. Once the count shows, the sleep is cut short by an
     * interrupt, which ends the count as a cancel would; then the page's result is awaited.
     */
    private void countDown(String what, BooleanSupplier result) {
        // matches needs the whole message to fit ".*\\d+", so it passes only once the message ends
        // in a digit, as a message ending in "25" would, and not while it has no count.
        AppRun.waitUntil("the countdown", () -> dialog() instanceof ProgressDialog && dialog().isShowing()
                && String.valueOf(shadowOf((ProgressDialog) dialog()).getMessage()).matches(".*\\d+"));
        // Standard error is muted while task threads are interrupted, and restored in the finally
        // block even if the wait throws.
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            AppRun.waitUntil(what, () -> {
                // Every poll scans every live thread; a thread counts if any frame's class name
                // ends in "$SyncAsyncTask", and it is interrupted only when its top frame is a
                // sleep method, so a task doing other work is left running. Polling repeats, so a
                // later sleep is cut too.
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    StackTraceElement[] stack = e.getValue();
                    boolean counting = false;
                    for (StackTraceElement frame : stack) {
                        counting |= frame.getClassName().endsWith("$SyncAsyncTask");
                    }
                    if (counting && stack.length > 0 && stack[0].getMethodName().startsWith("sleep")) {
                        e.getKey().interrupt();
                    }
                }
                // The result is checked after that round's interrupts, so the wait ends only once
                // the page has reacted.
                return result.getAsBoolean();
            });
        } finally {
            System.setErr(err);
        }
    }

    private Fragment page() {
        return AppRun.shown(main);
    }

    private <T extends View> T pageView(int id) {
        // getView is null when the fragment has no view, which is why the countdown conditions
        // check page().getView() before using this.
        return page().getView().findViewById(id);
    }

    private void openSettings() {
        // Waits for Settings before returning, so callers can use pageView at once.
        AppRun.click(view(R.id.iv_settings));
        AppRun.waitFor(main, SettingsFragment.class);
    }

    // -- jobs

    @Test
    public void homeShowsTheSyncedStateAndRefreshes() throws Exception {
        // The network holds the router and an active SAT; SAT2 is added inactive, which Home shows
        // as a disabled third portal.
        String net = networkId(AppRun.bindBox(USER, PASSWORD, MAC));
        AppRun.call("POST", "/_stub/networks/" + net + "/aps", "{\"mac\":\"" + SAT + "\"}");
        AppRun.call("POST", "/_stub/networks/" + net + "/aps", "{\"mac\":\"" + SAT2 + "\",\"active\":false}");
        // Two devices with no last_active are counted; the third was last active 3600 seconds
        // before now and is stored but not counted.
        device(MAC, "112233445501");
        device(MAC, "112233445502");
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/devices", "[{\"mac\":\"112233445503\",\"host_name\":\"old\",\"type\":\"phone\","
                + "\"ip\":\"\",\"customized_priority\":0,\"last_active\":" + (System.currentTimeMillis() / 1000 - 3600) + "}]");
        // The guest is made through the owner's call to the server, not the app, so Home learns of
        // it only from its sync.
        asOwner("POST", "/boxes/" + MAC + "/guest-networks", "{\"name\":\"Visitors\",\"password\":\"guestpass1\",\"security\":\"WPA-PSK\"}");

        signInToHome();

        assertEquals("SKS-1122", text(R.id.tv_title));
        // With SAT2 inactive the status shows the mesh router offline text; the portal icons stand
        // for SAT (enabled) and SAT2 (disabled), and the add icon is hidden.
        assertEquals(main.getString(R.string.text_portal_status_mesh_router_offline), text(R.id.tv_internet));
        assertTrue(view(R.id.iv_internet).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.iv_portal2).getVisibility());
        assertTrue(view(R.id.iv_portal2).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.iv_portal3).getVisibility());
        assertFalse(view(R.id.iv_portal3).isEnabled());
        assertEquals(View.GONE, view(R.id.iv_portal_add).getVisibility());
        assertEquals("1", text(R.id.tv_badge_guest));
        // the device last seen an hour ago is stored but not counted
        assertEquals("2", text(R.id.tv_badge_device));
        // The tables hold all three devices, the one guest and three access points: the router,
        // SAT and SAT2.
        assertEquals(3, (int) AppRun.db(d -> d.itemDeviceDao().getAll().size()));
        assertEquals(1, (int) AppRun.db(d -> d.itemGuestDao().getAll().size()));
        assertEquals(3, (int) AppRun.db(d -> d.itemNetworkDao().getById(net).getApList().size()));
        // The preferences record the bound network and box after sign-in.
        assertEquals(net, SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(MAC, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        assertTrue(ItemPortal.getInstance().isOnline());
        assertTrue(SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > 0);

        // the router sees another device and the satellite comes back; a pull syncs again
        device(MAC, "112233445504");
        AppRun.call("PATCH", "/_stub/networks/" + net + "/aps/" + SAT2, "{\"active\":true}");
        // After the pull the badge must reach 3 and the status must change to the zero-guest
        // online text.
        pullToRefresh();
        AppRun.waitUntil("the refreshed home", () -> "3".equals(text(R.id.tv_badge_device))
                && main.getString(R.string.text_portal_status_online_zero_guest).equals(text(R.id.tv_internet)));
        assertTrue(view(R.id.iv_portal3).isEnabled());
        // getCreatedFromResId shows which drawable resource the button's background was built
        // from; shape_button_home marks an active button.
        assertEquals(R.drawable.shape_button_home, shadowOf(view(R.id.b_qos).getBackground()).getCreatedFromResId());

        // in bridge mode QoS and Parental grey out, and a tap only explains why
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/status", "{\"status\":\"ONLINE\",\"apmode\":\"Bridge\"}");
        pullToRefresh();
        // the refresh removed the portal stamp; the sync draws the portal, then stamps it
        AppRun.waitUntil("the bridge portal", () -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > 0);
        assertTrue(ItemPortal.getInstance().isBridgeMode());
        // In bridge mode the device badge is hidden, while the internet icon stays enabled.
        assertEquals(View.INVISIBLE, view(R.id.tv_badge_device).getVisibility());
        assertEquals(R.drawable.shape_button_disable, shadowOf(view(R.id.b_qos).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_button_disable, shadowOf(view(R.id.b_parental).getBackground()).getCreatedFromResId());
        assertTrue(view(R.id.iv_internet).isEnabled());
        // A tap on the greyed Parental button only opens an AlertDialog with the bridge note;
        // after OK, Home is still the page.
        AppRun.click(view(R.id.b_parental));
        AppRun.waitUntil("the bridge note", () -> dialog() instanceof AlertDialog && dialog().isShowing()
                && AppRun.shownTexts(dialog().getWindow().getDecorView()).contains(main.getString(R.string.bridge_mode_home_click)));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page() instanceof HomeFragment);

        // offline, they grey out and ignore taps
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/status", "{\"status\":\"OFFLINE\",\"apmode\":\"Router\"}");
        pullToRefresh();
        AppRun.waitUntil("the offline portal", () -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > 0);
        assertFalse(ItemPortal.getInstance().isOnline());
        assertEquals(View.INVISIBLE, view(R.id.tv_badge_guest).getVisibility());
        assertEquals(R.drawable.shape_button_disable, shadowOf(view(R.id.b_qos).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_button_disable, shadowOf(view(R.id.b_parental).getBackground()).getCreatedFromResId());
        assertTrue(text(R.id.tv_internet).startsWith(main.getString(R.string.text_portal_status_offline_brief)));
        assertFalse(view(R.id.iv_internet).isEnabled());
        // The latest dialog is kept so that the tap below can be shown to open none: the same
        // object must still be latest, and Home must still be shown.
        Dialog before = dialog();
        AppRun.click(view(R.id.b_qos));
        assertTrue(page() instanceof HomeFragment);
        assertTrue(dialog() == before);
    }

    @Test
    public void drawerRowSwitchesTheNetwork() throws Exception {
        // Both networks are bound, and Home starts on the first, as the preference check shows;
        // only MAC2 has a device, so its badge goes from 0 to 1.
        String net1 = networkId(AppRun.bindBox(USER, PASSWORD, MAC));
        String net2 = networkId(AppRun.bindBox(USER, PASSWORD, MAC2));
        device(MAC2, "112233446601");
        signInToHome();
        assertEquals("SKS-1122", text(R.id.tv_title));
        assertEquals("0", text(R.id.tv_badge_device));
        assertEquals(net1, SharedPrefUtil.getSharedPref("PrefNetworkId", null));

        // Opens the drawer; row 1 is the second network.
        AppRun.click(view(R.id.iv_menu));
        tapRow(view(R.id.rv_content), 1);
        AppRun.waitUntil("the second network", () -> "SKS-3344".equals(text(R.id.tv_title))
                && "1".equals(text(R.id.tv_badge_device)));

        // The account's binding and the preferences must both now name the second network and box.
        Account account = AccountUtil.getActiveAccount();
        assertEquals(net2, AccountUtil.getBindingNetworkId(account));
        assertEquals(MAC2, AccountUtil.getBindingBoxId(account));
        assertEquals(net2, SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(MAC2, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        // The device table holds the second box's device after the switch.
        assertEquals("112233446601", AppRun.db(d -> d.itemDeviceDao().getAll().get(0).getMac()));
        // the drawer marks the bound network once its rows are bound again
        RecyclerView drawer = view(R.id.rv_content);
        AppRun.waitUntil("the drawer's mark", () -> drawer.getChildAt(0).findViewById(R.id.iv_icon).getVisibility() == View.INVISIBLE
                && drawer.getChildAt(1).findViewById(R.id.iv_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsRestartsAndRemovesANode() throws Exception {
        // One satellite, so Settings shows one node button.
        String net = networkId(AppRun.bindBox(USER, PASSWORD, MAC));
        AppRun.call("POST", "/_stub/networks/" + net + "/aps", "{\"mac\":\"" + SAT + "\"}");
        signInToHome();
        openSettings();
        // Waits for the node button and an enabled restart button, which come after Settings has
        // its network data.
        AppRun.waitUntil("the node", () -> pageView(R.id.b_node1).isShown() && pageView(R.id.b_restart).isEnabled());
        assertEquals(main.getString(R.string.caption_remove_node) + " 5566",
                ((TextView) pageView(R.id.b_node1)).getText().toString());

        // The first OK confirms the restart; the server's restart count for the network must then
        // be 1.
        AppRun.click(pageView(R.id.b_restart));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the restart", () -> dialog() instanceof AlertDialog && dialog().isShowing() && AppRun
                .shownTexts(dialog().getWindow().getDecorView()).contains(main.getString(R.string.dialog_restart_network_successfully)));
        assertEquals(1, AppRun.state().getAsJsonObject("networks").getAsJsonObject(net).get("restarts").getAsInt());
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);

        // Confirms removal of the node; the mesh section hides once no satellite is left, and the
        // server and database both keep only the router.
        AppRun.click(pageView(R.id.b_node1));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the node removed", () -> pageView(R.id.cl_mesh).getVisibility() == View.GONE);
        assertEquals(1, AppRun.state().getAsJsonObject("networks").getAsJsonObject(net).getAsJsonArray("apList").size());
        assertEquals(MAC, AppRun.db(d -> d.itemNetworkDao().getById(net).getItemAPList().get(0).getMac()));
        assertEquals(1, (int) AppRun.db(d -> d.itemNetworkDao().getById(net).getApList().size()));
    }

    @Test
    public void settingsRemoveRebindsThenReturnsToTheStart() throws Exception {
        String net1 = networkId(AppRun.bindBox(USER, PASSWORD, MAC));
        String net2 = networkId(AppRun.bindBox(USER, PASSWORD, MAC2));
        signInToHome();
        openSettings();
        // Removing the bound network while another exists moves the binding to the other one and
        // reloads Home for it.
        AppRun.click(pageView(R.id.b_remove));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("Home for the next network", () -> page() instanceof HomeFragment
                && "SKS-3344".equals(text(R.id.tv_title)));
        awaitHome();
        Account account = AccountUtil.getActiveAccount();
        assertEquals(net2, AccountUtil.getBindingNetworkId(account));
        assertEquals(MAC2, AccountUtil.getBindingBoxId(account));
        assertEquals(net2, SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(MAC2, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        // The removed network is gone both from the local table and from the server.
        assertNull(AppRun.db(d -> d.itemNetworkDao().getById(net1)));
        assertFalse(AppRun.state().getAsJsonObject("networks").has(net1));

        openSettings();
        // Removing the last network finishes MainActivity and opens SplashActivity, which must
        // show the setup page.
        AppRun.click(pageView(R.id.b_remove));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the start", () -> main.isFinishing());
        SplashActivity start = AppRun.next(main, SplashActivity.class);
        // signed in still, with no network left: the start offers the box setup
        AppRun.waitUntil("the setup", () -> AppRun.shown(start) instanceof SetupFragment);
        assertNull(AccountUtil.getBindingNetworkId(account));
        assertNull(AccountUtil.getBindingBoxId(account));
        assertNull(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertNull(SharedPrefUtil.getSharedPref("PrefBoxId", null));
        // The account binding and the preferences are cleared, and the server has no networks
        // left.
        assertEquals(0, AppRun.state().getAsJsonObject("networks").size());
    }

    @Test
    public void guestNetworksAreAddedEditedAndDeleted() throws Exception {
        // With no guests the list page shows its empty-state text.
        AppRun.bindBox(USER, PASSWORD, MAC);
        signInToHome();
        AppRun.click(view(R.id.iv_guest));
        AppRun.waitUntil("the guest list", () -> page() instanceof GuestNetworkFragment
                && pageView(R.id.tv_no_guest).isShown());

        // add, first with what the code refuses
        AppRun.click(pageView(R.id.rl_add));
        AppRun.waitFor(main, GuestNetworkAddFragment.class);
        // The 2.4 GHz channel shown when the add page opens is 6.
        assertEquals("6", ((TextView) pageView(R.id.tv_24g_value)).getText().toString());
        // "V" is refused by the name rule, then the main network's own name by the different-SSID
        // rule, then "short" by the password rule.
        AppRun.type(pageView(R.id.et_name), "V");
        AppRun.type(pageView(R.id.et_pwd), "guestpass1");
        AppRun.click(view(R.id.b_apply));
        AppRun.waitUntil("the name rule", () -> onScreen(main.getString(R.string.invalid_ssid_message)));
        AppRun.type(pageView(R.id.et_name), "SKS-1122");
        AppRun.click(view(R.id.b_apply));
        AppRun.waitUntil("the main SSID rule", () -> onScreen(main.getString(R.string.ssid_must_be_different_with_guest_network)));
        AppRun.type(pageView(R.id.et_name), "Visitors");
        AppRun.type(pageView(R.id.et_pwd), "short");
        AppRun.click(view(R.id.b_apply));
        AppRun.waitUntil("the password rule", () -> onScreen(main.getString(R.string.invalid_password_message)));
        // None of the refused tries has reached the server.
        assertEquals(0, AppRun.box(MAC).getAsJsonObject("guests").size());
        AppRun.type(pageView(R.id.et_pwd), "guestpass1");
        AppRun.click(view(R.id.b_apply));
        // A valid name and password start the countdown; the list page must then show one row.
        countDown("the list with the guest", () -> page() instanceof GuestNetworkFragment && page().getView() != null
                && ((RecyclerView) pageView(R.id.rv_content)).getChildCount() == 1);
        JsonObject guests = AppRun.box(MAC).getAsJsonObject("guests");
        // The server gave the first guest the id G1, with WPA-PSK security and the typed password,
        // also stored locally.
        assertEquals("Visitors", guests.getAsJsonObject("G1").get("name").getAsString());
        assertEquals("WPA-PSK", guests.getAsJsonObject("G1").get("security").getAsString());
        assertEquals("guestpass1", AppRun.db(d -> d.itemGuestDao().getById("G1").getPassword()));
        assertTrue(AppRun.shownTexts(page().getView()).contains("Visitors"));

        // a second, open one; then the limit of two hides the add row
        AppRun.click(pageView(R.id.rl_add));
        AppRun.waitFor(main, GuestNetworkAddFragment.class);
        AppRun.type(pageView(R.id.et_name), "Friends");
        // Touching the security switch makes the guest open, which hides the password field.
        AppRun.touch(pageView(R.id.sc_security));
        assertEquals(View.GONE, pageView(R.id.et_pwd).getVisibility());
        AppRun.click(view(R.id.b_apply));
        countDown("the list with two guests", () -> page() instanceof GuestNetworkFragment && page().getView() != null
                && ((RecyclerView) pageView(R.id.rv_content)).getChildCount() == 2);
        // The second guest is stored as OPEN under id G2.
        assertEquals("OPEN", AppRun.db(d -> d.itemGuestDao().getById("G2").getSecurity()));
        assertEquals(View.GONE, pageView(R.id.rl_add).getVisibility());

        // edit the first one's password
        RecyclerView list = pageView(R.id.rv_content);
        // A tap on the first row's title opens the add page filled with its values; Apply is
        // hidden when it opens, and the test then types a new password before tapping it.
        AppRun.click(list.getChildAt(0).findViewById(R.id.rl_title));
        AppRun.waitFor(main, GuestNetworkAddFragment.class);
        assertEquals("Visitors", ((TextView) pageView(R.id.et_name)).getText().toString());
        assertEquals(View.GONE, view(R.id.b_apply).getVisibility());
        AppRun.type(pageView(R.id.et_pwd), "newguest22");
        AppRun.click(view(R.id.b_apply));
        countDown("the list after the edit", () -> page() instanceof GuestNetworkFragment && page().getView() != null
                && ((RecyclerView) pageView(R.id.rv_content)).getChildCount() == 2);
        // The new password must reach both the server and the local table.
        assertEquals("newguest22", AppRun.box(MAC).getAsJsonObject("guests")
                .getAsJsonObject("G1").get("password").getAsString());
        assertEquals("newguest22", AppRun.db(d -> d.itemGuestDao().getById("G1").getPassword()));

        // delete the second one
        list = pageView(R.id.rv_content);
        // A tap on the second row's value area deletes that guest after the countdown; with one
        // guest left, the add row shows again.
        AppRun.click(list.getChildAt(1).findViewById(R.id.rl_value));
        countDown("the list after the delete", () -> ((RecyclerView) pageView(R.id.rv_content)).getChildCount() == 1);
        assertFalse(AppRun.box(MAC).getAsJsonObject("guests").has("G2"));
        assertNull(AppRun.db(d -> d.itemGuestDao().getById("G2")));
        assertEquals(View.VISIBLE, pageView(R.id.rl_add).getVisibility());
    }
}

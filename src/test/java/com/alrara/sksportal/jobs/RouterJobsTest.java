/*
 * Drives the app's router pages end to end against a local server that AppRun starts before each
 * test and stops after it. Every test installs fresh, creates an account, binds the box MAC and
 * signs in through signedInHome. It then taps through the pages and checks the server state, Room
 * rows, prefs and ItemPortal. Views are looked up on the shown fragment first and the activity
 * second, while toolbar buttons are found only inside tb_content. Background AsyncTasks that sleep
 * in one-second steps are found by their stack frames and hurried along with thread interrupts,
 * and the main looper is idled only once the test is ready to look.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.FirmwareFragment;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.InternetFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.MeshConnectionQualityFragment;
import com.alrara.sksportal.view.PortalSettingFragment;
import com.alrara.sksportal.view.VPNSettingsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Internet details and VPNs, the router's Wi-Fi settings, the firmware upgrade and the
 * mesh connection quality, each driven from the app's start as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {

    /**
     * The box bound in every test; its last two octets appear as the "1122" in the mesh labels and
     * in the SSID SKS-1122 that the Wi-Fi test expects.
     */
    private static final String MAC = "AA:BB:CC:00:11:22";
    /**
     * Extra mesh nodes, added only in the mesh test: one reports a wireless RSSI, the other an
     * ethernet medium.
     */
    private static final String NODE_WIRELESS = "AA:BB:CC:00:22:33";
    private static final String NODE_WIRED = "AA:BB:CC:00:44:55";
    /**
     * Binary names of nested task classes, with the $ form; taskThread compares them to stack
     * frame class names, so renaming a task class breaks only these strings.
     */
    private static final String VPN_TASK = "com.alrara.sksportal.view.VPNSettingsFragment$SyncAsyncTask";
    private static final String FIRMWARE_TASK = "com.alrara.sksportal.view.FirmwareFragment$CountdownAsyncTask";
    private static final String MESH_TASK = "com.alrara.sksportal.view.MeshConnectionQualityFragment$UpdateAsyncTask";

    /**
     * Started before and stopped after each test, so no server state carries over between tests.
     */
    private StandInServer server;
    /**
     * Set by signedInHome; the view helpers read it, so that call must come before any of them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Runs after the server has started, so each test begins on an empty app install.
        AppRun.freshInstall();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // -- jobs

    @Test
    public void internetShowsTheWanAndAddsEditsAndDeletesAVpn() throws Exception {
        // Before sign-in the router reports itself online with a WAN address, so the first sync
        // already carries both into the Internet page.
        signedInHome(networkId -> AppRun.call("POST", "/_stub/boxes/" + MAC + "/status",
                "{\"status\":\"ONLINE\",\"wanip\":\"203.0.113.7\"}"));
        AppRun.click(view(R.id.iv_internet));
        AppRun.waitFor(main, InternetFragment.class);
        AppRun.waitUntil("no VPN yet", () -> view(R.id.tv_no_vpn).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.device_online), text(R.id.tv_status_value));
        assertEquals("203.0.113.7", text(R.id.tv_wan_ip_value));
        assertEquals(main.getString(R.string.internet_mode_router), text(R.id.tv_mode_value));

        // add: a server that is no IPv4 address is refused on the form, and nothing is sent
        AppRun.click(view(R.id.tv_add_vpn));
        AppRun.waitFor(main, VPNSettingsFragment.class);
        AppRun.type(view(R.id.met_name), "office");
        AppRun.type(view(R.id.met_user), "alice");
        AppRun.type(view(R.id.met_password), "vpnpass1");
        AppRun.type(view(R.id.met_server), "192.0.2.300");
        tap(view(R.id.b_apply));
        assertEquals(main.getString(R.string.ip_address_not_valid), ((EditText) view(R.id.met_server)).getError().toString());
        // The box still has no VPNs, which shows that the refused form sent nothing.
        assertEquals(0, AppRun.box(MAC).getAsJsonObject("vpns").size());
        AppRun.type(view(R.id.met_server), "192.0.2.10");
        tap(view(R.id.b_apply));
        // the box takes 25 seconds to apply it, counted down in the progress dialog
        AppRun.waitUntil("the countdown", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().matches(".*\\D([1-9]|1\\d|2[0-5])"));
        // The wait above wants the message to end in a non-digit followed by 1 to 25, so "... 25"
        // and "... 7" pass while "... 0" or "... 26" do not. countDown then interrupts each
        // one-second sleep until the task leaves doInBackground.
        countDown(VPN_TASK);
        AppRun.waitFor(main, InternetFragment.class);
        // Looked up after returning to InternetFragment, so it is the list of the page now shown;
        // rvEdited below is fetched anew for the same reason.
        RecyclerView rvVpn = (RecyclerView) view(R.id.rv_vpn);
        AppRun.waitUntil("the VPN row", () -> rvVpn.getChildCount() == 1);
        // The row's shown texts must be exactly the name, the server and the enabled label, in
        // that order.
        assertEquals(List.of("office", "192.0.2.10", main.getString(R.string.internet_vpn_enabled)), AppRun.shownTexts(rvVpn.getChildAt(0)));
        JsonObject office = AppRun.box(MAC).getAsJsonObject("vpns").getAsJsonObject("office");
        assertEquals("alice", office.get("username").getAsString());
        // the first entry is the enabled one
        assertTrue(office.get("enable").getAsBoolean());
        // The local Room table mirrors the box: one row, and it is enabled.
        List<ItemVPN> rows = AppRun.db(d -> d.itemVPNDao().getAll());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isEnable());

        // edit: the box's entry is renamed under its old name, the local row keeps its id
        AppRun.click(rvVpn.getChildAt(0));
        AppRun.waitFor(main, VPNSettingsFragment.class);
        assertEquals("office", text(R.id.met_name));
        AppRun.type(view(R.id.met_name), "office2");
        AppRun.type(view(R.id.met_server), "198.51.100.4");
        tap(view(R.id.b_apply));
        countDown(VPN_TASK);
        AppRun.waitFor(main, InternetFragment.class);
        RecyclerView rvEdited = (RecyclerView) view(R.id.rv_vpn);
        AppRun.waitUntil("the edited row", () -> rvEdited.getChildCount() == 1
                && AppRun.shownTexts(rvEdited.getChildAt(0)).contains("198.51.100.4"));
        JsonObject vpns = AppRun.box(MAC).getAsJsonObject("vpns");
        // Only office2 remains, so the edit replaced the old key instead of adding a second entry.
        assertEquals(List.of("office2"), List.copyOf(vpns.keySet()));
        assertEquals("198.51.100.4", vpns.getAsJsonObject("office2").get("server").getAsString());
        ItemVPN edited = AppRun.db(d -> d.itemVPNDao().getAll()).get(0);
        // The id is the same as before the edit, so the row was updated in place, and oldName is
        // cleared once the box has taken the rename.
        assertEquals(rows.get(0).getId(), edited.getId());
        assertEquals("office2", edited.getName());
        assertNull(edited.getOldName());

        // delete from the toolbar
        AppRun.click(rvEdited.getChildAt(0));
        AppRun.waitFor(main, VPNSettingsFragment.class);
        // The delete icon sits in the activity toolbar, hence toolbar() rather than view().
        AppRun.click(toolbar(R.id.iv_delete));
        countDown(VPN_TASK);
        AppRun.waitFor(main, InternetFragment.class);
        AppRun.waitUntil("no VPN left", () -> view(R.id.tv_no_vpn).getVisibility() == View.VISIBLE);
        // Both the box and Room end with no VPN.
        assertEquals(0, AppRun.box(MAC).getAsJsonObject("vpns").size());
        assertTrue(AppRun.db(d -> d.itemVPNDao().getAll()).isEmpty());
    }

    @Test
    public void routerWifiSplitsTheBandsAndTheNextSyncReadsThemBack() throws Exception {
        // With no router setup, the page shows the box's default portal settings.
        signedInHome(networkId -> { });
        AppRun.click(view(R.id.iv_portal));
        AppRun.waitFor(main, PortalSettingFragment.class);
        // from the portal: both bands carry the box's network, secured, on channels 6 and 36, LED on
        AppRun.waitUntil("the bands", () -> "SKS-1122".equals(value(R.id.layout_ssid_24g)));
        assertEquals("SKS-1122", value(R.id.layout_ssid_5g));
        assertEquals("12345678", value(R.id.layout_pwd_24g));
        assertEquals("6", text(R.id.tv_channel_24g_value));
        assertEquals("36", text(R.id.tv_channel_5g_value));
        // With two bands only the 2.4G and 5G channels show; the other 5G channel row is hidden.
        assertEquals(View.GONE, view(R.id.tv_channel_5gl_value).getVisibility());
        assertTrue(checked(R.id.sc_security_24g) && checked(R.id.sc_security_5g) && checked(R.id.sc_indicator));
        assertFalse(checked(R.id.sc_separate));
        // While the bands are joined, the 5G name field cannot be edited, and a new 2.4G name is
        // copied into it.
        assertFalse(view(R.id.layout_ssid_5g).isEnabled());

        // joined: a new name for 2.4G is the 5G's too, and the LED is switched off
        AppRun.click(view(R.id.layout_ssid_24g));
        AppRun.enter("HomeNet");
        // The 5G value follows the 2.4G entry at once, before anything is applied.
        assertEquals("HomeNet", value(R.id.layout_ssid_5g));
        toggle(R.id.sc_indicator);
        // The apply button lives in the toolbar and is gone once the save finishes; the wait below
        // uses that, together with ItemPortal's new state, as its done signal.
        AppRun.click(toolbar(R.id.b_apply));
        AppRun.waitUntil("the saved settings", () -> toolbar(R.id.b_apply).getVisibility() == View.GONE
                && !ItemPortal.getInstance().isLightEnable() && "HomeNet".equals(ItemPortal.getInstance().getItemWireless("5G").getName()));
        // The box stores the LED state as the string "disable".
        assertEquals("disable", AppRun.box(MAC).getAsJsonObject("portal").get("light").getAsString());
        assertEquals(List.of("HomeNet", "HomeNet"), List.of(band("2.4G").get("name").getAsString(),
                band("5G").get("name").getAsString()));

        // split: 5G gets a network of its own, 2.4G is opened up
        toggle(R.id.sc_separate);
        AppRun.click(view(R.id.layout_ssid_5g));
        AppRun.enter("Home5G");
        AppRun.click(view(R.id.layout_pwd_5g));
        AppRun.enter("fivepass55");
        // Turning security off for 2.4G hides its password row.
        toggle(R.id.sc_security_24g);
        assertEquals(View.GONE, view(R.id.layout_pwd_24g).getVisibility());
        AppRun.click(toolbar(R.id.b_apply));
        AppRun.waitUntil("the saved bands", () -> toolbar(R.id.b_apply).getVisibility() == View.GONE);
        assertEquals("Home5G", ItemPortal.getInstance().getItemWireless("5G").getName());
        JsonObject band24 = band("2.4G");
        JsonObject band5 = band("5G");
        // The unsecured band is stored with security OPEN and the secured 5G band as WPA-PSK,
        // while 2.4G keeps channel 6.
        assertEquals(List.of("HomeNet", "OPEN"), List.of(band24.get("name").getAsString(), band24.get("security").getAsString()));
        assertEquals(List.of("Home5G", "fivepass55", "WPA-PSK"), List.of(band5.get("name").getAsString(),
                band5.get("password").getAsString(), band5.get("security").getAsString()));
        assertEquals(6, band24.get("channel").getAsInt());

        // six minutes later home syncs again: the network is named after its 5G SSID, and the page
        // reads the split bands back from the portal
        long sixMinutesAgo = System.currentTimeMillis() - 6 * 60 * 1000;
        // Backdating both last-update prefs by six minutes stands for six minutes having passed.
        // The wait below checks that PrefLastUpdatePortal moved past that value and that the
        // toolbar title became the 5G SSID.
        SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", sixMinutesAgo);
        SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", sixMinutesAgo);
        AppRun.click(toolbar(R.id.iv_back));
        AppRun.waitFor(main, HomeFragment.class);
        AppRun.waitUntil("the next sync", () -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > sixMinutesAgo
                && "Home5G".equals(((TextView) toolbar(R.id.tv_title)).getText().toString()));
        AppRun.click(view(R.id.iv_portal));
        AppRun.waitFor(main, PortalSettingFragment.class);
        AppRun.waitUntil("the bands", () -> "Home5G".equals(value(R.id.layout_ssid_5g)));
        // Read back from the portal, the split state enables the 5G field and leaves 2.4G open.
        assertTrue(checked(R.id.sc_separate) && view(R.id.layout_ssid_5g).isEnabled());
        assertEquals("HomeNet", value(R.id.layout_ssid_24g));
        assertFalse(checked(R.id.sc_security_24g));
        assertTrue(checked(R.id.sc_security_5g));
    }

    @Test
    public void firmwareSavesAutoUpgradeThenUpgradesNow() throws Exception {
        signedInHome(networkId -> { });
        AppRun.click(view(R.id.iv_portal));
        AppRun.waitFor(main, PortalSettingFragment.class);
        AppRun.click(view(R.id.layout_firmware));
        AppRun.waitFor(main, FirmwareFragment.class);
        // The box starts on v1.0.0 with auto upgrade off.
        assertEquals("v1.0.0", text(R.id.tv_version_value));
        assertFalse(checked(R.id.sc_upgrade));
        AppRun.click(view(R.id.sc_upgrade));
        AppRun.click(toolbar(R.id.b_apply));
        AppRun.waitUntil("auto upgrade saved", () -> toolbar(R.id.b_apply).getVisibility() == View.GONE);
        assertTrue(ItemPortal.getInstance().isAutoUpgradeEnable());
        // Saved on the box as the string "enable" and in ItemPortal as a flag.
        assertEquals("enable", AppRun.box(MAC).getAsJsonObject("portal").get("auto_upgrade").getAsString());
        assertTrue(checked(R.id.sc_upgrade));

        // nothing newer yet
        AppRun.click(view(R.id.b_upgrade));
        // With no newer firmware on the server, the upgrade button shows only the
        // no-latest-version dialog, which confirm answers.
        confirm(R.string.dialog_no_latest_version);

        // Publishing v1.1.0 on the server gives the next upgrade something to install.
        AppRun.call("POST", "/_stub/firmware", "{\"version\":\"v1.1.0\"}");
        AppRun.click(view(R.id.b_upgrade));
        updateNow();
        // the portal restarts for six minutes before the first check
        skipSeconds(FIRMWARE_TASK, 359);
        ShadowLooper.idleMainLooper();
        // 90% at the first check, 100% once it has found the new version
        assertTrue(List.of(main.getString(R.string.dialog_upgrade_ongoing_desc, 90),
                main.getString(R.string.dialog_upgrade_ongoing_desc, 100)).contains(message(ShadowDialog.getLatestDialog())));
        // the check's getNetwork finds the master AP back with the new version
        confirm(R.string.dialog_upgrade_successful_desc);
        // The page, every AP on the server and the first AP of the stored network all carry
        // v1.1.0.
        assertEquals("v1.1.0", text(R.id.tv_version_value));
        for (JsonElement ap : network().getAsJsonArray("apList")) {
            assertEquals("v1.1.0", ap.getAsJsonObject().get("version").getAsString());
        }
        assertEquals("v1.1.0", AppRun.db(d -> d.itemNetworkDao().getAll())
                .get(0).getItemAPList().get(0).getVersion());
    }

    @Test
    public void meshQualityMapsEachLinkAndRenamesTheUnits() throws Exception {
        // Both nodes join the network before sign-in, so the first sync lists three APs.
        signedInHome(networkId -> {
            AppRun.call("POST", "/_stub/networks/" + networkId + "/aps", "{\"mac\":\"" + NODE_WIRELESS + "\",\"rssi\":\"-80\"}");
            AppRun.call("POST", "/_stub/networks/" + networkId + "/aps",
                    "{\"mac\":\"" + NODE_WIRED + "\",\"mediumType\":\"ethernet\",\"rssi\":\"255\"}");
        });
        AppRun.click(view(R.id.iv_portal));
        AppRun.waitFor(main, PortalSettingFragment.class);
        // The mesh row is waited for rather than assumed visible when the page opens.
        AppRun.waitUntil("the mesh row", () -> view(R.id.layout_mesh_quality).getVisibility() == View.VISIBLE);
        AppRun.click(view(R.id.layout_mesh_quality));
        AppRun.waitFor(main, MeshConnectionQualityFragment.class);
        // The page's update task is run out before its result is read.
        countDown(MESH_TASK);
        AppRun.waitUntil("the topology", () -> view(R.id.tv_desc).getVisibility() == View.VISIBLE);
        // Result names, by index. The wired node's tv_line_12 maps to index 4 and the -80 node's
        // tv_line_13 to index 2, and the title and prompt take index 2.
        String[] types = main.getResources().getStringArray(R.array.mesh_quality_result_type);
        // a unit still named after its MAC has no name yet; both nodes hang off the base, the wired
        // one on line 12 and the weak one on line 13, and the weakest link names the whole
        assertEquals(List.of("Base (1122)", ""), unit(R.id.layout_portal1));
        assertEquals(List.of("Node (4455)", ""), unit(R.id.layout_portal2));
        assertEquals(List.of("Node (2233)", ""), unit(R.id.layout_portal3));
        assertEquals(types[4], text(R.id.tv_line_12));
        assertEquals(types[2], text(R.id.tv_line_13));
        // There is no link between the two nodes, so the line joining them stays blank.
        assertEquals("", text(R.id.tv_line_23));
        assertEquals(types[2], text(R.id.tv_title));
        assertEquals(main.getResources().getStringArray(R.array.mesh_quality_prompt)[2], text(R.id.tv_desc));

        // Only two units get names; the wireless node's name field is left blank.
        AppRun.type(view(R.id.layout_portal1).findViewById(R.id.acet_name), "Living room");
        AppRun.type(view(R.id.layout_portal2).findViewById(R.id.acet_name), "Study");
        AppRun.click(toolbar(R.id.b_apply));
        AppRun.waitFor(main, PortalSettingFragment.class);
        // Maps each AP's MAC to its server name, so all three compare at once whatever the list
        // order.
        JsonObject names = new JsonObject();
        for (JsonElement ap : network().getAsJsonArray("apList")) {
            names.add(ap.getAsJsonObject().get("mac").getAsString(), ap.getAsJsonObject().get("name"));
        }
        // On the server the unnamed node keeps its MAC as its name, while Room stores it as blank,
        // matching the empty field shown.
        assertEquals(JsonParser.parseString("{'" + MAC + "':'Living room','" + NODE_WIRELESS + "':'" + NODE_WIRELESS
                + "','" + NODE_WIRED + "':'Study'}"), names);
        JsonObject stored = new JsonObject();
        for (ItemAP ap : AppRun.db(d -> d.itemNetworkDao().getAll()).get(0).getItemAPList()) {
            stored.addProperty(ap.getMac(), ap.getName());
        }
        assertEquals(JsonParser.parseString("{'" + MAC + "':'Living room','" + NODE_WIRELESS + "':'','" + NODE_WIRED + "':'Study'}"), stored);

        // Reopening the page reads the saved names back into the fields.
        AppRun.click(view(R.id.layout_mesh_quality));
        AppRun.waitFor(main, MeshConnectionQualityFragment.class);
        countDown(MESH_TASK);
        AppRun.waitUntil("the topology", () -> view(R.id.tv_desc).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Base (1122)", "Living room"), unit(R.id.layout_portal1));
        assertEquals(List.of("Node (4455)", "Study"), unit(R.id.layout_portal2));
        assertEquals(List.of("Node (2233)", ""), unit(R.id.layout_portal3));
    }

    @Test
    public void anUpgradeThatNeverComesBackGivesUpAfterTenMinutesAndLeaves() throws Exception {
        // An array holder, so that the lambda can hand back the network id.
        String[] networkId = new String[1];
        signedInHome(id -> networkId[0] = id);
        AppRun.call("POST", "/_stub/firmware", "{\"version\":\"v1.1.0\"}");
        AppRun.click(view(R.id.iv_portal));
        AppRun.waitFor(main, PortalSettingFragment.class);
        AppRun.click(view(R.id.layout_firmware));
        AppRun.waitFor(main, FirmwareFragment.class);
        // the portal will not come back from this upgrade
        AppRun.call("PATCH", "/_stub/networks/" + networkId[0] + "/aps/" + MAC, "{\"active\":false}");
        AppRun.click(view(R.id.b_upgrade));
        updateNow();
        // The whole wait runs out at once; with the AP inactive it ends in the failure dialog and
        // a return to the portal settings.
        countDown(FIRMWARE_TASK);
        confirm(R.string.dialog_upgrade_failed_desc);
        AppRun.waitFor(main, PortalSettingFragment.class);
    }

    // -- helpers

    private interface Setup {
        /**
         * Unlike a Consumer, this may throw the checked exceptions of the server calls.
         */
        void run(String networkId) throws Exception;
    }

    /** Signs up and binds the box as its setup does, lets the router report, then signs in at the start. */
    private void signedInHome(Setup router) throws Exception {
        // Every test uses the same credentials; the fresh install in setUp makes that reuse
        // possible.
        AppRun.createAccount("router", "+886912000111", "secret12");
        // bindBox's reply carries the network id. The router setup runs before sign-in, so its
        // changes are on the server for the first sync.
        router.run(AppRun.bindBox("router", "secret12", MAC).get("id").getAsString());
        main = AppRun.home(AppRun.signIn("router", "secret12"));
    }

    private JsonObject network() throws Exception {
        // The box's "network" field names its network inside the server state.
        return AppRun.state().getAsJsonObject("networks").getAsJsonObject(AppRun.box(MAC).get("network").getAsString());
    }

    private JsonObject band(String band) throws Exception {
        for (JsonElement wireless : AppRun.box(MAC).getAsJsonObject("portal").getAsJsonArray("wireless")) {
            if (band.equals(wireless.getAsJsonObject().get("band").getAsString())) {
                return wireless.getAsJsonObject();
            }
        }
        // Fails the test when the portal lists no such band.
        throw new AssertionError("no band " + band);
    }

    private Fragment page() {
        return AppRun.shown(main);
    }

    /** A view of the shown page, else of the activity (the toolbar). */
    private View view(int id) {
        // The page is fetched anew on each call, so lookups follow navigation, and a page view
        // wins over an activity view with the same id.
        View view = page() != null && page().getView() != null ? page().getView().findViewById(id) : null;
        return view != null ? view : main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View toolbar(int id) {
        // Searched only under tb_content, so a toolbar button is never confused with a page view
        // of the same id, such as b_apply on the VPN form.
        return main.findViewById(R.id.tb_content).findViewById(id);
    }

    /** The value of an included title/value row. */
    private String value(int row) {
        // Each included row has its own tv_value, so the search starts at the row.
        return ((TextView) view(row).findViewById(R.id.tv_value)).getText().toString();
    }

    /** The label and the name field of a unit on the mesh page. */
    private List<String> unit(int layout) {
        return List.of(((TextView) view(layout).findViewById(R.id.tv_name)).getText().toString(),
                ((TextView) view(layout).findViewById(R.id.acet_name)).getText().toString());
    }

    private boolean checked(int id) {
        return ((android.widget.CompoundButton) view(id)).isChecked();
    }

    /** A switch flipped by a finger: pressed while it toggles, as the pages check. */
    private void toggle(int id) {
        View view = view(id);
        // Pressed around the click so that the page sees a change made by touch; idling afterwards
        // runs whatever the change posted.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        ShadowLooper.idleMainLooper();
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no standard message view, so confirm's comparison is false
        // instead of failing.
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the dialog with this message and confirms it. */
    private void confirm(int message) {
        // Needs both a showing dialog and the exact message, so a dismissed dialog or an earlier
        // one does not count.
        waitLong(main.getString(message), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && main.getString(message).equals(message(ShadowDialog.getLatestDialog())));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** As AppRun.waitUntil, with room for one more 30-second check of a poll that missed its first. */
    private static void waitLong(String what, BooleanSupplier condition) {
        // Makes up to three waitUntil calls: the first two timeouts are swallowed and the third is
        // rethrown.
        for (int tries = 0; ; tries++) {
            try {
                AppRun.waitUntil(what, condition);
                return;
            } catch (AssertionError e) {
                if (tries == 2) {
                    throw e;
                }
            }
        }
    }

    /** A tap on a button the page may dim: only a clickable one reacts. */
    private static void tap(View view) {
        // A dimmed button fails here by name, before any later assertion.
        assertTrue("clickable", view.isClickable());
        AppRun.click(view);
    }

    /** Picks "update now" in the upgrade's choice dialog. */
    private void updateNow() {
        AppRun.waitUntil("the upgrade choice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first row must read "update now" before it is clicked, so a reordered list fails
        // instead of picking the wrong action.
        assertEquals(main.getString(R.string.update_now), choices.getAdapter().getItem(0).toString());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The thread running the task's doInBackground, once it runs. */
    private static Thread taskThread(String task) {
        Thread[] found = new Thread[1];
        // Scans every live thread's stack until one is inside the task's doInBackground; found
        // carries that thread out of the lambda.
        AppRun.waitUntil(task, () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (inTask(thread, task)) {
                    found[0] = thread;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean inTask(Thread thread, String task) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            // Matches by class and method name only, so a frame anywhere in the stack counts.
            if (frame.getClassName().equals(task) && frame.getMethodName().equals("doInBackground")) {
                return true;
            }
        }
        return false;
    }

    /** True while the task's thread sleeps in its wait, not yet interrupted. */
    private static boolean asleep(Thread thread, String task) {
        StackTraceElement[] stack = thread.getStackTrace();
        // The top frame must be Thread.sleep and the interrupt flag clear, so a thread already
        // interrupted but not yet awake is never interrupted twice.
        return thread.getState() == Thread.State.TIMED_WAITING && !thread.isInterrupted() && stack.length > 0
                && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().equals("sleep")
                && inTask(thread, task);
    }

    /** Spins without idling the main looper: the tasks' progress waits there until the test looks. */
    private static void spin(String what, BooleanSupplier condition) {
        // A twenty-second limit; unlike AppRun.waitUntil, this loop never idles the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.onSpinWait();
        }
    }

    /**
     * Drives a task's wait of one-second sleeps: each interrupt ends the current sleep, which the
     * tasks take as the next second. Returns once the task sleeps again, that many seconds later.
     */
    private static void skipSeconds(String task, int seconds) {
        Thread thread = taskThread(task);
        for (int i = 0; i < seconds; i++) {
            // For each second: wait for the sleep, interrupt it, then wait until the flag clears,
            // which happens when sleep throws InterruptedException. For 3 seconds that makes three
            // interrupts, each into a fresh sleep.
            spin(task + " asleep", () -> asleep(thread, task));
            thread.interrupt();
            spin(task + " awake", () -> !thread.isInterrupted());
        }
        // Returns only once the task sleeps again, so the caller reads a settled state.
        spin(task + " asleep", () -> asleep(thread, task));
    }

    /** Lets a task's countdown run out at once. */
    private static void countDown(String task) {
        Thread thread = taskThread(task);
        // Interrupts each sleep it sees until the thread leaves doInBackground, after which the
        // thread may be idle in a pool or gone.
        spin(task + " done", () -> {
            if (asleep(thread, task)) {
                thread.interrupt();
            }
            return !inTask(thread, task);
        });
        // Now that the task is done, runs its posted progress and result on the main thread.
        ShadowLooper.idleMainLooper();
    }
}

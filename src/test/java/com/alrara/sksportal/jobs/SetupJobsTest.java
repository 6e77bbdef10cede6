/*
 * Covers first setup of a box from the app's start, against a local server started for each test,
 * with the account carol created in setUp. Most tests begin signed in with BOX already bound. They
 * navigate by clicking views found on the shown fragment or the activity, answer dialogs through
 * AppRun, and check results in the server state, SharedPrefs, the active account and Room. For QR
 * binding, ZXing draws a real code that the scanner view decodes, while a typed MAC goes through a
 * dialog filled one character at a time. Refused input is checked through the error text shown and
 * through the server's networks staying as they were.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.util.SnackbarUtil;
import com.alrara.sksportal.view.DoneFragment;
import com.alrara.sksportal.view.GuideFragment;
import com.alrara.sksportal.view.GuideTabFragment;
import com.alrara.sksportal.view.HomeFragment;
import com.alrara.sksportal.view.IndicatorSetupFailFragment;
import com.alrara.sksportal.view.IndicatorSetupFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.MeshGuideFragment;
import com.alrara.sksportal.view.ScannerFragment;
import com.alrara.sksportal.view.SetupFragment;
import com.alrara.sksportal.view.SplashActivity;
import com.alrara.sksportal.view.WanSettingsFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Setting up a box, from the app's start with the stand-in server: the guide, binding by
 * QR code or typed MAC, naming the network, the indicator troubleshooting pages, the WAN
 * connection type and the mesh-node guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

    /**
     * The account that binds boxes; setUp creates it before every test.
     */
    private static final String NAME = "carol";
    private static final String PASSWORD = "secret12";
    /**
     * home() binds BOX before a test starts; NEW_BOX is the box the tests add or find already
     * taken.
     */
    private static final String BOX = "AA:BB:CC:00:11:22";
    private static final String NEW_BOX = "AA:BB:CC:00:33:44";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
        AppRun.createAccount(NAME, "+886911222333", PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setupGuideLeadsAnAccountWithoutABoxToAddingOne() {
        SplashActivity splash = AppRun.startApp(true);
        // Waits until the sign-in button exists, meaning the first screen is laid out.
        AppRun.waitUntil("InitialFragment", () -> splash.findViewById(R.id.b_sign_in) != null);
        AppRun.click(view(splash, R.id.b_sign_in));
        AppRun.type(view(splash, R.id.met_user), NAME);
        AppRun.type(view(splash, R.id.met_password), PASSWORD);
        AppRun.click(view(splash, R.id.b_action));
        AppRun.waitFor(splash, SetupFragment.class);
        assertEquals(NAME, AccountUtil.getActiveAccount().name);
        // Signed in without a box, so no network id is stored yet.
        assertEquals(null, SharedPrefUtil.getSharedPref("PrefNetworkId", null));

        AppRun.click(view(splash, R.id.b_setup));
        AppRun.waitFor(splash, GuideTabFragment.class);
        ViewPager pager = splash.findViewById(R.id.vp_content);
        // Three guide pages: each b_next click moves the pager one page, and the third click
        // leaves the guide for the indicator page.
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            // instantiateItem returns the adapter's fragment for that position, so its image can
            // be checked.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            assertTrue(shown instanceof GuideFragment);
            assertNotNull(((ImageView) shown.getView().findViewById(R.id.iv_content)).getDrawable());
            AppRun.click(view(splash, R.id.b_next));
        }
        AppRun.waitFor(splash, IndicatorSetupFragment.class);
        // The splash activity goes on hosting the setup pages.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void scannedQrCodeBindsTheBox() throws Exception {
        MainActivity main = addBoxFromDrawer();
        AppRun.click(view(main, R.id.rl_normal));
        // The positive answer to the dialog before scanning leads to the camera request.
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        // the system asks for the camera, and the person taps Allow
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(LCApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.waitFor(main, ScannerFragment.class);

        ScannerView scanner = view(main, R.id.sv_scanner);
        // The code carries the MAC in lower case, while assertBound expects the upper-case NEW_BOX
        // in every store.
        assertTrue(scanner.scan(qr("ssid=SKS-3344&password=12345678&channel=36&mac=" + NEW_BOX.toLowerCase())));
        AppRun.waitFor(main, DoneFragment.class);

        // The done page shows the code's SSID as the network name.
        assertEquals("SKS-3344", text(main, R.id.tv_name));
        assertBound(NEW_BOX);
    }

    @Test
    public void typedMacBindsTheBoxAndItsNewNameShowsAtHome() throws Exception {
        MainActivity main = addBoxFromDrawer();
        // the camera was allowed before, as Android remembers
        shadowOf(LCApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.click(view(main, R.id.rl_normal));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(main, ScannerFragment.class);

        // a MAC with a digit missing is refused on the page, and nothing is sent
        AppRun.click(view(main, R.id.b_manual));
        // Eleven hex digits, one short of a MAC.
        typeInDialog("AABBCC00334");
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.shownTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.err_value_invalid)));
        assertTrue(AppRun.shown(main) instanceof ScannerFragment);
        // The server still holds only BOX's network.
        assertEquals(1, serverNetworks().size());

        // the dialog puts in the colons as the person types
        AppRun.click(view(main, R.id.b_manual));
        typeInDialog("AABBCC003344");
        // Typed one character at a time, the twelve digits come out as six colon-separated pairs.
        assertEquals(NEW_BOX, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).getText().toString());
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(main, DoneFragment.class);
        // The network id is kept to check the rename on the server and in Room.
        String networkId = assertBound(NEW_BOX);

        AppRun.click(view(main, R.id.iv_edit));
        typeInDialog("Attic");
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Attic", text(main, R.id.tv_name));
        AppRun.click(view(main, R.id.b_home));

        // Home opens in a new MainActivity, fetched with AppRun.next.
        MainActivity home = AppRun.next(main, MainActivity.class);
        AppRun.waitFor(home, HomeFragment.class);
        AppRun.waitUntil("the new name at home", () -> "Attic".equals(text(home, R.id.tv_title)));
        assertEquals("Attic", AppRun.db(d -> d.itemNetworkDao().getById(networkId)).getName());
        assertEquals("Attic", serverNetworks().getAsJsonObject(networkId).get("name").getAsString());
    }

    @Test
    public void lightRowsOpenTheirTroubleshootingPagesAndBackReturns() throws Exception {
        MainActivity main = addBoxFromDrawer();
        AppRun.click(view(main, R.id.rl_power));
        AppRun.waitFor(main, IndicatorSetupFailFragment.class);
        assertEquals(main.getString(R.string.header_setup_color_no_light), text(main, R.id.tv_title));
        assertEquals(main.getString(R.string.header_setup_color_no_light_description), text(main, R.id.tv_desc));
        assertEquals(View.GONE, view(main, R.id.tv_connect_value).getVisibility());
        AppRun.click(view(main, R.id.b_back));
        AppRun.waitFor(main, IndicatorSetupFragment.class);

        // "already connected" opens the Internet page
        AppRun.click(view(main, R.id.rl_internet));
        // Neutral is the dialog's "already connected" choice.
        AppRun.answer(DialogInterface.BUTTON_NEUTRAL);
        AppRun.waitFor(main, IndicatorSetupFailFragment.class);
        assertEquals(main.getString(R.string.header_portal_not_connected), text(main, R.id.tv_title));
        assertEquals(main.getString(R.string.header_portal_not_connected_description), text(main, R.id.tv_desc));
        assertEquals(View.VISIBLE, view(main, R.id.tv_connect_value).getVisibility());
        main.onBackPressed();
        AppRun.waitFor(main, IndicatorSetupFragment.class);
    }

    @Test
    public void wanConnectionTypeIsReadAndSetOnTheRouter() throws Exception {
        // The router starts on PPPoE, so the page first shows the provider-login type.
        AppRun.call("POST", "/router/wan-settings", "{\"proto\":\"pppoe\",\"username\":\"isp\",\"password\":\"isp-pass\"}");
        MainActivity main = addBoxFromDrawer();
        openInternetPage(main, R.string.enter_my_internet_provider_login);

        // Auto posts dhcp and leaves the page
        pickConnectionType(main, 0);
        AppRun.waitFor(main, IndicatorSetupFragment.class);
        // Only proto dhcp remains; the earlier username and password are gone from the router.
        assertEquals(JsonParser.parseString("{\"proto\":\"dhcp\"}"), JsonParser.parseString(AppRun.call("GET", "/router/wan-settings", null)));

        // On return, the page reads Auto from the router.
        openInternetPage(main, R.string.auto);
        pickConnectionType(main, 1);
        AppRun.waitFor(main, WanSettingsFragment.class);
        // An empty user name leaves an error on the field and keeps the page where it is.
        AppRun.type(view(main, R.id.met_user), "");
        AppRun.click(view(main, R.id.b_apply));
        assertNotNull(((EditText) view(main, R.id.met_user)).getError());
        AppRun.type(view(main, R.id.met_user), "home123");
        AppRun.type(view(main, R.id.met_password), "pppoe-pw");
        AppRun.click(view(main, R.id.b_apply));
        AppRun.waitFor(main, IndicatorSetupFailFragment.class);
        JsonObject wan = JsonParser.parseString(AppRun.call("GET", "/router/wan-settings", null)).getAsJsonObject();
        assertEquals("pppoe", wan.get("proto").getAsString());
        assertEquals("home123", wan.get("username").getAsString());
        assertEquals("pppoe-pw", wan.get("password").getAsString());

        // After PPPoE is saved, the page reads the type back from the router before the next pick.
        AppRun.waitUntil("PPPoE read back", () -> main.getString(R.string.enter_my_internet_provider_login)
                .equals(text(main, R.id.tv_connect_value)));
        // Row 2 is the static setup, with address, mask, gateway and DNS.
        pickConnectionType(main, 2);
        AppRun.waitFor(main, WanSettingsFragment.class);
        AppRun.type(view(main, R.id.met_ipaddr), "192.168.7.20");
        AppRun.type(view(main, R.id.met_netmask), "255.255.255.0");
        AppRun.type(view(main, R.id.met_gateway), "192.168.7.1");
        AppRun.type(view(main, R.id.met_dns), "8.8.8.8");
        AppRun.click(view(main, R.id.b_apply));
        AppRun.waitFor(main, IndicatorSetupFailFragment.class);
        wan = JsonParser.parseString(AppRun.call("GET", "/router/wan-settings", null)).getAsJsonObject();
        assertEquals("static", wan.get("proto").getAsString());
        assertEquals("192.168.7.20", wan.get("ipaddr").getAsString());
        assertEquals("8.8.8.8", wan.get("dns").getAsString());
    }

    @Test
    public void addNodeIconOfAOneBoxHomeOpensTheMeshGuide() throws Exception {
        // With one box bound, the home page offers the add-node icon.
        MainActivity main = home();
        View add = view(main, R.id.iv_portal_add);
        AppRun.waitUntil("the add-node icon", () -> add.getVisibility() == View.VISIBLE);
        AppRun.click(add);
        AppRun.waitFor(main, MeshGuideFragment.class);
        assertTrue(AppRun.shownTexts(AppRun.shown(main).getView()).contains(main.getString(R.string.layout_mesh_guide_text)));
        AppRun.click(view(main, R.id.b_back));
        AppRun.waitFor(main, HomeFragment.class);
    }

    @Test
    public void codesThatNameNoBoxOrAnotherAccountsBoxAreRefused() throws Exception {
        // dave binds NEW_BOX first, which makes it N1, the first network on the server.
        AppRun.createAccount("dave", "+886955666777", PASSWORD);
        AppRun.bindBox("dave", PASSWORD, NEW_BOX);
        MainActivity main = addBoxFromDrawer();
        shadowOf(LCApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.click(view(main, R.id.rl_normal));
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(main, ScannerFragment.class);
        ScannerView scanner = view(main, R.id.sv_scanner);

        // a code of another product, then one whose MAC is malformed
        for (String code : new String[]{"https://example.com/", "ssid=SKS-1&password=12345678&channel=6&mac=AA:BB:CC:00:33"}) {
            // Dismissing any earlier snackbar means the error text found next comes from this
            // code.
            SnackbarUtil.dismiss();
            // the scanner looks again a second after each code it refused
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(scanner.scan(qr(code)));
            ShadowLooper.idleMainLooper();
            assertTrue(AppRun.shownTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.err_value_invalid)));
        }
        // the box of another account
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scanner.scan(qr("ssid=SKS-3344&password=12345678&channel=36&mac=" + NEW_BOX)));
        AppRun.waitUntil("the already-bound message", () -> AppRun.shownTexts(main.getWindow().getDecorView())
                .contains(main.getString(R.string.err_ap_already_bound)));
        assertTrue(AppRun.shown(main) instanceof ScannerFragment);
        // The stored box is still BOX and N1 is still dave's, so nothing was rebound.
        assertEquals(BOX, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        assertEquals("dave", serverNetworks().getAsJsonObject("N1").get("owner").getAsString());
    }

    // ---- helpers

    /** Signs in with one box bound, and opens Add in the drawer of the home screen. */
    private MainActivity addBoxFromDrawer() throws Exception {
        MainActivity main = home();
        // The drawer is opened from the menu icon before its Add entry can be clicked.
        AppRun.click(main.findViewById(R.id.iv_menu));
        AppRun.click(view(main, R.id.tv_add));
        AppRun.waitFor(main, IndicatorSetupFragment.class);
        return main;
    }

    private MainActivity home() throws Exception {
        // Binds BOX on the server before sign-in, so the first sync finds one box.
        AppRun.bindBox(NAME, PASSWORD, BOX);
        return AppRun.home(AppRun.signIn(NAME, PASSWORD));
    }

    /** Opens the Internet page through "already connected" and waits for the router's WAN type. */
    private void openInternetPage(MainActivity main, int shownType) {
        AppRun.click(view(main, R.id.rl_internet));
        AppRun.answer(DialogInterface.BUTTON_NEUTRAL);
        AppRun.waitFor(main, IndicatorSetupFailFragment.class);
        // The type is loaded from the router, so the page's text is waited for.
        AppRun.waitUntil("the WAN type", () -> main.getString(shownType).equals(text(main, R.id.tv_connect_value)));
    }

    /** Taps the connection row and picks a row of its bottom list. */
    private void pickConnectionType(MainActivity main, int row) {
        AppRun.click(view(main, R.id.tv_connect_value));
        // The bottom list is the first visible ListView in the window.
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        assertNotNull(list);
        // The row view is built from the adapter for performItemClick; as the tests use them, row
        // 0 is Auto, 1 PPPoE and 2 static.
        View item = list.getAdapter().getView(row, null, list);
        list.performItemClick(item, row, row);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, with the first visible match winning; a group that does not match is
        // searched whatever its own visibility.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Checks that the box's network is bound on the server, in the account, the prefs and Room; returns its id. */
    private String assertBound(String mac) throws Exception {
        String networkId = null;
        for (String id : serverNetworks().keySet()) {
            JsonObject net = serverNetworks().getAsJsonObject(id);
            // Matches any network whose JSON mentions the MAC; each match must be carol's, and the
            // last one found is returned.
            if (net.toString().contains(mac)) {
                assertEquals(NAME, net.get("owner").getAsString());
                networkId = id;
            }
        }
        assertNotNull(networkId);
        // The same id and MAC must be in the prefs, in the active account and, as master AP, in
        // the Room row.
        assertEquals(networkId, SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(mac, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        assertEquals(networkId, AccountUtil.getBindingNetworkId(AccountUtil.getActiveAccount()));
        assertEquals(mac, AccountUtil.getBindingBoxId(AccountUtil.getActiveAccount()));
        // A final copy for the lambda.
        String id = networkId;
        ItemNetwork row = AppRun.db(d -> d.itemNetworkDao().getById(id));
        assertEquals(mac, row.getMasterAP());
        return networkId;
    }

    private static JsonObject serverNetworks() throws Exception {
        return AppRun.state().getAsJsonObject("networks");
    }

    /** A QR code picture of the text, as the camera would see it printed on the box. */
    private static Bitmap qr(String text) throws Exception {
        // The matrix is 240 by 240 cells, copied pixel by pixel, with set cells black and the rest
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    private static void typeInDialog(String text) {
        EditText input = AppRun.dialog().findViewById(R.id.et_input);
        // Cleared, then appended one character at a time, so the field reacts to each keystroke
        // the way the colon check needs.
        input.setText("");
        for (char c : text.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }


    /** The view of the shown page, else of the activity (its toolbar), as the eye finds it. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(FragmentActivity activity, int id) {
        Fragment page = AppRun.shown(activity);
        View view = page != null && page.getView() != null ? page.getView().findViewById(id) : null;
        // An unchecked cast: a caller that assigns the result to the wrong view type gets a
        // ClassCastException there.
        return (T) (view != null ? view : activity.findViewById(id));
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

}

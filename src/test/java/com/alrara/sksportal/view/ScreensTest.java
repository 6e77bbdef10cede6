package com.alrara.sksportal.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the router Wi-Fi page, reached from Home as a person would: a shared SSID and the LED
 * are saved, and its rows open the pages nothing opened before.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String MAC = "AA:BB:CC:00:11:22";

    private StandInServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs up and in through the app's own calls, binding a box, then starts at the splash screen. */
    private SplashActivity start(String satelliteMac) throws Exception {
        AppRun.inBackground(() -> {
            assertTrue(APIService.registerCode("screens", "0912345678", "secret123").isSuccess());
            assertTrue(APIService.register("screens", "0912345678", "secret123", "345678").isSuccess());
            assertTrue(AccountUtil.addAccount("screens", APIParser.parseGetToken(APIService.getToken("screens", "secret123"))));
            assertTrue(APIService.postNetwork(MAC).isSuccess());
            return null;
        });
        if (satelliteMac != null) {
            // a mesh node beside the box, as the router reports it
            String networkId = AppRun.inBackground(() -> APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()).get(0).getId());
            AppRun.call("POST", "/_stub/networks/" + networkId + "/aps", "{\"mac\":\"" + satelliteMac + "\"}");
        }
        SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
        return Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
    }

    /** MainActivity as the splash screen opens it, once home has synced the portal. */
    private void startMain(String satelliteMac) throws Exception {
        SplashActivity splash = start(satelliteMac);
        AppRun.waitUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        AppRun.waitUntil("the home sync", () -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > 0);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Clicks a view of the shown page, else of the activity (the toolbar), as a tap would. */
    private void click(int id) {
        View view = top() != null && top().getView() != null ? top().getView().findViewById(id) : null;
        (view != null ? view : activity.findViewById(id)).performClick();
        // the click listeners are debounced until the main looper runs again
        ShadowLooper.idleMainLooper();
    }

    private void waitFor(Class<?> page) {
        AppRun.waitUntil(page.getSimpleName(), () -> page.isInstance(top()) && top().getView() != null);
    }

    private JsonObject box() throws Exception {
        return JsonParser.parseString(AppRun.call("GET", "/_stub/state", null)).getAsJsonObject()
                .getAsJsonObject("boxes").getAsJsonObject(MAC);
    }

    @Test
    public void portalSettingSavesWifiAndLightAndOpensItsPages() throws Exception {
        startMain("AA:BB:CC:00:11:33");
        click(R.id.iv_portal);
        waitFor(PortalSettingFragment.class);
        PortalSettingFragment page = (PortalSettingFragment) top();
        AppRun.waitUntil("the portal rows", () -> page.vMeshQuality.getVisibility() == View.VISIBLE);

        // a new network name for the joined bands, through the edit dialog
        page.vSsid24g.performClick();
        AppRun.waitUntil("the SSID dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("HomeNet");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("HomeNet", ((TextView) page.vSsid5g.findViewById(R.id.tv_value)).getText().toString());
        page.scIndicator.setPressed(true);
        page.scIndicator.performClick();
        click(R.id.b_apply);

        AppRun.waitUntil("the saved settings", () -> {
            ItemPortal portal = ItemPortal.getInstance();
            return !portal.isLightEnable() && "HomeNet".equals(portal.getItemWireless("5G").getName());
        });
        JsonObject portal = box().getAsJsonObject("portal");
        assertEquals("disable", portal.get("light").getAsString());
        for (int i = 0; i < 2; i++) {
            assertEquals("HomeNet", portal.getAsJsonArray("wireless").get(i).getAsJsonObject().get("name").getAsString());
        }

        page.vMeshQuality.performClick();
        waitFor(MeshConnectionQualityFragment.class);
        activity.onBackPressed();
        waitFor(PortalSettingFragment.class);
        ((PortalSettingFragment) top()).vFirmware.performClick();
        waitFor(FirmwareFragment.class);
    }
}

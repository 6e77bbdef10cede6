/*
 * Checks that UpdatePortalAsyncTask, run with true, fetches the selected box's portal, guest
 * networks and VPNs from a StandInServer and stores them. signInAndBind registers, signs in, adds
 * the account through AccountUtil and binds the box, all through the app's APIService calls inside
 * AppRun.inBackground. It then selects the box through PrefBoxId. The test adds one guest network
 * and one VPN on the server, clears the cached portal and VPN stamp, runs the task and reads the
 * stored results.
 */
package com.alrara.sksportal.service;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The portal update stores the portal, its guest networks and its VPNs from the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePortalAsyncTaskTest {

    /** Signs up and in through the app's own calls, binds the box with that mac and selects it. */
    static void signInAndBind(String account, String phone, String mac) throws Exception {
        String password = "secret123";
        // The API calls run off the main thread through AppRun.inBackground, and the lambda
        // returns null because no value is needed.
        AppRun.inBackground(() -> {
            assertTrue(APIService.registerCode(account, phone, password).isSuccess());
            // The verification code is the phone's last six digits, so "0912345678" gives
            // "345678".
            assertTrue(APIService.register(account, phone, password, phone.substring(phone.length() - 6)).isSuccess());
            assertTrue(AccountUtil.addAccount(account, APIParser.parseGetToken(APIService.getToken(account, password))));
            assertTrue(APIService.postNetwork(mac).isSuccess());
            return null;
        });
        // PrefBoxId selects this box for the task that runs later.
        SharedPrefUtil.putSharedPref("PrefBoxId", mac);
    }

    @Test
    public void storesPortalGuestsAndVpns() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            String mac = "AA:BB:CC:00:11:22";
            signInAndBind("portal1", "0912345678", mac);
            AppRun.inBackground(() -> {
                assertTrue(APIService.postGuestNetwork(mac, new ItemGuest("Visitors", "guestpass1", "WPA-PSK"), true).isSuccess());
                assertTrue(APIService.addVPN(mac, new ItemVPN("office", "alice", "vpnpass1", "192.0.2.10", "pptp", true)).isSuccess());
                return null;
            });
            // Clearing the cached portal and the VPN stamp means the values checked below are the
            // ones this task wrote.
            SharedPrefUtil.removeSharedPref("PrefPortalItem");
            SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");

            // A one-slot array lets the callback lambda hand its result back to the test thread.
            APIResult[] result = new APIResult[1];
            new UpdatePortalAsyncTask(true, (apiResult, obj) -> result[0] = apiResult)
                    .executeOnExecutor(Executors.newSingleThreadExecutor());
            AppRun.waitUntil("the portal update", () -> result[0] != null);

            assertTrue(result[0].toString(), result[0].isSuccess());
            ItemPortal itemPortal = ItemPortal.getInstance();
            assertNotNull(SharedPrefUtil.getSharedPref("PrefPortalItem", null));
            assertTrue(itemPortal.isOnline());
            // Both radio bands have to be present in the stored portal.
            assertNotNull(itemPortal.getItemWireless("2.4G"));
            assertNotNull(itemPortal.getItemWireless("5G"));

            List<ItemGuest> guests = AppRun.db(d -> d.itemGuestDao().getAll());
            assertEquals(1, guests.size());
            assertEquals("Visitors", guests.get(0).getName());
            List<ItemVPN> vpns = AppRun.db(d -> d.itemVPNDao().getAll());
            assertEquals(1, vpns.size());
            assertEquals("office", vpns.get(0).getName());
            // updateNetwork was asked for, so the bound network is stored too
            assertEquals(1, (int) AppRun.db(d -> d.itemNetworkDao().getAll().size()));
        } finally {
            server.stop();
        }
    }
}

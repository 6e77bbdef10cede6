package com.alrara.sksportal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.UpdateBoxAsyncTask;
import com.alrara.sksportal.service.UpdateNetworkAsyncTask;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * Issue 4: the app's API calls against the stand-in server on loopback: sign-up, sign-in,
 * networks, the token refresh of the background task, the sign-in error the error handler keys
 * on, and a profile round trip into the database.
 */
@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sksportal.server");
        System.clearProperty("sksportal.router");
    }

    /**
     * Room refuses the main thread, which the test runs on.
     */
    private static <T> T inBackground(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Signs up as AccountFragment does (the stand-in's code is the phone's last 6 digits), signs
     * in, and binds a box.
     */
    private static void signUpAndBind(String account, String password) {
        assertTrue(APIService.registerCode(account, "0912345678", password).isSuccess());
        assertTrue(APIService.register(account, "0912345678", password, "345678").isSuccess());
        APIResult token = APIService.getToken(account, password);
        assertTrue(token.isSuccess());
        assertTrue(AccountUtil.addAccount(account, APIParser.parseGetToken(token)));
        assertTrue(APIService.postNetwork(MAC).isSuccess());
    }

    @Test
    public void signUpSignInAndNetworks() throws Exception {
        signUpAndBind("alice", "secret1");
        assertEquals("alice", AccountUtil.getActiveAccount().name);

        List<ItemNetwork> networks = inBackground(() -> APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()));
        assertEquals(1, networks.size());
        assertEquals(MAC, networks.get(0).getMasterAP());
        assertEquals(MAC, inBackground(() -> LCApplication.getInstance().getDB().itemNetworkDao().getAll().get(0).getMasterAP()));
    }

    @Test
    public void wrongPasswordIsTheVerifyError() {
        signUpAndBind("bob", "secret1");
        APIResult result = APIService.getToken("bob", "wrong");
        assertEquals(400, result.getResCode());
        assertTrue(result.getResError().contains("10004"));
    }

    @Test
    public void expiredCredentialIsRefreshed() {
        signUpAndBind("carol", "secret1");
        Account account = AccountUtil.getActiveAccount();
        ItemCredential credential = AccountUtil.getCredential(account);
        String oldToken = credential.getAccessToken();
        long refreshExpiry = credential.getRefreshExpiry();
        credential.setExpiry(0L);
        AccountUtil.setCredential(account, credential);

        Object[][] delivered = new Object[1][];
        new UpdateNetworkAsyncTask((result, obj) -> delivered[0] = new Object[]{result, obj[0]}).execute();
        AppRun.waitUntil("the network update", () -> delivered[0] != null);

        assertTrue(delivered[0][0].toString(), ((APIResult) delivered[0][0]).isSuccess());
        assertEquals(1, ((List<?>) delivered[0][1]).size());
        ItemCredential refreshed = AccountUtil.getCredential(account);
        assertFalse(refreshed.isExpired());
        assertNotEquals(oldToken, refreshed.getAccessToken());
        assertEquals(refreshExpiry, refreshed.getRefreshExpiry());
    }

    @Test
    public void postedProfileIsStoredByBoxUpdate() throws Exception {
        signUpAndBind("dave", "secret1");
        ItemProfile profile = new ItemProfile("New");
        profile.setName("Kid");
        List<ItemBedtime> bedtimes = Collections.singletonList(new ItemBedtime(Arrays.asList(1, 2, 3, 4, 5), 1260, 420, null));
        String id = APIParser.parsePostProfile(APIService.postProfile(MAC, profile, bedtimes));

        SharedPrefUtil.putSharedPref("PrefBoxId", MAC);
        APIResult[] delivered = new APIResult[1];
        new UpdateBoxAsyncTask((result, obj) -> delivered[0] = result).execute();
        AppRun.waitUntil("the box update", () -> delivered[0] != null);

        assertTrue(delivered[0].toString(), delivered[0].isSuccess());
        assertEquals("Kid", inBackground(() -> LCApplication.getInstance().getDB().itemProfileDao().getById(id).getName()));
        List<ItemBedtime> stored = inBackground(() -> LCApplication.getInstance().getDB().itemBedtimeDao().getByPid(id));
        assertEquals(1, stored.size());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), stored.get(0).getDays());
        assertEquals(420, stored.get(0).getTo());
    }
}

package com.alrara.sksportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.InitialFragment;
import com.alrara.sksportal.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The app starts: LCApplication opens the database, and SplashActivity shows the policy panel on a
 * first start and, after consent with no account, InitialFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAsksConsentThenOffersSignIn() {
        assertNotNull(LCApplication.getInstance().getDB().getOpenHelper().getWritableDatabase());
        SplashActivity splash = AppRun.startApp(false);
        AppRun.waitUntil("the policy panel", () -> splash.findViewById(R.id.cl_policy).getVisibility() == View.VISIBLE);
        AppRun.click(splash.findViewById(R.id.cb_agree));
        AppRun.click(splash.findViewById(R.id.b_start));
        assertTrue(SharedPrefUtil.getSharedPref("PrefAgreePolicy", false));
        assertEquals(View.GONE, splash.findViewById(R.id.cl_policy).getVisibility());
        assertTrue(AppRun.shown(splash) instanceof InitialFragment);
    }
}

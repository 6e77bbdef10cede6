/*
 * Drives the account screens of the app end to end under Robolectric, against a StandInServer that
 * is started for each test and stopped after it. Each test starts the app through AppRun and acts
 * on the views as a person would. It then checks three things: what the screens show, the single
 * AccountManager account with its stored credential and binding ids, and the server's JSON state
 * or the local database. The helpers at the end open the account form, fill it in, read the app's
 * one account and search the view tree for a shown text, so the tests need not repeat these view
 * lookups.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCAuthenticatorService;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.AccountFragment;
import com.alrara.sksportal.view.InitialFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.PolicyFragment;
import com.alrara.sksportal.view.SetupFragment;
import com.alrara.sksportal.view.SplashActivity;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

import standin.StandInServer;

/**
 * The account jobs from the app's start, SplashActivity with the stand-in server: first
 * start, sign up, sign in, reset password, sign out, session errors and the account authenticator.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Box address bound to the account in the sign-in test, which expects it back as the account's
     * box id, as PrefBoxId and as the master AP of the stored network row.
     */
    private static final String MAC = "AA:BB:CC:00:11:22";

    /**
     * Replaced in every setUp, so each test works with a server that holds only the accounts and
     * boxes the test made itself.
     */
    private StandInServer server;
    private Context context;

    /**
     * The server is started before the install is reset, and tearDown stops it, so no server
     * outlives its test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- Jobs

    @Test
    public void firstStartOpensPolicyAndStartsOnlyAfterTicking() {
        // The false start brings up the policy panel instead of InitialFragment; openAccountForm
        // passes true for the agreed start.
        SplashActivity splash = AppRun.startApp(false);
        AppRun.waitUntil("the policy panel", () -> splash.findViewById(R.id.cl_policy).getVisibility() == View.VISIBLE);
        View start = splash.findViewById(R.id.b_start);
        // Start is not clickable until the agree box is ticked, and the tick also brings Start's
        // alpha to 1.
        assertFalse("Start waits for the tick", start.isClickable());

        AppRun.click(splash.findViewById(R.id.cb_agree));
        assertTrue(start.isClickable());
        assertEquals(1f, start.getAlpha(), 0f);

        // The panel goes with the loading view, so a finger on the policy page's OK reaches OK.
        AppRun.click(splash.findViewById(R.id.tv_policy));
        assertTrue(AppRun.shown(splash) instanceof PolicyFragment);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_content).getVisibility());
        View ok = AppRun.shown(splash).requireView().findViewById(R.id.b_back);
        // getLocationInWindow fills in the view's top-left window coordinates, and adding half the
        // width and height aims at OK's centre. Because the touch is sent to the decor view,
        // whatever view lies on top there receives it.
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        AppRun.touch(splash.getWindow().getDecorView(), at[0] + ok.getWidth() / 2f, at[1] + ok.getHeight() / 2f);
        // The touch closes the policy page, hides the content frame and leaves Start shown.
        // Reading the policy stores no agreement: only the Start click sets PrefAgreePolicy.
        assertNull(AppRun.shown(splash));
        assertEquals(View.GONE, splash.findViewById(R.id.fl_content).getVisibility());
        assertTrue(start.isShown());
        assertFalse(SharedPrefUtil.getSharedPref("PrefAgreePolicy", false));

        AppRun.click(start);
        assertTrue(SharedPrefUtil.getSharedPref("PrefAgreePolicy", false));
        assertEquals(View.GONE, splash.findViewById(R.id.cl_policy).getVisibility());
        assertTrue(AppRun.shown(splash) instanceof InitialFragment);
    }

    @Test
    public void signUpChecksTheFormThenRegistersAndOpensSetup() throws Exception {
        // The form opens from InitialFragment's sign-up button, and the form's own policy link and
        // back are tried before any typing.
        SplashActivity splash = openAccountForm(R.id.b_sign_up);
        AppRun.click(AppRun.shown(splash).requireView().findViewById(R.id.tv_policy));
        assertTrue(AppRun.shown(splash) instanceof PolicyFragment);
        AppRun.click(splash.findViewById(R.id.b_back));
        assertTrue("back from the form's policy page shows the form",
                AppRun.waitFor(splash, AccountFragment.class).requireView().findViewById(R.id.b_action).isShown());
        MaterialEditText user = splash.findViewById(R.id.met_user);
        MaterialEditText password = splash.findViewById(R.id.met_password);
        View action = splash.findViewById(R.id.b_action);

        AppRun.type(user, "bob 1");
        AppRun.type(password, "secret12");
        // With a user and a password typed but the phone empty, the action stays unclickable.
        assertFalse("no phone, no Start", action.isClickable());
        AppRun.type(splash.findViewById(R.id.met_phone), "+886922333444");
        AppRun.click(action);
        // The space in "bob 1" fails the letters-and-numbers check, and the error goes on the user
        // field.
        assertEquals(context.getString(R.string.err_value_only_letter_number), String.valueOf(user.getError()));
        AppRun.type(user, "bob1");
        AppRun.type(password, "密碼密碼密碼密碼");
        // The second password is refused with invalid_password_message. Neither refusal reaches
        // the server, which still lists no accounts.
        AppRun.click(action);
        assertEquals(context.getString(R.string.invalid_password_message), String.valueOf(password.getError()));
        assertEquals(0, AppRun.state().getAsJsonObject("accounts").size());

        AppRun.type(password, "secret12");
        AppRun.click(action);
        AppRun.waitUntil("SetupFragment", () -> AppRun.shown(splash) instanceof SetupFragment);
        // The sign-up both registers and signs in: the device account is named after the user and
        // already holds an access token, and the typed phone is on the server record.
        Account account = activeAccount();
        assertEquals("bob1", account.name);
        assertNotNull(AccountUtil.getCredential(account).getAccessToken());
        assertEquals("+886922333444", AppRun.state().getAsJsonObject("accounts").getAsJsonObject("bob1").get("phone").getAsString());
    }

    @Test
    public void signInBindsTheFirstNetworkAndAWrongPasswordStays() throws Exception {
        AppRun.createAccount("alice", "+886912345678", "secret12");
        JsonObject network = AppRun.bindBox("alice", "secret12", MAC);
        String networkId = network.get("id").getAsString();
        // alice already owns a bound box before the form opens, so a right sign-in goes on to
        // MainActivity rather than SetupFragment.
        SplashActivity splash = openAccountForm(R.id.b_sign_in);

        // The wrong password keeps AccountFragment shown with the verify error and adds no device
        // account.
        signIn(splash, "alice", "wrong123");
        waitForText(splash, context.getString(R.string.account_error_verify));
        assertTrue(AppRun.shown(splash) instanceof AccountFragment);
        assertNull(activeAccount());

        signIn(splash, "alice", "secret12");
        MainActivity main = AppRun.home(AppRun.next(splash, MainActivity.class));
        assertEquals("SKS-1122", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        Account account = activeAccount();
        // The network id the server gave in bindBox comes back in the account, in PrefNetworkId
        // and in the single stored network row.
        assertEquals(networkId, AccountUtil.getBindingNetworkId(account));
        assertEquals(MAC, AccountUtil.getBindingBoxId(account));
        assertEquals(networkId, SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(MAC, SharedPrefUtil.getSharedPref("PrefBoxId", null));
        List<ItemNetwork> rows = AppRun.db(d -> d.itemNetworkDao().getAll());
        assertEquals(1, rows.size());
        assertEquals("SKS-1122", rows.get(0).getName());
        assertEquals(MAC, rows.get(0).getMasterAP());
    }

    @Test
    public void resetPasswordWithTheCodeSentToThePhone() throws Exception {
        AppRun.createAccount("carol", "+886933111222", "oldpass12");
        SplashActivity splash = openAccountForm(R.id.b_sign_in);
        TextView link = splash.findViewById(R.id.tv_action);
        AppRun.click(link);
        // With no user typed, the first click on the link switches the form to password reset; the
        // second click, made after typing the user, asks for the code.
        assertEquals(context.getString(R.string.account_password_reset), text(splash, R.id.tv_title));

        AppRun.type(splash.findViewById(R.id.met_user), "carol");
        AppRun.click(link);
        // The wait ends once PrefTempResetPasswordPhone holds carol's phone, and by then the link
        // is disabled.
        AppRun.waitUntil("the code", () -> "+886933111222".equals(SharedPrefUtil.getSharedPref("PrefTempResetPasswordPhone", null)));
        assertFalse(link.isEnabled());
        AppRun.type(splash.findViewById(R.id.met_code), "111222");
        AppRun.type(splash.findViewById(R.id.met_password), "newpass12");
        AppRun.click(splash.findViewById(R.id.b_action));
        // After the reset, the form returns to sign in with the user kept and the password
        // cleared, and the server holds the new password.
        AppRun.waitUntil("back to sign in", () -> context.getString(R.string.account_sign_in).equals(text(splash, R.id.tv_title)));
        assertEquals("carol", text(splash, R.id.met_user));
        assertEquals("", text(splash, R.id.met_password));
        assertEquals("newpass12", AppRun.state().getAsJsonObject("accounts").getAsJsonObject("carol").get("password").getAsString());

        // The old password now fails and the new one signs in. carol has no box, so her sign-in
        // ends on SetupFragment.
        signIn(splash, "carol", "oldpass12");
        waitForText(splash, context.getString(R.string.account_error_verify));
        assertNull(activeAccount());
        signIn(splash, "carol", "newpass12");
        AppRun.waitUntil("SetupFragment", () -> AppRun.shown(splash) instanceof SetupFragment);
        assertEquals("carol", activeAccount().name);
    }

    @Test
    public void signOutFromTheDrawerAndFromSetupLeadsToInitial() throws Exception {
        AppRun.createAccount("alice", "+886912345678", "secret12");
        AppRun.bindBox("alice", "secret12", MAC);
        AppRun.createAccount("dave", "+886944555666", "secret34");
        // AppRun.signIn goes through the start as alice, whose bound box leads to MainActivity;
        // the sign-out button sits in the drawer that the menu icon opens.
        MainActivity main = AppRun.home(AppRun.signIn("alice", "secret12"));
        AppRun.click(main.findViewById(R.id.iv_menu));
        AppRun.click(main.findViewById(R.id.b_sign_out));
        // Signing out finishes MainActivity and opens a new SplashActivity on InitialFragment,
        // with the account and both binding preferences gone.
        assertTrue(main.isFinishing());
        SplashActivity splash = AppRun.next(main, SplashActivity.class);
        AppRun.waitUntil("InitialFragment", () -> AppRun.shown(splash) instanceof InitialFragment);
        assertNull(activeAccount());
        assertNull(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertNull(SharedPrefUtil.getSharedPref("PrefBoxId", null));

        // dave has no network yet, so his sign-in ends on SetupFragment
        AppRun.click(splash.findViewById(R.id.b_sign_in));
        signIn(splash, "dave", "secret34");
        AppRun.waitUntil("SetupFragment", () -> AppRun.shown(splash) instanceof SetupFragment);
        assertEquals("dave", activeAccount().name);
        // SetupFragment's own sign-out also opens a new SplashActivity rather than reusing this
        // one.
        AppRun.click(splash.findViewById(R.id.b_sign_out));
        SplashActivity again = AppRun.next(splash, SplashActivity.class);
        AppRun.waitUntil("InitialFragment", () -> AppRun.shown(again) instanceof InitialFragment);
        assertNull(activeAccount());
    }

    @Test
    public void expiredTokenIsRefreshedAndALostSessionLeadsBackToInitial() throws Exception {
        AppRun.createAccount("alice", "+886912345678", "secret12");
        AppRun.bindBox("alice", "secret12", MAC);
        AppRun.home(AppRun.signIn("alice", "secret12"));
        // Kept so the tokens and the refresh expiry can be compared after the refresh.
        ItemCredential signedIn = AccountUtil.getCredential(activeAccount());

        // An hour later the access token has run out: the next start refreshes it and goes on,
        // keeping the refresh token's own end
        ageAccessToken();
        SplashActivity splash = AppRun.startApp(true);
        AppRun.home(AppRun.next(splash, MainActivity.class));
        ItemCredential refreshed = AccountUtil.getCredential(activeAccount());
        // The refresh gives a new access token with a future expiry and the same refresh expiry,
        // and the server's access table maps the new token to alice.
        assertNotEquals(signedIn.getAccessToken(), refreshed.getAccessToken());
        assertFalse(refreshed.isExpired());
        assertEquals(signedIn.getRefreshExpiry(), refreshed.getRefreshExpiry());
        assertEquals("alice", AppRun.state().getAsJsonObject("access").getAsJsonObject(refreshed.getAccessToken())
                .get("account").getAsString());

        // The server forgets its sessions: the 401 marks the token expired and offers a retry,
        // whose refresh the server refuses (702), which signs out
        AppRun.call("POST", "/_stub/reset", null);
        // This start runs with the account still stored in the app, while the server's sessions
        // were cleared by the reset call just before it.
        SplashActivity lost = AppRun.startApp(true);
        // The error text and the retry must both show before the click; waitForText returns the
        // retry's own view so it can be clicked.
        waitForText(lost, context.getString(R.string.err_internet));
        View retry = waitForText(lost, context.getString(R.string.gen_retry));
        assertTrue(AccountUtil.getCredential(activeAccount()).isExpired());
        AppRun.click(retry);
        // The refused refresh removes the account and opens a fresh SplashActivity on
        // InitialFragment.
        SplashActivity initial = AppRun.next(lost, SplashActivity.class);
        AppRun.waitUntil("InitialFragment", () -> AppRun.shown(initial) instanceof InitialFragment);
        assertNull(activeAccount());
    }

    @Test
    public void authenticatorServiceBindsForTheDeclaredAccountType() throws Exception {
        // The implicit intent is limited to the app's own package, so only the app's authenticator
        // services are found, and exactly one must be.
        Intent intent = new Intent("android.accounts.AccountAuthenticator").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(LCAuthenticatorService.class.getName(), found.get(0).serviceInfo.name);

        // The meta-data entry under the authenticator action holds the id of the XML resource that
        // describes the authenticator.
        int xml = context.getPackageManager().getServiceInfo(new ComponentName(context, LCAuthenticatorService.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.accounts.AccountAuthenticator");
        XmlResourceParser parser = context.getResources().getXml(xml);
        while (parser.next() != XmlPullParser.START_TAG) {
            // skip to the root element
        }
        assertEquals("account-authenticator", parser.getName());
        // The accountType attribute is read as a resource reference in the android namespace, with
        // 0 as the default. It is then resolved to its string and compared with account_type.
        String type = context.getString(parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "accountType", 0));
        assertEquals(context.getString(R.string.account_type), type);

        // create() runs the service's onCreate, and onBind must return the platform's
        // authenticator binder, which is checked by its interface descriptor.
        IBinder binder = Robolectric.buildService(LCAuthenticatorService.class, intent).create().get().onBind(intent);
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
    }

    // ---- Helpers

    /** Starts the agreed app and opens AccountFragment from InitialFragment's button. */
    private SplashActivity openAccountForm(int button) {
        // The agreed start opens on InitialFragment. The wait ends once the given button is in the
        // view tree, and the click must show AccountFragment at once.
        SplashActivity splash = AppRun.startApp(true);
        AppRun.waitUntil("InitialFragment", () -> splash.findViewById(button) != null);
        AppRun.click(splash.findViewById(button));
        assertTrue(AppRun.shown(splash) instanceof AccountFragment);
        return splash;
    }

    /**
     * Types into the form's user and password fields and clicks its action. Which job runs depends
     * on the mode the form is in: sign in, sign up or reset.
     */
    private static void signIn(SplashActivity splash, String name, String password) {
        AppRun.type(splash.findViewById(R.id.met_user), name);
        AppRun.type(splash.findViewById(R.id.met_password), password);
        AppRun.click(splash.findViewById(R.id.b_action));
    }

    /** The access token's end as if an hour had passed; the refresh token still lives. */
    private static void ageAccessToken() {
        // Only the access token's expiry is moved, to one millisecond before now. The refresh
        // expiry is left as it is, and the credential is written back to the account.
        Account account = activeAccount();
        ItemCredential credential = AccountUtil.getCredential(account);
        credential.setExpiry(System.currentTimeMillis() - 1);
        AccountUtil.setCredential(account, credential);
    }

    /**
     * Looks up accounts of the app's type only. More than one fails the test, and null means there
     * is no account of that type.
     */
    private static Account activeAccount() {
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.account_type));
        assertTrue(accounts.length <= 1);
        return accounts.length == 0 ? null : accounts[0];
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    /** Waits for a text (a snackbar's, say) to show in the activity and returns its view. */
    private static View waitForText(SplashActivity activity, String text) {
        // A one-element array carries the view out of the lambda, because a lambda cannot assign
        // to a captured local variable.
        View[] found = new View[1];
        AppRun.waitUntil("\"" + text + "\"", () -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View findText(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden or gone
        // texts never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search goes depth-first in child order and matches the whole text exactly, returning
        // the first TextView found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

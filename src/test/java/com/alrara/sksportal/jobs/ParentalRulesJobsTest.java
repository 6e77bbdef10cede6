/*
 * Robolectric tests that edit one profile's parental rules through the app's own screens and check
 * that the change reaches both the server's copy of the box and the app's local database. Each
 * test first gets a running server, a fresh install, an account and a bound box from setUp,
 * creates a profile on the box through the account routes, then signs in and opens that profile's
 * settings page with openSettings. After that it taps, types, touches and drags as a person would,
 * polling with AppRun.waitUntil until the asynchronous work shows on screen, on the server or in
 * the database. The helpers find list rows by their shown texts, scroll RecyclerViews to reach
 * rows below the fold, and pick tab pages by their IsForBlocked argument. The server started in
 * setUp is stopped in tearDown.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.view.AppManagementEditFragment;
import com.alrara.sksportal.view.AppManagementTabFragment;
import com.alrara.sksportal.view.BedtimeFragment;
import com.alrara.sksportal.view.ContentFilterFragment;
import com.alrara.sksportal.view.ExceptionalWebsitesTabFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.ProfileFragment;
import com.alrara.sksportal.view.ProfileUsageAnalyticsDetailFragment;
import com.alrara.sksportal.view.ProfileUsageAnalyticsFragment;
import com.alrara.sksportal.view.WebViewFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.alrara.sksportal.view.ProfileTabFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/**
 * The parental rules of one profile, edited from its settings page as a person would,
 * reach the box through patchProfile and the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalRulesJobsTest {

    /**
     * Account name, password and box MAC shared by setUp, withToken and box(); every test works on
     * this one account and box.
     */
    private static final String NAME = "parent15";
    private static final String PASSWORD = "secret15";
    private static final String MAC = "AA:BB:CC:00:15:15";

    /** A 1x1 PNG, as the box hands out app icons. */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * Set only by openSettings; chooseTab, page, usagePage and the tests read it, so each test
     * must call openSettings before using them.
     */
    private MainActivity main;

    /**
     * Order matters: the server must be up before the install and account calls reach it, and
     * binding the box needs the account that createAccount has just made.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.freshInstall();
        AppRun.createAccount(NAME, "0915151515", PASSWORD);
        AppRun.bindBox(NAME, PASSWORD, MAC);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp can start its own.
        server.stop();
    }

    // -- helpers

    /** Calls an account route of the server with the account's token, as another phone of the family would. */
    private static String withToken(String method, String path, String json) throws Exception {
        // Signs in again with NAME and PASSWORD for each call to get a token, so no token is kept
        // between calls.
        return AppRun.call(AppRun.token(NAME, PASSWORD), method, path, json);
    }

    private static String box() throws Exception {
        // URLEncoder turns each colon of the MAC into %3A, so the path reads
        // /boxes/AA%3ABB%3ACC%3A00%3A15%3A15.
        return "/boxes/" + URLEncoder.encode(MAC, "UTF-8");
    }

    /** A profile with its rules switched on, made on the box; returns its id. */
    private static String createProfile(String name) throws Exception {
        // With empty extra fields the body holds only the name and management_enable true.
        return createProfile(name, "");
    }

    private static String createProfile(String name, String fields) throws Exception {
        // fields is spliced in raw after management_enable, so it must start with a comma, as in
        // the usage test's ",\"blocked_categories\":[200]".
        String body = withToken("POST", box() + "/profiles", "{\"name\":\"" + name + "\",\"management_enable\":true" + fields + "}");
        // The server answers with the new profile under data; its id is what the other helpers key
        // on.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** The profile as the box stores it. */
    private static JsonObject serverProfile(String pid) {
        try {
            // Reads the server's whole box record and picks the profile keyed by its id.
            return AppRun.box(MAC).getAsJsonObject("profiles").getAsJsonObject(pid);
        } catch (Exception e) {
            // Wrapping the checked exception lets this be called inside the conditions passed to
            // waitUntil and in plain assertions without a throws clause.
            throw new AssertionError(e);
        }
    }

    /** The profile as the app's database stores it. */
    private static ItemProfile stored(String pid) {
        try {
            // Runs the lookup against the app's database and returns the row the DAO finds for
            // this id.
            return AppRun.db(d -> d.itemProfileDao().getById(pid));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in, opens parental control from home and the profile's settings page. */
    private Fragment openSettings(String name) {
        // Home opens parental control only once it knows the box is online, after its box sync.
        main = AppRun.home(AppRun.signIn(NAME, PASSWORD));
        // Tapping the parental control button moves home to the profile list.
        AppRun.tap(main.findViewById(R.id.b_parental));
        // Waits for both the fragment and the profile's row, since the list fills after the
        // fragment is shown.
        AppRun.waitUntil("the profiles", () -> AppRun.shown(main) instanceof ProfileFragment
                && row(main.findViewById(R.id.rv_content), name) != null);
        // Taps the row's cl_main area, the part of the row that opens the profile.
        AppRun.tap(row(main.findViewById(R.id.rv_content), name).findViewById(R.id.cl_main));
        // Checking tv_name against the profile name makes sure the settings page belongs to the
        // profile that was tapped.
        AppRun.waitUntil("the settings page", () -> AppRun.shown(main) instanceof ProfileTabFragment
                && name.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        // Returns the shown fragment; the tests here only use the side effect of opening the page
        // and setting main.
        return AppRun.shown(main);
    }

    /** Touches a tab of the page's tab strip. */
    private void chooseTab(int position) {
        // The TabLayout's first child holds one view per tab, so child position is the tab at that
        // position; it is touched rather than selected in code, as a finger would.
        AppRun.touch(((ViewGroup) ((TabLayout) main.findViewById(R.id.tl_tab)).getChildAt(0)).getChildAt(position));
        // Confirms the touch really moved the selection to that tab.
        assertEquals(position, ((TabLayout) main.findViewById(R.id.tl_tab)).getSelectedTabPosition());
    }

    /** Taps a list row where RecyclerViewItemClickListener reads it: a touch down and up on the row. */
    private static void tapRow(RecyclerView list, String text) {
        // A large negative scroll brings the list back to its top, so the search always starts
        // from the first row.
        list.scrollBy(0, -100000);
        View row = row(list, text);
        // Rows below the fold come into view as the person scrolls the list.
        while (row == null && list.canScrollVertically(1)) {
            // Scrolling by half the height keeps consecutive views overlapping, so no row can slip
            // past between two lookups.
            list.scrollBy(0, list.getHeight() / 2);
            row = row(list, text);
        }
        // On failure the message lists the texts currently shown, to show what the list held
        // instead.
        assertTrue(text + " is listed in " + AppRun.shownTexts(list), row != null);
        // getX and getY are relative to the list, so this touches the centre of the row in the
        // list's own coordinates.
        AppRun.touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    /** All the texts of a list, as a person reads them scrolling it from top to bottom. */
    private static List<String> listTexts(RecyclerView list) {
        // Rows are read by adapter position so each item is counted once, even though it stays
        // visible across several half-page scrolls.
        List<String> texts = new ArrayList<>();
        list.scrollBy(0, -100000);
        int next = 0;
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Only the child at the next expected position is read; children already read have
                // lower positions and are skipped, e.g. after a scroll showing positions 3 to 7
                // when 5 is next, only 5, 6 and 7 are added.
                if (list.getChildAdapterPosition(child) == next) {
                    texts.addAll(AppRun.shownTexts(child));
                    next++;
                }
            }
            if (!list.canScrollVertically(1)) {
                // The list is put back at its top, so later calls to row() see its first rows.
                list.scrollBy(0, -100000);
                return texts;
            }
            // Half-height steps keep the next unread position among the laid-out children, so the
            // position count never skips.
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    /**
     * Looks only at children currently laid out, so it returns null for a row that is scrolled out
     * of view; the first child whose texts include the exact text wins.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // -- jobs

    @Test
    public void contentFilterBlocksTheChosenCategories() throws Exception {
        // Created on the box with rules on, so the profile is listed when the settings open.
        String pid = createProfile("Mia");
        openSettings("Mia");
        AppRun.tap(main.findViewById(R.id.layout_content_filter));
        // Waits for the categories to be listed, not only for the fragment, before tapping rows.
        AppRun.waitUntil("the categories", () -> AppRun.shown(main) instanceof ContentFilterFragment
                && row(main.findViewById(R.id.rv_blocked), "Gambling") != null);
        RecyclerView categories = main.findViewById(R.id.rv_blocked);
        // Each tap toggles the category's checkbox in the list.
        tapRow(categories, "Gambling");
        tapRow(categories, "Online Games");
        assertTrue(((CheckBox) row(categories, "Online Games").findViewById(R.id.cb_choose)).isChecked());
        // a layout type the box gave is stored with the profile and stays after the save
        AppRun.db(d -> {
            ItemProfile profile = d.itemProfileDao().getById(pid);
            profile.setLayoutType(2);
            d.itemProfileDao().update(profile);
            return null;
        });
        // Apply sends the chosen categories and returns to the settings page.
        AppRun.tap(main.findViewById(R.id.b_apply));
        // The summary text on the content filter row updates once the save is done, and serves as
        // the signal to check the server and database.
        AppRun.waitUntil("the settings page", () -> AppRun.shown(main) instanceof ProfileTabFragment
                && AppRun.shownTexts(main.findViewById(R.id.layout_content_filter)).contains("2 blocked, 10 allowed"));
        // The box keeps the ids in ascending order; Online Games is id 200, the category the
        // catalog tests also show for that id.
        assertEquals("[151,200]", serverProfile(pid).get("blocked_categories").toString());
        assertEquals(List.of(151, 200), stored(pid).getBlockedCategories());
        assertEquals(2, (int) stored(pid).getLayoutType());
    }

    @Test
    public void bedtimeRulesAreAddedEditedRemovedAndEnabled() throws Exception {
        String pid = createProfile("Leo");
        openSettings("Leo");
        View bedtimeRow = main.findViewById(R.id.layout_bedtime);
        // Touching the switch turns bedtime on; the box records it without opening the bedtime
        // page.
        AppRun.touch(bedtimeRow.findViewById(R.id.sc_value));
        AppRun.waitUntil("bedtime enabled", () -> serverProfile(pid).get("bed_time_enable").getAsBoolean());
        // Tapping the title opens the rule list, which starts empty.
        AppRun.tap(bedtimeRow.findViewById(R.id.rl_title));
        AppRun.waitUntil("the bedtime page", () -> AppRun.shown(main) instanceof BedtimeFragment
                && main.findViewById(R.id.tv_no_bedtime).isShown());
        // A new rule: Sunday on and Monday off, from 20:30 on the time picker, the end handle of
        // the dial dragged from 07:00 back to 05:00.
        AppRun.tap(main.findViewById(R.id.fab_add));
        // The add dialog is the newest dialog once the add button is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout weekdays = dialog.findViewById(R.id.ll_weekday);
        // The dialog starts on Monday to Friday, so tapping Sunday (child 0) adds it and tapping
        // Monday (child 1) removes it, giving days 0 and 2 to 5.
        AppRun.tap(weekdays.getChildAt(0));
        AppRun.tap(weekdays.getChildAt(1));
        AppRun.tap(dialog.findViewById(R.id.tv_from_value));
        // Tapping the start time opens a time picker, now the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(20, 30);
        AppRun.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dial runs 30 degrees an hour here: 210 is 07:00, and 150.5 lands next to 150, which
        // the dial reads as 05:00.
        drag(dialog.findViewById(R.id.cs_bedtime), 210, 150.5);
        assertEquals("05:00", ((TextView) dialog.findViewById(R.id.tv_to_value)).getText().toString());
        // From 20:30 over midnight to 05:00 is 8 hours 30 minutes.
        assertEquals("8 h 30 min", ((TextView) dialog.findViewById(R.id.tv_range)).getText().toString());
        AppRun.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        // The rule must reach the box before the list is checked, since the list shows it after
        // the save.
        AppRun.waitUntil("the rule on the box", () -> bedtimes(pid).size() == 1);
        RecyclerView rules = main.findViewById(R.id.rv_content);
        AppRun.waitUntil("the rule listed", () -> rules.getChildCount() == 1);
        // Times are minutes after midnight: 20:30 is 20 × 60 + 30 = 1230 and 05:00 is 5 × 60 =
        // 300.
        assertEquals("[{\"days\":[0,2,3,4,5],\"from\":1230,\"to\":300}]", bedtimes(pid).toString());
        // ruleTexts reads the time and only the days drawn in white, which here are Sunday and
        // Tuesday to Friday.
        assertEquals("20:30 – 05:00 Sun Tue Wed Thu Fri", ruleTexts(rules.getChildAt(0)));

        // Editing the rule adds Saturday; a second rule keeps the dialog's 21:00–07:00 weekdays.
        AppRun.tap(rules.getChildAt(0).findViewById(R.id.cl_content));
        dialog = ShadowDialog.getLatestDialog();
        // Child 6 is Saturday, so the days become 0 and 2 to 6.
        AppRun.tap(((LinearLayout) dialog.findViewById(R.id.ll_weekday)).getChildAt(6));
        AppRun.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.waitUntil("the edited rule on the box", () -> bedtimes(pid).toString().contains("[0,2,3,4,5,6]"));
        AppRun.tap(main.findViewById(R.id.fab_add));
        // Confirming the add dialog straight away saves its defaults: 21:00 to 07:00 on Monday to
        // Friday.
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.waitUntil("two rules listed", () -> rules.getChildCount() == 2 && bedtimes(pid).size() == 2);

        // Removing the first rule leaves the weekday one.
        AppRun.tap(rules.getChildAt(0).findViewById(R.id.iv_remove));
        AppRun.waitUntil("one rule listed", () -> rules.getChildCount() == 1 && bedtimes(pid).size() == 1);
        // 21:00 is 21 × 60 = 1260 and 07:00 is 7 × 60 = 420.
        assertEquals("[{\"days\":[1,2,3,4,5],\"from\":1260,\"to\":420}]", bedtimes(pid).toString());
        assertTrue(serverProfile(pid).get("bed_time_enable").getAsBoolean());

        // The next box sync, five minutes on, brings the rules back from the box.
        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis() - 300000L);
        main.onBackPressed();
        // A timestamp newer than five minutes ago shows that the sync ran and saved a new time.
        AppRun.waitUntil("the settings page", () -> AppRun.shown(main) instanceof ProfileTabFragment
                && SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > System.currentTimeMillis() - 300000L);
        // After the sync the database holds the rule as the box returned it.
        List<ItemBedtime> stored = AppRun.db(d -> d.itemBedtimeDao().getByPid(pid));
        assertEquals(1, stored.size());
        assertEquals(List.of(1, 2, 3, 4, 5), stored.get(0).getDays());
        assertEquals(1260, stored.get(0).getFrom());
        assertEquals(420, stored.get(0).getTo());
        assertTrue(stored(pid).getBedtimeEnable());
        // Reopening the page shows the list rebuilt from the synced rules.
        AppRun.tap(main.findViewById(R.id.layout_bedtime).findViewById(R.id.rl_title));
        AppRun.waitUntil("the bedtime page", () -> AppRun.shown(main) instanceof BedtimeFragment
                && ((RecyclerView) main.findViewById(R.id.rv_content)).getChildCount() == 1);
        assertEquals("21:00 – 07:00 Mon Tue Wed Thu Fri",
                ruleTexts(((RecyclerView) main.findViewById(R.id.rv_content)).getChildAt(0)));
    }

    /** A rule row as a person reads it: its time and the days marked on it. */
    private static String ruleTexts(View row) {
        // Starts with the rule's time text, then adds day labels.
        StringBuilder texts = new StringBuilder(((TextView) row.findViewById(R.id.tv_time)).getText());
        ViewGroup days = row.findViewById(R.id.ll_days);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = (TextView) days.getChildAt(i);
            // A day label drawn in white counts as a marked day of the rule.
            if (day.getCurrentTextColor() == Color.WHITE) {
                texts.append(' ').append(day.getText());
            }
        }
        return texts.toString();
    }

    @Test
    public void exceptionalWebsitesMoveBetweenBlockedAndAllowed() throws Exception {
        String pid = createProfile("Ava");
        openSettings("Ava");
        AppRun.tap(main.findViewById(R.id.layout_websites));
        // Both tab pages must be attached before page() can return them.
        AppRun.waitUntil("the websites pages", () -> AppRun.shown(main) instanceof ExceptionalWebsitesTabFragment
                && page(true) != null && page(false) != null);
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        assertEquals("Blocked", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // The blocked list starts empty, shown by its empty text.
        AppRun.waitUntil("the empty blocked list", () -> page(true).findViewById(R.id.tv_no_website).isShown());

        // Scheme, www. and the trailing slash go; what is left must have 4 characters.
        AppRun.type(page(true).findViewById(R.id.et_input), "HTTPS://www.Example.com/");
        AppRun.tap(page(true).findViewById(R.id.iv_add));
        AppRun.waitUntil("the blocked site", () -> websites(true).equals(List.of("example.com")));
        assertEquals("[\"example.com\"]", serverProfile(pid).get("blocked_webs").toString());
        AppRun.type(page(true).findViewById(R.id.et_input), "http://m.a.b/");
        AppRun.tap(page(true).findViewById(R.id.iv_add));
        // An invalid address is refused with a toast and nothing is sent to the box.
        assertEquals("Please enter a valid website address.", ShadowToast.getTextOfLatestToast());

        // Allowing the site takes it off the blocked list, on the box and on both pages.
        chooseTab(1);
        // The result below shows the m. prefix is dropped as well, so this is the same example.com
        // that is blocked.
        AppRun.type(page(false).findViewById(R.id.et_input), "m.example.com");
        AppRun.tap(page(false).findViewById(R.id.iv_add));
        AppRun.waitUntil("the allowed site", () -> websites(false).equals(List.of("example.com")));
        JsonObject profile = serverProfile(pid);
        // Allowing the site removes it from the box's blocked list in the same save.
        assertEquals("[]", profile.get("blocked_webs").toString());
        assertEquals("[\"example.com\"]", profile.get("allowed_webs").toString());
        assertEquals(List.of("example.com"), stored(pid).getAllowedWebs());
        // The save leaves the person on the allowed tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        // The blocked page refreshes too and falls back to its empty text.
        AppRun.waitUntil("the blocked list emptied",
                () -> page(true).findViewById(R.id.tv_no_website).getVisibility() == View.VISIBLE);

        // Removing it empties the allowed list.
        AppRun.tap(row(page(false).findViewById(R.id.rv_content), "example.com").findViewById(R.id.iv_clear));
        AppRun.waitUntil("the empty allowed list", () -> page(false).findViewById(R.id.tv_no_website).isShown());
        assertEquals("[]", serverProfile(pid).get("allowed_webs").toString());
        assertTrue(stored(pid).getAllowedWebs().isEmpty());
    }

    @Test
    public void appListsAreEditedByCategorySearchAndToggle() throws Exception {
        // The catalog the box knows: five social apps, so one hides behind "Show more", and a game
        StringBuilder apps = new StringBuilder("[");
        // Built with ids 101 to 105 in category 240 and popularity 50, 40, 30, 20 and 10; Circles,
        // id 105, comes last with 10.
        String[] social = {"ChatNow", "FriendZone", "PhotoWall", "TalkBox", "Circles"};
        for (int i = 0; i < social.length; i++) {
            apps.append(app(101 + i, 240, 50 - i * 10, social[i])).append(',');
        }
        // BlockParty is id 201 in category 200, the one that shows as Online Games.
        AppRun.call("POST", "/_stub/apps", apps.append(app(201, 200, 10, "BlockParty")).append(']').toString());
        String pid = createProfile("Zoe");
        openSettings("Zoe");
        AppRun.tap(main.findViewById(R.id.layout_app_management));
        AppRun.waitUntil("the app pages", () -> AppRun.shown(main) instanceof AppManagementTabFragment
                && page(true) != null && page(true).findViewById(R.id.tv_no_app).isShown());
        assertEquals("No apps are blocked for Zoe.",
                ((TextView) page(true).findViewById(R.id.tv_no_app)).getText().toString());

        // Blocking: Circles from behind "Show more", BlockParty found by search.
        AppRun.tap(page(true).findViewById(R.id.fab_edit));
        AppRun.waitUntil("the app editor", () -> AppRun.shown(main) instanceof AppManagementEditFragment
                && row(main.findViewById(R.id.rv_content), "ChatNow") != null);
        RecyclerView choices = main.findViewById(R.id.rv_content);
        // Circles is not among the rows before Show more is tapped, even with the whole list
        // scrolled.
        assertTrue(!listTexts(choices).contains("Circles"));
        tapRow(choices, "Show more");
        tapRow(choices, "Circles");
        // The search matches regardless of case, so PARTY finds BlockParty.
        AppRun.type(main.findViewById(R.id.et_search), "PARTY");
        // A search result shows the app's name followed by its category.
        assertEquals(List.of("BlockParty", "Online Games"), AppRun.shownTexts(choices));
        tapRow(choices, "BlockParty");
        // Clearing the search before Apply checks that the choices made while searching are kept.
        AppRun.tap(main.findViewById(R.id.iv_clear));
        AppRun.tap(main.findViewById(R.id.b_apply));
        AppRun.waitUntil("the blocked apps", () -> AppRun.shown(main) instanceof AppManagementTabFragment
                && page(true) != null && page(true).findViewById(R.id.ll_has_app).isShown());
        JsonObject profile = serverProfile(pid);
        // Circles (105) and BlockParty (201) are blocked, in ascending order.
        assertEquals("[105,201]", profile.get("blocked_apps").toString());
        assertEquals("[]", profile.get("allowed_apps").toString());
        RecyclerView blocked = page(true).findViewById(R.id.rv_content);
        // Each blocked row shows the app and then its category.
        assertEquals(List.of("Circles", "Social Networks", "BlockParty", "Online Games"), AppRun.shownTexts(blocked));
        // The icons came from the box, one file per app.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/0105.png").exists());
        ImageView icon = row(blocked, "Circles").findViewById(R.id.iv_icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);

        // Allowing BlockParty takes it off the blocked list.
        chooseTab(1);
        AppRun.tap(page(false).findViewById(R.id.fab_edit));
        AppRun.waitUntil("the app editor", () -> AppRun.shown(main) instanceof AppManagementEditFragment
                && row(main.findViewById(R.id.rv_content), "ChatNow") != null);
        // Picking BlockParty for the allowed list moves it off the blocked list on save.
        tapRow(main.findViewById(R.id.rv_content), "BlockParty");
        AppRun.tap(main.findViewById(R.id.b_apply));
        AppRun.waitUntil("the allowed apps", () -> AppRun.shown(main) instanceof AppManagementTabFragment
                && page(false) != null && page(false).findViewById(R.id.ll_has_app).isShown());
        profile = serverProfile(pid);
        assertEquals("[105]", profile.get("blocked_apps").toString());
        assertEquals("[201]", profile.get("allowed_apps").toString());
        ItemProfile stored = stored(pid);
        assertEquals(List.of(105), stored.getBlockedApps());
        assertEquals(List.of(201), stored.getAllowedApps());
        // The allowed page shows only BlockParty, and the blocked page keeps Circles.
        assertEquals(List.of("BlockParty", "Online Games"), AppRun.shownTexts(page(false).findViewById(R.id.rv_content)));
        AppRun.waitUntil("the blocked apps", () -> AppRun.shownTexts(page(true).findViewById(R.id.rv_content))
                .equals(List.of("Circles", "Social Networks")));
    }

    @Test
    public void usageAnalyticsShowPeriodsAndDetails() throws Exception {
        // Category 240 shows as Social Networks and 200 as Online Games.
        AppRun.call("POST", "/_stub/apps", "[" + app(101, 240, 50, "ChatNow") + "," + app(201, 200, 10, "BlockParty") + "]");
        // Online Games (200) is blocked for this profile, which marks its app and site in the
        // usage tab.
        String pid = createProfile("Ian", ",\"blocked_categories\":[200]");
        // What the router saw for Ian: today, yesterday, 3 and 20 days ago, at local midnight
        long today = midnight(0);
        String usage = "/_stub/boxes/" + URLEncoder.encode(MAC, "UTF-8");
        // tu counts minutes and dlkb and ulkb kilobytes, as the texts asserted below show; the NET
        // record gives the day's totals, the APP and WEB records the per-item rows.
        AppRun.call("POST", usage + "/records", "[" + record(today, "NET", pid, 0, 0, "", 90, 3072, 1024)
                + "," + record(today, "APP", pid, 101, 240, "", 45, 2048, 0)
                + "," + record(today, "WEB", pid, 0, 280, "videos.example", 20, 512, 0)
                + "," + record(midnight(1), "APP", pid, 101, 240, "", 30, 100, 0)
                + "," + record(midnight(3), "APP", pid, 201, 200, "", 60, 100, 0)
                + "," + record(midnight(20), "APP", pid, 201, 200, "", 120, 100, 0) + "]");
        // Alerts are stamped 60, 120 and 180 seconds after midnight: two for BlockParty, one for
        // games.example.
        AppRun.call("POST", usage + "/alerts", "[" + alert(today + 60, "AVC", pid, 201, 200, "")
                + "," + alert(today + 120, "AVC", pid, 201, 200, "") + "," + alert(today + 180, "WCF", pid, 0, 200, "games.example") + "]");
        openSettings("Ian");
        // Opening the settings syncs the records into the database: all six, including the one
        // from 20 days ago.
        assertEquals(6, (int) AppRun.db(d -> d.itemRecordDao().getAll().size()));
        // Tab 1 of the settings page is the usage tab.
        chooseTab(1);
        AppRun.waitUntil("today's usage", () -> usagePage().findViewById(R.id.rv_time_usage).isShown());
        // The total 1 h 30 min comes from the NET record's 90 minutes; then each item shows name,
        // category and time.
        assertEquals(List.of("1 h 30 min", "ChatNow", "Social Networks", "45 min", "videos.example", "Online Video & Audio", "20 min"),
                usage(R.id.tv_desc_time_usage, R.id.rv_time_usage));
        // The NET total is 3072 + 1024 = 4096 KB, shown as 4.0 MB; ChatNow's 2048 KB shows as 2.0
        // MB and the site's 512 KB as it is.
        assertEquals(List.of("4.0 MB", "ChatNow", "Social Networks", "2.0 MB", "videos.example", "Online Video & Audio", "512 KB"),
                usage(R.id.tv_desc_bandwidth, R.id.rv_bandwidth));
        // Alerts are grouped per app or site: BlockParty's two alerts add to 2 times.
        assertEquals(List.of("BlockParty", "Online Games", "2 times", "games.example", "Online Games", "1 times"),
                usage(R.id.rv_alert));
        // Online Games is a blocked category: its app and site are marked, ChatNow is not.
        assertEquals(View.VISIBLE, row(usagePage().findViewById(R.id.rv_alert), "BlockParty").findViewById(R.id.iv_forbidden).getVisibility());
        assertEquals(View.GONE, row(usagePage().findViewById(R.id.rv_time_usage), "ChatNow").findViewById(R.id.iv_forbidden).getVisibility());

        // Yesterday holds only ChatNow's 30 minutes and no alerts, so the alert list is hidden.
        choosePeriod("Yesterday");
        AppRun.waitUntil("yesterday's usage", () -> usage(R.id.rv_time_usage).equals(List.of("ChatNow", "Social Networks", "30 min")));
        assertEquals(View.GONE, usagePage().findViewById(R.id.rv_alert).getVisibility());
        // Seven days cover today and 1 and 3 days ago: ChatNow 45 + 30 = 75 minutes (1 h 15 min),
        // BlockParty 60; the 20-day record is left out.
        choosePeriod("Last 7 days");
        AppRun.waitUntil("last week's usage", () -> usage(R.id.rv_time_usage).equals(List.of("ChatNow", "Social Networks", "1 h 15 min",
                "BlockParty", "Online Games", "1 h 0 min", "videos.example", "Online Video & Audio", "20 min")));
        // Thirty days add the 20-day record: BlockParty 60 + 120 = 180 minutes (3 h 0 min) now
        // sorts first.
        choosePeriod("Last 30 days");
        AppRun.waitUntil("last month's usage", () -> usage(R.id.rv_time_usage).equals(List.of("BlockParty", "Online Games", "3 h 0 min",
                "ChatNow", "Social Networks", "1 h 15 min", "videos.example", "Online Video & Audio", "20 min")));
        choosePeriod("Today");
        // Today shows two items, ChatNow and the site, with three texts each.
        AppRun.waitUntil("today's usage", () -> usage(R.id.rv_time_usage).size() == 6);

        // ChatNow's detail: today's hours as a list or a chart; switched off, the app is blocked.
        tapRow(usagePage().findViewById(R.id.rv_time_usage), "ChatNow");
        AppRun.waitUntil("the app detail", () -> AppRun.shown(main) instanceof ProfileUsageAnalyticsDetailFragment
                && ((TextView) main.findViewById(R.id.tv_volume)).getText().length() > 0);
        assertEquals("ChatNow", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("45 min", ((TextView) main.findViewById(R.id.tv_volume)).getText().toString());
        // The record stamped at midnight falls in the first hour bucket, 00 - 01.
        assertEquals(List.of("00 - 01", "45 min"), AppRun.shownTexts(main.findViewById(R.id.rv_content)));
        // Tapping the analytics label swaps the hour list for the bar chart.
        AppRun.tap(main.findViewById(R.id.tv_analytics));
        BarChart chart = main.findViewById(R.id.bar_chart);
        assertTrue(chart.isShown());
        assertEquals(View.GONE, main.findViewById(R.id.scroll_view).getVisibility());
        // The chart's highest bar is ChatNow's 45 minutes.
        assertEquals(45f, chart.getData().getYMax(), 0f);
        SwitchCompat access = main.findViewById(R.id.sc_access);
        // The switch shows access, so an app outside the blocked categories starts checked.
        assertTrue(access.isChecked());
        // Switching access off blocks the app on the box.
        AppRun.touch(access);
        AppRun.waitUntil("the app blocked", () -> serverProfile(pid).get("blocked_apps").toString().equals("[101]"));
        // the app stores the row once the server's answer is back
        AppRun.waitUntil("the app blocked here", () -> List.of(101).equals(stored(pid).getBlockedApps()));

        // Web search opens the search page inside the app.
        AppRun.tap(main.findViewById(R.id.tv_search));
        AppRun.waitUntil("the search page", () -> AppRun.shown(main) instanceof WebViewFragment);
        WebView web = main.findViewById(R.id.wv_content);
        // The search URL carries the app's name as its query.
        assertEquals("https://www.baidu.com/s?wd=ChatNow", Shadows.shadowOf(web).getLastLoadedUrl());

        // The blocked site's detail lists its attempts; switched on, the site is allowed.
        main.onBackPressed();
        main.onBackPressed();
        // The usage tab is rebuilt on return, so the test waits for its page and its alert rows.
        AppRun.waitUntil("the usage tab", () -> AppRun.shown(main) instanceof ProfileTabFragment && usagePage() != null
                && usage(R.id.rv_alert).contains("games.example"));
        tapRow(usagePage().findViewById(R.id.rv_alert), "games.example");
        AppRun.waitUntil("the site detail", () -> AppRun.shown(main) instanceof ProfileUsageAnalyticsDetailFragment
                && ((TextView) main.findViewById(R.id.tv_volume)).getText().length() > 0);
        // The site had one alert with one attempt.
        assertEquals("1 times", ((TextView) main.findViewById(R.id.tv_volume)).getText().toString());
        // The alert stamped 180 seconds after midnight is listed as 00:03.
        assertEquals(List.of("00:03"), AppRun.shownTexts(main.findViewById(R.id.rv_content)));
        access = main.findViewById(R.id.sc_access);
        // The site's category is blocked, so its access switch starts off.
        assertTrue(!access.isChecked());
        // Switching it on adds the site to the box's allowed list.
        AppRun.touch(access);
        AppRun.waitUntil("the site allowed", () -> serverProfile(pid).get("allowed_webs").toString().equals("[\"games.example\"]"));
        AppRun.waitUntil("the site allowed here", () -> List.of("games.example").equals(stored(pid).getAllowedWebs()));
    }

    /**
     * Looks among the shown fragment's child fragments; null until the usage page is attached,
     * which is why the wait at the back navigation checks for null first.
     */
    private View usagePage() {
        for (Fragment page : AppRun.shown(main).getChildFragmentManager().getFragments()) {
            if (page instanceof ProfileUsageAnalyticsFragment) {
                return page.getView();
            }
        }
        return null;
    }

    /** The texts shown in parts of the usage tab. */
    private List<String> usage(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.addAll(AppRun.shownTexts(usagePage().findViewById(id)));
        }
        return texts;
    }

    /** Picks a period from the usage tab's period menu. */
    private void choosePeriod(String period) {
        // Tapping the period label opens a popup menu.
        AppRun.tap(usagePage().findViewById(R.id.tv_period));
        // The newest popup window holds a ListView whose items are MenuItems.
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (period.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                // The click goes through the list with no row view, choosing the item by its
                // position.
                menu.performItemClick(null, i, i);
                // Runs the main looper so the period change and its reload start before the caller
                // checks the list.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails when the menu has no item with that title.
        throw new AssertionError(period + " is not in the menu");
    }

    /** Local midnight, some days back, in seconds as the router stamps its records. */
    private static long midnight(int daysBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -daysBack);
        // Divided by 1000 because the records are stamped in seconds.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Builds one usage record as JSON; the device mac and cid are the same for every record, and
     * url is empty for app and total records.
     */
    private static String record(long ts, String type, String pid, int aid, int g2id, String url, int tu, int dlkb, int ulkb) {
        return "{\"ts\":" + ts + ",\"type\":\"" + type + "\",\"mac\":\"112233445566\",\"pid\":\"" + pid + "\",\"aid\":"
                + aid + ",\"cid\":1,\"g2id\":" + g2id + ",\"url\":\"" + url + "\",\"tu\":" + tu + ",\"dlkb\":" + dlkb
                + ",\"ulkb\":" + ulkb + "}";
    }

    /**
     * Each alert counts one attempt, so the shown count equals the number of alerts for an item.
     */
    private static String alert(long ts, String type, String pid, int aid, int g2id, String url) {
        return "{\"ts\":" + ts + ",\"type\":\"" + type + "\",\"aid\":" + aid + ",\"cid\":1,\"g2id\":" + g2id
                + ",\"url\":\"" + url + "\",\"attempts\":1,\"pid\":\"" + pid + "\"}";
    }

    /** A catalog entry with a small icon. */
    private static String app(int aid, int g2id, int pop, String name) {
        // pop sets the app's popularity, which the app-list test uses to put Circles behind Show
        // more; qos and cid are the same for every entry.
        return "{\"aid\":" + aid + ",\"cid\":1,\"g2id\":" + g2id + ",\"pop\":" + pop + ",\"qos\":3,\"name\":\"" + name
                + "\",\"icon\":\"" + ICON + "\"}";
    }

    /** The view of the tab page for the blocked or the allowed list (websites or apps). */
    private View page(boolean isForBlocked) {
        // Each tab page carries an IsForBlocked argument, which tells the blocked page from the
        // allowed one; null until the pages are attached.
        for (Fragment page : AppRun.shown(main).getChildFragmentManager().getFragments()) {
            if (page.getArguments().getBoolean("IsForBlocked") == isForBlocked) {
                return page.getView();
            }
        }
        return null;
    }

    /** The sites a websites page lists. */
    private List<String> websites(boolean isForBlocked) {
        // A page showing its empty text reports no sites; otherwise the sites are the texts of its
        // list.
        View page = page(isForBlocked);
        return page.findViewById(R.id.tv_no_website).getVisibility() == View.VISIBLE ? List.of()
                : AppRun.shownTexts(page.findViewById(R.id.rv_content));
    }

    /** The profile's bedtime rules on the box. */
    private static JsonArray bedtimes(String pid) {
        // The box keeps the bedtime rules as a JSON array on the profile.
        return serverProfile(pid).getAsJsonArray("bed_time");
    }

    /**
     * Drags a handle of the bedtime dial by a finger from one clock angle to another, in degrees
     * clockwise from twelve, along the ring the handles run on.
     */
    private static void drag(View dial, double fromDegrees, double toDegrees) {
        // Density converts the dial's dp sizes into pixels.
        float density = dial.getResources().getDisplayMetrics().density;
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        // The ring's centre line: the view's half width less the stroke and the gap (1 and 30 dp)
        float ring = cx - density - 30 * density;
        long now = SystemClock.uptimeMillis();
        // Six steps give eight events: a down at the start angle, moves, and an up at the end
        // angle, since min(i, steps) holds the last angle for i = 7.
        int steps = 6;
        for (int i = 0; i <= steps + 1; i++) {
            double degrees = fromDegrees + (toDegrees - fromDegrees) * Math.min(i, steps) / steps;
            // Angles count clockwise from twelve, so x uses the sine and y subtracts the cosine as
            // screen y grows downward; 90 degrees lands at (cx + ring, cy).
            float x = (float) (cx + ring * Math.sin(Math.toRadians(degrees)));
            float y = (float) (cy - ring * Math.cos(Math.toRadians(degrees)));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, as a steady finger would send them.
            dial.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, x, y, 0));
        }
        // The dial reports its time while it is drawn, and the host draws no frames: draw it once
        // as the screen would.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the main looper so the work posted by the drag and the draw is done before the
        // caller reads the texts.
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Drives the app's parental-profile screens end to end under Robolectric against a local server
 * started per test: each test seeds an account, a bound box and three router devices, sometimes
 * adds profiles through the server's own routes, then signs in and works the UI the way a finger
 * would. After each action a test checks three places: what the screen shows, the rows in the
 * local database, and the box's JSON as the server stored it. The helpers share the fields set by
 * the household and sign-in steps, so `household()` must run before `profile`, `authed` or any
 * `open...` helper.
 */
package com.alrara.sksportal.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.view.BedtimeFragment;
import com.alrara.sksportal.view.ContentFilterFragment;
import com.alrara.sksportal.view.MainActivity;
import com.alrara.sksportal.view.ProfileDeviceEditFragment;
import com.alrara.sksportal.view.ProfileDeviceFragment;
import com.alrara.sksportal.view.ProfileFragment;
import com.alrara.sksportal.view.ProfileSettingsFragment;
import com.alrara.sksportal.view.ProfileTabFragment;
import com.alrara.sksportal.view.ProfileUserInfoFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * Parental profiles, from Home's Parental button: the list with its statuses and delete,
 * create (name, photo, devices, content filter and bedtime defaults), edit of name and photo, the
 * switches of a profile's settings, and the assignment of devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest {

    /**
     * The bound box's MAC. The three device MACs below are 12 hex digits without colons, and the
     * box's `devices` JSON is keyed by these same strings.
     */
    private static final String MAC = "AA:BB:CC:00:14:01";
    private static final String TABLET = "112233445501";
    private static final String LAPTOP = "112233445502";
    private static final String PHONE = "112233445503";

    /**
     * Started fresh for each test in `setUp` and stopped in `tearDown`, so no test sees another's
     * accounts or boxes.
     */
    private StandInServer server;
    /**
     * Set by `household()` and sent by `authed`; it stays null until `household()` runs.
     */
    private String token;
    /**
     * Set by `openParental`; later helpers and assertions look up views, strings and the
     * activity's shadow through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server starts before the install is wiped, so a fresh app state meets a server that
        // is already listening.
        server = AppRun.startServer();
        AppRun.freshInstall();
        // FileProvider keeps its roots in a static map; each test's files live in another folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // `sCache` is a private static field, so reflection has to open it before the cached roots
        // can be cleared for the next test's files folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Runs after each test, even a failing one, so the next test's `startServer` gets a clean
        // server.
        server.stop();
    }

    // -- Helpers

    /** An account with a bound box that sees three devices, as the router reports them. */
    private void household() throws Exception {
        // Creates the account, binds the box and signs in, in that order: the token can only be
        // fetched for an account that exists, and the device route below needs the box to be
        // bound.
        AppRun.createAccount("parent", "+886900001414", "secret14");
        AppRun.bindBox("parent", "secret14", MAC);
        token = AppRun.token("parent", "secret14");
        // Epoch seconds. Each device's `last_active` is one second older than the one before, so
        // the tablet is the most recently active device.
        long now = System.currentTimeMillis() / 1000;
        // Posts the box's device list straight to the server, as the router would report it. None
        // of the devices has a `pid` yet.
        AppRun.call("POST", "/_stub/boxes/" + MAC + "/devices", "["
                + "{\"mac\":\"" + TABLET + "\",\"host_name\":\"tablet\",\"os\":\"iOS\",\"last_active\":" + now + "},"
                + "{\"mac\":\"" + LAPTOP + "\",\"host_name\":\"laptop\",\"os\":\"iOS\",\"last_active\":" + (now - 1) + "},"
                + "{\"mac\":\"" + PHONE + "\",\"host_name\":\"phone\",\"os\":\"iOS\",\"last_active\":" + (now - 2) + "}]");
    }

    /** A profile made beforehand through the server's routes, as another phone of the family would. */
    private String profile(String json) throws Exception {
        // Posts the profile JSON as the signed-in parent and returns the new profile's id from the
        // response's `data.id`.
        return JsonParser.parseString(authed("POST", "/boxes/" + MAC + "/profiles", json)).getAsJsonObject()
                .getAsJsonObject("data").get("id").getAsString();
    }

    private String authed(String method, String path, String json) throws Exception {
        // Every call here carries the household's token, so it fails unless `household()` has
        // already run.
        return AppRun.call(token, method, path, json);
    }

    /** Signs in, waits for Home's box sync and presses Parental; returns the list page. */
    private ProfileFragment openParental(int rows) {
        // Stores the activity in `main`, which the tests read once the helper returns.
        main = AppRun.home(AppRun.signIn("parent", "secret14"));
        AppRun.click(main.findViewById(R.id.b_parental));
        ProfileFragment list = AppRun.waitFor(main, ProfileFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.rv_content);
        // Polls until the RecyclerView has laid out exactly `rows` children. Callers pass the
        // number of profiles they created, so the list has finished syncing before they look at
        // it.
        AppRun.waitUntil(rows + " profile rows", () -> rv.getChildCount() == rows);
        return list;
    }

    /** From the list, opens a profile's page; returns its settings tab once it shows the profile. */
    private ProfileSettingsFragment openProfile(int rows, String name) {
        ProfileFragment list = openParental(rows);
        // Taps the row that shows `name`. `settings()` then waits for the tab page, and the final
        // wait holds until that tab has bound the profile's name.
        AppRun.click(row(list.getView().findViewById(R.id.rv_content), name));
        ProfileSettingsFragment settings = settings();
        AppRun.waitUntil(name + "'s settings", () -> name.equals(text(settings.getView(), R.id.tv_name)));
        return settings;
    }

    /** The settings tab of the profile page now shown. */
    private ProfileSettingsFragment settings() {
        // Polls because the tab's child fragments are attached after the tab itself; `settingsOf`
        // returns null until then.
        ProfileTabFragment tab = AppRun.waitFor(main, ProfileTabFragment.class);
        AppRun.waitUntil("the settings tab", () -> settingsOf(tab) != null);
        return settingsOf(tab);
    }

    private static ProfileSettingsFragment settingsOf(ProfileTabFragment tab) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            // The tab can hold other child fragments. Only a settings child that has a view and is
            // resumed counts, so the caller never gets a page that is detached or still being
            // created.
            if (child instanceof ProfileSettingsFragment && child.getView() != null && child.isResumed()) {
                return (ProfileSettingsFragment) child;
            }
        }
        return null;
    }

    private static ItemProfile profileRow(String id) {
        try {
            // Wraps the checked exception in an `AssertionError`, so the lookup can run inside the
            // polling lambdas of `waitUntil`.
            return AppRun.db(d -> d.itemProfileDao().getById(id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView rv, String text) {
        // Scans only the children the RecyclerView has laid out and returns the first one whose
        // shown texts contain `text`.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppRun.shownTexts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The failure message lists every text the list shows, so a wrong name or an unsynced list
        // can be read straight from the error.
        throw new AssertionError("no row " + text + " in " + AppRun.shownTexts(rv));
    }

    /** Picks the item of the popup menu now shown, as a finger on its row would. */
    private static void choose(String item) {
        // Idles the main looper first, so the popup window from the previous click has actually
        // been added.
        ShadowLooper.idleMainLooper();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is the one most recently added, which here is the popup; its
        // ListView holds the menu items.
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares each adapter item's string form with the label; the tests pass the label
            // from the app's own string resources.
            if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                // Idles again, so whatever the item's click posts to the main looper has run
                // before the caller goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match it meets. It returns null when nothing in the tree is of that type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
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

    private static String text(View parent, int id) {
        // Throws a ClassCastException if the id belongs to something other than a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list that takes its taps through a touch listener. */
    private static void tapRow(RecyclerView rv, View row) {
        // A child's left and top are relative to its RecyclerView, so this touches the centre of
        // the row in the list's own coordinates.
        AppRun.touch(rv, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** The phone's photo cropper, an app of its own that takes the crop action on images. */
    private static void installCropper() throws Exception {
        ComponentName cropper = new ComponentName("com.example.cropper", "com.example.cropper.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        ShadowPackageManager pm = shadowOf(LCApplication.getInstance().getPackageManager());
        pm.addActivityIfNotPresent(cropper);
        pm.addIntentFilterForActivity(cropper, filter);
    }

    /** A photo as a camera, gallery or cropper writes it: a JPEG of the given size. */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black, so the JPEGs differ only in size. The tests tell
        // photos apart by their width alone.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The width of the picture in a row's or a page's iv_icon, to tell a profile's photo apart. */
    private static int iconWidth(View parent) {
        Drawable icon = ((ImageView) parent.findViewById(R.id.iv_icon)).getDrawable();
        // Reads the width of the shown bitmap. A 36-, 30- or 24-pixel width identifies the photo a
        // test wrote.
        return ((BitmapDrawable) icon).getBitmap().getWidth();
    }

    private static File avatarFile(String id) {
        // The local avatar path: the app's files directory, then `profile`, then
        // `p<id>_avatar.jpg`.
        return new File(new File(LCApplication.getInstance().getContext().getFilesDir(), "profile"), "p" + id + "_avatar.jpg");
    }

    // -- Jobs

    @Test
    public void listShowsCountsAndStatusesAndDeletesAProfile() throws Exception {
        household();
        // A window of two hours either side of now, every day, so bedtime is on whatever the hour
        Calendar now = Calendar.getInstance();
        // Minute of the day. For example, 23:00 gives 1380.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // `from` is now minus 120 minutes and `to` is now plus 120, both modulo 1440. At 23:00,
        // from = 2700 % 1440 = 1260 and to = 1500 % 1440 = 60, a window that crosses midnight.
        String bedtime = "[{\"days\":[0,1,2,3,4,5,6],\"from\":" + (minute + 1320) % 1440 + ",\"to\":" + (minute + 120) % 1440 + "}]";
        // Three profiles, one per status: Kid has nothing set, Teen has its internet disabled, and
        // Baby's bedtime is in force right now.
        String kid = profile("{\"name\":\"Kid\"}");
        String teen = profile("{\"name\":\"Teen\",\"internet_disable\":true}");
        profile("{\"name\":\"Baby\",\"bed_time_enable\":true,\"bed_time\":" + bedtime + "}");
        // Kid gets the tablet and the laptop and Teen gets the phone, which gives Kid's row a
        // count of 2.
        authed("PATCH", "/boxes/" + MAC + "/devices", "[{\"mac\":\"" + TABLET + "\",\"pid\":\"" + kid + "\"},"
                + "{\"mac\":\"" + LAPTOP + "\",\"pid\":\"" + kid + "\"},{\"mac\":\"" + PHONE + "\",\"pid\":\"" + teen + "\"}]");
        // Uploads a 36×36 JPEG as Kid's avatar, Base64-encoded inside the JSON body.
        authed("PUT", "/boxes/" + MAC + "/profiles/" + kid + "/avatar", "{\"image\":\"" + Base64.getEncoder().encodeToString(jpeg(36, 36)) + "\"}");

        // Three rows, one per profile made above.
        ProfileFragment list = openParental(3);
        RecyclerView rv = list.getView().findViewById(R.id.rv_content);
        View kidRow = row(rv, "Kid");
        assertEquals(main.getString(R.string.profile_internet_access_status_available), text(kidRow, R.id.tv_status));
        assertEquals(String.format(main.getString(R.string.profile_devices_count), 2), text(kidRow, R.id.tv_device));
        assertEquals(main.getString(R.string.profile_internet_access_status_disable), text(row(rv, "Teen"), R.id.tv_status));
        assertEquals(main.getString(R.string.profile_internet_access_status_bedtime), text(row(rv, "Baby"), R.id.tv_status));
        // Syncing the list has already stored Kid's avatar in the local file before anything is
        // deleted.
        assertTrue(avatarFile(kid).exists());

        // Its menu's one item, delete
        AppRun.click(kidRow.findViewById(R.id.iv_more));
        // Deletes Kid through the popup menu's one item.
        choose(main.getString(R.string.gen_delete));
        AppRun.waitUntil("the row gone", () -> rv.getChildCount() == 2);
        assertFalse(AppRun.shownTexts(rv).contains("Kid"));
        // Nor does its photo stay on the rows that move up
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertNotEquals(36, iconWidth(rv.getChildAt(i)));
        }

        // After the delete, the local profile, avatar row and file are all gone. Kid's two devices
        // now have an empty `pid`, while the phone keeps Teen's.
        assertNull(AppRun.db(d -> d.itemProfileDao().getById(kid)));
        assertNull(AppRun.db(d -> d.itemAvatarDao().getById(kid)));
        assertFalse(avatarFile(kid).exists());
        assertEquals("", AppRun.db(d -> d.itemDeviceDao().getByMac(TABLET)).getPid());
        assertEquals("", AppRun.db(d -> d.itemDeviceDao().getByMac(LAPTOP)).getPid());
        assertEquals(teen, AppRun.db(d -> d.itemDeviceDao().getByMac(PHONE)).getPid());
        // The server's box agrees: it no longer has Kid's profile, and the tablet's `pid` is empty
        // there too.
        JsonObject box = AppRun.box(MAC);
        assertFalse(box.getAsJsonObject("profiles").has(kid));
        assertEquals("", box.getAsJsonObject("devices").getAsJsonObject(TABLET).get("pid").getAsString());
    }

    @Test
    public void createsAProfileWithPhotoDevicesAndDefaults() throws Exception {
        household();
        // Teen exists beforehand, so the list opens with one row and "Teen" can be used to test
        // the duplicate-name check.
        profile("{\"name\":\"Teen\"}");
        ProfileFragment list = openParental(1);
        AppRun.click(list.getView().findViewById(R.id.fab_add));
        ProfileUserInfoFragment info = AppRun.waitFor(main, ProfileUserInfoFragment.class);
        // The name must be given, and not be another profile's
        AppRun.click(info.getView().findViewById(R.id.tv_post));
        assertEquals(main.getString(R.string.err_name_invalid), ShadowToast.getTextOfLatestToast());
        AppRun.type(info.getView().findViewById(R.id.et_name), "Teen");
        AppRun.click(info.getView().findViewById(R.id.tv_post));
        assertEquals(main.getString(R.string.err_name_duplicated), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.shown(main) instanceof ProfileUserInfoFragment);

        // The photo: the camera (allowed before) takes it, then the cropper cuts it; both are other apps
        installCropper();
        shadowOf(LCApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.click(info.getView().findViewById(R.id.iv_photo));
        // The chooser offers the gallery and the camera; the person picks the camera
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the camera's output to the file the app reads from and returns RESULT_OK with no
        // data. The app takes the picture from the file, then starts the crop.
        Files.write(CommonUtil.getPhotoTakeFile().toPath(), jpeg(640, 480));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent cropper = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropper.getAction());
        byte[] photo = jpeg(30, 30);
        // The cropper's output goes to the temp file. This 30×30 JPEG, not the 640×480 camera
        // shot, is the photo that must end up saved.
        Files.write(CommonUtil.getPhotoTempFile().toPath(), photo);
        shadowOf(main).receiveResult(cropper, Activity.RESULT_OK, null);

        AppRun.type(info.getView().findViewById(R.id.et_name), "Kid");
        AppRun.click(info.getView().findViewById(R.id.tv_post));

        // Devices: the tablet and the laptop
        ProfileDeviceEditFragment devices = AppRun.waitFor(main, ProfileDeviceEditFragment.class);
        RecyclerView rv = devices.getView().findViewById(R.id.rv_content);
        // Waits until the list has laid out four children for the three devices before tapping.
        AppRun.waitUntil("the device rows", () -> rv.getChildCount() == 4);
        // The rows take taps through a touch listener, so a click would not select them. After
        // these two touches the laptop's checkbox is checked.
        tapRow(rv, row(rv, "tablet"));
        tapRow(rv, row(rv, "laptop"));
        assertTrue(((CheckBox) row(rv, "laptop").findViewById(R.id.cb_choose)).isChecked());
        AppRun.click(devices.getView().findViewById(R.id.tv_post));

        // The content filter and bedtime as they come
        ContentFilterFragment filter = AppRun.waitFor(main, ContentFilterFragment.class);
        RecyclerView categories = filter.getView().findViewById(R.id.rv_blocked);
        // Waits for the categories to load before posting, so the defaults are in place when the
        // filter step is saved.
        AppRun.waitUntil("the categories", () -> categories.getChildCount() > 0);
        AppRun.click(filter.getView().findViewById(R.id.tv_post));
        BedtimeFragment bedtime = AppRun.waitFor(main, BedtimeFragment.class);
        RecyclerView bedtimes = bedtime.getView().findViewById(R.id.rv_content);
        // Two default bedtime rows, the same two that appear in the server's `bed_time` below.
        AppRun.waitUntil("the bedtimes", () -> bedtimes.getChildCount() == 2);
        AppRun.click(bedtime.getView().findViewById(R.id.tv_post));

        list = AppRun.waitFor(main, ProfileFragment.class);
        RecyclerView profiles = list.getView().findViewById(R.id.rv_content);
        AppRun.waitUntil("the new profile", () -> profiles.getChildCount() == 2);
        View kidRow = row(profiles, "Kid");
        assertEquals(String.format(main.getString(R.string.profile_devices_count), 2), text(kidRow, R.id.tv_device));
        // The row shows the 30-pixel cropped photo.
        assertEquals(30, iconWidth(kidRow));

        // Index 1 is the second stored profile, after Teen, which was made first.
        ItemProfile kid = AppRun.db(d -> d.itemProfileDao().getAll()).get(1);
        String id = kid.getId();
        assertEquals("Kid", kid.getName());
        // The default blocked categories that the filter step saved without any change.
        assertEquals(Arrays.asList(120, 121, 150, 151, 152, 153, 154), kid.getBlockedCategories());
        assertTrue(kid.getBedtimeEnable());
        assertEquals(2, AppRun.db(d -> d.itemBedtimeDao().getByPid(id)).size());
        // A positive `lastUpdate` shows an avatar row was written; the file must hold exactly the
        // cropper's bytes.
        assertTrue(AppRun.db(d -> d.itemAvatarDao().getById(id)).getLastUpdate() > 0);
        assertArrayEquals(photo, Files.readAllBytes(avatarFile(id).toPath()));
        assertEquals(2, AppRun.db(d -> d.itemDeviceDao().getByPid(id)).size());

        JsonObject box = AppRun.box(MAC);
        JsonObject stored = box.getAsJsonObject("profiles").getAsJsonObject(id);
        assertEquals("Kid", stored.get("name").getAsString());
        assertEquals(7, stored.getAsJsonArray("blocked_categories").size());
        // The default bedtimes in minutes of the day: 1260 to 420 is 21:00 to 07:00, and 1320 to
        // 480 is 22:00 to 08:00. Since `from` is greater than `to`, each window crosses midnight.
        assertEquals(JsonParser.parseString("[{\"days\":[1,2,3,4,5],\"from\":1260,\"to\":420},{\"days\":[0,6],\"from\":1320,\"to\":480}]"),
                stored.get("bed_time"));
        // The MIME decoder skips any line separators inside the stored Base64.
        assertArrayEquals(photo, Base64.getMimeDecoder().decode(box.getAsJsonObject("avatars").get(id).getAsString()));
        // The laptop belongs to the new profile; the phone, which was left unticked, stays
        // unassigned.
        assertEquals(id, box.getAsJsonObject("devices").getAsJsonObject(LAPTOP).get("pid").getAsString());
        assertEquals("", box.getAsJsonObject("devices").getAsJsonObject(PHONE).get("pid").getAsString());
    }

    @Test
    public void editsNameAndPhoto() throws Exception {
        household();
        // Teen is made beforehand so the list opens with one row; Kid then becomes the second.
        profile("{\"name\":\"Teen\"}");
        // Kid was made on this phone a moment ago, without a photo
        ProfileFragment list = openParental(1);
        AppRun.click(list.getView().findViewById(R.id.fab_add));
        ProfileUserInfoFragment made = AppRun.waitFor(main, ProfileUserInfoFragment.class);
        AppRun.type(made.getView().findViewById(R.id.et_name), "Kid");
        AppRun.click(made.getView().findViewById(R.id.tv_post));
        // Posts each creation step unchanged and in order (devices, filter, bedtime), so Kid is
        // saved with no photo.
        for (Class<? extends Fragment> step : Arrays.asList(ProfileDeviceEditFragment.class, ContentFilterFragment.class, BedtimeFragment.class)) {
            AppRun.click(AppRun.waitFor(main, step).getView().findViewById(R.id.tv_post));
        }
        RecyclerView rv = AppRun.waitFor(main, ProfileFragment.class).getView().findViewById(R.id.rv_content);
        AppRun.waitUntil("Kid's row", () -> rv.getChildCount() == 2);
        String kid = AppRun.db(d -> d.itemProfileDao().getAll()).get(1).getId();
        AppRun.click(row(rv, "Kid"));
        ProfileSettingsFragment settings = settings();
        AppRun.waitUntil("Kid's settings", () -> "Kid".equals(text(settings.getView(), R.id.tv_name)));

        // The edit page opens with Kid's current name already in the field.
        AppRun.click(settings.getView().findViewById(R.id.iv_edit));
        ProfileUserInfoFragment info = AppRun.waitFor(main, ProfileUserInfoFragment.class);
        AppRun.waitUntil("the name", () -> "Kid".equals(text(info.getView(), R.id.et_name)));

        // The photo: the camera is not allowed, so the gallery hands a picture to the cropper;
        // on a phone with no cropper yet the picture is left unused
        AppRun.click(info.getView().findViewById(R.id.iv_photo));
        // The camera permission is not granted here, so the tap asks for it. Denying it leads the
        // app to start a gallery pick.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // With no cropper installed, the picked image does not start a crop; the next started
        // activity has some other action.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotEquals("com.android.camera.action.CROP", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        installCropper();
        // The same gallery result, delivered again after the cropper is installed, now starts the
        // crop.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropper = shadowOf(main).getNextStartedActivityForResult().intent;
        byte[] photo = jpeg(24, 24);
        // The 24×24 cropper output is the photo that the edit must save.
        Files.write(CommonUtil.getPhotoTempFile().toPath(), photo);
        shadowOf(main).receiveResult(cropper, Activity.RESULT_OK, null);

        AppRun.type(info.getView().findViewById(R.id.et_name), "Kiddo");
        AppRun.click(info.getView().findViewById(R.id.tv_post));

        // Posting returns to the settings tab. The wait holds until it shows the new name, and
        // then its icon has the 24-pixel photo.
        ProfileSettingsFragment back = settings();
        AppRun.waitUntil("the new name", () -> "Kiddo".equals(text(back.getView(), R.id.tv_name)));
        assertEquals(24, iconWidth(back.getView()));
        assertEquals("Kiddo", AppRun.db(d -> d.itemProfileDao().getById(kid)).getName());
        assertArrayEquals(photo, Files.readAllBytes(avatarFile(kid).toPath()));
        JsonObject box = AppRun.box(MAC);
        JsonObject stored = box.getAsJsonObject("profiles").getAsJsonObject(kid);
        assertEquals("Kiddo", stored.get("name").getAsString());
        // The server's `avatar_meta` for the profile equals the local avatar row's `lastUpdate`.
        assertEquals(stored.get("avatar_meta").getAsLong(), AppRun.db(d -> d.itemAvatarDao().getById(kid)).getLastUpdate());
        assertArrayEquals(photo, Base64.getMimeDecoder().decode(box.getAsJsonObject("avatars").get(kid).getAsString()));
    }

    @Test
    public void switchesPauseInternetRulesAndBedtime() throws Exception {
        household();
        // Kid starts with rules on, its internet not paused and bedtime off.
        String kid = profile("{\"name\":\"Kid\",\"management_enable\":true}");
        ProfileSettingsFragment settings = openProfile(1, "Kid");
        View page = settings.getView();
        SwitchCompat rules = page.findViewById(R.id.sc_rule);
        SwitchCompat internet = page.findViewById(R.id.sc_internet);
        // The bedtime switch has the id `sc_value` inside the `layout_bedtime` include, so it is
        // found within that layout.
        SwitchCompat bedtime = page.findViewById(R.id.layout_bedtime).findViewById(R.id.sc_value);
        // A checked internet switch means the internet is allowed. The initial state mirrors
        // `management_enable` true, `internet_disable` false and bedtime off.
        AppRun.waitUntil("the switches", () -> rules.isChecked() && internet.isChecked() && !bedtime.isChecked());

        AppRun.touch(bedtime);
        // Each touch is followed by a wait until the local database row has changed, before the
        // next switch is touched.
        AppRun.waitUntil("bedtime on", () -> profileRow(kid).getBedtimeEnable());
        AppRun.touch(rules);
        AppRun.waitUntil("rules off", () -> !profileRow(kid).getManagementEnable());
        // With rules off, the content filter entry is disabled.
        assertFalse(page.findViewById(R.id.layout_content_filter).isEnabled());
        AppRun.touch(internet);
        AppRun.waitUntil("internet paused", () -> profileRow(kid).getInternetDisable());
        // Pausing the internet sets `internet_disable` and changes the status text to the disabled
        // label.
        assertEquals(main.getString(R.string.profile_internet_access_status_disable), text(page, R.id.tv_internet));

        JsonObject stored = AppRun.box(MAC).getAsJsonObject("profiles").getAsJsonObject(kid);
        assertTrue(stored.get("bed_time_enable").getAsBoolean());
        assertFalse(stored.get("management_enable").getAsBoolean());
        assertTrue(stored.get("internet_disable").getAsBoolean());
        // Both the rules switch and the internet switch end unchecked.
        assertFalse(rules.isChecked() || internet.isChecked());
    }

    @Test
    public void assignsDevices() throws Exception {
        household();
        String teen = profile("{\"name\":\"Teen\"}");
        String kid = profile("{\"name\":\"Kid\"}");
        // Kid owns the tablet, Teen owns the phone, and the laptop is free.
        authed("PATCH", "/boxes/" + MAC + "/devices", "[{\"mac\":\"" + TABLET + "\",\"pid\":\"" + kid + "\"},"
                + "{\"mac\":\"" + PHONE + "\",\"pid\":\"" + teen + "\"}]");
        // Two profiles, so the list has two rows.
        ProfileSettingsFragment settings = openProfile(2, "Kid");
        AppRun.click(settings.getView().findViewById(R.id.layout_devices));
        ProfileDeviceFragment owned = AppRun.waitFor(main, ProfileDeviceFragment.class);
        RecyclerView ownedRows = owned.getView().findViewById(R.id.rv_content);
        // The owned-devices page first lists only the tablet.
        AppRun.waitUntil("the owned device", () -> AppRun.shownTexts(ownedRows).contains("tablet"));
        AppRun.click(owned.getView().findViewById(R.id.fab_edit));

        // The laptop in, the tablet out
        ProfileDeviceEditFragment edit = AppRun.waitFor(main, ProfileDeviceEditFragment.class);
        RecyclerView rv = edit.getView().findViewById(R.id.rv_content);
        // Waits until the edit list has laid out its six children before tapping.
        AppRun.waitUntil("the device rows", () -> rv.getChildCount() == 6);
        // Touching the tablet unticks it and touching the laptop ticks it.
        tapRow(rv, row(rv, "tablet"));
        tapRow(rv, row(rv, "laptop"));
        // The apply button is looked up on the activity, not inside the fragment, and it is
        // visible once the selection has changed.
        View apply = main.findViewById(R.id.b_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        AppRun.click(apply);

        owned = AppRun.waitFor(main, ProfileDeviceFragment.class);
        RecyclerView after = owned.getView().findViewById(R.id.rv_content);
        AppRun.waitUntil("the new owned device", () -> AppRun.shownTexts(after).contains("laptop"));
        assertFalse(AppRun.shownTexts(after).contains("tablet"));
        // Locally, the laptop moves to Kid and the tablet is freed, while the phone keeps Teen.
        assertEquals(kid, AppRun.db(d -> d.itemDeviceDao().getByMac(LAPTOP)).getPid());
        assertEquals("", AppRun.db(d -> d.itemDeviceDao().getByMac(TABLET)).getPid());
        assertEquals(teen, AppRun.db(d -> d.itemDeviceDao().getByMac(PHONE)).getPid());
        // The server's device map matches the local database for all three devices.
        JsonObject devices = AppRun.box(MAC).getAsJsonObject("devices");
        assertEquals(kid, devices.getAsJsonObject(LAPTOP).get("pid").getAsString());
        assertEquals("", devices.getAsJsonObject(TABLET).get("pid").getAsString());
        assertEquals(teen, devices.getAsJsonObject(PHONE).get("pid").getAsString());
    }
}

/*
 * Exercises the Room DAOs through the database that LCApplication.getInstance() opens. One test
 * covers the schema version and one covers insert, update and delete round trips by id. One covers
 * usage records and alerts grouped by hour, day and total within a time range, and one covers app
 * lookups by id, group id and QoS. Each test runs its DAO calls in an AppRun.db lambda and returns
 * null, as db takes a Function. Rows are built with positional constructors, so each expected
 * value traces back to an argument position in the seed data.
 */
package com.alrara.sksportal.database;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemAlertCustom;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.item.ItemRecordCustom;
import com.alrara.sksportal.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The DAOs the jobs use return what was stored, through the database LCApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /** 01:00 local time on a fixed day, in epoch seconds, so hours and days fall alike in any zone. */
    private static long dayStart() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the fields, milliseconds included, that getInstance() fills from the
        // current time, so every run gets the same instant.
        calendar.clear();
        calendar.set(2023, Calendar.NOVEMBER, 14, 1, 0, 0);
        // Milliseconds to seconds, the unit the seeded timestamps use: the tests add 3600 for an
        // hour and 86400 for a day.
        return calendar.getTimeInMillis() / 1000L;
    }

    @Test
    public void opensThroughTheApplication() throws Exception {
        // The Application Robolectric creates must be the one LCApplication exposes, or AppRun.db
        // would reach a different database.
        assertSame(RuntimeEnvironment.getApplication(), LCApplication.getInstance());
        // the open checks the tables against the schema of version 5
        assertEquals(5, (int) AppRun.db(d -> d.getOpenHelper().getWritableDatabase().getVersion()));
    }

    @Test
    public void rowsReadBackById() throws Exception {
        AppRun.db(d -> {
            ItemProfileDao profiles = d.itemProfileDao();
            profiles.insert(asList(new ItemProfile("p1", "Kid", 3, null, null, true, asList(5, 7),
                    asList("a.example"), null, asList(100), null, true), new ItemProfile("p2")));
            ItemProfile p1 = profiles.getById("p1");
            assertEquals("Kid", p1.getName());
            // A Boolean passed as null reads back as null, and the update below reads back false,
            // so null, false and true stay distinct.
            assertNull(p1.getInternetDisable());
            assertEquals(asList(5, 7), p1.getBlockedCategories());
            assertEquals(asList("a.example"), p1.getBlockedWebs());
            assertEquals(asList(100), p1.getBlockedApps());
            // Some lists were passed as null, yet allowed webs reads back as an empty list, not
            // null.
            assertTrue(p1.getAllowedWebs().isEmpty());
            p1.setName("Kid 2");
            p1.setInternetDisable(false);
            // update writes the changed name and flag back to the stored row with id p1.
            profiles.update(p1);
            assertEquals("Kid 2", profiles.getById("p1").getName());
            assertEquals(Boolean.FALSE, profiles.getById("p1").getInternetDisable());
            profiles.deleteById("p2");
            assertNull(profiles.getById("p2"));
            // Deleting p2 leaves only p1.
            assertEquals(1, profiles.getAll().size());

            ItemBedtimeDao bedtimes = d.itemBedtimeDao();
            bedtimes.insert(asList(new ItemBedtime(asList(1, 2), 1260, 420, "p1"), new ItemBedtime(asList(0, 6), 60, 120, "p2")));
            // getByPid filters on the pid, so p2's bedtime is not returned.
            List<ItemBedtime> ofP1 = bedtimes.getByPid("p1");
            assertEquals(1, ofP1.size());
            assertEquals(asList(1, 2), ofP1.get(0).getDays());
            assertEquals(1260, ofP1.get(0).getFrom());
            assertEquals(420, ofP1.get(0).getTo());
            // an edit is written back with its id after the profile's rows are deleted
            ItemBedtime edited = new ItemBedtime(asList(3), 1200, 400, "p1");
            edited.setId(ofP1.get(0).getId());
            bedtimes.deleteByPid("p1");
            bedtimes.insert(Collections.singletonList(edited));
            // The reinserted row keeps the id set on it instead of taking a new one.
            assertEquals(ofP1.get(0).getId(), bedtimes.getByPid("p1").get(0).getId());
            assertEquals(asList(3), bedtimes.getByPid("p1").get(0).getDays());
            // The edited p1 row plus the untouched p2 row.
            assertEquals(2, bedtimes.getAll().size());

            d.itemAvatarDao().insert(Collections.singletonList(new ItemAvatar("p1", 5)));
            // Replacing avatar p1 moves its lastUpdate from 5 to 9.
            d.itemAvatarDao().update(new ItemAvatar("p1", 9));
            assertEquals(9, d.itemAvatarDao().getById("p1").getLastUpdate());
            d.itemAvatarDao().deleteById("p1");
            assertNull(d.itemAvatarDao().getById("p1"));

            ItemNetworkDao networks = d.itemNetworkDao();
            networks.insert(asList(new ItemNetwork("n1", "Home", asList("{\"mac\":\"AA\"}")), new ItemNetwork("n2", "Office", asList("{}"))));
            // update takes a list and finds n1 by its id; both the name and the AP list change.
            networks.update(Collections.singletonList(new ItemNetwork("n1", "Home 2", asList("{\"mac\":\"BB\"}"))));
            assertEquals("Home 2", networks.getById("n1").getName());
            // The AP list comes back as the same JSON strings that were stored.
            assertEquals(asList("{\"mac\":\"BB\"}"), networks.getById("n1").getApList());
            networks.deleteById("n2");
            assertEquals(1, networks.getAll().size());

            ItemGuestDao guests = d.itemGuestDao();
            guests.insert(asList(new ItemGuest("g1", "Visitors", "pass1234", "WPA-PSK"), new ItemGuest("g2", "Open", "", "OPEN")));
            // The guest row g1 gets a new name and password in one update.
            guests.update(Collections.singletonList(new ItemGuest("g1", "Friends", "pass5678", "WPA-PSK")));
            assertEquals("Friends", guests.getById("g1").getName());
            assertEquals("pass5678", guests.getById("g1").getPassword());
            guests.deleteById("g2");
            assertNull(guests.getById("g2"));
            return null;
        });
    }

    @Test
    public void recordsAndAlertsByPeriod() throws Exception {
        long t0 = dayStart();
        long day = 86400L;
        AppRun.db(d -> {
            d.itemAppDao().insert(Collections.singletonList(new ItemApp(100, 1, 240, 5, 2, "Chat")));
            d.itemRecordDao().insert(asList(
                    new ItemRecord(t0, "APP", "m1", "p1", 100, 1, 240, null, 10, 100, 10),
                    new ItemRecord(t0, "APP", "m2", "p1", 100, 1, 240, null, 5, 50, 5),
                    new ItemRecord(t0 + 3600, "APP", "m1", "p1", 100, 1, 240, null, 20, 200, 20),
                    new ItemRecord(t0, "WEB", "m1", "p1", 0, 0, 0, "news.example", 7, 70, 7),
                    new ItemRecord(t0, "APP", "m1", "p1", 200, 1, 240, null, 9, 90, 9),      // no such app
                    new ItemRecord(t0 + day, "APP", "m1", "p1", 100, 1, 240, null, 40, 400, 40),
                    new ItemRecord(t0, "APP", "m3", "p2", 100, 1, 240, null, 50, 500, 50)));
            ItemRecordDao records = d.itemRecordDao();

            // Range start is inclusive and end exclusive: the t0+day row is left out. Hourly
            // buckets are t0 with 10+5 from macs m1 and m2, and t0+3600 with 20, in ascending
            // order. The aid 200 row and p2's row do not match.
            List<ItemRecord> hourly = records.getByAidHourly("p1", t0, t0 + day, 100);
            assertEquals(2, hourly.size());
            assertEquals(15, hourly.get(0).getTu());
            assertEquals(20, hourly.get(1).getTu());
            // Over two days the first bucket holds 10+5+20 = 35 and the second the t0+day row's
            // 40.
            List<ItemRecord> daily = records.getByAidDaily("p1", t0, t0 + 2 * day, 100);
            assertEquals(2, daily.size());
            assertEquals(35, daily.get(0).getTu());
            // WEB rows are matched by URL instead of aid.
            assertEquals(7, records.getByUrlHourly("p1", t0, t0 + day, "news.example").get(0).getTu());

            Map<String, ItemRecordCustom> totals = new HashMap<>();
            for (ItemRecordCustom total : records.getByTotal("p1", t0, t0 + day)) {
                // Type plus aid makes each key unique, such as APP100 or WEB0.
                totals.put(total.getType() + total.getAid(), total);
            }
            // The aid 200 row has no entry in the app table and yields no total, so only APP100
            // and WEB0 remain.
            assertEquals(2, totals.size());
            assertEquals(35, totals.get("APP100").getTu());
            // 385 equals the sum of the last two arguments over the same three rows: 100+50+200
            // plus 10+5+20.
            assertEquals(385, totals.get("APP100").getBandwidthKBytes());
            // The name comes from the app table's row for aid 100.
            assertEquals("Chat", totals.get("APP100").getName());
            assertEquals(7, totals.get("WEB0").getTu());

            d.itemAlertDao().insert(asList(
                    new ItemAlert(t0, "AVC", 100, 1, 240, null, 1, "p1"),
                    new ItemAlert(t0 + 60, "AVC", 100, 1, 240, null, 3, "p1"),
                    new ItemAlert(t0 + 120, "WCF", 0, 5, 0, "games.example", 2, "p1"),
                    new ItemAlert(t0 + 180, "AVC", 300, 1, 240, null, 1, "p1"),          // no such app
                    new ItemAlert(t0 + day, "AVC", 100, 1, 240, null, 1, "p1"),
                    new ItemAlert(t0, "AVC", 100, 1, 240, null, 1, "p2")));
            ItemAlertDao alerts = d.itemAlertDao();
            Map<String, ItemAlertCustom> counts = new HashMap<>();
            for (ItemAlertCustom count : alerts.getByCount("p1", t0, t0 + day)) {
                counts.put(count.getType() + count.getAid(), count);
            }
            assertEquals(2, counts.size());
            // countTotal is 2, the number of in-range AVC 100 rows for p1, not 4, the sum of their
            // seventh arguments (1 and 3).
            assertEquals(2, counts.get("AVC100").getCountTotal());
            assertEquals("Chat", counts.get("AVC100").getName());
            assertEquals("p1", counts.get("AVC100").getPid());
            // The aid 300 alert without an app row, the t0+day alert and p2's alert all drop out,
            // leaving two keys.
            assertEquals(1, counts.get("WCF0").getCountTotal());

            List<ItemAlert> byAid = alerts.getByAid("p1", t0, t0 + day, 100);
            assertEquals(2, byAid.size());
            // Alerts come back in ascending time order.
            assertEquals(t0 + 60, byAid.get(1).getTs());
            // Ending the range at t0+60 leaves out the alert at t0+60 itself, since the end is
            // exclusive.
            assertEquals(1, alerts.getByAid("p1", t0, t0 + 60, 100).size());
            assertEquals("games.example", alerts.getByUrl("p1", t0, t0 + day, "games.example").get(0).getUrl());
            return null;
        });
    }

    @Test
    public void appsByIdsGroupsAndQos() throws Exception {
        AppRun.db(d -> {
            ItemAppDao apps = d.itemAppDao();
            apps.insert(asList(new ItemApp(100, 1, 240, 5, 2, "Chat"), new ItemApp(101, 37000, 300, 5, 2, "Filter"),
                    new ItemApp(102, 2, 300, 5, 3, "Game"), new ItemApp(103, 3, 200, 5, 2, "Play")));
            // getExistAids returns only the ids present in the table, in no fixed order, hence the
            // sort.
            List<Integer> exist = new ArrayList<>(apps.getExistAids(new int[]{102, 999, 100}));
            Collections.sort(exist);
            assertEquals(asList(100, 102), exist);
            // Unknown id 555 is skipped; 101 is returned, as this query takes no category
            // argument.
            assertEquals(2, apps.getByAids(new int[]{101, 103, 555}).size());
            assertEquals(100, apps.getByG2ids(new int[]{240}).get(0).getAid());
            // Of the apps outside groups 240, 200 and 0, only 102 remains: 101 shares group 300
            // but is dropped by the Constants.CATEGORY_FILTER argument.
            List<ItemApp> others = apps.getByFilterOutIds(new int[]{240, 200, 0}, Constants.CATEGORY_FILTER);
            assertEquals(1, others.size());
            assertEquals(102, others.get(0).getAid());
            List<ItemApp> qos2 = apps.getByQos(2, Constants.CATEGORY_FILTER);
            // 101 also has QoS 2 but is dropped the same way, leaving 100 and 103.
            assertEquals(2, qos2.size());
            assertTrue(qos2.containsAll(asList(new ItemApp(100), new ItemApp(103))));
            // TrafficManagementAppPriorityFragment merges the lists in place
            qos2.addAll(0, apps.getByQos(3, Constants.CATEGORY_FILTER));
            // The QoS 3 app 102 now heads the list, so the list getByQos returns must accept
            // addAll.
            assertEquals(102, qos2.get(0).getAid());
            assertEquals("Game", apps.getByAid(102).getName());
            // An unknown aid yields null, not an exception.
            assertNull(apps.getByAid(999));
            return null;
        });
    }
}

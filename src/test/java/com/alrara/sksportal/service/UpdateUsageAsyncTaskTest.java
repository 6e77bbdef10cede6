/*
 * Checks that one run of UpdateUsageAsyncTask against the server from AppRun stores every record
 * and alert posted for a bound box and sets three SharedPref stamps. A second run must add only
 * what was posted after the first. The test signs in and binds a box, posts 120 hourly records and
 * two alerts to the box's stub endpoints, and clears the stamps. It then runs the task and reads
 * the database and prefs, and repeats with one new record and one new alert.
 */
package com.alrara.sksportal.service;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import standin.StandInServer;

import static com.alrara.sksportal.service.UpdatePortalAsyncTaskTest.signInAndBind;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The usage update stores the box's records and alerts and moves its stamps on, so the
 * next run fetches only what is new.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUsageAsyncTaskTest {

    /**
     * Start time for the posted items; records lie one hour (3600) apart from it, and alerts lie
     * seconds after it.
     */
    private static final long BASE = 1700000000L;

    private static String record(long ts) {
        return "{\"ts\":" + ts + ",\"type\":\"APP\",\"mac\":\"112233445566\",\"pid\":\"\",\"aid\":0,\"cid\":0,"
                + "\"g2id\":0,\"url\":\"\",\"tu\":30,\"dlkb\":20,\"ulkb\":10}";
    }

    private static String alert(long ts) {
        return "{\"ts\":" + ts + ",\"type\":\"WCF\",\"aid\":0,\"cid\":5,\"g2id\":0,\"url\":\"games.example\",\"attempts\":2,\"pid\":\"\"}";
    }

    /**
     * The callback writes into a one-slot array because a lambda can only capture an effectively
     * final local. Each run gets its own single-thread executor, and waitUntil blocks until the
     * callback has fired.
     */
    private static APIResult runTask() {
        APIResult[] result = new APIResult[1];
        new UpdateUsageAsyncTask((apiResult, obj) -> result[0] = apiResult)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
        AppRun.waitUntil("the usage update", () -> result[0] != null);
        return result[0];
    }

    /** Rows per ts: every period must be stored once, neither lost nor doubled. */
    private static Map<Long, Long> recordsPerTs() throws Exception {
        List<ItemRecord> records = AppRun.db(d -> d.itemRecordDao().getAll());
        return records.stream().collect(Collectors.groupingBy(ItemRecord::getTs, Collectors.counting()));
    }

    /**
     * Counts alerts for the url every posted alert uses, over the whole time range from 0 to
     * Long.MAX_VALUE.
     */
    private static int alerts() throws Exception {
        return AppRun.db(d -> d.itemAlertDao()
                .getByUrl("", 0, Long.MAX_VALUE, "games.example").size());
    }

    @Test
    public void storesRecordsAndAlertsAndMovesOn() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            String mac = "AA:BB:CC:00:33:44";
            signInAndBind("usage1", "0922333444", mac);
            String box = "/_stub/boxes/" + URLEncoder.encode(mac, "UTF-8");
            // more records than one page holds, so the cursor is followed
            StringBuilder records = new StringBuilder("[");
            for (int i = 0; i < 120; i++) {
                records.append(i > 0 ? "," : "").append(record(BASE + i * 3600L));
            }
            AppRun.call("POST", box + "/records", records.append("]").toString());
            AppRun.call("POST", box + "/alerts", "[" + alert(BASE + 60) + "," + alert(BASE + 120) + "]");
            // Cleared after posting and before the run, so the first run starts with no stamps.
            for (String key : new String[]{"PrefLastUpdateAlert", "PrefLastUpdateRecord", "PrefLastUpdateCurrent"}) {
                SharedPrefUtil.removeSharedPref(key);
            }

            APIResult result = runTask();
            assertTrue(result.toString(), result.isSuccess());
            // Time of the last record posted, i = 119.
            long newest = BASE + 119 * 3600L;
            Map<Long, Long> perTs = recordsPerTs();
            assertEquals(120, perTs.size());
            assertTrue(perTs.toString(), perTs.values().stream().allMatch(n -> n == 1));
            assertEquals(2, alerts());
            // The alerts lie at BASE+60 and BASE+120, and the stamp is the newest one plus one:
            // BASE+121.
            assertEquals(BASE + 121, SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L));
            assertEquals(newest, SharedPrefUtil.getSharedPref("PrefLastUpdateCurrent", 0L));
            long recordStamp = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
            // Only the direction of the record stamp is checked, not its exact value.
            assertTrue(recordStamp > BASE);

            // A second run picks up only what came after the stamps.
            AppRun.call("POST", box + "/records", "[" + record(newest + 3600) + "]");
            AppRun.call("POST", box + "/alerts", "[" + alert(BASE + 180) + "]");
            assertTrue(runTask().isSuccess());
            perTs = recordsPerTs();
            // 121 distinct times, each stored once, so the second run fetched the new record and
            // did not store the first 120 again.
            assertEquals(121, perTs.size());
            assertTrue(perTs.toString(), perTs.values().stream().allMatch(n -> n == 1));
            assertEquals(3, alerts());
            // The new alert at BASE+180 moves the stamp to BASE+181.
            assertEquals(BASE + 181, SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L));
            assertEquals(newest + 3600, SharedPrefUtil.getSharedPref("PrefLastUpdateCurrent", 0L));
            assertTrue(SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L) > recordStamp);
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            server.stop();
        }
    }
}

/*
 * Seeds the database with two apps and one stale profile, bedtime and device, feeds a box payload
 * to APIParser.parseGetBoxRelatedAll, then reads the tables back. This checks that the parser
 * writes the payload through the DAOs, dropping rows the payload lacks and app ids the app table
 * lacks. All calls run inside one AppRun.db block.
 */
package com.alrara.sksportal.database;

import com.alrara.sksportal.AppRun;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The box payload replaces the stored profiles, bedtimes and devices, and the profiles keep
 * only the app ids the app table holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxRelatedAllTest {

    @Test
    public void replacesProfilesBedtimesAndDevices() throws Exception {
        // The payload carries last_active in epoch seconds, so the current time is taken in
        // seconds too.
        long now = System.currentTimeMillis() / 1000L;
        // p1 blocks apps 100 and 999 and allows 555 and 101, but only 100 and 101 are seeded
        // below. That is why the expected lists are [100] and [101].
        String json = "{\"data\":{\"name\":\"Box\",\"version\":\"1.0.0\",\"avc_sig_ver\":\"7\",\"dm_sig_ver\":\"3\","
                + "\"profiles\":[{\"id\":\"p1\",\"name\":\"Kid\",\"avatar_meta\":0,\"blocked_apps\":[100,999],"
                + "\"allowed_apps\":[555,101],\"bed_time_enable\":true,\"bed_time\":[{\"days\":[1,2,3],\"from\":1260,\"to\":420}]},"
                + "{\"id\":\"p2\",\"name\":\"Teen\",\"avatar_meta\":0}],"
                + "\"devices\":[{\"mac\":\"112233445566\",\"host_name\":\"tablet\",\"pid\":\"p1\",\"last_active\":" + now + "}]}}";
        AppRun.db(d -> {
            d.itemAppDao().insert(asList(new ItemApp(100, 1, 240, 5, 2, "Chat"), new ItemApp(101, 2, 200, 5, 2, "Game")));
            d.itemProfileDao().insert(Collections.singletonList(new ItemProfile("old")));
            d.itemBedtimeDao().insert(Collections.singletonList(new ItemBedtime(asList(0), 60, 120, "old")));
            d.itemDeviceDao().insert(Collections.singletonList(new ItemDevice("AAAAAAAAAAAA", "phone")));

            // Only a non-null result is asserted here; the effects are checked through the DAOs
            // below.
            assertNotNull(APIParser.parseGetBoxRelatedAll(new APIResult(200, json, null, false)));

            List<ItemProfile> profiles = d.itemProfileDao().getAll();
            // p1 and p2 take the place of the seeded profile old: two rows, not three.
            assertEquals(2, profiles.size());
            assertNull(d.itemProfileDao().getById("old"));
            ItemProfile p1 = d.itemProfileDao().getById("p1");
            assertEquals(asList(100), p1.getBlockedApps());
            assertEquals(asList(101), p1.getAllowedApps());
            assertTrue(p1.getBedtimeEnable());

            // The old profile's bedtime is gone too, so bedtimes are replaced as a whole, not just
            // for the profiles the payload names.
            assertTrue(d.itemBedtimeDao().getByPid("old").isEmpty());
            List<ItemBedtime> bedtimes = d.itemBedtimeDao().getByPid("p1");
            assertEquals(1, bedtimes.size());
            assertEquals(asList(1, 2, 3), bedtimes.get(0).getDays());
            assertEquals(1260, bedtimes.get(0).getFrom());
            assertEquals(420, bedtimes.get(0).getTo());

            // The seeded device, absent from the payload, is removed, while the payload's device
            // keeps its pid p1.
            assertNull(d.itemDeviceDao().getByMac("AAAAAAAAAAAA"));
            assertEquals("p1", d.itemDeviceDao().getByMac("112233445566").getPid());
            assertEquals(1, d.itemDeviceDao().getByPid("p1").size());
            return null;
        });
    }
}

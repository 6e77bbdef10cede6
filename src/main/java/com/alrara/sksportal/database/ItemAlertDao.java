package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemAlertCustom;

import java.util.List;

/**
 * Alerts of a profile, read by time range: ts is in epoch seconds, tsBegin included and tsEnd
 * excluded.
 */
public interface ItemAlertDao {
    void insert(List<ItemAlert> items);

    List<ItemAlertCustom> getByCount(String pid, long tsBegin, long tsEnd);

    List<ItemAlert> getByAid(String pid, long tsBegin, long tsEnd, int aid);

    List<ItemAlert> getByUrl(String pid, long tsBegin, long tsEnd, String url);
}

package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.item.ItemRecordCustom;

import java.util.List;

/**
 * Usage records of the profiles. The range queries take epoch seconds, tsBegin included and tsEnd
 * excluded, and sum the records per hour (ts) or per local day.
 */
public interface ItemRecordDao {
    void insert(List<ItemRecord> items);

    void deleteByTs(long ts);

    void deleteAll();

    List<ItemRecord> getAll();

    List<ItemRecord> getByAidHourly(String pid, long tsBegin, long tsEnd, int aid);

    List<ItemRecord> getByAidDaily(String pid, long tsBegin, long tsEnd, int aid);

    List<ItemRecord> getByUrlHourly(String pid, long tsBegin, long tsEnd, String url);

    List<ItemRecord> getByUrlDaily(String pid, long tsBegin, long tsEnd, String url);

    List<ItemRecordCustom> getByTotal(String pid, long tsBegin, long tsEnd);
}

package com.alrara.sksportal.item;

import java.util.ArrayList;
import java.util.List;

/**
 * One bedtime rule of a profile. from and to are minutes after midnight; a to below from means the
 * rule runs past midnight. Days are 0 = Sunday to 6 = Saturday. The server knows only days, from
 * and to; id and pid are local.
 */
public class ItemBedtime {
    private int id;
    private List<Integer> days;
    private int from;
    private int to;
    private String pid;

    public ItemBedtime(List<Integer> days, int from, int to, String pid) {
        this.days = days;
        this.from = from;
        this.to = to;
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * An empty list is stored as NULL and reads back as null, so null is returned as an empty list.
     */
    public List<Integer> getDays() {
        return days == null ? new ArrayList<>() : days;
    }

    public int getFrom() {
        return from;
    }

    public int getFromHour() {
        return from / 60;
    }

    public int getFromMinute() {
        return from % 60;
    }

    public int getTo() {
        return to;
    }

    public int getToHour() {
        return to / 60;
    }

    public int getToMinute() {
        return to % 60;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "ItemBedtime{" +
                "id=" + id +
                ", days=" + days +
                ", from=" + from +
                ", to=" + to +
                ", pid='" + pid + '\'' +
                '}';
    }
}

/*
 * Describes one application with numeric ids, pop and qos values, and a name that may be a JSON
 * map of translated names. getShowName picks the translation for the device locale. compareTo
 * orders apps for listing by a fixed category order and then by pop, and getBitmap loads the app's
 * icon from the app's private files. Two apps are equal when their aid matches, and the hash is
 * the aid itself, so sets and maps hold one entry per aid.
 */
package com.alrara.sksportal.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alrara.sksportal.LCApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemApp  implements Comparable<ItemApp> {
    private int aid;
    private int cid;
    private int g2id;
    private int pop;
    private int qos;
    private String name;

    public ItemApp(int aid) {
        this.aid = aid;
    }

    public ItemApp(int aid, int cid, int g2id, int pop, int qos, String name) {
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.pop = pop;
        this.qos = qos;
        this.name = name;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getG2id() {
        return g2id;
    }

    public void setG2id(int g2id) {
        this.g2id = g2id;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return getShowName(name);
    }

    /**
     * name is parsed as a JSON object of language keys to names. If it is not valid JSON, it is
     * returned unchanged. An empty object also comes back unchanged, as its own text.
     */
    public static String getShowName(String name) {
        if (TextUtils.isEmpty(name))
            return name;

        Map<String, String> names = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(name);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns non-string values into text, so {"en": 1} yields "1".
                String value = jsonObject.optString(key);
                names.put(key, value);
            }
        } catch (JSONException e) {
            return name;
        }

        if (names.size() > 0) {
            // Lookup order: zh-TW for Chinese in Taiwan, zh-CN for Chinese in China, then the bare
            // language code, then the DEFAULT key. With locale en_US and
            // {"en":"Mail","DEFAULT":"Post"} the result is Mail; with fr_FR it is Post. If none of
            // these keys exist, the result is null.
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            String disName = "";
            if (language.equals(Locale.CHINESE.getLanguage()) &&
                    country.equals(Locale.TAIWAN.getCountry()) &&
                    names.containsKey("zh-TW"))
                disName = names.get("zh-TW");
            else if (language.equals(Locale.CHINESE.getLanguage()) &&
                    country.equals(Locale.CHINA.getCountry()) &&
                    names.containsKey("zh-CN"))
                disName = names.get("zh-CN");
            else if (names.containsKey(language))
                disName = names.get(language);
            else
                disName = names.get("DEFAULT");

            name = disName;
        }

        return name;
    }

    /**
     * Listed category ids sort first, and their position in this list, not their numeric value,
     * decides their order.
     */
    private static final List<Integer> ORDERED_CATEGORIES = Arrays.asList(new Integer[]{240, 200, 260, 280, 281, 153});

    @Override
    public String toString() {
        return "ItemApp{" +
                "aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", pop=" + pop +
                ", qos=" + qos +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemApp
                && ((ItemApp) obj).getAid() == aid;
    }

    @Override
    public int hashCode() {
        return aid;
    }

    @Override
    public int compareTo(ItemApp o) {
        // Apps whose g2id is listed come before unlisted ones. Two listed apps in different
        // categories follow list order: 200 (index 1) against 260 (index 2) gives 1 - 2 = -1, so
        // 200 sorts first. Apps in the same listed category, or two unlisted apps, are ordered by
        // pop from highest to lowest.
        int diff = 0;

        if (ORDERED_CATEGORIES.indexOf(g2id) == -1) {
            if (ORDERED_CATEGORIES.indexOf(o.g2id) == -1)
                diff = Integer.compare(o.pop, pop);
            else
                diff = 1;
        } else {
            if (ORDERED_CATEGORIES.indexOf(o.g2id) == -1)
                diff = -1;
            else if (g2id == o.g2id)
                diff = Integer.compare(o.pop, pop);
            else
                diff = ORDERED_CATEGORIES.indexOf(g2id) - ORDERED_CATEGORIES.indexOf(o.g2id);
        }

        return diff;
    }

    public static Bitmap getBitmap(int aid) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution.
        options.inSampleSize = 1;
        File dir = new File(LCApplication.getInstance().getContext().getFilesDir(), "app");
        // The aid is zero-padded to four digits, so aid 42 loads app/0042.png from the app's files
        // directory. A missing file makes the stream constructor throw FileNotFoundException.
        File file = new File(dir, String.format(Locale.US, "%04d.png", aid));
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                // The stream is closed even when decoding throws, and an error while closing is
                // ignored.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}

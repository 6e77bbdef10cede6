/*
 * Records when a profile's avatar was last updated and loads that avatar image from the app's
 * private profile directory. getBitmap is static and needs only the id, so callers can load an
 * avatar without an ItemAvatar instance.
 */
package com.alrara.sksportal.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrara.sksportal.LCApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class ItemAvatar {
    private String id;
    private long lastUpdate;

    public ItemAvatar(String id, long lastUpdate) {
        this.id = id;
        this.lastUpdate = lastUpdate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public static Bitmap getBitmap(String id) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 keeps the image at full resolution.
        options.inSampleSize = 1;
        File dir= new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
        // The id goes into the file name, so id 7 reads profile/p7_avatar.jpg. A missing file
        // throws FileNotFoundException, and the stream is closed after decoding with any close
        // error ignored.
        File file = new File(dir, String.format(Locale.getDefault(), "p%s_avatar.jpg", id));
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return "ItemAvatar{" +
                "id='" + id + '\'' +
                ", lastUpdate=" + lastUpdate +
                '}';
    }
}

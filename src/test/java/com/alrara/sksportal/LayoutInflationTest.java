package com.alrara.sksportal;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app in R.layout inflates under the app theme, so each custom and library view
 * class named in a layout resolves and takes its attributes. R.layout also lists the libraries'
 * layouts (aapt merges all resources); those are left out, as some need their library's own theme
 * (e.g. the material alert dialog's).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            int id = field.getInt(null);
            FrameLayout parent = new FrameLayout(context);
            try {
                // A <merge> root can only be inflated into its parent.
                inflater.inflate(id, parent, isMerge(context, id));
            } catch (Exception | Error e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue("No app layouts found", count > 0);
        assertTrue("Layouts that fail to inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        try (XmlResourceParser parser = context.getResources().getLayout(id)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            return type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        }
    }
}

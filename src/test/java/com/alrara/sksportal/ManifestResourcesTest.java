/*
 * Checks the app's packaging against the package manager Robolectric builds from the merged
 * manifest. Exactly one activity of the app's package must answer the launcher intent, and it must
 * be SplashActivity. Its theme must be AppTheme, whose colorPrimary is the app's primary colour
 * and whose windowActionBar is off. The installed version name must match BuildConfig.
 */
package com.alrara.sksportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;

import com.alrara.sksportal.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The merged manifest and the aapt resources load: the launcher activity and the app theme resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestResourcesTest {

    @Test
    public void launcherActivityAndThemeResolve() throws Exception {
        LCApplication app = (LCApplication) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The setPackage call keeps launcher activities of other packages out of the count.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new android.content.ComponentName(app, SplashActivity.class), 0);
        assertEquals(R.style.AppTheme, info.getThemeResource());
        // Applying the theme to the application makes getTheme() resolve AppTheme's attributes
        // rather than the default theme's.
        app.setTheme(info.getThemeResource());
        // Index 0 is colorPrimary and index 1 windowActionBar; the fallbacks 0 and true only apply
        // when the theme lacks the attribute.
        TypedArray a = app.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary, androidx.appcompat.R.attr.windowActionBar});
        assertEquals(app.getColor(R.color.colorPrimary), a.getColor(0, 0));
        // the app draws its own toolbar
        assertTrue(!a.getBoolean(1, true));
        // After recycle the TypedArray goes back to the pool and must not be read again.
        a.recycle();
        assertEquals(BuildConfig.VERSION_NAME, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
    }
}

package com.alrara.sksportal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alrara.sksportal.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The app's host here (not a test of a job): starts the stand-in server on loopback, launches
 * SplashActivity in Robolectric with APIService pointed at the server, lets it run to its first
 * screen, writes target/start.png and prints the texts it shows. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            // the first screen: the policy panel on a first start, else the fragment the start opens
            AppRun.waitUntil("the first screen", () -> root.findViewById(R.id.cl_policy).getVisibility() == View.VISIBLE
                    || activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            System.out.println("Server: http://localhost:" + server.getPort());
            System.out.println("Screen: " + (shown == null ? "policy panel" : shown.getClass().getSimpleName()));
            for (String text : AppRun.shownTexts(root)) {
                System.out.println("Text: " + text);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}

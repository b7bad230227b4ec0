package com.dralera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralera.activity.SignInActivity;
import com.dralera.activity.SplashActivity;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches the launcher activity under Robolectric as the system would, and
 * does only the system's part: it runs the main looper and the clock, starts each activity that the
 * app asks to start, and for each screen that shows writes a screenshot and the texts it shows to
 * target/start/. Run alone (see README) it is the start command; in the test run it checks the
 * first launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    static final File OUT = new File("target/start");

    /** Runs the app from its launcher for the given time; returns the screens in the order shown. */
    static List<Activity> start(long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        List<Activity> screens = new ArrayList<>();
        OUT.mkdirs();
        Intent next = launch;
        for (long ms = 0; ms <= seconds * 1000; ms += 250) {
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(type, next).setup().get());
            }
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50); // network answers arrive from background threads
            shadowOf(app.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Activity shown = screens.get(screens.size() - 1);
            if (next != null || ms + 250 > seconds * 1000) {
                record(shown, screens.size());
            }
        }
        return screens;
    }

    static void record(Activity activity, int index) throws IOException {
        View root = activity.getWindow().getDecorView();
        String name = index + "-" + activity.getClass().getSimpleName();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(OUT, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void firstLaunchShowsSplashThenSignIn() throws Exception {
        List<Activity> screens = start(Long.getLong("start.seconds", 4));

        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(SignInActivity.class, screens.get(1).getClass());
        assertTrue(screens.get(1).getIntent().getBooleanExtra("SPLASH", false));
        assertEquals("TRUE", Utils.getStoredString(screens.get(0), "signinview"));
        assertTrue(new File(OUT, "2-SignInActivity.png").isFile());
    }
}

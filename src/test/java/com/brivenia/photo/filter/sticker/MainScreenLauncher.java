/*
 * Takes the launcher screen past its splash and renders the window into a bitmap. The device
 * configuration is fixed, so every run draws at the same size.
 */
package com.brivenia.photo.filter.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivenia.photo.filter.sticker.activity.BackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host would: the launcher activity BackActivity under Robolectric. It lets the
 * 5 s splash pass, saves a PNG of the screen under target/ and prints its path. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenLauncher {

    @Test
    public void launch() throws Exception {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash);
        // Gives the splash at most 20 s of real time; if it is still visible by then, the screen
        // is captured as it is.
        long end = System.currentTimeMillis() + 20000;
        while (splash.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Each pass advances the main looper by 100 ms, so a 5 s splash ends after about 50
            // passes; the real sleep gives work off the main thread time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so the whole window fits.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target resolves against the working directory, and the absolute path is what gets
        // printed.
        File png = new File("target", "main-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png);
    }
}

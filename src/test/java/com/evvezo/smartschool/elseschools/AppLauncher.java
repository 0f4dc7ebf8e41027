package com.evvezo.smartschool.elseschools;

import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.evvezo.smartschool.shivsagar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric stands in for the device, runs SplashActivity on to
 * MainActivity's home screen against the school-server stand-in, and saves what the screen shows
 * as target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        // A phone has an Android id, which the push registration sends; Robolectric's device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d3c9a1f0b7e2468");
        try {
            MainActivity main = AppStartTest.startApp();
            GridView tiles = main.findViewById(R.id.grid_view_dashboard);
            TestSupport.waitFor(() -> tiles.getChildCount() == 9);
            long until = System.currentTimeMillis() + 3000;
            TestSupport.waitFor(() -> System.currentTimeMillis() > until);
            View screen = main.getWindow().getDecorView();
            Bitmap shot = TestSupport.drawn(screen);
            File file = new File("target/screenshots/home.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen saved to " + file.getAbsolutePath());
        } finally {
            TestSupport.stopServer();
        }
    }
}

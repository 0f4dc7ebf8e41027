/*
 * Drives the launch path under Robolectric: the splash screen is touched, the activity it asks to
 * start is built from the recorded intent, and the home screen is checked for its tiles, its
 * logged-out drawer and its toolbar. The class rule from TestSupport runs the HTTP server the app
 * fetches from for the whole class. AppLauncher reuses startApp to reach the same home screen
 * before it draws it.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvezo.smartschool.shivsagar.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /** Starts the app as the launcher does: the splash, a touch, then the home screen. */
    public static MainActivity startApp() throws Exception {
        // setup() takes the splash through create, start and resume, so it is on screen before the
        // touch.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One ACTION_DOWN at the origin, with downTime and eventTime both zero, is the touch that
        // moves the splash on.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A one-slot array lets the lambda keep the intent it sees, because a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Robolectric only records the next activity and does not launch it, so polling waits out
        // any delay the splash takes.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Building from the recorded intent passes on whatever extras the splash put into it.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void startShowsHomeTilesAndLoggedOutDrawer() throws Exception {
        MainActivity main = startApp();
        GridView tiles = main.findViewById(R.id.grid_view_dashboard);
        // The tiles arrive asynchronously, so the test waits for all nine before reading children
        // by index.
        TestSupport.waitFor(() -> tiles.getChildCount() == 9);
        assertEquals("Gallery", ((TextView) tiles.getChildAt(0).findViewById(R.id.txt_Name)).getText().toString());
        assertEquals("About Us", ((TextView) tiles.getChildAt(8).findViewById(R.id.txt_Name)).getText().toString());
        ListView drawer = main.findViewById(R.id.dashboard_navigationdrawer);
        assertEquals(11, drawer.getAdapter().getCount());
        assertEquals("Login", drawer.getAdapter().getItem(0));
        assertEquals("About Us", drawer.getAdapter().getItem(10));
        assertTrue(main.findViewById(R.id.toolbar).isShown());
    }
}

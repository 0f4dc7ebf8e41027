/*
 * These Robolectric UI tests drive the real MainActivity against the local school server that
 * TestSupport starts for the class, covering the home banners, the nine dashboard tiles, offline
 * retry, and the events tabs and detail screen. Each test builds the activity through
 * AccountTest.main(), then alternates user actions with TestSupport.waitFor, which idles the main
 * looper until a condition holds. TestSupport.served counts matching lines in the server log, so
 * tests can assert which requests were made. Two tests swap in TestSupport.fakeServer with a fixed
 * body and must restart the real server in finally, because the class rule starts it only once.
 * The find helper is shared with StudentJobsTest.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.fragments.AboutUsFragment;
import com.evvezo.smartschool.elseschools.fragments.DownloadListFragment;
import com.evvezo.smartschool.elseschools.fragments.EnquiryFragment;
import com.evvezo.smartschool.elseschools.fragments.EventDetailFragment;
import com.evvezo.smartschool.elseschools.fragments.EventTabsFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardFragment;
import com.evvezo.smartschool.elseschools.fragments.GalleryAlbumFragment;
import com.evvezo.smartschool.elseschools.fragments.HomeFragment;
import com.evvezo.smartschool.elseschools.fragments.LoginFragment;
import com.evvezo.smartschool.elseschools.fragments.SchoolFacilitiesFragment;
import com.evvezo.smartschool.shivsagar.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEventsTest {

    /**
     * The rule starts the server before the first test and stops it after the last, so a test that
     * stops it must start it again itself or every later test in the class fails.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Searches only the view of the fragment AccountTest.content returns, not the whole window, so
     * an id used by several screens resolves to the one now shown; it relies on that fragment
     * already having a view.
     */
    static View find(MainActivity main, int id) {
        return AccountTest.content(main).getView().findViewById(id);
    }

    @Test
    public void homeShowsServerBannersAndEachTileOpensItsScreen() throws Exception {
        MainActivity main = AccountTest.main();
        // Once the log shows the banner2 image was fetched, the home response has been parsed and
        // the slider is loading, so the no-images placeholder can be checked as hidden.
        TestSupport.waitFor(() -> TestSupport.served("GET /files/images/banner2.png") > 0);
        assertEquals(View.GONE, main.findViewById(R.id.ivNoImages).getVisibility());
        // The expected screen for each tile in grid order; the array index must match the tile
        // position. With no login stored in this class, positions 3 and 5 both land on
        // LoginFragment.
        Class<?>[] screens = {GalleryAlbumFragment.class, NoticeBoardFragment.class, EventTabsFragment.class, LoginFragment.class,
                DownloadListFragment.class, LoginFragment.class, SchoolFacilitiesFragment.class, EnquiryFragment.class,
                AboutUsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // The previous click replaced the content fragment, so the home screen is shown again
            // and the grid is awaited until all nine tiles are laid out before the next click.
            main.showFragment(1);
            TestSupport.waitFor(() -> ((GridView) find(main, R.id.grid_view_dashboard)).getChildCount() == 9);
            GridView tiles = (GridView) find(main, R.id.grid_view_dashboard);
            // View, position and id are all passed as i, so the grid's click handler receives the
            // tile index whichever of them it reads.
            tiles.performItemClick(tiles.getChildAt(i), i, i);
            // A condition that is true at once still idles the looper for one 50 ms step, which
            // lets the click's fragment transaction commit before the class is checked.
            TestSupport.waitFor(() -> true);
            assertEquals("tile " + i, screens[i], AccountTest.content(main).getClass());
            if (i == 5) {
                // Besides routing to login, the diary tile at position 5 shows a toast, which
                // ShadowToast records as the latest one.
                assertEquals("Please Login to see Dairy Notes!!", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void homeOfflineShowsPanelAndRetryLoadsBanners() throws Exception {
        // The default active network is kept so that it can be restored later; clearing it before
        // the activity is built makes the home screen start offline.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        MainActivity main = AccountTest.main();
        // While offline, the home screen shows the no-connection panel and hides the banner
        // container instead of loading banners.
        assertEquals(View.VISIBLE, main.findViewById(R.id.RelativeNoInterNetConnection).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container_rel_banner_layout).getVisibility());
        // The count is taken after start-up, so the retry check below only depends on requests
        // made from this point on.
        int before = TestSupport.served("api_homescreen");

        connectivity.setActiveNetworkInfo(online);
        main.findViewById(R.id.button_referesh).performClick();
        // Exactly one more api_homescreen request shows that a single retry click triggers a
        // single load.
        TestSupport.waitFor(() -> TestSupport.served("api_homescreen") == before + 1);
        assertEquals(View.GONE, main.findViewById(R.id.RelativeNoInterNetConnection).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_rel_banner_layout).getVisibility());
    }

    @Test
    public void homeShowsNoImagesWhenTheServerSaysNotOk() throws Exception {
        // This server takes the real server's port and answers every request with a non-ok status;
        // fakeServer stops the real one first.
        HttpServer fake = TestSupport.fakeServer("{\"status\":\"error\"}");
        try {
            MainActivity main = AccountTest.main();
            TestSupport.waitFor(() -> main.findViewById(R.id.ivNoImages).getVisibility() == View.VISIBLE);
            // On a not-ok response the slider is made INVISIBLE rather than GONE while the
            // placeholder image is shown.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.viewpagerslider).getVisibility());
        } finally {
            // A zero delay frees the port at once so that startServer can bind it again for the
            // tests that follow.
            fake.stop(0);
            TestSupport.startServer();
        }
    }

    @Test
    public void eventsShowUpcomingAndPastTabsAndAnEventsDetail() throws Exception {
        MainActivity main = AccountTest.main();
        // A new Volley RequestQueue starts its own dispatcher threads, so counting them before the
        // tabs load lets the test show that no new queue was created.
        int dispatchers = TestSupport.volleyThreads();
        // Drawer row 2 opens the events tabs fragment, whose upcoming and past pages are child
        // fragments.
        Fragment tabs = AccountTest.clickDrawerRow(main, 2);
        ListView[] lists = new ListView[2];
        // Each page's list is stored by type: EventsFragment goes to slot 0 and the other page to
        // slot 1. The wait ends once both lists exist and each shows exactly one event.
        TestSupport.waitFor(() -> {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                ListView list = page.getView().findViewById(R.id.events_listView);
                lists[page instanceof com.evvezo.smartschool.elseschools.fragments.EventsFragment ? 0 : 1] = list;
            }
            return lists[0] != null && lists[1] != null && lists[0].getCount() == 1 && lists[1].getCount() == 1;
        });
        assertEquals("Science Fair", ((TextView) lists[0].getChildAt(0).findViewById(R.id.txt_evenTitle)).getText().toString());
        assertEquals("Sports Day", ((TextView) lists[1].getChildAt(0).findViewById(R.id.txt_evenTitle)).getText().toString());
        // The past event's start and end times are shown in 12-hour form with AM/PM, joined by " -
        // ".
        assertEquals("08:30 AM - 12:00 PM", ((TextView) lists[1].getChildAt(0).findViewById(R.id.txt_eventtime)).getText().toString());
        assertEquals("both tabs load on the app's request queue", dispatchers, TestSupport.volleyThreads());

        ViewPager pager = main.findViewById(R.id.viewpager);
        SegmentTabLayout segments = main.findViewById(R.id.sliding_tabs);
        // Clicking the second segment must move the pager, and moving the pager back must reselect
        // the first segment, so syncing is checked in both directions.
        segments.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(segments.getChildAt(0).isSelected());

        lists[0].performItemClick(lists[0].getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof EventDetailFragment);
        // The upcoming event falls two days after today, so the expected date is computed at run
        // time with the screen's "dd MMM, yyyy" pattern in the default locale. Because the event
        // starts and ends on the same day, that date appears on both sides.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        String day = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(start.getTime());
        assertEquals("Date: " + day + " to " + day, ((TextView) find(main, R.id.tv_startenddate)).getText().toString());
        assertEquals("Time: 10:00 AM - 01:00 PM", ((TextView) find(main, R.id.tv_startendtime)).getText().toString());

        // Registers an activity that resolves ACTION_INSERT on calendar events, so the package
        // manager reports a calendar app for the add-to-calendar intent.
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        ResolveInfo calendarApp = new ResolveInfo();
        calendarApp.activityInfo = new ActivityInfo();
        calendarApp.activityInfo.packageName = "calendar";
        calendarApp.activityInfo.name = "calendar.Edit";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(insert, calendarApp);
        find(main, R.id.btn_add_to_calender).performClick();
        Intent added = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, added.getAction());
        assertEquals("Science Fair", added.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time is expected at 10:00 on the event day with seconds and milliseconds
        // cleared. The end time is 3 * 3600 * 1000 = 10,800,000 ms later, which is 13:00, matching
        // the "01:00 PM" shown.
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(), added.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start.getTimeInMillis() + 3 * 3600 * 1000, added.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        find(main, R.id.btn_share).performClick();
        // The share button starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Title:Science Fair\nStartDate:" + day + " 10:00 AM\nEndDate:" + day + " 01:00 PM\n"));

        // The banner is clicked only once the progress bar is GONE, which means the event image
        // has finished loading.
        TestSupport.waitFor(() -> find(main, R.id.progressBar).getVisibility() == View.GONE);
        find(main, R.id.iv_event_banner).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(main, FullScreenPhotoViewerActivity.class), viewer.getComponent());
        // The viewer receives the full image URL, built from the server base and the event's image
        // path, in the "image_url" extra.
        assertEquals("http://127.0.0.1:8765/files/images/event1.png", viewer.getStringExtra("image_url"));

        // Back from the event detail returns to the home screen rather than to the tabs, and it
        // must not finish the activity.
        main.onBackPressed();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void eventsWithNoneInRangeShowNoData() throws Exception {
        // An ok status with an empty Event array exercises the empty-list path rather than the
        // error path.
        HttpServer fake = TestSupport.fakeServer("{\"status\":\"ok\",\"data\":{\"Event\":[]}}");
        try {
            MainActivity main = AccountTest.main();
            Fragment tabs = AccountTest.clickDrawerRow(main, 2);
            TestSupport.waitFor(() -> {
                // Only the first child page is checked, and its message must become visible once
                // the empty response has been handled.
                TextView message = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.noListDataAvailableMsg);
                return message.getVisibility() == View.VISIBLE;
            });
            TextView message = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.noListDataAvailableMsg);
            assertEquals(main.getString(R.string.msg_no_data), message.getText().toString());
        } finally {
            fake.stop(0);
            TestSupport.startServer();
        }
    }
}

/*
 * Exercises the content screens reached from the drawer or from their own activities: the notice
 * board tabs and detail, the photo viewer with pinch zoom and saving, gallery albums and the
 * full-screen pager, facilities, downloads, the enquiry form and the attendance month title. Lists
 * and images load from the HTTP server off the main thread, so each check first polls with
 * TestSupport.waitFor. Tests that need another reply start TestSupport.fakeServer and, in a
 * finally block, stop it and start the normal server again, so later tests still get the usual
 * data. DeviceJobsTest reuses bannerText.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.fragments.DownloadDetailFragment;
import com.evvezo.smartschool.elseschools.fragments.DownloadListFragment;
import com.evvezo.smartschool.elseschools.fragments.GalleryDetailFragment;
import com.evvezo.smartschool.elseschools.fragments.HomeFragment;
import com.evvezo.smartschool.elseschools.fragments.LoginFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPrivateFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPublicFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeDetailFragment;
import com.evvezo.smartschool.elseschools.modal.GalleryContent_pojo;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.elseschools.util.TouchImageView;
import com.evvezo.smartschool.shivsagar.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Scans the tab host's child fragments for the first one of the given type.
     */
    static <T extends Fragment> T page(Fragment tabs, Class<T> type) {
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        // The pager has not created that page yet; callers wrap this in waitFor so null just means
        // try again.
        return null;
    }

    static ListView loadedList(Fragment fragment, int id, int count) throws Exception {
        // The fragment's view is null until its view is created, and the row count must match
        // exactly, so a list with more or fewer rows than count keeps the wait going.
        TestSupport.waitFor(() -> fragment.getView() != null
                && ((ListView) fragment.getView().findViewById(id)).getChildCount() == count);
        return fragment.getView().findViewById(id);
    }

    /** Opens a drawer row and waits for its grid to show count cells. */
    static GridView loadedGrid(MainActivity main, int row, int count) throws Exception {
        AccountTest.clickDrawerRow(main, row);
        // The grid is looked up again on every check through HomeEventsTest.find, because the
        // drawer click swaps the content fragment and an earlier lookup could point at the old
        // screen.
        TestSupport.waitFor(() -> ((GridView) HomeEventsTest.find(main, R.id.gv_gallery)).getChildCount() == count);
        return (GridView) HomeEventsTest.find(main, R.id.gv_gallery);
    }

    /** The text of the alert banner that MessageHelper shows. */
    static String bannerText(android.app.Activity activity, int line) {
        // The banner is found by its tag under the content root; child 0 holds the title and child
        // 1 the message, as DeviceJobsTest checks with the title School.
        ViewGroup banner = activity.findViewById(android.R.id.content).findViewWithTag("alert_banner");
        return ((TextView) banner.getChildAt(line)).getText().toString();
    }

    @Test
    public void noticeBoardShowsPublicNoticesLoginForPrivateAndADetail() throws Exception {
        MainActivity main = AccountTest.main();
        // Drawer row 5 opens the notice board tabs; logged out, the private tab is a LoginFragment
        // rather than a private list.
        Fragment tabs = AccountTest.clickDrawerRow(main, 5);
        TestSupport.waitFor(() -> page(tabs, NoticeBoardPublicFragment.class) != null && page(tabs, LoginFragment.class) != null);
        // Two public notices come from the server, and each row shows its title in the view named
        // tv_studentName.
        ListView notices = loadedList(page(tabs, NoticeBoardPublicFragment.class), R.id.notices_listView, 2);
        assertEquals("Winter Break", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_studentName)).getText().toString());

        // Taps the second notice, passing position 1 and id 1 as the adapter would.
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof NoticeDetailFragment);
        assertEquals("01, Dec 2026 12:10 PM", ((TextView) HomeEventsTest.find(main, R.id.tv_date)).getText().toString());
        TestSupport.waitFor(() -> HomeEventsTest.find(main, R.id.progressBar).getVisibility() == View.GONE);
        // The test takes a click listener on the notice image as its sign that the image has
        // loaded.
        assertTrue("image loaded", HomeEventsTest.find(main, R.id.iv_notice_image).hasOnClickListeners());
        HomeEventsTest.find(main, R.id.btn_share).performClick();
        // Sharing goes through a chooser, so the text sits in the intent carried in EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins "Notice:" and the title, a blank line, then "Details:" and the
        // body.
        assertEquals("Notice:Annual Day\n\nDetails:Annual day rehearsals start on Monday.", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Back leaves the detail, and the drawer row is clicked again so the tab host and its
        // pages are new.
        main.onBackPressed();
        Fragment again = AccountTest.clickDrawerRow(main, 5);
        TestSupport.waitFor(() -> page(again, NoticeBoardPublicFragment.class) != null);
        NoticeBoardPublicFragment publicNotices = page(again, NoticeBoardPublicFragment.class);
        ListView shown = loadedList(publicNotices, R.id.notices_listView, 2);
        // The new reply is valid JSON with an empty Notices array, so the refresh parses cleanly
        // but returns nothing.
        HttpServer fake = TestSupport.fakeServer("{\"status\":\"ok\",\"data\":{\"Notices\":[]}}");
        try {
            publicNotices.getView().findViewById(R.id.button_referesh).performClick();
            TestSupport.waitFor(() -> publicNotices.getView().findViewById(R.id.noListDataAvailableMsg).isShown());
            // Besides showing the no-data message, the adapter itself must be empty, so rows that
            // are still drawn cannot be tapped.
            assertEquals("no rows left to tap", 0, shown.getCount());
        } finally {
            // fakeServer stands in place of the normal server, so it is stopped and the normal one
            // started again for the tests that follow.
            fake.stop(0);
            TestSupport.startServer();
        }
    }

    @Test
    public void noticeBoardPrivateTabListsPrivateNoticesWhenLoggedIn() throws Exception {
        // Logging in before MainActivity is built makes the private tab a notice list instead of
        // the login page.
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        MainActivity main = AccountTest.main();
        Fragment tabs = AccountTest.clickDrawerRow(main, 5);
        TestSupport.waitFor(() -> page(tabs, NoticeBoardPrivateFragment.class) != null);
        // The logged-in user has exactly one private notice.
        ListView notices = loadedList(page(tabs, NoticeBoardPrivateFragment.class), R.id.notices_listView, 1);
        assertEquals("Fee Reminder", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_studentName)).getText().toString());
    }

    @Test
    public void noticeBoardActivityShowsBothTabsOnANormalStart() throws Exception {
        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = board.findViewById(R.id.viewpager);
        // Started on its own, the activity has two pager pages and one tab view for each.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) board.findViewById(R.id.tabs)).getChildCount());
        TestSupport.waitFor(() -> ((ListView) board.findViewById(R.id.notices_listView)).getChildCount() == 2);
    }

    @Test
    public void photoViewerLoadsZoomsAndSavesAJpeg() throws Exception {
        // The viewer reads the picture's address from the image_url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPhotoViewerActivity.class)
                .putExtra("image_url", "http://127.0.0.1:8765/files/images/event1.png");
        FullScreenPhotoViewerActivity viewer = Robolectric.buildActivity(FullScreenPhotoViewerActivity.class, intent).setup().get();
        TouchImageView photo = viewer.findViewById(R.id.imag_news_phpto);
        // The photo view becomes visible once its image has loaded; 320 is the served image's
        // width.
        TestSupport.waitFor(() -> photo.getVisibility() == View.VISIBLE);
        assertEquals(320, photo.getDrawable().getIntrinsicWidth());

        // The image matrix's X scale is saved before the gesture so the zoom can be measured
        // against the fitted scale.
        float[] fitted = new float[9];
        photo.getImageMatrix().getValues(fitted);
        // Fingers spread from 100 to 300 pixels apart, three times wider; the test only asks for
        // more than 1.5 times the fitted scale.
        pinch(photo, 100, 300);
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertTrue("zoomed in", zoomed[Matrix.MSCALE_X] > 1.5f * fitted[Matrix.MSCALE_X]);

        // clickMenuItem returns true only if the activity handled the download item.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_download));
        // The viewer saves into a School folder under the public Pictures directory, and exactly
        // one .jpeg must land there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "School");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("Download Success", ShadowToast.getTextOfLatestToast());
    }

    static void pinch(View view, float from, float to) {
        // One timestamp is shared as the downTime of every event in the gesture.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0; the second gets id 1 so the two fingers are
        // told apart.
        ids[1].id = 1;
        // The first finger goes down alone at the centre point (200, 200).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // Eleven steps, 0 to 10 inclusive, so both the start and the end spacing are sent.
        for (int step = 0; step <= 10; step++) {
            // Half the finger distance, interpolated: with from 100 and to 300, step 5 gives (100
            // + 200 * 5 / 10) / 2 = 100, putting the fingers at x 100 and x 300.
            float half = (from + (to - from) * step / 10) / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 200 - half;
            at[0].y = 200;
            at[1].x = 200 + half;
            at[1].y = 200;
            // Step 0 puts the second finger down, its pointer index 1 shifted into the action's
            // index bits; later steps are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Each event is 20 ms later than the last; the trailing arguments set meta and button
            // state to 0, both precisions to 1, and device id, edge flags, source and flags to 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (step + 1), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void photoViewerToastsAFailedLoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPhotoViewerActivity.class)
                .putExtra("image_url", "http://127.0.0.1:8765/files/images/missing.png");
        Robolectric.buildActivity(FullScreenPhotoViewerActivity.class, intent).setup();
        TestSupport.waitFor(() -> "Image Loading Failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryOpensAlbumsTheirContentsAndTheFullScreenPager() throws Exception {
        MainActivity main = AccountTest.main();
        // Drawer row 4 opens the gallery, with two albums.
        GridView albums = loadedGrid(main, 4, 2);
        assertEquals("Annual Day 2026", ((TextView) albums.getChildAt(0).findViewById(R.id.txt_image_caption)).getText().toString());
        // Waits for the first album thumbnail, whose served image is 200 pixels high.
        TestSupport.waitFor(() -> ((ImageView) albums.getChildAt(0).findViewById(R.id.img_gallery)).getDrawable().getIntrinsicHeight() == 200);
        albums.getChildAt(0).findViewById(R.id.img_gallery).performClick();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof GalleryDetailFragment);
        TestSupport.waitFor(() -> ((GridView) HomeEventsTest.find(main, R.id.gv_gallery)).getChildCount() == 3);
        GridView items = (GridView) HomeEventsTest.find(main, R.id.gv_gallery);

        // The third item is a video, and tapping its card opens its address with ACTION_VIEW
        // instead of the pager.
        items.getChildAt(2).findViewById(R.id.rel_cardview).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://127.0.0.1:8765/files/downloads/annual-day.html", video.getDataString());

        // Opening item 1 must start the pager on page 1.
        FullScreenGAlleryAlbum_Activity pager = openFullScreen(main, items, 1);
        android.support.v4.view.ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(1, pages.getCurrentItem());
        // Saved names are the album name followed by the page index, so page 1 of this album
        // becomes "Annual Day 20261.png".
        assertTrue(download(pager, "Annual Day 20261.png").exists());
        pages.setCurrentItem(0);
        // Page 0 is only built and loaded after the pager moves to it, hence the wait before
        // downloading it.
        TestSupport.waitFor(() -> shown(pages, 0));
        assertTrue(download(pager, "Annual Day 20260.png").exists());

        shadowOf(pager).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream's address ends with the album name and .png, its spaces
        // percent-encoded, with no page index.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Annual%20Day%202026.png"));

        // A denied answer to request code 100 shows the banner with the permission message.
        pager.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(pager.getString(R.string.write_permission_not_enabled), bannerText(pager, 1));

        // Reopening the gallery from the drawer gives a new album grid for the second album.
        GridView others = loadedGrid(main, 4, 2);
        others.getChildAt(1).findViewById(R.id.img_gallery).performClick();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof GalleryDetailFragment
                && ((GridView) HomeEventsTest.find(main, R.id.gv_gallery)).getChildCount() == 1);
        // The toolbar title follows the album that was opened.
        assertEquals("Sports Day", ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(download(openFullScreen(main, (GridView) HomeEventsTest.find(main, R.id.gv_gallery), 0), "Sports Day0.png").exists());
    }

    @Test
    public void galleryPagerKeepsALoadedPageWhenTheOneBeforeFails() throws Exception {
        String loaded = "http://127.0.0.1:8765/files/images/album2.png";
        // Loading the second image into a throwaway view puts it in Picasso's memory cache before
        // the pager asks for it.
        ImageView warm = new ImageView(RuntimeEnvironment.getApplication());
        Picasso.with(RuntimeEnvironment.getApplication()).load(loaded).into(warm);
        TestSupport.waitFor(() -> warm.getDrawable() != null && warm.getDrawable().getIntrinsicWidth() == 320);
        // The static list the pager reads is set directly: item 0 points at an image that is not
        // served, item 1 at the cached one.
        GalleryDetailFragment.galleryImages = new Gson().fromJson("{\"data\":{\"Gallery_album_details\":{\"image_videos\":["
                + "{\"media_type\":\"image\",\"media_url\":\"files/images/missing.png\"},"
                + "{\"media_type\":\"image\",\"media_url\":\"files/images/album2.png\"}]}}}",
                GalleryContent_pojo.class).data.Gallery_album_details.image_videos;
        // Extra id 0 makes the pager start on the failing page, with the cached page next to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenGAlleryAlbum_Activity.class)
                .putExtra("id", 0).putExtra("Album_name", "Annual Day 2026").putExtra("Title", "Annual Day 2026");
        android.support.v4.view.ViewPager pages = Robolectric.buildActivity(FullScreenGAlleryAlbum_Activity.class, intent)
                .setup().get().findViewById(R.id.pager);
        // No wait here: page 1 must already show its image, which only the memory cache can give
        // this quickly.
        assertTrue("page 1 comes from the memory cache", shown(pages, 1));
        ImageView failing = pages.findViewWithTag("myview0").findViewById(R.id.imgDisplay);
        // The placeholder drawable is kept so the wait can end once the failed load replaces it.
        android.graphics.drawable.Drawable waiting = failing.getDrawable();
        TestSupport.waitFor(() -> failing.getDrawable() != waiting);
        // The failure on page 0 must not change the image that page 1 already shows.
        assertTrue("page 1 keeps its image", shown(pages, 1));
    }

    static boolean shown(android.support.v4.view.ViewPager pages, int page) {
        // Pages are tagged "myview" plus their index; a page the pager has not built yet gives
        // null.
        View shown = pages.findViewWithTag("myview" + page);
        // A page counts as shown only when its image is 320 pixels wide, the width of the served
        // images.
        return shown != null && ((ImageView) shown.findViewById(R.id.imgDisplay)).getDrawable().getIntrinsicWidth() == 320;
    }

    /** Taps an image of the album's grid and opens the full-screen pager it asks for, its image loaded. */
    static FullScreenGAlleryAlbum_Activity openFullScreen(MainActivity main, GridView items, int item) throws Exception {
        items.getChildAt(item).findViewById(R.id.img_gallery).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        // The pager is told which item was tapped through the id extra; -1 would mean the extra is
        // missing.
        assertEquals(item, full.getIntExtra("id", -1));
        FullScreenGAlleryAlbum_Activity pager = Robolectric.buildActivity(FullScreenGAlleryAlbum_Activity.class, full).setup().get();
        TestSupport.waitFor(() -> shown(pager.findViewById(R.id.pager), item));
        return pager;
    }

    /** Download with the storage permission granted: the saved file under this name. */
    static File download(FullScreenGAlleryAlbum_Activity pager, String name) {
        // The menu click asks for storage permission; the save runs when the grant arrives.
        shadowOf(pager).clickMenuItem(R.id.action_download);
        // The same request code 100 the activity uses, answered with a grant.
        pager.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        // The pager saves under a School folder at the storage root, unlike the photo viewer,
        // which uses Pictures.
        return new File(Environment.getExternalStorageDirectory(), "School/" + name);
    }

    @Test
    public void facilitiesListWithTheirImages() throws Exception {
        MainActivity main = AccountTest.main();
        // Drawer row 7 opens facilities, with two entries.
        GridView facilities = loadedGrid(main, 7, 2);
        assertEquals("Library", ((TextView) facilities.getChildAt(0).findViewById(R.id.tv_facility_title)).getText().toString());
        TestSupport.waitFor(() -> ((ImageView) facilities.getChildAt(1).findViewById(R.id.img_facility)).getDrawable().getIntrinsicWidth() == 320);
    }

    @Test
    public void downloadsListDetailAndDownload() throws Exception {
        MainActivity main = AccountTest.main();
        // Drawer row 8 opens the downloads list, which is read through StudentJobsTest.list.
        AccountTest.clickDrawerRow(main, 8);
        ListView downloads = StudentJobsTest.list(main, R.id.notices_listView, 2);
        downloads.performItemClick(downloads.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof DownloadDetailFragment);
        assertEquals("20 Nov, 2026", ((TextView) HomeEventsTest.find(main, R.id.tv_updated_date)).getText().toString());

        HomeEventsTest.find(main, R.id.btn_download).performClick();
        assertEquals("Download Started.", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager manager = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // The button enqueues exactly one request with the system download manager.
        assertEquals(1, manager.getRequestCount());
        // The fragment keeps its request id in a private field, read here by reflection to find
        // that request.
        java.lang.reflect.Field enqueued = DownloadDetailFragment.class.getDeclaredField("downloadId");
        enqueued.setAccessible(true);
        long id = enqueued.getLong(AccountTest.content(main));
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        assertEquals("http://127.0.0.1:8765/files/downloads/holiday-list.pdf", request.getUri().toString());
        // The destination file is named after the download's title with a .pdf ending.
        assertTrue(request.getDestination().toString().endsWith("Holiday List.pdf"));

        // A completion broadcast for the same id stands for the finished download.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.waitFor(() -> "Download finished.".equals(ShadowToast.getTextOfLatestToast()));
        // While the detail screen is open exactly one completion receiver is registered, and it
        // goes once the screen is popped.
        assertEquals(1, downloadReceivers());
        main.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof DownloadListFragment);
        assertEquals("released with the detail screen", 0, downloadReceivers());

        // A plain-text reply that is not JSON must still end in the no-downloads message.
        HttpServer fake = TestSupport.fakeServer("Service Unavailable");
        try {
            AccountTest.clickDrawerRow(main, 8);
            TestSupport.waitFor(() -> HomeEventsTest.find(main, R.id.noListDataAvailableMsg).isShown());
            assertEquals("No Downloads Available.", ((TextView) HomeEventsTest.find(main, R.id.noListDataAvailableMsg)).getText().toString());
        } finally {
            fake.stop(0);
            TestSupport.startServer();
        }
    }

    static int downloadReceivers() {
        int count = 0;
        // Only receivers whose filter has the download-complete action are counted; any other
        // receivers are ignored.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void enquiryIsPrefilledCheckedAndSent() throws Exception {
        // The saved name and contact number are written before MainActivity is built, so the form
        // opens already filled.
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.setInquiryName("Asha Patil");
        prefs.setInquiryContactNo("98765");
        MainActivity main = AccountTest.main();
        AccountTest.clickDrawerRow(main, 9);
        EditText name = (EditText) HomeEventsTest.find(main, R.id.Name);
        EditText contact = (EditText) HomeEventsTest.find(main, R.id.ContactNo);
        assertEquals("Asha Patil", name.getText().toString());
        // With the name cleared and the saved number 98765 only five digits long, one press must
        // flag both fields.
        name.setText("");
        HomeEventsTest.find(main, R.id.SendEnquiry).performClick();
        assertEquals("Please Enter Full Name.", name.getError().toString());
        assertEquals("Contact number must be 10 digit", contact.getError().toString());

        name.setText("Asha Patil");
        contact.setText("9876543210");
        ((EditText) HomeEventsTest.find(main, R.id.Note)).setText("Admission for 2027");
        // With a full name, a ten-digit number and a note, the form is sent.
        HomeEventsTest.find(main, R.id.SendEnquiry).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enquiry submitted successfully! We will contact you soon.", shadowOf(done).getMessage().toString());
        // The server must have seen exactly one enquiry POST.
        assertEquals(1, TestSupport.served("POST /enquiries/api_submit_enquiry"));
        // A sent enquiry overwrites the saved contact number with the one just used.
        assertEquals("9876543210", prefs.getInquiryContactNo());
        // Confirming the success dialog returns to the home screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof HomeFragment);
    }

    @Test
    public void attendanceMonthTitleFollowsTheCalendar() throws Exception {
        AttendanceMonthlyDetailActivity month = Robolectric.buildActivity(AttendanceMonthlyDetailActivity.class).setup().get();
        // The same pattern and the default locale as the screen's title, so the comparison does
        // not depend on the machine's language.
        SimpleDateFormat title = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
        Calendar now = Calendar.getInstance();
        assertEquals(title.format(now.getTime()), month.getTitle().toString());
        ((com.github.sundeepk.compactcalendarview.CompactCalendarView) month.findViewById(R.id.calendar_view)).showNextMonth();
        // Moving the calendar on a month must move the title on by one month too.
        now.add(Calendar.MONTH, 1);
        assertEquals(title.format(now.getTime()), month.getTitle().toString());
    }
}

/*
 * Covers work the app does around its screens: the update check fed by a JSON file, the
 * storage-permission request, push registration, and a pushed message that becomes a notification
 * opening the matching screen. Update replies come from TestSupport.fakeServer, which is always
 * stopped and the normal server restarted in a finally block. Each test builds MainActivity
 * through AccountTest.main, which on its own sends the update check, asks for storage permission
 * and registers for push.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.fragments.EventTabsFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardFragment;
import com.evvezo.smartschool.elseschools.fragments.StudentListFragment;
import com.evvezo.smartschool.elseschools.util.GcmIntentService;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Builds an update-check reply; only the current and minimum version codes change, sent as
     * strings.
     */
    static String update(String current, String min) {
        return "{\"status\":true,\"title\":\"Update available\",\"message\":\"Version 2 is out.\",\"update_button\":\"Update\","
                + "\"next_button\":\"Next\",\"version_code_current\":\"" + current + "\",\"version_code_min\":\"" + min + "\","
                + "\"storeURL\":\"market://details?id=com.evvezo.smartschool.shivsagar\"}";
    }

    /**
     * Building MainActivity while the fake reply is served makes the update check show its dialog.
     */
    static AlertDialog updateDialog(String current, String min) throws Exception {
        HttpServer fake = TestSupport.fakeServer(update(current, min));
        try {
            AccountTest.main();
            // The dialog appears only after the reply comes back, so the test polls for it.
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            fake.stop(0);
            TestSupport.startServer();
        }
    }

    @Test
    public void updateCheckOffersANewerVersionAndOpensTheStore() throws Exception {
        // Current 2 with minimum 1: a newer version is on offer, but the installed app still meets
        // the minimum.
        AlertDialog offer = updateDialog("2", "1");
        assertTrue(shadowOf(offer).isCancelable());
        // The optional offer keeps a Next button, labelled from next_button in the reply.
        assertEquals("Next", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the storeURL from the reply with ACTION_VIEW.
        assertEquals("market://details?id=com.evvezo.smartschool.shivsagar", store.getDataString());
    }

    @Test
    public void updateCheckForcesAVersionAboveTheMinimum() throws Exception {
        // Minimum 2 is above the installed version, so the dialog cannot be cancelled and hides
        // its Next button.
        AlertDialog forced = updateDialog("3", "2");
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // After the update button a different dialog is showing, so the forced prompt never leaves
        // the user in the app.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != forced && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void updateCheckShowsNothingForTheInstalledVersion() throws Exception {
        // The request count is read before and after, because the server keeps counting across
        // tests.
        int asked = TestSupport.served("GET /files/appupdatechecker_android.json");
        MainActivity main = AccountTest.main();
        assertEquals(asked + 1, TestSupport.served("GET /files/appupdatechecker_android.json"));
        // The newest dialog is still the progress dialog, so no update prompt came after it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedStoragePermissionShowsTheBanner() throws Exception {
        MainActivity main = AccountTest.main();
        // On start MainActivity asks for the write-storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A denial with request code 100 shows the banner, titled School, with the permission
        // message.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("School", ContentTest.bannerText(main, 0));
        assertEquals(main.getString(R.string.write_permission_not_enabled), ContentTest.bannerText(main, 1));
    }

    @Test
    public void pushRegistrationStoresTheIdOnceTheServerHasIt() throws Exception {
        // Push registration sends the Android id, which the Robolectric device lacks until it is
        // set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        int sent = TestSupport.served("POST /Gcm_Users/api_addupdate_gcmdata");
        AccountTest.main();
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // The registration id is saved only after the server has taken it, so the test waits for
        // it to turn non-empty.
        TestSupport.waitFor(() -> !prefs.getGcmRegistrationId().equals(""));
        assertTrue(prefs.getGcmRegistrationId().startsWith("APA91"));
        // The app version is saved with the id and reads 1 here.
        assertEquals(Integer.valueOf(1), prefs.getAppVersion());
        assertEquals(sent + 1, TestSupport.served("POST /Gcm_Users/api_addupdate_gcmdata"));

        // A second start is judged by its home-screen request; the registration count must not
        // move, because the id is already saved.
        int homes = TestSupport.served("api_homescreen");
        AccountTest.main();
        TestSupport.waitFor(() -> TestSupport.served("api_homescreen") > homes);
        assertEquals(sent + 1, TestSupport.served("POST /Gcm_Users/api_addupdate_gcmdata"));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A broadcast with the push receive action carries the message, its type and an id.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Sports day moved to Friday").putExtra("type", "event").putExtra("id", "2"));
        // The receiver hands the message on with startService; Robolectric only records that, so
        // the service is built by hand.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());

        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, handed).create().get();
        // onHandleIntent is protected, so reflection calls it directly on the created service.
        java.lang.reflect.Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, handed);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sports day moved to Friday", shadowOf(shown).getContentText().toString());
        // Handling the message takes a wake lock; idling the main looper for 11 seconds must let
        // it be released.
        PowerManager.WakeLock awake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(awake.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("the screen is let sleep again", awake.isHeld());

        // The notification's content intent keeps the message's type, which MainActivity uses to
        // pick its first screen.
        PendingIntent open = shown.contentIntent;
        Intent opened = shadowOf(open).getSavedIntent();
        assertEquals("event", opened.getStringExtra("type"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof EventTabsFragment);
        // Logging in before the next two starts lets the notice and daily-diary types open their
        // screens.
        TestSupport.logIn(app);
        // Copies of the opened intent with another type show the screen chosen for each type:
        // event tabs, notice board and the student list.
        MainActivity notice = Robolectric.buildActivity(MainActivity.class, new Intent(opened).putExtra("type", "notice")).setup().get();
        TestSupport.waitFor(() -> AccountTest.content(notice) instanceof NoticeBoardFragment);
        MainActivity diary = Robolectric.buildActivity(MainActivity.class, new Intent(opened).putExtra("type", "dailydiary")).setup().get();
        TestSupport.waitFor(() -> AccountTest.content(diary) instanceof StudentListFragment);
    }
}

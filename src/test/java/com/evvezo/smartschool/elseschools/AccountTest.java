/*
 * Robolectric tests that drive the account flows against a test server shared through a class
 * rule. They cover drawer navigation when logged in and out, login checks and the stored parent,
 * registration by OTP (typed or read from an SMS), and setting or changing a password. The static
 * helpers start MainActivity and wait until its progress dialog is gone, click drawer rows and
 * read back the fragment, icon or latest dialog. Results are checked on screen, in toasts and
 * dialogs, and directly in shared preferences.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.fragments.AboutUsFragment;
import com.evvezo.smartschool.elseschools.fragments.DownloadListFragment;
import com.evvezo.smartschool.elseschools.fragments.EnquiryFragment;
import com.evvezo.smartschool.elseschools.fragments.EventTabsFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardFragment;
import com.evvezo.smartschool.elseschools.fragments.GalleryAlbumFragment;
import com.evvezo.smartschool.elseschools.fragments.HomeFragment;
import com.evvezo.smartschool.elseschools.fragments.LoginFragment;
import com.evvezo.smartschool.elseschools.fragments.SchoolFacilitiesFragment;
import com.evvezo.smartschool.elseschools.fragments.StudentListFragment;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.android.internal.telephony.GsmAlphabet;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A ClassRule wraps the whole class, so every test shares the one server resource built by
     * TestSupport.server.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * setup drives the activity through create, start and resume. Tests then wait until pDialog is
     * hidden so startup loading has finished before they touch the drawer.
     */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> !main.pDialog.isShowing());
        return main;
    }

    /**
     * The screen on show is whichever fragment currently sits in frame_container.
     */
    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * performItemClick with a null view still fires the drawer's item listener, as a tap would.
     * The position doubles as the id.
     */
    static Fragment clickDrawerRow(MainActivity main, int position) throws Exception {
        ListView drawer = main.findViewById(R.id.dashboard_navigationdrawer);
        drawer.performItemClick(null, position, position);
        TestSupport.waitFor(() -> true);
        return content(main);
    }

    /**
     * Builds a fresh row from the drawer's adapter instead of reading an on-screen child, so
     * off-screen positions work too. The Robolectric shadow reports which drawable resource
     * created the icon.
     */
    static int iconOf(ListView drawer, int adapterPosition) {
        View row = drawer.getAdapter().getView(adapterPosition, null, drawer);
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric keeps only the most recent dialog. Later waits therefore match a title or
     * message to tell a new dialog from an earlier one in the same test.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loggedOutDrawerRowsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        // Expected screen for each of the eleven rows when logged out. Rows 0, 3 and 6 need an
        // account and open LoginFragment.
        Class<?>[] screens = {LoginFragment.class, HomeFragment.class, EventTabsFragment.class, LoginFragment.class,
                GalleryAlbumFragment.class, NoticeBoardFragment.class, LoginFragment.class, SchoolFacilitiesFragment.class,
                DownloadListFragment.class, EnquiryFragment.class, AboutUsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals("row " + i, screens[i], clickDrawerRow(main, i).getClass());
        }
        // Only the latest toast is read, so the login-required toast from a gated row must still
        // be the last one after all eleven clicks.
        assertEquals("Please Login to see Result!!", ShadowToast.getTextOfLatestToast());
        ListView drawer = main.findViewById(R.id.dashboard_navigationdrawer);
        // Logged-out icons: row 0 is the user icon, row 3 the diary and row 10 the about icon.
        assertEquals(R.drawable.ic_user, iconOf(drawer, 0));
        assertEquals(R.drawable.ic_diary, iconOf(drawer, 3));
        assertEquals(R.drawable.ic_aboutus, iconOf(drawer, 10));
    }

    @Test
    public void loggedInDrawerShowsHeaderRightIconsAndLogsOut() throws Exception {
        // Login state is written before MainActivity starts, so the drawer is built for a
        // logged-in parent from the outset.
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        MainActivity main = main();
        ListView drawer = main.findViewById(R.id.dashboard_navigationdrawer);
        assertEquals("Asha Patil", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("9876543210", ((TextView) main.findViewById(R.id.tv_user_email)).getText().toString());
        // When logged in, row 1 is Home and row 11 is Logout, so this drawer has at least one more
        // row than the eleven logged-out rows.
        assertEquals("Home", drawer.getItemAtPosition(1));
        assertEquals("Logout", drawer.getItemAtPosition(11));
        assertEquals(R.drawable.ic_diary, iconOf(drawer, 3));
        assertEquals(R.drawable.ic_galllery, iconOf(drawer, 4));
        assertEquals(R.drawable.ic_logout, iconOf(drawer, 11));
        // Row 3, which opens the login screen when logged out, opens the student list once logged
        // in.
        assertEquals(StudentListFragment.class, clickDrawerRow(main, 3).getClass());

        // Logout asks for confirmation. The positive button clears the parent id and returns to
        // Home, and the rebuilt drawer puts Login back at row 0.
        clickDrawerRow(main, 11);
        assertEquals("Are you want to Logout?", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> content(main) instanceof HomeFragment);
        // An empty parent id is how logged out is stored; NoticeBoardPagerAdapter tests for the
        // same empty value.
        assertEquals("", new PrefsHelper(main).getParentsId());
        ListView rebuilt = main.findViewById(R.id.dashboard_navigationdrawer);
        assertEquals("Login", rebuilt.getItemAtPosition(0));
    }

    @Test
    public void loginChecksFieldsRejectsWrongPasswordAndStoresParent() throws Exception {
        MainActivity main = main();
        clickDrawerRow(main, 0);
        EditText mobile = main.findViewById(R.id.edittext_mobileNumber);
        EditText password = main.findViewById(R.id.edittext_password);
        View login = main.findViewById(R.id.button_get_code);
        login.performClick();
        // The checks run in order: empty mobile, then empty password, then mobile validity. Each
        // one shows as an EditText error.
        assertEquals("Please Enter Mobile Number", mobile.getError().toString());
        mobile.setText("98765");
        login.performClick();
        assertEquals("Please Enter Password", password.getError().toString());
        password.setText("secret12");
        login.performClick();
        // A five-digit number passes the empty check but fails the validity check, which is only
        // reached once both fields are filled.
        assertEquals("Enter Valid Mobile Number", mobile.getError().toString());

        mobile.setText("9000000000");
        login.performClick();
        // An unregistered number gets the server's Login Failed dialog. The wait matches the title
        // because the reply arrives later.
        TestSupport.waitFor(() -> dialog() != null && "Login Failed".equals(shadowOf(dialog()).getTitle().toString()));
        assertEquals("Mobile number is not registered!", shadowOf(dialog()).getMessage().toString());

        mobile.setText("9876543210");
        password.setText("wrong-one");
        login.performClick();
        // A registered number with the wrong password gets a different dialog, titled Invalid
        // data.
        TestSupport.waitFor(() -> dialog() != null && "Invalid data".equals(shadowOf(dialog()).getTitle().toString()));

        password.setText("secret12");
        login.performClick();
        // A successful login finishes this MainActivity and starts a new one. The stored parent id
        // and name, and the StdId_1 entry in the prefMaster file, are then checked.
        TestSupport.waitFor(() -> main.isFinishing());
        PrefsHelper prefs = new PrefsHelper(main);
        assertEquals("1", prefs.getParentsId());
        assertEquals("Asha Patil", prefs.getFullName());
        assertEquals("2", main.getSharedPreferences("prefMaster", 0).getString("StdId_1", null));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // As the message states, the password goes in the request body, so TestSupport.served must
        // count it zero times.
        assertEquals("the password travels in the body", 0, TestSupport.served("secret12"));
    }

    @Test
    public void registrationSendsOtpVerifiesItAndOpensSetPassword() throws Exception {
        Get_Mobile_for_RegistrationActivity ask = Robolectric.buildActivity(Get_Mobile_for_RegistrationActivity.class).setup().get();
        EditText mobile = ask.findViewById(R.id.edittext_mobileNumber);
        mobile.setText("91234");
        ask.findViewById(R.id.button_get_code).performClick();
        // A number under ten digits is rejected on the spot with an EditText error.
        assertEquals("Mobile Number should be atleast 10 digit", mobile.getError().toString());
        mobile.setText("9123456780");
        ask.findViewById(R.id.button_get_code).performClick();
        // A valid number starts verification with the number in the mobilenumber extra, and that
        // intent launches VerificationCodeActivity next.
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals("9123456780", next.getStringExtra("mobilenumber"));

        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
        // The verification screen asks for an OTP when it starts. The test waits until the server
        // holds one for this number and reads it back.
        TestSupport.waitFor(() -> TestSupport.lastOtp("9123456780") != null);
        // The countdown shows as mm:ss below four minutes, from 00:00 to 03:59.
        assertTrue(((TextView) verify.findViewById(R.id.textview_timer)).getText().toString().matches("0[0-3]:\\d\\d"));
        ((EditText) verify.findViewById(R.id.edittext_Verification_code)).setText(TestSupport.lastOtp("9123456780"));
        verify.findViewById(R.id.button_verifyCode).performClick();
        // A one-element array lets the lambda store the started intent, since locals captured by a
        // lambda must be effectively final.
        Intent[] opened = new Intent[1];
        TestSupport.waitFor(() -> (opened[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(ChangePasswordActivity.class.getName(), opened[0].getComponent().getClassName());
        // A verified new number goes on to set a password, marked by who=SetPassword, and its
        // parent id is already stored.
        assertEquals("SetPassword", opened[0].getStringExtra("who"));
        assertEquals("2", new PrefsHelper(verify).getParentsId());
    }

    @Test
    public void registrationOfAnUnknownNumberShowsTheServerMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class)
                .putExtra("mobilenumber", "9000000000");
        // An unregistered number: the OTP request made at start fails, and the server's message
        // appears in a Failed dialog.
        Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup();
        TestSupport.waitFor(() -> dialog() != null);
        assertEquals("Failed", shadowOf(dialog()).getTitle().toString());
        assertEquals("This mobile number is not registered with the school.", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void registrationReadsTheOtpFromAnIncomingSms() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class)
                .putExtra("mobilenumber", "9123456780");
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.lastOtp("9123456780") != null);
        String text = "This is your first time password: " + TestSupport.lastOtp("9123456780");
        // Builds a raw SMS PDU from a fixed header followed by the text packed in GSM 7-bit. It is
        // sent as an SMS_RECEIVED broadcast, and the screen must take the OTP from the text with
        // nothing typed.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, 0x19, 0x32, 0x54, 0x76, 0x08, 0x00, 0x00,
                0x62, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // peek leaves the intent queued so getNextStartedActivity can still read it.
        TestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifyFromLoginScreenSendsTheTypedMobile() throws Exception {
        // Registers the number with the test server directly and checks the reply is ok, so a code
        // exists for it before the login-side screen opens.
        try (Scanner sent = new Scanner(new URL("http://127.0.0.1:8765/Students/api_register_parent/mobile_no:9876543210").openStream())) {
            assertTrue(sent.nextLine().contains("\"ok\""));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class).putExtra("who", "login");
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        // Opened with who=login and no number passed in, the screen shows its own mobile field.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.edittext_mobileNo).getVisibility());
        ((EditText) verify.findViewById(R.id.edittext_mobileNo)).setText("9876543210");
        ((EditText) verify.findViewById(R.id.edittext_Verification_code)).setText("000000".equals(TestSupport.lastOtp("9876543210")) ? "111111" : "000000");
        verify.findViewById(R.id.button_verifyCode).performClick();
        TestSupport.waitFor(() -> "Verification Code is not Correct".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.edittext_Verification_code)).setText(TestSupport.lastOtp("9876543210"));
        verify.findViewById(R.id.button_verifyCode).performClick();
        TestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // After a correct code, the next screen receives the typed number in the mobile extra.
        assertEquals("9876543210", shadowOf(verify).getNextStartedActivity().getStringExtra("mobile"));
    }

    @Test
    public void setPasswordChecksFieldsAndGoesBackToMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
                .putExtra("who", "SetPassword").putExtra("mobile", "9123456780");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        // In SetPassword mode the old-password field is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.edittext_oldpassword).getVisibility());
        EditText first = screen.findViewById(R.id.edittext_passwordone);
        EditText second = screen.findViewById(R.id.edittext_passwordtwo);
        View submit = screen.findViewById(R.id.button_changepassword);
        submit.performClick();
        assertEquals("Please Enter Password", first.getError().toString());
        first.setText("abc12");
        second.setText("abc12");
        submit.performClick();
        // The checks run in order: empty, shorter than six, mismatch. abc12 has five characters,
        // so it fails on length.
        assertEquals("Password length should be atleast 6 char", first.getError().toString());
        // abc/12#3 holds characters that need URL encoding. The login below, with the encoded
        // value, shows the server stored it exactly as typed.
        first.setText("abc/12#3");
        submit.performClick();
        assertEquals("Password does not match", second.getError().toString());
        second.setText("abc/12#3");
        submit.performClick();
        TestSupport.waitFor(() -> dialog() != null && "Password Successfully Set".equals(shadowOf(dialog()).getMessage().toString()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // served must find no part of the password in the traffic it inspects, because the
        // password goes in the body.
        assertEquals("the password travels in the body", 0, TestSupport.served("abc/12"));
        try (Scanner login = new Scanner(new URL("http://127.0.0.1:8765/Students/api_parents_login?mobile_no=9123456780&password="
                + URLEncoder.encode("abc/12#3", "UTF-8")).openStream())) {
            assertTrue("set as typed", login.nextLine().contains("\"Parents\""));
        }
    }

    @Test
    public void changePasswordShowsTheServerError() throws Exception {
        // In ChangePassword mode the old password is shown and required.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
                .putExtra("who", "ChangePassword").putExtra("mobile", "9876543210");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        View submit = screen.findViewById(R.id.button_changepassword);
        submit.performClick();
        assertEquals("Please Enter Old Password", ((EditText) screen.findViewById(R.id.edittext_oldpassword)).getError().toString());
        ((EditText) screen.findViewById(R.id.edittext_oldpassword)).setText("not-it");
        ((EditText) screen.findViewById(R.id.edittext_passwordone)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.edittext_passwordtwo)).setText("newpass1");

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, ConnectionDetector reports offline. The click must show a dialog
        // without leaving the progress dialog up, and putting back the saved network lets the next
        // click reach the server.
        connectivity.setActiveNetworkInfo(null);
        submit.performClick();
        assertFalse("offline: no progress dialog left up", screen.progressDialog.isShowing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        connectivity.setActiveNetworkInfo(online);
        submit.performClick();
        // A wrong old password comes back as the server's toast, and the screen stays open with
        // its old-password label.
        TestSupport.waitFor(() -> "Old password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(screen.findViewById(R.id.tv_oldpasslabel));
    }
}

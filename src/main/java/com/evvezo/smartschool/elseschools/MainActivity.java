/*
 * Runs the main screen: a navigation drawer opened from the toolbar, plus a content frame whose
 * fragment changes by menu position, by a notification's "type" extra and by the back button. Each
 * time it is created it also fetches an update-checker JSON file from the server and may show an
 * optional or forced update dialog. Where Play services are present and no id is stored, a
 * background task registers with GCM, posts the id to the server and saves it with the app version
 * once the server answers "ok". The static replaceHandled flag tells showFragment whether the
 * chosen position already swapped the content itself. The update check's progress dialog is shown
 * before the request and dismissed by either listener or by onDestroy.
 */
package com.evvezo.smartschool.elseschools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.fragments.AboutUsFragment;
import com.evvezo.smartschool.elseschools.fragments.DownloadListFragment;
import com.evvezo.smartschool.elseschools.fragments.EventTabsFragment;
import com.evvezo.smartschool.elseschools.fragments.EnquiryFragment;
import com.evvezo.smartschool.elseschools.fragments.GalleryAlbumFragment;
import com.evvezo.smartschool.elseschools.fragments.HomeFragment;
import com.evvezo.smartschool.elseschools.fragments.LoginFragment;
import com.evvezo.smartschool.elseschools.fragments.NavigationDrawerFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardFragment;
import com.evvezo.smartschool.elseschools.fragments.SchoolFacilitiesFragment;
import com.evvezo.smartschool.elseschools.fragments.StudentListFragment;
import com.evvezo.smartschool.elseschools.modal.AppUpdaterAndroid;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.MessageHelper;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.elseschools.util.StoreUtil;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Title shown in the toolbar; set from the activity title in onCreate and kept in step by
     * setTitle.
     */
    public static CharSequence mTitle;
    /**
     * True only while the chosen menu position has already swapped the content itself (home), so
     * showFragment must not commit its own transaction. Being static, the false written by
     * switchFragment is what the next showFragment call sees.
     */
    public static Boolean replaceHandled = false;
    /**
     * Base delay in ms for GCM retry sleeps. Being static, the increases made by increaseBackoff
     * carry over to later instances of this activity in the same process.
     */
    private static int backoffBase = 2 * 1000;
    private static final Random random = new Random();
    private static Context mAppContext;
    public static ArrayList<String> menuItems;
    RelativeLayout sideDrawer;
    ProgressDialog pDialog;
    /**
     * Set when the activity is routed by a notification's "type" extra; cleared again if that
     * routing throws.
     */
    private boolean fromNotification = false;
    public static DrawerLayout mDrawerLayout;
    private CharSequence originalTitle;
    ConnectionDetector connectionUtil;
    ActionBarDrawerToggle drawerToggle;
    PrefsHelper sessionPrefs;
    Toolbar toolbar;
    RegisterTask registerTask;
    GoogleCloudMessaging gcmInstance;
    /**
     * Registration id, shared by two threads: RegisterTask writes it in the background, and the
     * register response listener reads it on the main thread when it saves the id.
     */
    String regId;
    /**
     * Sleep before each GCM retry after the first: the current base plus up to 999 ms of random
     * jitter.
     */
    long backoffMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        // Asked at every creation; the answer arrives later in onRequestPermissionsResult, so the
        // steps below don't wait for it.
        requestStoragePermission();

        sideDrawer = (RelativeLayout) findViewById(R.id.RelativeSideDrawer);
        mAppContext = getApplicationContext();
        originalTitle = mTitle = getTitle();

        menuItems = new ArrayList<String>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        connectionUtil = new ConnectionDetector(MainActivity.this);
        sessionPrefs = new PrefsHelper(MainActivity.this);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }else {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icn_menu, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(drawerToggle);
        showSideMenu();
        // Fresh start only. On recreation the fragment manager restores the shown fragments
        // itself, so adding home again would put a second fragment over the restored one.
        if (savedInstanceState == null) {
            showHome();
        }
        // Runs on every creation, including recreation after rotation; it is skipped when offline.
        checkAppUpdate(DateUtils.getPackageName(this), DateUtils.getVersionCode(this));


        // A launch from a notification carries a "type" extra, which picks the first content
        // screen in place of home.
        if ((getIntent().hasExtra("type"))) {
            Log.e("Notification type>>>>", "type");
            handleNotificationType();
        } else {
            Log.e("Notification type>>>>", "no type");

        }
        if (connectionUtil.isConnected()) {
            registerTask = new RegisterTask();
            // Example: 2000 + nextInt(1000) gives a first retry delay between 2000 and 2999 ms.
            backoffMillis = backoffBase + random.nextInt(1000);

            if (checkPlayServices()) {
                gcmInstance = GoogleCloudMessaging.getInstance(this);
                regId = getStoredRegId(MainActivity.this);
                // An empty stored id means either no id was ever saved or the app version changed
                // since it was saved (see getStoredRegId); either way registration runs again.
                if (regId.equals("")) {
                    registerTask.execute();
                } else Log.e("regid exist", regId);
            } else {
                Log.e("SettingActivity", "No valid Google Play Services APK found.");
            }
        }
    }

    public void setToolbarTitle(String title, int color) {
        toolbar.setTitle(title);
    }


    /**
     * Maps "event" to position 2 (events), "notice" to 5 (notice board) and "dailydiary" to 3
     * (diary list); any other value leaves the home screen set up in onCreate. A missing extras
     * bundle or type throws, and the catch clears fromNotification.
     */
    public void handleNotificationType() {
        try {
            fromNotification = true;
            String type = getIntent().getExtras().getString("type");
            if (type.equals("event")) {
                showFragment(2);
            } else
             if (type.equals("notice")) {
                showFragment(5);
            } else
             if (type.equals("dailydiary")) {
                showFragment(3);
            }
        } catch (Exception e) {
            fromNotification = false;
            e.printStackTrace();
        }
    }

    /**
     * Puts a new NavigationDrawerFragment into the drawer frame, replacing any earlier one;
     * confirmLogout calls this again after clearing preferences.
     */
    private void showSideMenu() {
        NavigationDrawerFragment fNavigationDrawer = new NavigationDrawerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_ProductList, fNavigationDrawer, "side").commit();
    }

    /**
     * Positions: 0 login, 1 home, 2 events, 3 diary, 4 gallery, 5 notice board, 6 results, 7
     * facilities, 8 downloads, 9 enquiry, 10 about us, 11 logout. Each case sets replaceHandled
     * and builds the fragment with its arguments; positions 3 and 6 need a stored parent id, and
     * without one they show a toast and the login screen.
     */
    public void showFragment(int intPosition) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        Fragment f = null;
        mDrawerLayout.closeDrawer(sideDrawer);
        switch (intPosition) {
            case 0:
                replaceHandled = false;
                args.putString("title", getResources().getString(R.string.Login));
                f = new LoginFragment();
                f.setArguments(args);
                break;
            case 1:
                replaceHandled = true;
                // showHome commits its own transaction, so replaceHandled = true makes the tail
                // skip this one.
                showHome();
                break;
            case 2:
                replaceHandled = false;
                args.putString("title", getResources().getString(R.string.Events));
                f = new EventTabsFragment();
                f.setArguments(args);
                break;
            case 3:
                replaceHandled = false;
                if (sessionPrefs.getParentsId().equals("")) {
                    Toast.makeText(this, "Please Login to see Result!!", Toast.LENGTH_SHORT).show();
                    args.putString("title", getResources().getString(R.string.Login));
                    f = new LoginFragment();
                    f.setArguments(args);
                } else {
                    // The same StudentListFragment serves both the diary (3) and results (6); only
                    // the "type" argument differs.
                    args.putString("type", "diary");
                    f = new StudentListFragment();
                    f.setArguments(args);
                }
                break;
            case 4:
                replaceHandled = false;
                args.putString("title", getResources().getString(R.string.Gallery));
                f = new GalleryAlbumFragment();
                f.setArguments(args);
                break;
            case 5:
                replaceHandled = false;
                args.putString("title", getResources().getString(R.string.NoticeBoard));
                f = new NoticeBoardFragment();
                f.setArguments(args);
                break;
            case 6:
                replaceHandled = false;
                if (sessionPrefs.getParentsId().equals("")) {
                    Toast.makeText(this, "Please Login to see Result!!", Toast.LENGTH_SHORT).show();
                    args.putString("title", getResources().getString(R.string.Login));
                    f = new LoginFragment();
                    f.setArguments(args);
                } else {
                    f = new StudentListFragment();
                    Bundle b = new Bundle();
                    b.putString("type", "result");
                    f.setArguments(b);
                }
                break;

            case 7:
                replaceHandled = false;
                f = new SchoolFacilitiesFragment();
                f.setArguments(args);
                break;
            case 8:
                replaceHandled = false;
                f = new DownloadListFragment();
                // The download list is the one screen built with no arguments at all.
                f.setArguments(null);
                break;
            case 9:
                replaceHandled = false;
                args.putString("title", "Enquiry");
                f = new EnquiryFragment();
                f.setArguments(args);
                break;
            case 10:
                replaceHandled = false;
                args.putString("title", getResources().getString(R.string.Aboutus));
                f = new AboutUsFragment();
                f.setArguments(args);
                break;
            case 11:
                // Logout builds no fragment; f stays null, and the tail commits the still-empty
                // transaction.
                confirmLogout();
                break;
        }
        if (!replaceHandled) {
            if (f != null) {
                tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                tran.replace(R.id.frame_container, f, "main");
                tran.addToBackStack("main");
                // The pop is queued before this transaction commits, so the previous menu screen's
                // entry is removed first and only the newest screen sits above home. Back then
                // finds "main" at the top and returns home.
                fragmentManager.popBackStack();
            }
            // Runs with or without a fragment, so positions outside 0–11 also end in an empty
            // commit.
            tran.commit();
        }
    }

    // Set the action bar title
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the static mTitle in step with what the action bar shows.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer indicator to the drawer state restored after onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // A window closed with the update check's dialog still up would leak it.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a fragment supplied by the caller. Unlike showFragment it pops nothing first, so
     * repeated calls stack "main" entries. Arguments are applied only when non-null, so any
     * already set on f are kept; a null f does nothing, not even close the drawer.
     */
    public void switchFragment(Fragment f, Bundle args) {
        // update the main content by replacing fragments
        mDrawerLayout.closeDrawer(sideDrawer);
        if (f != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (args != null) {
                f.setArguments(args);
            }
            fragmentManager.beginTransaction().replace(R.id.frame_container, f, "main").addToBackStack("main").commit();
            // Any later showFragment call starts from false unless its own case sets otherwise.
            replaceHandled = false;
            hideKeyboard(this);
        }
    }

    /**
     * Decides by the top back-stack entry name. "main" (a menu screen) returns home via
     * showFragment(1) rather than popping. Any other name with only one entry also returns home.
     * "new_main" and deeper entries get the default pop. An empty stack gets the default action,
     * which leaves the activity, and the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        String fr = topBackStackName();
        Log.i("fragment Count ", getSupportFragmentManager().getBackStackEntryCount() + "==");
        if (fr != null) {
            if (fr.equals("new_main"))
                super.onBackPressed();
            else if (fr.equals("main")) {
                Log.i("Call  ", "fr.equals(main)");
                showFragment(1);
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                Log.i("Call  ", "fr.equals(main)");
                showFragment(1);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
            mDrawerLayout.closeDrawer(sideDrawer);
        }
    }

    /**
     * Returns the name of the top back-stack entry, or null when the stack is empty.
     */
    private String topBackStackName() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        return getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
    }

    /**
     * Replaces the content without adding a back-stack entry and pops the top one. Back pressed on
     * home therefore usually finds an empty stack and falls to the default action.
     */
    public void showHome() {
        HomeFragment home = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.frame_container, home, "new_main");
        fragmentManager.popBackStack();
        tran.commit();
    }

    /**
     * Sets the window's soft-input mode to always hidden, then hides any keyboard now open from
     * the focused view; with nothing focused only the mode changes.
     */
    public void hideKeyboard(Activity act) {
        // METHOD USED TO HIDE SYSTEM SOFT KEY BOARD.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View cf = act.getCurrentFocus();
        if (null != cf) {
            inputManager.hideSoftInputFromWindow(cf.getWindowToken(), 0);
        }
    }

    /**
     * OK clears all saved preferences, login included, then replaces the side menu with a fresh
     * instance and returns home; Cancel only closes the dialog.
     */
    public void confirmLogout() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage("Are you want to Logout?");
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, int whichButton) {
                di.dismiss();
                sessionPrefs.clearPreferences();
                showSideMenu();
                showHome();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, int whichButton) {
                di.dismiss();
            }
        });
        AlertDialog myalertDialog = alertDialog.create();
        myalertDialog.show();
    }

    /**
     * Returns true only when Play services are usable. A recoverable problem shows the Play
     * services error dialog; any other problem finishes the activity. Both return false, so GCM
     * setup is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("SettingActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Saves the app version together with the id, so that getStoredRegId can tell when the app was
     * upgraded after the id was saved.
     */
    private void storeRegId(Context context, String regId) {
        final Integer appVersion = getAppVersionCode(context);
        Log.i("SettingActivity", "Saving regId on app version " + appVersion);
        sessionPrefs.setAppVersion(appVersion);
        sessionPrefs.setGcmRegistrationId(regId);
    }

    /**
     * Looks up this app's own package, which is installed while it runs; the checked exception is
     * wrapped as unchecked so callers need no handling.
     */
    private static int getAppVersionCode(Context applicationContext) {
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(
                    applicationContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns "" when no id is saved or when the saved app version differs from the running one.
     * Example: saved under version 12 and now running 13 gives "", and onCreate registers again.
     */
    private String getStoredRegId(Context context) {
        String registrationId = sessionPrefs.getGcmRegistrationId();
        if (registrationId != null && registrationId.equals("")) {
            Log.i("SettingActivity", "Registration not found.");
            return "";
        }
        Integer registeredVersion = sessionPrefs.getAppVersion();
        Integer currentVersion = getAppVersionCode(context);
        if (!currentVersion.equals(registeredVersion)) {
            Log.i("SettingActivity", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Adds the try number, in ms, to the static base and redraws the jitter. Example: starting
     * from 2000, tries 1, 2 and 3 raise the base to 2001, 2003 and 2006, and each retry waits that
     * base plus 0–999 ms.
     */
    public void increaseBackoff(int intTry) {
        backoffBase = backoffBase + intTry;
        backoffMillis = backoffBase + random.nextInt(1000);
    }

    @SuppressLint("SimpleDateFormat")
    protected void registerDevice(final String regId, final String deviceId, final String deviceType) {
        if (connectionUtil.isConnected()) {
            String url = getResources().getString(R.string.SERVER_URL) + "Gcm_Users/api_addupdate_gcmdata";
            RequestQueue requestQueue = SSAApplication.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, createRegisterListener(),
                    createErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("device_id", deviceId);
                    params.put("gcm_reg_id", regId);
                    params.put("device_type", deviceType);
                    params.put("guardian_id", "");
                    return params;
                }
            };
            // 10-second timeout and up to 3 retries; Volley enlarges the timeout by the factor 2
            // before each retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 2f));
            requestQueue.add(stringRequest);
        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The id is not saved, so a launch that found no stored
                // id will find none next time and register again.
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<String> createRegisterListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                handleRegisterResponse(response);
            }

            // Saves the id only when the JSON "status" is "ok". Non-JSON or a missing status
            // throws, is caught and logged, and nothing is saved.
            public void handleRegisterResponse(String response) {
                try {
                    Log.i("response", response);
                    JSONObject jObj = new JSONObject(response);
                    String message = jObj.getString("status");
                    Log.i("Response Message", message);
                    if (message.equals("ok")) {
                        Log.e("reg id stored on server", "reg id:" + regId + "\ndevice id:" + sessionPrefs.getAndroidId());
                        // Saves the regId field, the value RegisterTask last wrote, not a value
                        // taken from the response.
                        storeRegId(MainActivity.this, regId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runs the request on API 23 and above only, since earlier versions grant it at install.
     * Request code 100 is the one matched in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The message appears unless request 100 comes back granted; an empty result, which
        // Android returns when the prompt is interrupted, also counts as not granted.
        if (requestCode != 100 || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            MessageHelper.show(this, getString(R.string.write_permission_not_enabled));
        }

    }

    // Retries GCM registration with a growing backoff until a registration id is obtained
    public class RegisterTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Up to 10 attempts. The first runs at once and each later one sleeps backoffMillis
            // first; a non-empty id is sent to the server and ends the loop.
            int maxTry = 10;
            for (int i = 1; i <= maxTry; i++) {
                try {
                    if (gcmInstance == null) {
                        gcmInstance = GoogleCloudMessaging.getInstance(MainActivity.this);
                    }
                    // Cleared before each try, so a failed attempt leaves "" rather than an
                    // earlier value.
                    regId = "";
                    if (i != 1)
                        Thread.sleep(backoffMillis);
                    regId = gcmInstance.register(getResources().getString(R.string.senderid));
                    if (regId != null && !regId.equals("")) {
                        registerDevice(regId, sessionPrefs.getAndroidId(), "android");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if ("SERVICE_NOT_AVAILABLE".equals(e.getMessage())) {
                    }
                }
                // Reached only after a failed attempt, since success breaks out of the loop before
                // this.
                increaseBackoff(i);
            }
            return "";
        }
    }

    /**
     * Fetches the update JSON with a 5-second timeout and one retry. A progress dialog that can't
     * be cancelled blocks the screen until a listener or onDestroy dismisses it. Offline, no
     * request is made and no dialog is shown.
     */
    public void checkAppUpdate(String strPackageName, int intVersionCode) {
        try {
            String SERVER_URL = getResources().getString(R.string.SERVER_URL);
            int socketTimeout = 5000;
            String url = SERVER_URL + "files/appupdatechecker_android.json";
            Log.i("checkAppUpdate url", "" + url);
            if (connectionUtil.isConnected()) {
                pDialog.show();
                RequestQueue queue = SSAApplication.getRequestQueue(MainActivity.this);
                StringRequest request = new StringRequest(Request.Method.GET, url, createUpdateListener(),
                        createUpdateErrorListener());
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);
                queue.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<String> createUpdateListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                handleUpdateResponse(response);
            }

            public void handleUpdateResponse(final String response) {
                try {
                    // Dismissed first, so a parse failure below still leaves the screen usable.
                    if (MainActivity.this.pDialog.isShowing()) {
                        MainActivity.this.pDialog.dismiss();
                    }
                    Log.e("check app update", response);
                    // A response with a false status does nothing; a body Gson can't parse throws
                    // into the outer catch.
                    AppUpdaterAndroid objCheckApp =new Gson().fromJson(response, AppUpdaterAndroid.class);
                    if (objCheckApp.isStatus()) {
                        try {
                            Log.e("Update checker", "Curr app version code " + DateUtils.getVersionCode(MainActivity.this));
                            String currAppVersionCode = objCheckApp.getVersionCodeCurrent();
                            int intCurrAppVersionCode = Integer.parseInt(currAppVersionCode);
                            if (intCurrAppVersionCode > DateUtils.getVersionCode(MainActivity.this)) {
                                // Example: installed 5, current 7 and minimum 6 gives a forced
                                // update; a minimum of 4 gives an optional one; current 5 means up
                                // to date. A version field that isn't a number is caught below.
                                if (Integer.parseInt(objCheckApp.getVersionCodeMin()) > DateUtils.getVersionCode(MainActivity.this)) {
                                    Log.e("Update checker", "Force update needed");
                                    showUpdateDialog(objCheckApp, true);
                                } else {
                                    Log.e("Update checker", "Normal update needed");
                                    showUpdateDialog(objCheckApp, false);
                                }
                            } else {
                                Log.e("Update checker", "Up to date");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("error", "The error is: " + e);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createUpdateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.e("Error_Listner", "checkforAppUpdate");
                    error.printStackTrace();
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Optional update (bForce false): a cancellable dialog with an update button that opens the
     * store and a skip button. Forced update: not cancellable, with only the update button.
     */
    public void showUpdateDialog(final AppUpdaterAndroid objApp, final Boolean bForce) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle(objApp.getTitle());
            alertDialog.setMessage(objApp.getMessage()).setCancelable(bForce == true ? false : true)
                    .setIcon(R.drawable.ic_launcher);

            if (bForce == false) {
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton(objApp.getUpdateButton(), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        try {
                            StoreUtil.openStore(objApp.getStoreURL(), MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                alertDialog.setNegativeButton(objApp.getNextButton(), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
            } else {
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(objApp.getUpdateButton(), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        try {
                            StoreUtil.openStore(objApp.getStoreURL(), MainActivity.this);
                        } catch (Exception e1) {
                        }
                        // Shows the same forced dialog again after opening the store, so it stays
                        // on screen and the app can't be used past it.
                        showUpdateDialog(objApp, bForce);
                    }
                });
            }
            AlertDialog myalertDialog = alertDialog.create();
            myalertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

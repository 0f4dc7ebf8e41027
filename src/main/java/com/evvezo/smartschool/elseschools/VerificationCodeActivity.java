/*
 * Verifies a parent's phone number with an OTP code and stores the parent's profile once the
 * server accepts the code. When opened with a "mobilenumber" extra, it asks the server to register
 * that number and starts a countdown. It also listens for an incoming SMS and submits the code
 * from it automatically. With a "who" extra, the user types both the number and the code instead.
 * Verification and then the children lookup run as chained Volley GET requests, and each listener
 * starts the next step. A successful lookup saves the parent's fields in PrefsHelper and opens
 * ChangePasswordActivity.
 */
package com.evvezo.smartschool.elseschools;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.gsm.SmsMessage;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.modal.ParentChildren;
import com.evvezo.smartschool.elseschools.modal.VerificationCode;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends AppCompatActivity {

    TextView timerText, infoText, resendLink, mobileText;

    EditText codeEdit, mobileEdit;
    Button verifyButton;
    String mobileNumber;
    CountDownTimer countDownTimer;
    /**
     * Remaining countdown in milliseconds, starting at 180000 (three minutes); onTick keeps it
     * current, so a rebuilt timer starts from here.
     */
    long timerMillisLeft = 180000;
    String code;

    /**
     * Filled from the children lookup response just before its fields are copied into preferences.
     */
    ParentChildren.data.Parents parent;

    ProgressDialog progressDialog;
    ProgressBar progressBar;
    Toolbar toolbar;
    PrefsHelper sessionManager;
    ConnectionDetector connectionDetector;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears SMS while this
     * activity exists.
     */
    private BroadcastReceiver smsReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verify_code_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Verify OTP code");

        connectionDetector = new ConnectionDetector(this);
        sessionManager = new PrefsHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying your code...Please Wait..!");
        progressDialog.setCancelable(false);

        bindViews();
        progressBar.setVisibility(View.INVISIBLE);

        // A "who" extra means the user types the number, so no registration request or countdown
        // starts here. Otherwise the number comes from the extras, and registerParent starts both
        // the request and the timer at once.
        if (getIntent().hasExtra("who")) {
            mobileText.setVisibility(View.VISIBLE);
            mobileEdit.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            mobileText.setVisibility(View.GONE);
            mobileEdit.setVisibility(View.GONE);
            mobileNumber = getIntent().getExtras().getString("mobilenumber");
            Log.e("mobile from register screen", mobileNumber);
            registerParent(mobileNumber);
        }

        // Appends whatever mobileNumber holds at this point to the layout's info text.
        infoText.setText(infoText.getText() + "  " + mobileNumber);

        // Resending works by leaving this screen through onBackPressed. The timer text does this
        // only after onFinish has set it to RESEND OTP.
        resendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerText.getText().toString().equals("RESEND OTP")) {
                    onBackPressed();
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmsMessage[] msgs = null;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        // Each entry of the "pdus" extra is one SMS PDU; if the extra is missing,
                        // the code throws here and lands in the catch below.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            String strMessage = msgs[i].getMessageBody();
                            // Example: the body "This is your first time password: 123456" splits
                            // into the prefix and " 123456", and substring(1, 7) skips the space
                            // and keeps "123456". Bodies with any other prefix are ignored, and
                            // fewer than seven characters after the colon throws into the catch.
                            String[] split = strMessage.split(":");
                            if (split[0].equalsIgnoreCase("This is your first time password")) {
                                String code = split[1].substring(1, 1 + 6).trim();
                                Log.e("strMobile", mobileNumber + "--");
                                // The parsed code is submitted at once with the number from the
                                // extras, without the user pressing verify.
                                requestVerification(mobileNumber, code);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception caught", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        };
        registerReceiver(smsReceiver, intentFilter);
    }


    private void bindViews() {
        timerText = (TextView) findViewById(R.id.textview_timer);
        infoText = (TextView) findViewById(R.id.textview_info);
        resendLink = (TextView) findViewById(R.id.textview_resendotp);
        codeEdit = (EditText) findViewById(R.id.edittext_Verification_code);
        mobileText = (TextView) findViewById(R.id.textview_mobile);
        mobileEdit = (EditText) findViewById(R.id.edittext_mobileNo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_verifycode);
        verifyButton = (Button) findViewById(R.id.button_verifyCode);

        //on verify button clicked
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    /**
     * In the "who" flow, the number is read from the mobile field at click time; otherwise the
     * number from the extras is reused.
     */
    private void verifyCode() {
        if (validateCode()) {
            if (getIntent().hasExtra("who")) {
                mobileNumber = mobileEdit.getText().toString().trim();
            }
            requestVerification(mobileNumber, codeEdit.getText().toString().trim());
        }
    }

    /**
     * Sends the number, code, device type, Android id and GCM id as name:value path segments of a
     * GET URL. The number is stored back into mobileNumber so later steps use the one just
     * submitted. The dialog is shown only if it is not already showing, because both the SMS
     * receiver and the button can call this.
     */
    private void requestVerification(String strMobile, String strCode) {

        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            RequestQueue queue = SSAApplication.getRequestQueue(this);
            mobileNumber = strMobile;
            String url = getResources().getString(R.string.SERVER_URL) + "Students/api_code_verification/" +
                    "mobile_no:" + mobileNumber + "/" +
                    "code:" + strCode + "/" +
                    "deviceType:android/" +
                    "deviceId:" + sessionManager.getAndroidId() + "/" +
                    "gcmId:" + sessionManager.getGcmRegistrationId();

            StringRequest request = new StringRequest(Request.Method.GET, url, verificationResponseListener(), verificationErrorListener()) {
            };
            // Volley policy: 20 s first timeout and up to 3 retries, each retry tripling the
            // timeout (20 s, 60 s, 180 s).
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 2.0f));
            queue.add(request);
        } else {
            // When offline, no request is sent and the dialog is the only feedback.
            DateUtils.showNoInternetDialog(this);
        }
    }

    private Response.ErrorListener verificationErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the dialog and progress bar, then prompts a resend both as a toast and in
                // the info text.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                error.printStackTrace();
                Toast.makeText(VerificationCodeActivity.this, "Error in Code Verification, Please click on RESEND OTP button", Toast.LENGTH_LONG).show();
                infoText.setText("Error in Code Verification, Please click on RESEND OTP button to Try Again");
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

    private Response.Listener<String> verificationResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.i("response", response);
                    Gson gson = new GsonBuilder().create();
                    // A parse failure or a null field such as a missing message throws here. The
                    // catch routes it to the error listener, so the user sees the same resend
                    // prompt as for a network error.
                    VerificationCode verificationCode = gson.fromJson(response, VerificationCode.class);
                    if (verificationCode.message.equals("Success")) {
                        if (verificationCode.data != null) {
                            // On success, the parent id in the response becomes the guardian id
                            // for the children lookup; if data is null, nothing further happens.
                            fetchChildren(verificationCode.data.Parents.id);
                        }
                    } else {
                        Toast.makeText(VerificationCodeActivity.this, "Verification Code is not Correct", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    verificationErrorListener().onErrorResponse(new VolleyError(e));
                }
            }
        };
    }

    private void registerParent(String strMobile) {
        if (connectionDetector.isConnectingToInternet()) {
            // The countdown starts before the request is queued, so it runs from the moment
            // registration is asked for. When offline, neither the timer nor the request starts.
            startTimer();
            RequestQueue queue = SSAApplication.getRequestQueue(this);

            String url = getResources().getString(R.string.SERVER_URL) + "Students/api_register_parent/" +
                    "mobile_no:" + strMobile;

            Log.e("url", url);

            final StringRequest request = new StringRequest(Request.Method.GET, url, registerResponseListener(), registerErrorListener()) {
            };

            // 5 s first timeout and up to 3 retries, each retry tripling the timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    3,
                    2.0f));

            queue.add(request);
        } else {
            DateUtils.showNoInternetDialog(this);
        }
    }

    private Response.ErrorListener registerErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog is open on this path. Only the progress bar is hidden, and the
                // countdown keeps running.
                error.printStackTrace();
                Toast.makeText(VerificationCodeActivity.this, "Error in sending message, Please click on RESEND OTP button", Toast.LENGTH_LONG).show();
                infoText.setText("Error in sending message, Please click on RESEND OTP button to Try Again");
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

    private Response.Listener<String> registerResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("registration response", response);
                try {
                    String message = "";
                    JSONObject object = new JSONObject(response);

                    // Status ok with message Success leaves the screen unchanged, waiting for the
                    // SMS or manual entry. Any other message or status hides the progress bar and
                    // shows the server's message in a dialog.
                    if (object.getString("status").equals("ok")) {
                        message = object.getString("message");
                        if (!message.equals("Success")) {
                            progressBar.setVisibility(View.INVISIBLE);
                            DateUtils.showAlertDialog(VerificationCodeActivity.this, "Failed", message);
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        DateUtils.showAlertDialog(VerificationCodeActivity.this, "Failed", object.getString("message"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is treated like a network error; other exceptions are only
                    // logged.
                    e.printStackTrace();
                    registerErrorListener().onErrorResponse(new VolleyError(e));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Called after a successful verification. It looks up the guardian's record by id, and a
     * successful lookup completes the login.
     */
    public void fetchChildren(String guardianId) {

        if (connectionDetector.isConnectingToInternet()) {
            RequestQueue queue = SSAApplication.getRequestQueue(this);
            String url = getResources().getString(R.string.SERVER_URL) + "Guardians/api_get_children/guardian_id:" + guardianId;
            Log.e("Get children API url", url);

            StringRequest request = new StringRequest(Request.Method.GET, url, childrenResponseListener(), childrenErrorListener()) {
            };

            // 10 s first timeout and up to 3 retries, each retry tripling the timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    2.0f));
            queue.add(request);

        } else {
            DateUtils.showNoInternetDialog(this);
        }
    }

    private Response.ErrorListener childrenErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DateUtils.showAlertDialog(VerificationCodeActivity.this, "Error", getResources().getString(R.string.msg_server_error));
                Toast.makeText(VerificationCodeActivity.this, getResources().getString(R.string.msg_server_error), Toast.LENGTH_LONG).show();
            }
        };
    }

    private Response.Listener<String> childrenResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("get children response", response);
                    Gson gson = new GsonBuilder().create();
                    ParentChildren children = gson.fromJson(response, ParentChildren.class);
                    // Both status ok and message Success are needed; otherwise the server's
                    // message is shown as a toast and the user stays on this screen.
                    if (children.status.equals("ok")) {
                        if (children.message.equals("Success")) {
                            parent = children.data.Parents;
                            // Each profile field is saved in PrefsHelper as the server sent it,
                            // including the verified flag.
                            sessionManager.setParentsId(parent.id);
                            sessionManager.setFullName(parent.full_name);
                            sessionManager.setMobileNo(parent.mobile_no);
                            sessionManager.setAlternativeMobileNo(parent.alternate_contact_no);
                            sessionManager.setEmailId(parent.email);
                            sessionManager.setVerified(parent.verified);
                            Toast.makeText(VerificationCodeActivity.this, "Verification Success", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(VerificationCodeActivity.this, ChangePasswordActivity.class);
                            intent.putExtra("who", "SetPassword");
                            intent.putExtra("mobile", children.data.Parents.mobile_no);
                            // finish() removes this screen, so going back from the password step
                            // does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(VerificationCodeActivity.this, children.message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VerificationCodeActivity.this, children.message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A parse failure is logged and the screen stays as it is.
                    Log.e("get child data parsing err", "" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive this activity.
        unregisterReceiver(smsReceiver);
    }

    public void startTimer() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // Each call builds a new timer from timerMillisLeft that ticks once a second, so
            // calling this after cancelTimer resumes the count instead of restarting it. It also
            // shows the progress bar, which stays visible until the countdown ends or a failure
            // hides it.
            countDownTimer = new CountDownTimer(timerMillisLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerMillisLeft = millisUntilFinished;

                    // Example: with 125000 ms left, 125000 / 60000 = 2 minutes and (125000 %
                    // 60000) / 1000 = 5 seconds, shown as "02:05".
                    String out = String.format("%02d", (millisUntilFinished / 60000));

                    int r = (int) (millisUntilFinished % 60000) / 1000;
                    String rr = String.format("%02d", r);

                    timerText.setText(out + ":" + rr);
                }

                @Override
                public void onFinish() {
                    timerText.setText("RESEND OTP");
                    progressBar.setVisibility(View.INVISIBLE);
                    // When the countdown runs out, the screen closes itself the same way a resend
                    // tap does.
                    onBackPressed();
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            cancelTimer();
        }
    }

    public void cancelTimer() {
        try {
            // countDownTimer is null until startTimer runs, as in the "who" flow; when onPause
            // calls this then, the catch absorbs the exception.
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticking while hidden; timerMillisLeft keeps the value from the last tick for
        // onResume.
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown that onPause cancelled goes on from the time it had left.
        if (countDownTimer != null) {
            // Cancelling first keeps two timers from ticking at once.
            cancelTimer();
            startTimer();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like back once DateUtils.onHomeSelected has run.
            DateUtils.onHomeSelected(this);
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    private Boolean validateCode() {
        Boolean valid = false;
        // Only an empty field fails, and it must be exactly empty: any other text, whatever its
        // length, passes (verifyCode trims it before sending).
        code = codeEdit.getText().toString();
        if (code.equals("")) {
            codeEdit.setError("Please Enter Code");
            valid = false;
        } else {
            codeEdit.setError(null);
            valid = true;
        }
        return valid;
    }

}

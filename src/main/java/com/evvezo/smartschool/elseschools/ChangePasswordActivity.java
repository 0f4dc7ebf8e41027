/*
 * Lets a user set or change the account password on the server. The "who" extra picks the mode:
 * "SetPassword" hides the old-password input and skips its check, and any other value requires it.
 * A button click runs the field checks in order, then a Volley POST sends the mobile number and
 * new password, and its reply goes to the listeners built by createResponseListener and
 * createErrorListener. A reply whose status is not "error" ends in a dialog that restarts
 * MainActivity. The validate methods store the trimmed inputs in fields that the later checks and
 * getParams read.
 */
package com.evvezo.smartschool.elseschools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity {
    Toolbar toolbar;
    ConnectionDetector connection;
    PrefsHelper prefs;
    TextView oldPasswordLabel;
    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    Button changeButton;
    ProgressDialog progressDialog;
    String serverUrl;
    /**
     * Filled on each click by validateChangeFields or validateSetFields, then read by the length
     * and match checks and by getParams when the request body is built.
     */
    String oldPassword, confirmPassword, newPassword;
    private View noInternetView;
    private AlertDialog noInternetDialog;
    /**
     * mode comes from the "who" extra and mobile from the "mobile" extra; both are read once in
     * onCreate and used for the rest of the activity's life.
     */
    String mode, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        serverUrl     = getResources().getString(R.string.SERVER_URL);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Register your mobile number");
        mode = getIntent().getStringExtra("who");
        mobile = getIntent().getStringExtra("mobile");
        connection = new ConnectionDetector(this);
        prefs = new PrefsHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        initViews();
        // With these views hidden, the set-password flow never asks for an old password and never
        // sends one.
        if (mode.equals("SetPassword")) {
            oldPasswordLabel.setVisibility(View.GONE);
            oldPasswordField.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        oldPasswordLabel = (TextView) findViewById(R.id.tv_oldpasslabel);
        oldPasswordField = (EditText) findViewById(R.id.edittext_oldpassword);
        newPasswordField = (EditText) findViewById(R.id.edittext_passwordone);
        confirmPasswordField = (EditText) findViewById(R.id.edittext_passwordtwo);
        changeButton = (Button) findViewById(R.id.button_changepassword);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChange();
            }
        });
    }

    /**
     * Each && chain stops at the first failing check, so only that check's error shows. The
     * validate method must come first because it is what fills newPassword and confirmPassword for
     * the two checks after it.
     */
    private void attemptChange() {

        if (mode.equals("SetPassword")) {
            if (validateSetFields() && checkPasswordLength() && checkPasswordsMatch()) {
                sendChangeRequest();
            }

        } else {
            if (validateChangeFields() && checkPasswordLength() && checkPasswordsMatch()) {
                sendChangeRequest();
            }
        }
    }

    private void sendChangeRequest() {
        // When offline nothing is sent and the no-internet dialog appears instead.
        if (connection.isConnected()) {
            progressDialog.show();
            // The passwords go in the POST body, not in the url.
            String url = serverUrl + "Students/api_change_password";
            Log.e("change pass url", url);
            RequestQueue queue = SSAApplication.getRequestQueue(this);
            // Volley calls getParams when it builds the body, so the values sent are those held in
            // the fields at that moment.
            StringRequest request = new StringRequest(Request.Method.POST, url, createResponseListener(), createErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile_no", mobile);
                    params.put("pwd", newPassword);
                    // Only the exact mode "ChangePassword" adds old_password. Any other mode that
                    // is not "SetPassword" is still checked for an old password but does not send
                    // it.
                    if (mode.equals("ChangePassword")) {
                        params.put("old_password", oldPassword);
                    }
                    return params;
                }
            };
            // Timeout starts at 10 s and allows up to 3 retries. Each retry adds twice the current
            // timeout, giving 10 s, 30 s, 90 s and then 270 s, so there are at most four attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 2));
            queue.add(request);
        } else {
            showNoInternetDialog();
        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the non-cancelable progress dialog never stays on screen
                // after a network failure.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(ChangePasswordActivity.this, "Server Error! Try Again.", Toast.LENGTH_LONG).show();
            }
        };
    }


    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a JSONException below still leaves the screen
                    // usable.
                    progressDialog.dismiss();
                    Log.i("change pass RESPONSE", response);
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // Only "error" counts as failure and shows the server's message. "ok" and any
                    // other status fall through to the success dialog. A reply without a "status"
                    // key throws JSONException and is handled in the catch.
                    if (status.equals("error")) {
                        Toast.makeText(ChangePasswordActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    } else if (status.equals("ok")) {
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                    builder.setMessage("Password Successfully Set");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
                            // CLEAR_TOP removes activities above an existing MainActivity in the
                            // task, and finish() removes this screen so Back cannot return to it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, "Server Error! Try Again.", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Builds a new non-cancelable dialog on each call. The field keeps the latest one so the OK
     * handler can dismiss it.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        noInternetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nointernetconnection, null);
        builder.setView(noInternetView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                noInternetDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        noInternetDialog = builder.create();
        noInternetDialog.show();
    }

    /**
     * Checks the old, new and confirm fields for emptiness after trimming and reports only the
     * first empty one. For example, old "abc", new "" and confirm "x" flags only the new field.
     * Errors on earlier fields are cleared as the check moves past them.
     */
    private Boolean validateChangeFields() {
        oldPassword = oldPasswordField.getText().toString().trim();
        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();
        Boolean valid = false;
        if (oldPassword.equals("")) {
            oldPasswordField.setError("Please Enter Old Password");
            valid = false;
        } else if (newPassword.equals("")) {
            oldPasswordField.setError(null);
            newPasswordField.setError("Please Enter Password");
            valid = false;
        } else if (confirmPassword.equals("")) {
            newPasswordField.setError(null);
            oldPasswordField.setError(null);
            confirmPasswordField.setError("Please Enter Confirm Password");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Same steps as validateChangeFields without the old password; used in SetPassword mode.
     */
    private Boolean validateSetFields() {
        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();
        Boolean valid = false;
        if (newPassword.equals("")) {
            newPasswordField.setError("Please Enter Password");
            valid = false;
        } else if (confirmPassword.equals("")) {
            newPasswordField.setError(null);
            confirmPasswordField.setError("Please Enter Confirm Password");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Counts the trimmed length, so "  abc12 " is 5 characters and fails while "abc123" passes. On
     * success it clears any earlier error on the field.
     */
    private boolean checkPasswordLength() {
        if (newPassword.length() < 6) {
            newPasswordField.setError("Password length should be atleast 6 char");
            return false;
        } else
            newPasswordField.setError(null);
        return true;
    }

    /**
     * Compares exactly and case-sensitively. On a mismatch both fields get the error, and on a
     * match both are cleared.
     */
    private boolean checkPasswordsMatch() {
        if (newPassword.equals(confirmPassword)) {
            newPasswordField.setError(null);
            confirmPasswordField.setError(null);
            return true;
        } else {
            confirmPasswordField.setError("Password does not match");
            newPasswordField.setError("Password does not match");
            return false;
        }
    }

    /**
     * In SetPassword mode the back press does nothing; in every other mode it behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (mode.equals("SetPassword")) {

        } else {
            super.onBackPressed();
        }
    }
}

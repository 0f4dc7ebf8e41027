/*
 * Parent login screen. onCreateView sets the toolbar, then initHelpers asks MainActivity to show
 * fragment 1 if a parents id is already stored. initViews links two texts to the registration and
 * verification activities and the button to attemptLogin. attemptLogin validates the input and
 * checks the network, then requestLogin POSTs the credentials and device data to the server. The
 * response listener parses the reply with Gson into UserInfo, stores the parent's profile and
 * children data in PrefsHelper, and on success restarts MainActivity and finishes the current
 * activity. The progress dialog shown by requestLogin is dismissed by whichever listener receives
 * the result.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.Get_Mobile_for_RegistrationActivity;
import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.VerificationCodeActivity;
import com.evvezo.smartschool.elseschools.modal.UserInfo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvezo.smartschool.elseschools.SSAApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    EditText mobileField, passwordField;
    TextViewPlus codeVerificationText, registrationText;
    ConnectionDetector connectionHelper;
    /**
     * Filled by validateInputs from untrimmed text. requestLogin reads and trims the fields again
     * for the request.
     */
    String mobileNumber, password;
    Button getCodeButton;
    /**
     * Not cancelable, so it stays up until one of the Volley listeners dismisses it.
     */
    ProgressDialog progressDialog;
    PrefsHelper sessionManager;
    LinearLayout mainLayout;
    /**
     * Set only on a successful login response.
     */
    UserInfo.data.Parents parent;
    ArrayList<UserInfo.data.Parents.children> children;

    public LoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching it, so layout params come from the
        // container.
        View rootView = inflater.inflate(R.layout.login_fragment, container, false);
        ((MainActivity) getActivity()).setToolbarTitle("Login", getActivity().getResources().getColor(R.color.actionbarLogin));
        initHelpers();
        initViews(rootView);

        return rootView;
    }

    private void initHelpers() {
        connectionHelper = new ConnectionDetector(getActivity());
        sessionManager = new PrefsHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Authenticating...Please Wait..!");
        progressDialog.setCancelable(false);

        // When a parent is already logged in, MainActivity is asked to show fragment 1. This view
        // is still built and returned.
        if (!sessionManager.getParentsId().equals("")) {
            ((MainActivity) getActivity()).showFragment(1);
        }
    }

    private void initViews(View rootView) {
        mobileField = (EditText) rootView.findViewById(R.id.edittext_mobileNumber);
        passwordField = (EditText) rootView.findViewById(R.id.edittext_password);
        getCodeButton = (Button) rootView.findViewById(R.id.button_get_code);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.Main_Layout);
        registrationText = (TextViewPlus) rootView.findViewById(R.id.registration_textview);
        codeVerificationText = (TextViewPlus) rootView.findViewById(R.id.textview_codeverification);

        registrationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Get_Mobile_for_RegistrationActivity.class);
                startActivity(i);
            }
        });

        codeVerificationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VerificationCodeActivity.class);
                // The "who" extra tells VerificationCodeActivity that it was opened from login.
                intent.putExtra("who","login");
                startActivity(intent);
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptLogin();


            }
        });
    }


    protected void attemptLogin() {


        // && short-circuits, so validateMobile runs only after both fields pass the empty checks.
        // Only one field error is set per attempt.
        if (validateInputs() && validateMobile()) {
            if (connectionHelper.isNetworkAvailable()) {
                requestLogin();
            }else {
                DateUtils.showNoInternetAlert(getActivity());
            }


        }
    }

    private boolean validateMobile() {
        // Counts every character of the text, spaces included. "987654321" (9) fails and
        // "9876543210" (10) passes.
        if(mobileField.length() > 9){
            mobileField.setError(null);
            return true;
        }
        else{
            mobileField.setError("Enter Valid Mobile Number");
            return false;
        }

    }

    private void requestLogin() {

        progressDialog.show();
        // Get a RequestQueue
        RequestQueue queue = SSAApplication.getRequestQueue(getActivity());
        String url = getResources().getString(R.string.SERVER_URL) +
                "Students/api_parents_login";
        // the credentials go in the POST body, so they never reach the url or its logs
        Log.e("Login url", url);
        // Trimmed values are captured in finals because getParams runs later inside Volley. Edits
        // made after the tap do not change the request.
        final String typedMobile = mobileField.getText().toString().trim();
        final String typedPassword = passwordField.getText().toString().trim();

        StringRequest postRequest = new StringRequest(Request.Method.POST, url, createResponseListener(), createErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_no", typedMobile);
                params.put("password", typedPassword);
                params.put("deviceType", "android");
                // Device type, device id and push registration id are sent with every login
                // attempt.
                params.put("deviceId", "" + sessionManager.getAndroidId());
                params.put("gcmId", sessionManager.getGcmRegistrationId());
                return params;
            }
        };


        // 10000 ms timeout, 3 retries, backoff multiplier 2. Timeouts grow 10000, 30000, 90000,
        // 270000 ms across up to four attempts of the same POST.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 2));
        queue.add(postRequest);


    }


    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

                // Dismissed first so the dialog does not stay stuck on failure.
                progressDialog.dismiss();

                error.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_server_error),
                        Toast.LENGTH_LONG).show();

            }
        };

    }


    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {

                    // Dismissed before parsing, so the catch block below never leaves it showing.
                    progressDialog.dismiss();
                    mainLayout.setVisibility(View.VISIBLE);
                    Log.i("Login response", response);

                    final Gson gson = new GsonBuilder().create();
                    UserInfo userInfo = gson.fromJson(response, UserInfo.class);

                    // status "ok" with message "Success" logs in. "ok" with the wrong-password
                    // message shows an alert. "ok" with any other message does nothing further.
                    if (userInfo.status.equals("ok")) {
                        if (userInfo.message.equals("Success")) {

                            parent = userInfo.data.Parents;
                            // Profile fields are saved before the children are parsed, so a
                            // failure in that parsing does not undo the login.
                            sessionManager.setParentsId(parent.id);
                            sessionManager.setFullName(parent.full_name);
                            sessionManager.setMobileNo(parent.mobile_no);
                            sessionManager.setAlternativeMobileNo(parent.alternate_contact_no);
                            sessionManager.setEmailId(parent.email);
                            sessionManager.setVerified(parent.verified);

                            children = userInfo.data.Parents.children;

                            if (children != null && children.size() > 0) {

                                try {

                                    // The reply is parsed again with org.json to get the raw
                                    // children array. It is stored as text wrapped in {"children":
                                    // ... }.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray childrenArray = jsonObject.getJSONObject("data").getJSONObject("Parents").getJSONArray("children");
                                    Log.e("child json array",childrenArray.toString()+"--");

                                    sessionManager.setChildren("{\"children\":" + childrenArray.toString()+"}");

                                    ArrayList<String> mChildrenStdIdlist = new ArrayList<>(childrenArray.length());
                                    ArrayList<String> mChildrenStdlist = new ArrayList<>(childrenArray.length());

                                    // Deduplicates by standard_id and keeps the two lists
                                    // index-aligned. Children with ids 4, 4, 7 give ids ["4","7"]
                                    // and their matching standard names.
                                    for (int k = 0; k < childrenArray.length(); k++) {
                                        JSONObject childObject = childrenArray.getJSONObject(k);
                                        //checking unique children with std id.
                                        if(!mChildrenStdIdlist.contains(childObject.getString("standard_id"))){
                                            Log.i("child and std",childObject.getString("first_name") + "--"
                                                + childObject.getString("standard_id"));
                                            mChildrenStdIdlist.add(childObject.getString("standard_id"));
                                            mChildrenStdlist.add(childObject.getString("standard"));
                                        }
                                    }

                                    Log.e("mChildrenStdlist size",mChildrenStdIdlist.size()+"");

                                    //save unique children std in pref.
                                    sessionManager.saveChildStandards(mChildrenStdIdlist, mChildrenStdlist);

                                } catch (Exception e) {
                                    // Swallowed: login continues with whatever children data was
                                    // saved before the failure.
                                    e.printStackTrace();
                                }


                            }


                            // Starts a new MainActivity and finishes the hosting activity, so the
                            // logged-in state is picked up from a fresh start.
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_LONG).show();

                        }

                        else if(userInfo.message.equals("Wrong username or password!")){
                            DateUtils.showAlert(getActivity(),"Invalid data", "Invalid Mobile number or Password!");
                        }
                    } else {
                        // A non-"ok" status shows the server's message as the alert text.
                        DateUtils.showAlert(getActivity(), "Login Failed", userInfo.message);
                    }
                } catch (Exception e) {
                    // Any parse error or missing field (a null status throws a
                    // NullPointerException) ends in the same server-error toast as a network
                    // failure.
                    Log.e("login data parsing err", "" + e.getLocalizedMessage());
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_server_error),
                            Toast.LENGTH_LONG).show();

                }


            }
        };

    }

    private Boolean validateInputs() {

        // Not trimmed, so a field holding only spaces counts as filled here.
        mobileNumber = mobileField.getText().toString();
        password = passwordField.getText().toString();
        Boolean isDataValid = false;

        // Mobile is checked before password. The else branch clears only the password error, and
        // validateMobile clears the mobile error once it passes.
        if (mobileNumber.equals("")) {

            mobileField.setError("Please Enter Mobile Number");

            isDataValid = false;

        } else if (password.equals("")) {
            mobileField.setError(null);

            passwordField.setError("Please Enter Password");

            isDataValid = false;
        } else {
            passwordField.setError(null);
            isDataValid = true;
        }

        return isDataValid;
    }
}

/*
 * Shows an enquiry form and posts it to the server. The name, email and contact number are
 * prefilled from the values saved on the last send. A tap on the send button runs validateForm,
 * saves the three contact fields back to preferences, then calls submitEnquiry. submitEnquiry
 * copies all four fields into members, which the request's getParams reads when Volley builds the
 * POST body. The response listener dismisses the progress dialog and shows either a success
 * dialog, whose OK button pops this fragment off the back stack, or a toast; a network failure
 * shows an alert instead.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvezo.smartschool.elseschools.SSAApplication;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryFragment extends Fragment {
    String serverUrl;
    EditText nameField, emailField, contactField, notesField;
    ConnectionDetector connectionHelper;
    PrefsHelper sessionManager;
    ProgressDialog progressDialog;
    /**
     * Copies of the form taken in submitEnquiry; the anonymous request's getParams reads these
     * members rather than the views.
     */
    String name, email, mobile, notes;
    Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.send_enquiry_fragment, container, false);
        ((MainActivity)getActivity()).setToolbarTitle("Enquiry",getActivity().getResources().getColor(R.color.actionBarColor));
        // Base address for the endpoint; the path is appended with no separator, so any slash
        // between them must come from the resource.
        serverUrl = getResources().getString(R.string.SERVER_URL);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Send Enquiry");

        // initHelpers must run first, because initViews reads sessionManager to prefill the
        // fields.
        initHelpers();
        initViews(rootView);
        return rootView;
    }

    private void initHelpers() {
        connectionHelper = new ConnectionDetector(getActivity());
        sessionManager = new PrefsHelper(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the form stays blocked until the response or error listener dismisses
        // it.
        progressDialog.setCancelable(false);
    }

    private void initViews(View rootView) {
        nameField = (EditText)rootView.findViewById(R.id.Name);
        emailField = (EditText)rootView.findViewById(R.id.Email);
        contactField = (EditText)rootView.findViewById(R.id.ContactNo);
        notesField = (EditText)rootView.findViewById(R.id.Note);

        // Prefills from the values saved on the last send that passed validation, so a repeat
        // enquiry needs no retyping.
        nameField.setText(sessionManager.getInquiryName());
        emailField.setText(sessionManager.getInquiryEmailId());
        contactField.setText(sessionManager.getInquiryContactNo());

        sendButton= (Button)rootView.findViewById(R.id.SendEnquiry);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateForm()){
                    // Saved before the network call, so the values are kept even when the send
                    // fails or the device is offline.
                    sessionManager.setInquiryName(nameField.getText().toString());
                    sessionManager.setInquiryEmailId(emailField.getText().toString());
                    sessionManager.setInquiryContactNo(contactField.getText().toString());
                    submitEnquiry();
                }
            }
        });

    }

    /**
     * Only name and contact are checked; email and notes may be empty. Returns true when the name
     * has at least one character and the contact number at least ten.
     */
    private boolean validateForm() {
        String nameFieldValid = "false";
        String cntFieldValid = "false";

        if (nameField.getText().length() < 1) {
            nameField.setError("Please Enter Full Name.");
        } else {
            nameFieldValid = "True";
        }

        // An empty contact also fails the ten-character check below, whose setError replaces this
        // message, so the user sees the ten-digit text. Only length is checked: a 12-character
        // entry passes.
        if (contactField.getText().length() < 1) {
            contactField.setError("Please Enter Contact No.");
        }
        if(contactField.getText().toString().length() < 10) {
            contactField.setError("Contact number must be 10 digit");
        }else{
            cntFieldValid = "True";
        }

        if (nameFieldValid.equals("True") && cntFieldValid.equals("True")) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected void submitEnquiry() {
        // Hides the keyboard before the progress dialog or an alert appears.
        CommonUtils.hideKeyboard(getActivity(), notesField);

        if (connectionHelper.isConnected()) {

            progressDialog.show();

            name = nameField.getText().toString();
            email = emailField.getText().toString();
            mobile = contactField.getText().toString();
            // Only notes are trimmed; the other three fields are sent exactly as typed.
            notes = notesField.getText().toString().trim();

            RequestQueue queue = SSAApplication.getRequestQueue(getActivity());

            StringRequest request = new StringRequest(Request.Method.POST,
                    serverUrl + "enquiries/api_submit_enquiry",
                    createResponseListener(), createErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", name);
                    params.put("email", email);
                    params.put("mobile", mobile);
                    params.put("notes", notes);

                    return params;
                }
            };
            // Volley grows the timeout by itself times the multiplier on each retry: 10 s, then 30
            // s, 90 s and 270 s over three retries, so the POST may be sent up to four times.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3, 2.0f));
            queue.add(request);

        } else {
            // No request is made and the progress dialog was never shown, so nothing needs
            // dismissing here.
            connectionHelper.showNoInternetAlert();

        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed so the form is usable again once the failure alert is closed.
                progressDialog.dismiss();
                error.printStackTrace();
                connectionHelper.showAlertDialog("Failure", "Server Error. Please Try again.");
            }
        };
    }

    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseResponse(response);

            }

            public void parseResponse(String response) {
                try {
                    progressDialog.dismiss();
                    Log.i("Send Enquiry response", response);
                    JSONObject jsonObject = null;

                    jsonObject = new JSONObject(response);
                    // A body without "status" throws JSONException, which gives the same toast as a
                    // failed status. The dialog is already dismissed by then.
                    String msg = jsonObject.getString("status");

                    Log.i("Response Message", msg);
                    // Any status other than exactly "ok" is treated as failure and gets the toast.
                    if (msg.equals("ok")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Enquiry submitted successfully! We will contact you soon.");

                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                                // Leaves the form by popping the back stack once the user confirms
                                // the success dialog.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.show();
                    } else {
                        Toast.makeText(getActivity(), "Server Error!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Server Error!", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}

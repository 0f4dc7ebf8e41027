/*
 * Shows one diary entry in a dialog with no title and lets the user toggle its completed state on
 * the server. newInstance packs the entry into arguments, onCreateDialog copies them into fields,
 * and onViewCreated writes them into the views and colours the header by state. The done button
 * sends a GET to the status endpoint. On an ok reply the dialog closes, and the target fragment,
 * which must implement DiaryUpdateListener, is told to reload. Failures show a toast or only hide
 * the progress bar, leaving the dialog open.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.modal.Diary_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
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

/**
 * A simple {@link DialogFragment} subclass.
 */
public class DiaryDetailDialog extends DialogFragment {

    private TextView titleText, dateText, noteText, subjectText, doneText, doneButton, cancelButton;
    LinearLayout topBar;
    ImageView checkImage;
    /**
     * These defaults hold until onCreateDialog overwrites them from the arguments; isCompleted is
     * compared ignoring case.
     */
    String subject = "", title = "", notes = "", dueDate = "", diaryId = "", isCompleted = "No";

    ConnectionDetector connectionDetector;
    ProgressBar progressBar;

    /**
     * These keys must match the ones onCreateDialog reads back; renaming a key on one side only
     * leaves that field null.
     */
    public static DiaryDetailDialog newInstance(String title, String notes, String subject, String dueDate, String isCompleted,String id) {
        DiaryDetailDialog frag = new DiaryDetailDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("notes", notes);
        args.putString("subject", subject);
        args.putString("duedate", dueDate);
        args.putString("isCompleted", isCompleted);
        args.putString("diaryId",id);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fragments are recreated through this no-argument constructor, which is why the entry travels
     * in the arguments bundle.
     */
    public DiaryDetailDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        connectionDetector = new ConnectionDetector(getActivity());
        View view = inflater.inflate(R.layout.dialog_diary_detail, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectText = (TextView) view.findViewById(R.id.tvSubject);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        dateText = (TextView) view.findViewById(R.id.tvDate);
        noteText = (TextView) view.findViewById(R.id.tvNote);
        doneText = (TextView) view.findViewById(R.id.tvDone);
        topBar = (LinearLayout) view.findViewById(R.id.topBar);
        doneButton = (TextView) view.findViewById(R.id.tvButtonDone);
        cancelButton = (TextView) view.findViewById(R.id.tvButtonCancle);
        checkImage = (ImageView) view.findViewById(R.id.ivCheck);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);

        subjectText.setText(subject);
        titleText.setText(title);
        noteText.setText(notes);
        dateText.setText(dueDate);

        // "no" in any case gives the red not-completed header and a button to mark the entry
        // completed; any other non-null value gives the green state and a button to undo it.
        if (isCompleted.equalsIgnoreCase("no")) {
            doneText.setText("Not completed");
            topBar.setBackgroundColor(getResources().getColor(R.color.RED));
            checkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_undone));
            doneButton.setText("Completed");
        } else {
            doneText.setText("Completed");
            topBar.setBackgroundColor(getResources().getColor(R.color.light_green));
            checkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_done));
            doneButton.setText("Not Completed");
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();


            }
        });


    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must run before the dialog's content is set, which is why it is called
        // here and not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // For a fragment shown as a dialog, onCreateDialog runs before onCreateView, so these
        // fields are filled by the time onViewCreated reads them.
        subject = this.getArguments().getString("subject");
        title = this.getArguments().getString("title");
        notes = this.getArguments().getString("notes");
        dueDate = this.getArguments().getString("duedate");
        isCompleted = this.getArguments().getString("isCompleted");
        diaryId = this.getArguments().getString("diaryId");

        return dialog;
    }

    public void updateStatus() {

        String url = getResources().getString(R.string.SERVER_URL);

        // The URL asks for the opposite of the current state; for example, id "42" with
        // isCompleted "no" ends in /id:42/status:yes.
        if (isCompleted.equalsIgnoreCase("No")) {
            url = url + "/diaries/api_update_status/id:" + diaryId + "/status:yes";
        } else {

            url = url + "/diaries/api_update_status/id:" + diaryId + "/status:no";
        }

        Log.i("done undone url", "" + url);
        // When offline, nothing is sent and the user gets no message.
        if (connectionDetector.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest strRequest = new StringRequest(Request.Method.GET, url, createSuccessListener(),
                    createErrorListener());

            // 5000 ms first timeout, one retry and backoff 1.0, so the retry waits up to 10000 ms.
            requestQueue.add(strRequest).setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private Response.ErrorListener createErrorListener() {


        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure only hides the progress bar, and the dialog stays open so the
                // user can tap again.
                progressBar.setVisibility(View.GONE);

            }
        };


        return errorListener;

    }

    private Response.Listener<String> createSuccessListener() {
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseResponse(response);

            }

            public void parseResponse(String response) {
                // Any exception here, such as a malformed body, is caught and gives the same toast
                // as a failed status, and the dialog stays open.
                try {

                    progressBar.setVisibility(View.GONE);
                    Log.i("RESPONSE", response);

                    Gson gson = new GsonBuilder().create();

                    Diary_pojo resultObj = gson.fromJson(response, Diary_pojo.class);

                    if (resultObj.status.equals("ok")) {

                        // The dialog closes before the local state flips and before the target is
                        // notified.
                        getDialog().dismiss();

                        // The flip happens only in this closing instance; the calendar learns the
                        // new state by reloading from the server.
                        if (isCompleted.equalsIgnoreCase("yes")) {

                            isCompleted = "no";

                        } else {
                            isCompleted = "yes";
                        }

                        notifyTargetUpdated();

                    } else {
                        // A reply whose status is not ok leaves the dialog open with this toast.
                        Toast.makeText(getActivity(), "Something wrong. Status not updated. Try again after sometime!", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception t) {
                    t.printStackTrace();
                    Toast.makeText(getActivity(), "Something wrong. Status not updated. Try again after sometime!", Toast.LENGTH_LONG).show();
                }

            }

        };

        return listener;

    }

    /**
     * The cast throws if no target fragment was set or if the target does not implement
     * DiaryUpdateListener; DiaryCalendarFragment sets itself as the target before showing the
     * dialog.
     */
    public void notifyTargetUpdated() {
        //callback so the target fragment reloads the diary after marking it done or undone

        ((DiaryUpdateListener) getTargetFragment()).onDiaryUpdated("update");
        this.dismiss();



    }

    /**
     * Implemented by the fragment that opens this dialog; it is always passed the fixed string
     * "update".
     */
    public interface DiaryUpdateListener {
        public void onDiaryUpdated(String result);
    }
}

/*
 * Lists the subjects in which one student has exam scores and opens that subject's result when
 * tapped. onCreateView reads six string arguments and creates the connection checker before
 * initViews, which either calls loadSubjects or shows the no-internet panel. loadSubjects sends a
 * Volley GET keyed by the standard, division and student ids. The response listener parses the
 * body with Gson into SubjectWiseExam_pojo and binds it, while the error listener hides the list
 * area behind the no-internet panel. Parse failures are handled by a narrow catch and explicit
 * null checks, with no catch around the whole listener.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.SubjectAdapter;
import com.evvezo.smartschool.elseschools.modal.SubjectWiseExam_pojo;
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
import com.evvezo.smartschool.elseschools.SSAApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * The arguments are stored in fields so that the URL and the tap handler can use them after
 * onCreateView; subjects is replaced by each parsed list.
 */
public class ExamSubjectListFragment extends Fragment {

    String standardId, divisionId, standard, division, studentId, studentName;
    ConnectionDetector networkHelper;
    ProgressBar progressBar;
    ListView mListView;
    ArrayList<SubjectWiseExam_pojo.data.Subjects> subjects;

    RelativeLayout listLayout, noInternetLayout;
    Button refreshButton;
    String serverUrl, url;

    SubjectAdapter subjectsAdapter;
    TextView noDataMessage, selectLabel;

    PrefsHelper preferenceHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.examsubject_list_fragment, container, false);
        ((MainActivity) getActivity()).setToolbarTitle("Select Subject", getActivity().getResources().getColor(R.color.actionBarColor));

        subjects = new ArrayList<>();
        networkHelper = new ConnectionDetector(getActivity());
        preferenceHelper = new PrefsHelper(getActivity());

        // A null arguments Bundle throws here. A missing key gives null, which shows up in the URL
        // as text, for example .../student_id:null.
        standardId = getArguments().getString("standard_id");
        divisionId = getArguments().getString("division_id");
        standard = getArguments().getString("standard");
        division = getArguments().getString("division");
        studentId = getArguments().getString("studentId");
        studentName = getArguments().getString("studentName");

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.students_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        noDataMessage = (TextView) view.findViewById(R.id.noListDataAvailableMsg);
        listLayout = (RelativeLayout) view.findViewById(R.id.ListRootRelativeLayout);

        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);
        selectLabel = (TextView) view.findViewById(R.id.tv_selectLabel);
        selectLabel.setText("Select Subject to view Result");

        progressBar.setVisibility(View.GONE);
        noDataMessage.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        // Offline, the list area and its label are hidden. Refresh shows them again and retries,
        // and loadSubjects hides them once more if the device is still offline.
        if (networkHelper.isConnectingToInternet())
            loadSubjects();
        else {
            progressBar.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                noInternetLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                loadSubjects();
            }
        });
    }

    public void loadSubjects() {
        serverUrl = getResources().getString(R.string.SERVER_URL);
        // For standard 5, division 2 and student 17 the appended path is
        // ExamScores/api_get_student_score/standard_id:5/division_id:2/student_id:17, added to
        // SERVER_URL with no separator.
        url = serverUrl + "ExamScores/api_get_student_score/standard_id:" + standardId + "/division_id:" + divisionId + "/student_id:" + studentId;

        Log.i("ExamScores/api_get_student_score url", "" + url);

        if (networkHelper.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            // Each call, every refresh included, sends its own request on the app's shared queue.
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(), createErrorListener());
            // The first attempt times out after 5000 ms and there is 1 retry at 5000 + 5000 × 1.0
            // = 10000 ms; only then does the error listener run.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {

            noInternetLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including an HTTP error status or a timeout, is shown as the
                // no-internet panel.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private Response.Listener<String> createResponseListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The spinner and any earlier message are cleared first, so every path below ends
                // either with a bound list or with the no-exam message.
                progressBar.setVisibility(View.GONE);
                DateUtils.logMessage(response, "subjectwise exam details");
                noDataMessage.setVisibility(View.GONE);

                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                SubjectWiseExam_pojo subjectWiseExam_pojo = null;
                try {
                    // Only JsonSyntaxException is caught here; it leaves the pojo null, which the
                    // test below treats like an empty list. Gson also returns null for an empty
                    // body.
                    subjectWiseExam_pojo = gson.fromJson(response, SubjectWiseExam_pojo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // No status field is checked. A body that does not parse, a missing data object or
                // a null or empty Subjects list shows the no-exam message.
                if (subjectWiseExam_pojo != null && subjectWiseExam_pojo.data != null
                        && subjectWiseExam_pojo.data.Subjects != null && subjectWiseExam_pojo.data.Subjects.size() > 0) {
                    subjects = subjectWiseExam_pojo.data.Subjects;
                    if (subjects != null && subjects.size() != 0) {
                        Log.i("mExams size", "" + subjects.size());
                        // standard and division come from the arguments and are passed to the
                        // adapter for display alongside the parsed subjects.
                        subjectsAdapter = new SubjectAdapter(getActivity(), subjects, standard, division);
                        mListView.setAdapter(subjectsAdapter);

                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle args = new Bundle();
                                // The whole tapped subject object is passed on, so its type has to
                                // remain Serializable; the other values are this fragment's
                                // arguments passed on unchanged.
                                args.putSerializable("SubjectDetails", subjects.get(position));
                                args.putSerializable("studentId", studentId);
                                args.putSerializable("studentName", studentName);
                                args.putSerializable("standard", standard);
                                args.putSerializable("division", division);
                                SubjectResultFragment nextFrag = new SubjectResultFragment();
                                ((MainActivity) getActivity()).switchFragment(nextFrag, args);
                            }
                        });

                    } else {
                        noDataMessage.setVisibility(View.VISIBLE);
                        noDataMessage.setText("You have not apeared in any exam.");
                    }
                } else {
                    // The adapter is not cleared, so rows from an earlier successful load stay
                    // under this message.
                    noDataMessage.setVisibility(View.VISIBLE);
                    noDataMessage.setText("You have not apeared in any exam.");
                }
            }
        };
    }
}

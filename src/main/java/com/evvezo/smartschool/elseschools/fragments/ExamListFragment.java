/*
 * Lists the exams for a standard and division and, when one is tapped, opens the result screen for
 * one student in that exam. onCreateView reads six string arguments and creates the connection
 * checker, then calls initViews, which either starts loadExams or shows the no-internet panel.
 * loadExams sends a Volley GET built from the standard and division ids. The response listener
 * parses the body with Gson into Examlist_pojo and binds the list, and the error listener hides
 * the list area behind the no-internet panel. The student id and name are not sent in the request;
 * they are only carried forward to the next screen.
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
import com.evvezo.smartschool.elseschools.adapters.ExamListAdapter;
import com.evvezo.smartschool.elseschools.modal.Examlist_pojo;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * The arguments are kept in fields because both the request URL and the item click listener read
 * them long after onCreateView has returned.
 */
public class ExamListFragment extends Fragment {
    String standardId, divisionId, standard, division, studentId, studentName;
    ConnectionDetector networkHelper;
    ProgressBar progressBar;
    ListView mListView;

    RelativeLayout listLayout, noInternetLayout;
    Button refreshButton;
    String serverUrl, url;

    ArrayList<Examlist_pojo.data.Exams> exams;
    ExamListAdapter examsAdapter;
    TextView noDataMessage, selectLabel;

    PrefsHelper preferenceHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the student list layout, whose list has the id studentsRecyclerView and whose
        // heading initViews relabels for exams.
        View view = inflater.inflate(R.layout.student_list_fragment, container, false);
        ((MainActivity) getActivity()).setToolbarTitle("Select Exam", getActivity().getResources().getColor(R.color.actionBarColor));

        exams = new ArrayList<>();
        networkHelper = new ConnectionDetector(getActivity());
        preferenceHelper = new PrefsHelper(getActivity());

        // getArguments() must not be null, or this line throws a NullPointerException. A missing
        // key yields null, which string concatenation later turns into the text "null", so opening
        // without standard_id requests .../standard_id:null/....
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
        mListView = (ListView) view.findViewById(R.id.studentsRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        noDataMessage = (TextView) view.findViewById(R.id.noListDataAvailableMsg);
        listLayout = (RelativeLayout) view.findViewById(R.id.ListRootRelativeLayout);

        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);
        selectLabel = (TextView) view.findViewById(R.id.tv_selectLabel);
        selectLabel.setText("Select Exam to view Result");

        progressBar.setVisibility(View.GONE);
        noDataMessage.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        // Offline, the whole list area is hidden, the selection label included, and the refresh
        // button restores it before retrying.
        if (networkHelper.isConnectingToInternet())
            loadExams();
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
                loadExams();
            }
        });
    }

    public void loadExams() {
        serverUrl = getResources().getString(R.string.SERVER_URL);
        // No separator is added after SERVER_URL. For the ids "5" and "2" the appended path is
        // Exams/api_get_exams/standard_id:5/division_id:2.
        url = serverUrl + "Exams/api_get_exams/standard_id:" + standardId + "/division_id:" + divisionId;

        Log.i("get Exam list url", "" + url);

        if (networkHelper.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            // Each call, every refresh included, sends its own request on the app's shared queue.
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(), createErrorListener());
            // The first attempt times out after 5000 ms and there is 1 retry; Volley adds timeout
            // × 1.0, so the retry waits 10000 ms before the error listener runs.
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
                // Timeouts, HTTP error statuses and unreachable hosts are all reported through the
                // no-internet panel and its refresh button.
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

                try {
                    // The spinner is hidden before parsing, so a malformed body leaves no spinner
                    // behind. The catch shows the no-exams message.
                    progressBar.setVisibility(View.GONE);
                    Log.i("RESPONSE", response);
                    noDataMessage.setVisibility(View.GONE);

                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // Gson throws on malformed JSON and returns null for an empty body; either
                    // one, like a missing data object, fails on the next test and ends in the
                    // catch.
                    Examlist_pojo examlist_pojo = gson.fromJson(response, Examlist_pojo.class);

                    // No status field is checked. A null or empty Exams list shows "No Exams
                    // Available.", and so does a missing data object, through the catch below.
                    if (examlist_pojo.data.Exams != null && examlist_pojo.data.Exams.size() > 0) {
                        exams = examlist_pojo.data.Exams;
                        if (exams != null && exams.size() != 0) {
                            Log.i("mExams size", "" + exams.size());
                            // The adapter also receives the display values standard and division,
                            // which come from the arguments and not from the response.
                            examsAdapter = new ExamListAdapter(getActivity(), exams, standard, division);
                            mListView.setAdapter(examsAdapter);

                            // The listener is set again on each successful load and reads exams at
                            // tap time, which is the same list that was just handed to the
                            // adapter.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Bundle args = new Bundle();
                                    args.putSerializable("studentId", studentId);
                                    args.putSerializable("studentName", studentName);
                                    // Only id and name come from the tapped entry; the other four
                                    // values are this fragment's own arguments, passed on
                                    // unchanged.
                                    args.putSerializable("examId", exams.get(position).id);
                                    args.putSerializable("examName", exams.get(position).name);
                                    args.putSerializable("standard", standard);
                                    args.putSerializable("division", division);
                                    ExamResultFragment nextFrag = new ExamResultFragment();
                                    ((MainActivity) getActivity()).switchFragment(nextFrag, args);
                                }
                            });

                        } else {
                            noDataMessage.setVisibility(View.VISIBLE);
                            noDataMessage.setText("No Exams Available.");
                        }
                    } else {
                        // The adapter is left as it was, so rows from an earlier successful load
                        // stay visible under this message.
                        noDataMessage.setVisibility(View.VISIBLE);
                        noDataMessage.setText("No Exams Available.");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    noDataMessage.setVisibility(View.VISIBLE);
                    noDataMessage.setText("No Exams Available.");
                }
            }
        };
    }

}

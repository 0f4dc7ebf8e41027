/*
 * Shows one student's result for one exam, using the ids and display labels passed in the fragment
 * arguments. initViews fills the header lines from those labels, then loadExamScores fetches the
 * scores with a GET request whose path embeds the exam and student ids. The response is parsed
 * with Gson into ExamResult. An "ok" status fills the percentage, grade and remark lines and hands
 * the subject list to ExamResultAdapter; missing data or a parse failure hides the content and
 * shows a message. The no-internet layout appears on an offline start or a request error, and its
 * refresh button retries the load.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.ExamResultAdapter;
import com.evvezo.smartschool.elseschools.modal.ExamResult;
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

public class ExamResultFragment extends Fragment {

    String standard, division;
    ConnectionDetector connectionHelper;

    ProgressBar progressBar;
    RelativeLayout contentLayout, noInternetLayout;
    TextView noDataView ;
    Button refreshButton;
    PrefsHelper sessionManager;

    ListView scoreListView;
    ExamResultAdapter resultAdapter;

    /**
     * Ids and labels from the arguments: the ids build the request path, and the other values only
     * appear in header text.
     */
    String studentId, examId;
    TextView percentageView, gradeView, remarksView;

    /**
     * Subject list from the last response that had scores; the adapter is built directly on this
     * list.
     */
    ArrayList<ExamResult.data.ExamScores.Subject_Scores> subjectScores;
    String studentName;
    String examName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.result_fragment_new, container, false);
        ((MainActivity)getActivity()).setToolbarTitle("Result",getActivity().getResources().getColor(R.color.actionBarColor));

        connectionHelper = new ConnectionDetector(getActivity());
        sessionManager = new PrefsHelper(getActivity());

        // A fragment created without an arguments bundle throws here; a missing key yields null,
        // which later prints as the text null in the header.
        studentId = getArguments().getString("studentId");
        examId = getArguments().getString("examId");
        studentName = getArguments().getString("studentName");
        standard = getArguments().getString("standard");
        division = getArguments().getString("division");
        examName = getArguments().getString("examName");

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_listview_score);
        noDataView = (TextView) rootView.findViewById(R.id.noListDataAvailableMsg);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.relativeMainLayout);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) rootView.findViewById(R.id.button_referesh);

        // Everything starts hidden; loadExamScores or the offline branch decides what becomes
        // visible.
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        TextView nameView = (TextView) rootView.findViewById(R.id.tv_studentName);
        TextView examView = (TextView) rootView.findViewById(R.id.tv_ExamName);
        TextView stdView = (TextView) rootView.findViewById(R.id.tv_StdDiv);
        percentageView = (TextView) rootView.findViewById(R.id.tv_Percentage);
        gradeView = (TextView) rootView.findViewById(R.id.tv_Grade);
        remarksView = (TextView) rootView.findViewById(R.id.tv_Remarks);
        scoreListView = (ListView) rootView.findViewById(R.id.listview_score);


        // Content stays hidden until a parsed response makes it visible.
        contentLayout.setVisibility(View.GONE);


        // Each label is HTML with the caption in one colour and the value in black, set as
        // spannable text.
        nameView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Name: </font>"+ "<font color=" + "#000000" + ">" + studentName + "</font>"), TextView.BufferType.SPANNABLE);
        examView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Exam: </font>"+ "<font color=" + "#000000" + ">" + examName + "</font>"), TextView.BufferType.SPANNABLE);

        stdView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Standard: </font>"+ "<font color=" + "#000000" + ">" + standard + "</font><font color=" + "#ff0099cc" + ">  Division: </font>"+ "<font color=" + "#000000" + ">" + division + "</font>"), TextView.BufferType.SPANNABLE);

        if(connectionHelper.isConnected()){
            loadExamScores();
        }else{
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        // loadExamScores brings the no-internet layout back if the device is still offline.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetLayout.setVisibility(View.GONE);
                loadExamScores();
            }
        });
    }

    public void loadExamScores(){
        // Example: exam 7 and student 42 give SERVER_URL +
        // "ExamScores/api_get_exam_score/exam_id:7/student_id:42".
        String url = getResources().getString(R.string.SERVER_URL) + "ExamScores/api_get_exam_score/exam_id:"+ examId + "/student_id:" + studentId;
        Log.i("get ServiceURL", ""+ url);

        // Connectivity is checked again here because the refresh button calls this method
        // directly.
        if (connectionHelper.isConnected()) {

            progressBar.setVisibility(View.VISIBLE);

            RequestQueue queue = SSAApplication.getRequestQueue(getActivity());

            StringRequest request = new StringRequest(Request.Method.GET, url,
                    createResponseListener(), createErrorListener());
            // 5 s timeout with one retry at multiplier 1, so the retry waits 10 s before the error
            // listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    1, 1.0f));
            queue.add(request);
        } else {

            noInternetLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure, including an HTTP error status, shows the no-internet
                // layout, so the refresh button is offered.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseResponse(response);

            }

            // The progress bar is hidden first so it goes away even if parsing throws. A body that
            // does not parse, or lacks a field read below, shows the not-available message.
            public void parseResponse(String response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    Log.i("result response", response);
                    // Clears any message left over from an earlier attempt.
                    noDataView.setVisibility(View.GONE);
                    Gson gson;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gson = gsonBuilder.create();
                    ExamResult result = gson.fromJson(response, ExamResult.class);

                    // Status must be exactly "ok". A body without status gives a null here, which
                    // throws into the catch below.
                    if(result.status.equals("ok")){

                        // A response without a data object makes this read throw, and the catch
                        // shows the same message.
                        if(result.data.ExamScores == null){
                            contentLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText("Exam Result is not Available.");
                        }else{
                            // Result must be present once ExamScores is. Otherwise the exception
                            // below hides the content and shows the not-available message.
                            contentLayout.setVisibility(View.VISIBLE);

                            // A null percentage, grade or remark is printed as the text null.
                            percentageView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Percentage: </font>"+ "<font color=" + "#000000" + ">" + result.data.ExamScores.Result.percentage + "</font>"), TextView.BufferType.SPANNABLE);
                            gradeView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Grade:</font> "+ "<font color=" + "#000000" + ">" + result.data.ExamScores.Result.grade + "</font>"), TextView.BufferType.SPANNABLE);
                            remarksView.setText(Html.fromHtml("<font color=" + "#ff0099cc" + ">Remark:</font> "+ "<font color=" + "#000000" + ">" + result.data.ExamScores.Result.remarks + "</font>"), TextView.BufferType.SPANNABLE);

                            // An absent or empty subject list still leaves the content visible
                            // with percentage, grade and remark, and adds the message alongside.
                            if(result.data.ExamScores.Subject_Scores != null && result.data.ExamScores.Subject_Scores.size()>0){
                                subjectScores = result.data.ExamScores.Subject_Scores;
                                if (subjectScores != null
                                        && subjectScores.size() != 0) {

                                    Log.i("mExams size", "" + subjectScores.size());
                                    // A new adapter is built for each response, so a refresh
                                    // replaces the list instead of appending to it.
                                    resultAdapter = new ExamResultAdapter(getActivity(),
                                            subjectScores);
                                    scoreListView.setAdapter(resultAdapter);

                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataView.setText("Result data not Available.");

                                }
                            }else{
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText("Result data not Available.");
                            }
                        }

                    }else{
                        // A status that is not "ok" hides the content, unlike the empty-subjects
                        // case, which keeps it visible.
                        contentLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText("Exam Result is not Available.");

                    }
                } catch (Exception e) {
                    // Any exception ends here, including a null result: Gson returns null for an
                    // empty body, so reading status throws.
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText("Exam Result is not Available.");
                }

            }
        };
    }

}

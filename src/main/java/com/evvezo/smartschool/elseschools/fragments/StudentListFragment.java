/*
 * Shows a guardian's children in a list and sends a tap to a diary calendar, an exam list or a
 * result-type dialog, depending on a "type" argument. onCreateView reads the argument and calls
 * initViews, which binds the views, sets the label and starts loadChildren when a connection is
 * present. loadChildren queues a GET on the shared Volley queue. The success listener passes the
 * body to handleResponse, which picks a click listener by type, parses the body into UserInfo and
 * fills the adapter, while the error listener swaps in the no-internet layout. Click handlers read
 * the userInfo field at tap time, so they see the most recently parsed list.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.evvezo.smartschool.elseschools.adapters.StudentListAdapter;
import com.evvezo.smartschool.elseschools.modal.UserInfo;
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
import com.google.gson.GsonBuilder;

/**
 * These fields hold the views bound in initViews and the last parsed response, and they are shared
 * by the request callbacks and the click listeners.
 */
public class StudentListFragment extends Fragment {
    ListView mListView;
    TextView noDataText, selectLabel;
    ProgressBar progressBar;
    RelativeLayout listRootLayout, noInternetLayout;
    Button refreshButton;
    String url;
    UserInfo userInfo;
    PrefsHelper session;
    ConnectionDetector connectionChecker;
    StudentListAdapter childrenAdapter;
    /**
     * Starts as "" so the equals checks in initViews and handleResponse work when no "type"
     * argument was given; "diary" and "attendance" are the values tested, and any other value
     * leads to the result options dialog.
     */
    String type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.student_list_fragment, container, false);

        ((MainActivity) getActivity()).setToolbarTitle("Select your Child",getActivity().getResources().getColor(R.color.actionBarColor));

        // getArguments() is used without a null check, so a Bundle must be set on the fragment
        // before it is shown; only a present "type" key replaces the default.
        if (getArguments().containsKey("type")){
            type = getArguments().getString("type");
        }

        // Created before initViews because initViews checks connectivity right away.
        connectionChecker = new ConnectionDetector(getActivity());
        initViews(v);
        return v;
    }

    /**
     * Binds the views and hides the no-data, no-internet and progress views, then either starts
     * the first load or shows the no-internet layout, whose refresh button gives a later retry.
     */
    private void initViews(View v) {
        mListView = (ListView) v.findViewById(R.id.studentsRecyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        noDataText = (TextView) v.findViewById(R.id.noListDataAvailableMsg);
        noDataText.setVisibility(View.GONE);
        listRootLayout = (RelativeLayout) v.findViewById(R.id.ListRootRelativeLayout);
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) v.findViewById(R.id.button_referesh);

        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // The session supplies the parent id that loadChildren puts in the URL, so it has to exist
        // before the first load below.
        session = new PrefsHelper(getActivity());

        selectLabel = (TextView) v.findViewById(R.id.tv_selectLabel);

        // Only "diary" gets the diary label; "attendance", the empty default and every other value
        // show the result label.
        if (type.equals("diary")){
            selectLabel.setText("Select your Child to view Diary");
        }else {
            selectLabel.setText("Select your Child to view Result");
        }

        if (connectionChecker.isConnectingToInternet()) {
            loadChildren();
        } else {
            progressBar.setVisibility(View.GONE);
            listRootLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        // Refresh shows the list layout first and then loads; loadChildren or the error listener
        // switches back to the no-internet layout if the attempt fails.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetLayout.setVisibility(View.GONE);
                listRootLayout.setVisibility(View.VISIBLE);

                loadChildren();
            }
        });
    }


    /**
     * Rebuilds the URL on each call, so the parent id is read fresh on every refresh. It checks
     * connectivity again because the refresh button can call it long after initViews ran.
     */
    public void loadChildren() {

        // For example, with a parent id of 42 the path ends in
        // "Guardians/api_get_children/guardian_id:42".
        url = getResources().getString(R.string.SERVER_URL) + "Guardians/api_get_children/guardian_id:" + session.getParentsId();
        Log.i("get student list url", url + "");
        if (connectionChecker.isConnectingToInternet()) {
            // The progress bar stays visible until handleResponse or the error listener hides it.
            progressBar.setVisibility(View.VISIBLE);
            // Every load, including each refresh tap, sends its request on the app's shared queue.
            RequestQueue mQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createSuccessListener(), createErrorListener());
            // The first attempt times out after 5000 ms, and retries use the library's default
            // retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(stringRequest);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            listRootLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }

    }


    /**
     * Any Volley failure, including timeouts and server error codes as well as lost connectivity,
     * ends in the no-internet layout with its refresh button.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                listRootLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * Hands the raw response body to handleResponse; Volley delivers responses on the main thread,
     * so handleResponse can change views directly.
     */
    private Response.Listener<String> createSuccessListener()
    {
        return new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                handleResponse(response);

            }
        };
    }

    /**
     * Hides the progress bar and any old no-data message first, so every outcome below, including
     * a thrown exception, starts from the same view state.
     */
    public void handleResponse(String response) {
        try {

            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            Log.i("RESPONSE", response);

            // The listener is set before parsing, but it reads the userInfo field only when an
            // item is tapped, so it uses whichever response was parsed last. The position indexes
            // the same children list that feeds the adapter.
            if (type.equals("attendance")){
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("standard_id", userInfo.data.Parents.children.get(position).standard_id);
                        bundle.putSerializable("division_id", userInfo.data.Parents.children.get(position).division_id);
                        bundle.putSerializable("standard", userInfo.data.Parents.children.get(position).standard);
                        bundle.putSerializable("studentId", userInfo.data.Parents.children.get(position).id);
                        // The student name joins first_name and last_name with a single space
                        // between them.
                        bundle.putSerializable("studentName", userInfo.data.Parents.children.get(position).first_name + " "
                                + userInfo.data.Parents.children.get(position).last_name);
                        bundle.putSerializable("division", userInfo.data.Parents.children.get(position).division);
                        bundle.putSerializable("Title", "Select Exam");

                        ExamListFragment fragment = new ExamListFragment();
                        ((MainActivity) getActivity()).switchFragment(fragment, bundle);

                    }
                });
            }else if (type.equals("diary")){
                // The diary screen receives only the student id.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("studentId", userInfo.data.Parents.children.get(position).id);

                        DiaryCalendarFragment fragment = new DiaryCalendarFragment();
                        ((MainActivity) getActivity()).switchFragment(fragment, bundle);

                    }
                });
            }else {
                // Any type other than "attendance" or "diary" first asks whether to view results
                // by exam or by subject.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        showResultOptions(position);

                    }
                });
            }


            // using gson for parsing the json data...
            userInfo = new GsonBuilder().create().fromJson(response, UserInfo.class);

            // A null or empty children list shows the empty message in place of any rows from an
            // earlier load.
            if (userInfo.data.Parents.children != null && userInfo.data.Parents.children.size() > 0) {
                Log.i("mExams size", "" + userInfo.data.Parents.children.size());
                // A new adapter is built for each response, so rows from a previous load are
                // replaced rather than added to.
                childrenAdapter = new StudentListAdapter(getActivity(), userInfo.data.Parents.children);
                mListView.setAdapter(childrenAdapter);

            } else {
                // Clearing the adapter removes rows left over from an earlier load before the
                // empty message is shown.
                mListView.setAdapter(null);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("No data available.");

            }


        } catch (Exception e) {
            // Malformed JSON lands here, as does a response whose data or Parents object is
            // missing, which throws at the children check; both cases show the same no-data
            // message.
            e.printStackTrace();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No data available.");
        }
    }

    /**
     * sc is the tapped list position, used to index userInfo's children once an option is chosen.
     * Any exception while building or showing the dialog is only logged.
     */
    private void showResultOptions(final int sc) {

        try {
            // The item order fixes the "which" value passed to onClick: 0 is exam-wise and 1 is
            // subject-wise.
            CharSequence[] c = new CharSequence[]{"View exam wise result ","View subject wise result"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Make your selection");
            builder.setItems(c, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Both branches send the same six student fields; they differ only in the
                    // target fragment and the "Title" value.
                    if (which==0){

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("standard_id", userInfo.data.Parents.children.get(sc).standard_id);
                        bundle.putSerializable("division_id", userInfo.data.Parents.children.get(sc).division_id);
                        bundle.putSerializable("standard", userInfo.data.Parents.children.get(sc).standard);
                        bundle.putSerializable("studentId", userInfo.data.Parents.children.get(sc).id);
                        bundle.putSerializable("studentName", userInfo.data.Parents.children.get(sc).first_name + " "
                                + userInfo.data.Parents.children.get(sc).last_name);
                        bundle.putSerializable("division", userInfo.data.Parents.children.get(sc).division);
                        bundle.putSerializable("Title", "Select Exam");

                        ExamListFragment fragment = new ExamListFragment();
                        ((MainActivity) getActivity()).switchFragment(fragment, bundle);

                    }else {
                        // The subject-wise choice opens ExamSubjectListFragment with the title
                        // "Select Subject".
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("standard_id", userInfo.data.Parents.children.get(sc).standard_id);
                        bundle.putSerializable("division_id", userInfo.data.Parents.children.get(sc).division_id);
                        bundle.putSerializable("standard", userInfo.data.Parents.children.get(sc).standard);
                        bundle.putSerializable("studentId", userInfo.data.Parents.children.get(sc).id);
                        bundle.putSerializable("studentName", (userInfo.data.Parents.children.get(sc).first_name + " "
                                + userInfo.data.Parents.children.get(sc).last_name));
                        bundle.putSerializable("division", userInfo.data.Parents.children.get(sc).division);
                        bundle.putSerializable("Title", "Select Subject");
                        ExamSubjectListFragment fragment = new ExamSubjectListFragment();
                        ((MainActivity) getActivity()).switchFragment(fragment, bundle);
                    }
                }
            });

            builder.create().show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}

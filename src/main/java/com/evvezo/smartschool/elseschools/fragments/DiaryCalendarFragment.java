/*
 * Shows a student's diary entries for a month: each entry puts a dot on the calendar at its
 * created date and appears in the list below, and tapping an entry opens DiaryDetailDialog. Data
 * comes from a Volley POST carrying the student id and a yyyy-MM-dd date. The first load uses
 * today's date, a month scroll uses the first day of the new month, and an update from the dialog
 * reloads the month on screen. The success listener fills the shared diaryList, the calendar
 * events and a new adapter together. The host must be MainActivity, and the fragment needs a
 * "studentId" argument.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.DiaryAdapter;
import com.evvezo.smartschool.elseschools.modal.Diary_pojo;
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
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.CalendarDayEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class DiaryCalendarFragment extends Fragment implements DiaryDetailDialog.DiaryUpdateListener {
    CompactCalendarView calendarView;
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Used only for the toolbar title: the short month name, " - ", then the year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());

    ConnectionDetector connectionDetector;
    ProgressBar progressBar;
    Activity activity;
    PrefsHelper sessionManager;
    String studentId;
    /**
     * Replaced by each successful load; the item click listener reads it at click time, so a
     * tapped position maps to the latest list.
     */
    ArrayList<Diary_pojo.data.Diary> diaryList;
    ListView listView;
    TextViewPlus noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.diary_calview, container, false);

        sessionManager = new PrefsHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        activity = getActivity();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        calendarView = (CompactCalendarView) rootView.findViewById(R.id.calendar_view);
        noDataText = (TextViewPlus) rootView.findViewById(R.id.noListDataAvailableMsg);
        noDataText.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.diary_listView);
        listView.setVisibility(View.GONE);

        calendarView.drawSmallIndicatorForEvents(true);

        // getArguments must be non-null and hold "studentId", since every request sends it.
        studentId = this.getArguments().getString("studentId");


        // The title is set before any data arrives, from the month the calendar opens on.
        updateMonthTitle(dateFormat.format(calendarView.getFirstDayOfCurrentMonth()));

        // Without a connection no request is made, and the list and the no-data text both stay
        // hidden.
        if (connectionDetector.isConnectingToInternet()) {
            loadDiaries(DateUtils.getCurrentDate("yyyy-MM-dd"));
        } else {
            progressBar.setVisibility(View.GONE);
        }

        //Adding calendar item click listener
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // Day taps are only logged and do not filter the list.
                Log.d("MainActivity", "inside onclick " + dateClicked);

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

                updateMonthTitle(dateFormat.format(firstDayOfNewMonth));

                // The server gets the first day of the new month in yyyy-MM-dd form, not the title
                // format.
                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = newDateFormat.format(firstDayOfNewMonth);
                loadDiaries(date);


            }
        });
        return rootView;
    }

    private void updateMonthTitle(String title) {
        // The cast fails unless the host activity is MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarTitle(title, getActivity().getResources().getColor(R.color.attendance_calendar_background));
    }

    public void loadDiaries(final String date) {
        // Both result views are hidden before each request, so a previous month's list is not
        // shown while the new one loads.
        noDataText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        String url = getResources().getString(R.string.SERVER_URL) + "diaries/api_get_by_student";
        Log.i("url", "" + url);
        if (connectionDetector.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest strRequest = new StringRequest(Request.Method.POST, url, createSuccessListener(),
                    createErrorListener()) {

                // Volley calls this when it builds the form-encoded POST body, so studentId is
                // read then rather than when the request is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Log.e("student_id>>>>", studentId + "<<<");

                    Log.e("current date>>>>", date);

                    params.put("student_id", studentId);
                    params.put("currentDate", date);
                    return params;
                }
            };

            // 10000 ms first timeout, one retry and backoff 1.0, so the retry waits up to 20000 ms
            // and one load can take about 30 s before the error listener runs.
            requestQueue.add(strRequest)
                    .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private Response.ErrorListener createErrorListener() {


        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A response can arrive after the fragment has been detached; the check limits
                // view updates to when it is still added.
                if (activity != null && isAdded()) {
                    progressBar.setVisibility(View.GONE);

                }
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
                try {

                    // Hidden first so the progress bar goes away on every outcome, including a
                    // parse failure.
                    progressBar.setVisibility(View.GONE);
                    Log.i("RESPONSE", response);
                    Gson gson = new GsonBuilder().create();
                    Diary_pojo resultObj = gson.fromJson(response, Diary_pojo.class);
                    // A body that is not valid JSON, or that lacks status or data, throws here and
                    // ends in the catch with the no-data message.
                    if (resultObj.status.equals("ok")) {

                        //load list view
                        diaryList = resultObj.data.Diary;
                        if (diaryList == null || diaryList.size() == 0) {

                            if (activity != null && isAdded()) {
                                listView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(getResources().getString(R.string.msg_no_data));

                            }


                        } else {
                            Log.i(" mDiaryList size", diaryList.size() + "==");
                            // The loaded month's dots replace those of earlier loads.
                            calendarView.removeAllEvents();
                            for (int i = 0; i < diaryList.size(); i++) {
                                //Set event for date
                                long millies = parseDateToMillis(diaryList.get(i).created);
                                CalendarDayEvent dayEvent = new CalendarDayEvent(millies, Color.WHITE);
                                // Events are added without a redraw each, and the calendar is
                                // redrawn once after the loop.
                                calendarView.addEvent(dayEvent, false);
                            }
                            calendarView.invalidate();

                            DiaryAdapter adapter = new DiaryAdapter(getActivity(), diaryList);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();

                                    // Every field is passed as a string; the dialog uses
                                    // is_completed to pick the new state and id to build its
                                    // update URL.
                                    DiaryDetailDialog detailDialog = DiaryDetailDialog.newInstance(diaryList.get(position).title, diaryList.get(position).additional_info, diaryList.get(position).subject, diaryList.get(position).due_date, diaryList.get(position).is_completed, diaryList.get(position).id);
                                    // Setting this fragment as the target is what lets the dialog
                                    // call onDiaryUpdated; the request code is not read anywhere.
                                    detailDialog.setTargetFragment(DiaryCalendarFragment.this, 300);
                                    detailDialog.show(fm, "fragment_edit_name");


                                }
                            });
                        }

                    } else {

                        if (activity != null && isAdded()) {

                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.msg_no_data));
                        }

                    }

                } catch (Exception t) {
                    t.printStackTrace();

                    if (activity != null && isAdded()) {

                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getResources().getString(R.string.msg_no_data));
                    }

                }

            }

        };

        return listener;

    }


    private long parseDateToMillis(String time) {

        // Parsed with the default locale and time zone, so the result is local midnight of that
        // day; a null or non-matching string is caught and gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = sdf.parse(time);
            long output = date.getTime();
            System.out.println("Date in milli :: " + output);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Called by DiaryDetailDialog after a status change; the result string is ignored, and the
     * month on screen is reloaded from its first day.
     */
    @Override
    public void onDiaryUpdated(String result) {
        //from DiaryDetailDialog, refresh calendar list view and event dots

        updateMonthTitle(dateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = newDateFormat.format(calendarView.getFirstDayOfCurrentMonth());
        loadDiaries(date);
    }
}

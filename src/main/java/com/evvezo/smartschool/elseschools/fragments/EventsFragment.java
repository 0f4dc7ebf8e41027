/*
 * Shows a list of events fetched from the school server and opens a detail screen for the tapped
 * one. onCreateView creates the connection checker and an empty list before initViews, which needs
 * that checker to choose between loading and showing the no-internet panel. loadEvents sends one
 * GET through Volley. The response listener parses the JSON with Gson into Events_pojo and fills
 * the ListView, while the error listener swaps the notice area for the no-internet panel. The
 * refresh button on that panel calls loadEvents again.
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
import com.evvezo.smartschool.elseschools.adapters.EventsAdapter;
import com.evvezo.smartschool.elseschools.modal.Events_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtils;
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
 * The fields hold views found in initViews and state shared with the Volley listeners, which run
 * after onCreateView has returned; events is replaced by the parsed list on each successful
 * response.
 */
public class EventsFragment extends Fragment {
    ListView mListView;
    EventsAdapter eventsAdapter;
    ArrayList<Events_pojo.data.Event> events;
    ProgressBar progressBar;
    TextView noDataMessage;

    RelativeLayout noInternetLayout, noticeLayout;
    ConnectionDetector networkHelper;
    Button refreshButton;
    String serverUrl, url;

    /**
     * Stores the section number under "position" and sets the toolbar title on the passed activity
     * at once, before the fragment is attached; onCreateView sets the same title again.
     */
    public static EventsFragment newInstance(int sectionNumber, String mTitle, MainActivity context) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);

        context.setToolbarTitle("Events", context.getResources().getColor(R.color.actionBarColor));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.events_list_fragment, container, false);
        MainActivity.mTitle = "Events";
        ((MainActivity) getActivity()).setToolbarTitle("Events", getActivity().getResources().getColor(R.color.actionBarColor));

        // initData must run first, because initViews calls networkHelper.isConnectingToInternet()
        // straight away and would throw a NullPointerException on a null detector.
        initData();
        initViews(rootView);

        return rootView;
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.events_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        noDataMessage = (TextView) view.findViewById(R.id.noListDataAvailableMsg);
        noDataMessage.setVisibility(View.GONE);

        noticeLayout = (RelativeLayout) view.findViewById(R.id.NoticeLayout);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);

        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Offline, the notice area is hidden and the no-internet panel with its refresh button is
        // shown instead of loading.
        if (networkHelper.isConnectingToInternet())
            loadEvents();
        else {
            progressBar.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The notice area is put back before reloading; if the device is still offline,
                // loadEvents hides it again and reshows this panel.
                noInternetLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                loadEvents();
            }
        });
    }

    public void loadEvents() {
        serverUrl = getResources().getString(R.string.SERVER_URL);
        // The path is appended to the SERVER_URL resource with no separator added, giving
        // .../events/api_getlist/from_date:<start>/to_date:<end>, where both dates come from
        // DateUtils in dd-MM-yyyy form and the end date is computed with the argument 6.
        url = serverUrl + "/events/api_getlist" + "/from_date:" + DateUtils.getCurrentDate("dd-MM-yyyy") + "/to_date:" + DateUtils.getDateAfterDays("dd-MM-yyyy", 6);

        Log.e("upcoming api url", url);

        if (networkHelper.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            // Each call, every refresh included, sends its own request on the app's shared queue.
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(), createErrorListener());
            // Volley waits 5000 ms for the first attempt and makes 1 retry. With a backoff
            // multiplier of 1.0 the retry waits 5000 + 5000 × 1.0 = 10000 ms, and the error
            // listener runs only after both attempts fail.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {

            noInternetLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }

    private void initData() {
        events = new ArrayList<>();
        networkHelper = new ConnectionDetector(getActivity());
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP error statuses and unreachable hosts all end here and are shown
                // as the no-internet panel, so its refresh button is the user's only retry.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private Response.Listener<String> createResponseListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is hidden before parsing. It therefore also disappears when
                    // parsing throws and the catch below shows the server error message.
                    progressBar.setVisibility(View.GONE);
                    Log.e("events RESPONSE", response);
                    noDataMessage.setVisibility(View.GONE);

                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // Malformed JSON makes Gson throw, an empty body gives null, and a missing
                    // status or data object causes a NullPointerException below; all of these end
                    // in the catch with the server error text.
                    Events_pojo events_pojo = gson.fromJson(response, Events_pojo.class);

                    if (events_pojo.status.equals("ok")) {
                        // The field is replaced rather than filled, so the click listener below
                        // reads the same list that was just given to the adapter.
                        events = events_pojo.data.Event;
                        if (events != null && events.size() != 0) {
                            Log.i(" Notices_list size", events.size() + "==");
                            eventsAdapter = new EventsAdapter(getActivity(), events);
                            mListView.setAdapter(eventsAdapter);

                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                                    Bundle args = new Bundle();
                                    // The tapped event is passed whole, so the type
                                    // Events_pojo.data.Event has to remain Serializable for
                                    // putSerializable to accept it.
                                    args.putSerializable("Event_detail", events.get(position));
                                    args.putString("Title", "Event Detail");
                                    EventDetailFragment nextFrag = new EventDetailFragment();
                                    ((MainActivity) getActivity()).switchFragment(nextFrag, args);
                                }
                            });

                        } else {
                            // Clearing the adapter removes rows from an earlier load, so a refresh
                            // that returns an empty list leaves no stale events on screen.
                            mListView.setAdapter(null);
                            noDataMessage.setVisibility(View.VISIBLE);
                            noDataMessage.setText(getResources().getString(R.string.msg_no_data));
                        }
                    } else {
                        // Any status other than "ok" counts as a server error, and the list keeps
                        // whatever adapter it already had.
                        noDataMessage.setVisibility(View.VISIBLE);
                        noDataMessage.setText(getResources().getString(R.string.msg_server_error));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    noDataMessage.setVisibility(View.VISIBLE);
                    noDataMessage.setText(getResources().getString(R.string.msg_server_error));
                }
            }
        };
    }

}

/*
 * Loads events for a date range with a Volley GET, parses the JSON with Gson into Events_pojo and
 * lists them through EventsAdapter. The range in the URL is built by DateUtil from offsets -6 and
 * -1 in "dd-MM-yyyy" form. Like the downloads list, the screen moves between a progress bar, a
 * list with an optional no-data message and a no-internet layout with a refresh button. Tapping a
 * row opens EventDetailFragment with that event under "Event_detail" and the title "Event Detail".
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
import com.evvezo.smartschool.elseschools.util.DateUtil;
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

/* This Fragment is used to show an Event List */
public class EventListFragment extends Fragment {

    ListView mListView;

    /**
     * Holds the list from the last successful response; the row click handler indexes into this
     * field.
     */
    ArrayList<Events_pojo.data.Event> events;
    EventsAdapter adapter;
    String url;
    TextView noDataText;
    RelativeLayout noInternetLayout;
    Button refreshButton;
    RelativeLayout noticeLayout;
    ConnectionDetector connectionHelper;

    String serverUrl;

    ProgressBar progressBar;

    /**
     * Creates the fragment with its pager position stored under "position" in its arguments.
     */
    public static EventListFragment newInstance(int position) {

        EventListFragment f = new EventListFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);

        f.setArguments(b);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_list_fragment, container, false);
        // Also stores "Events" in MainActivity's static mTitle before setting the visible toolbar
        // title.
        MainActivity.mTitle = "Events";
        ((MainActivity) getActivity()).setToolbarTitle("Events", getActivity().getResources().getColor(R.color.actionBarColor));

        // events and connectionHelper are created here, before bindViews, which checks the
        // connection and may start loading at once.
        events = new ArrayList<>();

        connectionHelper = new ConnectionDetector(getActivity());

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        mListView = (ListView) view.findViewById(R.id.events_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        noDataText = (TextView) view.findViewById(R.id.noListDataAvailableMsg);

        noDataText.setVisibility(View.GONE);

        noticeLayout = (RelativeLayout) view.findViewById(R.id.NoticeLayout);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);

        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Only a connected device starts the first load; otherwise the list area is hidden and the
        // no-internet layout with its refresh button is shown.
        if (connectionHelper.isConnected()) {
            loadEvents();
        } else {
            progressBar.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh shows the list area again before reloading; loadEvents switches back to
                // the no-internet layout if the device is still offline.
                noInternetLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                loadEvents();
            }
        });

    }

    public void loadEvents() {

        serverUrl = getResources().getString(R.string.SERVER_URL);

        // The from_date and to_date values are appended as path segments after
        // "/events/api_getlist".
        url = serverUrl + "/events/api_getlist/from_date:" + DateUtil.fromDateByOffset("dd-MM-yyyy", -6) + "/to_date:" + DateUtil.toDateByOffset("dd-MM-yyyy", -1);


        Log.e("past api url", url);

        if (connectionHelper.isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(),
                    createErrorListener());
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());

            // Sets a 5000 ms initial timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Every request error, including timeouts and server errors, is shown as the no-internet
     * layout.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

                parseResponse(response);
            }

            public void parseResponse(String response) {
                // Malformed JSON or a missing status or data shows the no-data message. The
                // progress bar is hidden first, so it never stays spinning.
                try {
                    progressBar.setVisibility(View.GONE);
                    Log.e("events RESPONSE", response);
                    noDataText.setVisibility(View.GONE);

                    Gson gson = new GsonBuilder().create();
                    // Gson returns null for an empty body; the dereference that follows then lands
                    // in the catch below.
                    Events_pojo events_pojo = gson.fromJson(response, Events_pojo.class);

                    if (events_pojo.status.equals("ok")) {
                        // The server list replaces events wholesale, so the click handler and the
                        // adapter share the same list.
                        events = events_pojo.data.Event;
                        if (events != null && events.size() != 0) {
                            Log.i(" Notices_list size", events.size() + "==");
                            // A new adapter per response means a refresh replaces rows instead of
                            // adding to them.
                            adapter = new EventsAdapter(getActivity(), events);
                            mListView.setAdapter(adapter);

                            // Set anew on each successful load, replacing the earlier listener.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Event_detail", events.get(position));
                                    bundle.putSerializable("Title", "Event Detail");

                                    EventDetailFragment eventDetailFragment = new EventDetailFragment();

                                    ((MainActivity) getActivity()).switchFragment(eventDetailFragment, bundle);


                                }
                            });
                        } else {
                            // Clearing the adapter removes rows from an earlier load when the new
                            // list is empty or null.
                            mListView.setAdapter(null);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.msg_no_data));
                        }
                    } else {
                        // Any status other than "ok" shows the same R.string.msg_no_data text.
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getActivity().getResources().getString(R.string.msg_no_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(getResources().getString(R.string.msg_no_data));
                }
            }
        };
    }
}

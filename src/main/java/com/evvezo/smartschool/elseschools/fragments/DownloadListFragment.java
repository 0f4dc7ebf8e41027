/*
 * Fetches the list of downloads with a Volley GET, parses the JSON with Gson into Downloads_pojo
 * and shows the items in a ListView through DownloadsAdapter. The screen moves between three
 * states: the list with an optional no-data text, a progress bar while a request runs, and a
 * no-internet layout whose refresh button retries. Tapping a row passes that item under
 * "Download_detail" to a new DownloadDetailFragment via MainActivity.switchFragment. initialize
 * must run before bindViews, because bindViews checks connectionHelper and may start the first
 * load at once.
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
import com.evvezo.smartschool.elseschools.adapters.DownloadsAdapter;
import com.evvezo.smartschool.elseschools.modal.Downloads_pojo;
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
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/* This Fragment is used to show Download List */
public class DownloadListFragment extends Fragment {

    ListView mListView;

    /**
     * Replaced by the parsed server list on each successful response; the row click handler reads
     * this field, so positions map onto the list the adapter was built from.
     */
    ArrayList<Downloads_pojo.data.Downloads> downloads;
    DownloadsAdapter adapter;
    String url;
    TextView noDataText;
    RelativeLayout noInternetLayout;
    Button refreshButton;
    RelativeLayout noticeLayout;
    ConnectionDetector connectionHelper;

    String serverUrl;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noticeboard_list_fragment, container, false);

        ((MainActivity) getActivity()).setToolbarTitle("Downloads", getActivity().getResources().getColor(R.color.actionBarColor));

        initialize();

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        mListView = (ListView) view.findViewById(R.id.notices_listView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        noDataText = (TextView) view.findViewById(R.id.noListDataAvailableMsg);

        // The no-data text and the no-internet layout start hidden; later responses decide which
        // one becomes visible.
        noDataText.setVisibility(View.GONE);

        noticeLayout = (RelativeLayout) view.findViewById(R.id.NoticeLayout);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);

        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // The first load runs only when connected; otherwise the list area is hidden and the
        // refresh button is offered instead.
        if (connectionHelper.isConnected()) {
            loadDownloads();
        } else {
            progressBar.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh shows the list area again before loading; loadDownloads re-checks the
                // connection and switches back to the no-internet layout if the device is still
                // offline.
                noInternetLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                loadDownloads();
            }
        });

    }

    public void loadDownloads() {

        serverUrl = getResources().getString(R.string.SERVER_URL);

        // The endpoint path is appended directly to the server string, with no separator added.
        url = serverUrl + "downloads/api_getlist";

        Log.i("url", url + "");

        if (connectionHelper.isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(),
                    createErrorListener());
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());

            // Sets a 5000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    private void initialize() {
        downloads = new ArrayList();
        connectionHelper = new ConnectionDetector(getActivity());
    }

    /**
     * Any Volley error, such as a timeout or an HTTP error status, shows the no-internet layout,
     * not only a lost connection.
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
                // The progress bar is hidden first so it stops on every response, whether or not
                // it parses.
                progressBar.setVisibility(View.GONE);
                Log.i("RESPONSE", response);

                noDataText.setVisibility(View.GONE);

                Gson gson = new GsonBuilder().create();
                Downloads_pojo downloads_pojo = null;
                try {
                    // A body that is not valid JSON throws JsonSyntaxException, which is logged
                    // and leaves downloads_pojo null.
                    downloads_pojo = gson.fromJson(response, Downloads_pojo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Only status "ok" with a non-empty list fills the list; a body that does not
                // parse, any other status, a missing data block, a null list or an empty list
                // shows "No Downloads Available.".
                if (downloads_pojo != null && "ok".equals(downloads_pojo.status) && downloads_pojo.data != null) {

                    downloads = downloads_pojo.data.Downloads;
                    if (downloads != null && downloads.size() != 0) {

                        Log.i("Download_list size", downloads.size() + "");
                        // A new adapter is built for each response, so a refresh replaces the rows
                        // instead of appending to them.
                        adapter = new DownloadsAdapter(getActivity(), downloads);
                        mListView.setAdapter(adapter);

                        // The listener is set again on each successful load and replaces the
                        // previous one.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                Bundle bundle = new Bundle();
                                // The item itself is passed as a Serializable, so
                                // Downloads_pojo.data.Downloads must stay Serializable for the
                                // detail screen to read it back.
                                bundle.putSerializable("Download_detail", downloads.get(position));
                                bundle.putSerializable("Title", "Download Detail");

                                DownloadDetailFragment downloadDetailFragment = new DownloadDetailFragment();

                                ((MainActivity) getActivity()).switchFragment(downloadDetailFragment, bundle);

                            }
                        });
                    } else {
                        // Clearing the adapter drops rows from an earlier load when a refresh
                        // returns an empty or null list.
                        mListView.setAdapter(null);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No Downloads Available.");
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Downloads Available.");
                }
            }
        };
    }
}

/*
 * Lists the school facilities in a grid, fetched by a GET request and parsed with Gson into
 * SchoolFacilities_pojo. initViews gives the grid an empty adapter. It then loads at once if
 * online, or otherwise shows the no-internet layout, whose refresh button retries. An "ok" status
 * with a non-empty facility list replaces the grid's adapter. An empty list or any other status
 * shows the no-data string, and a request error shows the no-internet layout.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.SchoolFacilityAdapter;
import com.evvezo.smartschool.elseschools.modal.SchoolFacilities_pojo;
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

import java.util.ArrayList;

public class SchoolFacilitiesFragment extends Fragment {

    ConnectionDetector connectionHelper;
    ProgressBar progressBar;
    RelativeLayout contentLayout, noInternetLayout;
    TextView noDataView ;
    Button refreshButton;
    GridView facilityGrid;
    ArrayList<SchoolFacilities_pojo.data.SchoolFacility> facilities;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the gallery album layout, whose grid and container ids are looked up below; it is
        // inflated with no parent, so the root's layout attributes have no container to apply to.
        View rootView = inflater.inflate(R.layout.gallery_album_fragment, null);
        ((MainActivity)getActivity()).setToolbarTitle("School Facilities",getActivity().getResources().getColor(R.color.actionBarColor));
        initConnectionHelper();
        initViews(rootView);
        return rootView;
    }

    private void initConnectionHelper() {
        connectionHelper = new ConnectionDetector(getActivity());
    }

    private void initViews(View rootView) {
        facilities = new ArrayList<>();
        facilityGrid = (GridView) rootView.findViewById(R.id.gv_gallery);
        // An empty adapter is attached first, so the grid has one before any response arrives.
        facilityGrid.setAdapter(new SchoolFacilityAdapter(getActivity(),facilities));
        contentLayout= (RelativeLayout) rootView.findViewById(R.id.rel_gallery_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) rootView.findViewById(R.id.button_referesh);
        noDataView = (TextView) rootView.findViewById(R.id.noListDataAvailableMsg);

        noDataView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if(connectionHelper.isConnected()){
            loadFacilities();
        }else{
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noInternetLayout.setVisibility(View.GONE);
                // Content is shown again before the load, since the error and offline paths hid
                // it.
                contentLayout.setVisibility(View.VISIBLE);

                loadFacilities();
            }
        });
    }

    public void loadFacilities(){
        String url = getResources().getString(R.string.SERVER_URL) + "SchoolFacilities/api_getlist";
        Log.i("url", ""+url);

        if (connectionHelper.isConnected()) {

            progressBar.setVisibility(View.VISIBLE);

            RequestQueue queue = SSAApplication.getRequestQueue(getActivity());

            StringRequest request = new StringRequest(Request.Method.GET, url,
                    createResponseListener(), createErrorListener());
            // 5 s timeout with one retry at multiplier 1: the retry waits 10 s, then the error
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
                // Any request failure, HTTP error statuses included, is shown as the no-internet
                // layout.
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

            public void parseResponse(String response) {
                try {
                    // Hidden before parsing so it goes away even if parsing throws.
                    progressBar.setVisibility(View.GONE);
                    Log.i("RESPONSE", response);
                    Gson gson;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gson = gsonBuilder.create();
                    SchoolFacilities_pojo facilities_pojo = gson.fromJson(response, SchoolFacilities_pojo.class);

                    if(facilities_pojo.status.equals("ok")){

                        // Replaces the field's list, while the adapter from initViews still holds
                        // the old empty one, so a new adapter is set below.
                        facilities = facilities_pojo.data.SchoolFacility;
                        if(facilities != null && facilities.size()!=0){

                            Log.i(" Facility size", facilities.size()+"==");
                            facilityGrid.setAdapter(new SchoolFacilityAdapter(getActivity(),facilities));

                        }else{
                            // The grid keeps whatever adapter it had before; only the message is
                            // added.
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(getResources().getString(R.string.msg_no_data));
                        }

                    }else{
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(getResources().getString(R.string.msg_no_data));
                    }

                }
                catch (Exception e) {
                    // A parse failure, a null result from an empty body or a missing data object
                    // only logs: the progress bar is already hidden and no message is shown.
                    e.printStackTrace();
                }

            }
        };
    }
}

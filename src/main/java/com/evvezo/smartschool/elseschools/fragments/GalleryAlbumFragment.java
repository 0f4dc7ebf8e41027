/*
 * Shows the school's photo albums in a grid and opens the gallery detail screen for the tapped
 * album. onCreateView creates the connection checker before initViews, which either calls
 * loadAlbums or hides the grid container behind the no-internet panel. loadAlbums sends one Volley
 * GET. The response listener parses it with Gson into GalleryAlbum, requires status "ok" and binds
 * AlbumGridAdapter, while the error listener shows the no-internet panel, whose refresh button
 * calls loadAlbums again. Every response that yields no albums shows the same no-data text,
 * whatever the cause.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.AlbumGridAdapter;
import com.evvezo.smartschool.elseschools.modal.GalleryAlbum;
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

/**
 * albums holds the last parsed list and is read by the grid's click listener at tap time.
 */
public class GalleryAlbumFragment extends Fragment {

    GridView galleryGrid;
    ArrayList<GalleryAlbum.data.Gallery_album> albums;
    ConnectionDetector networkHelper;
    RelativeLayout galleryContainer, noInternetLayout;
    Button refreshButton;
    ProgressBar progressBar;
    TextView noDataMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.gallery_album_fragment, null);
        ((MainActivity) getActivity()).setToolbarTitle("Gallery Albums", getActivity().getResources().getColor(R.color.actionBarColor));

        // initData must come first, because initViews uses networkHelper at once.
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        networkHelper = new ConnectionDetector(getActivity());
    }

    private void initViews(View view) {
        galleryGrid = (GridView) view.findViewById(R.id.gv_gallery);
        galleryContainer = (RelativeLayout) view.findViewById(R.id.rel_gallery_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
        refreshButton = (Button) view.findViewById(R.id.button_referesh);
        noDataMessage = (TextView) view.findViewById(R.id.noListDataAvailableMsg);

        // noDataMessage is not hidden here, so it starts with whatever visibility the layout
        // declares.
        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if (networkHelper.isConnectingToInternet())
            loadAlbums();
        else {
            progressBar.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                noInternetLayout.setVisibility(View.GONE);
                galleryContainer.setVisibility(View.VISIBLE);
                loadAlbums();
            }
        });


    }

    public void loadAlbums() {
        // The path is appended straight to SERVER_URL. The URL is a local variable because nothing
        // else reads it.
        String url = getResources().getString(R.string.SERVER_URL) + "Galleries/api_getlist";

        Log.i("url", "" + url);

        if (networkHelper.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            // Each call, every refresh included, sends its own request on the app's shared queue.
            RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, createResponseListener(), createErrorListener());
            // The first attempt times out after 5000 ms and there is 1 retry, which waits 10000 ms
            // because Volley adds timeout × 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {

            noInternetLayout.setVisibility(View.VISIBLE);
            galleryContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }


    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP error statuses and unreachable hosts all show the no-internet
                // panel with its refresh button.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                galleryContainer.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private Response.Listener<String> createResponseListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is hidden before parsing, so it also disappears when parsing
                    // throws into the catch below, which shows the no-data message.
                    progressBar.setVisibility(View.GONE);
                    Log.i("RESPONSE", response);
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    GalleryAlbum galleryAlbum = gson.fromJson(response, GalleryAlbum.class);
                    // A missing status throws a NullPointerException on equals, and a missing data
                    // object throws on the next line; both end in the catch with the no-data text.
                    if (galleryAlbum.status.equals("ok")) {
                        albums = galleryAlbum.data.Gallery_album;
                        if (albums != null && albums.size() != 0) {
                            Log.i(" Notices_list size", albums.size() + "==");
                            // A new adapter is built on every successful load.
                            galleryGrid.setAdapter(new AlbumGridAdapter(getActivity(), albums));
                            galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Bundle args = new Bundle();
                                    // Only the tapped album's id and album_name are passed on,
                                    // along with the fixed title "Gallery".
                                    args.putSerializable("Album_id", albums.get(position).id);
                                    args.putSerializable("Album_name", albums.get(position).album_name);


                                    args.putSerializable("Title", "Gallery");
                                    GalleryDetailFragment nextFrag = new GalleryDetailFragment();
                                    ((MainActivity) getActivity()).switchFragment(nextFrag, args);
                                }
                            });
                        } else {
                            // Clearing the adapter removes tiles from an earlier load, so an empty
                            // refresh leaves no stale albums in the grid.
                            galleryGrid.setAdapter(null);
                            noDataMessage.setVisibility(View.VISIBLE);
                            noDataMessage.setText(getResources().getString(R.string.msg_no_data));
                        }
                    } else {
                        // For any status other than "ok", the grid keeps its previous adapter
                        // under the message.
                        noDataMessage.setVisibility(View.VISIBLE);
                        noDataMessage.setText(getResources().getString(R.string.msg_no_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noDataMessage.setVisibility(View.VISIBLE);
                    noDataMessage.setText(getResources().getString(R.string.msg_no_data));
                }
            }
        };
    }

}

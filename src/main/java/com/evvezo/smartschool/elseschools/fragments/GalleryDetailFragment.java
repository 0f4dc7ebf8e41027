/*
 * Shows the images and videos of one gallery album in a grid. onCreateView hands the root view to
 * initViews, which reads the album id and name from the arguments and sets the toolbar title. It
 * then either calls loadGallery or shows the no-internet panel, and the retry button calls
 * loadGallery again. loadGallery sends a Volley GET whose listener parses the JSON with Gson into
 * GalleryContent_pojo, stores the item list in the static galleryImages field and binds it to the
 * grid through AlbumDetailAdapter. Failed requests and parse errors both end in the error
 * listener, which shows a server-error message inside the same panel.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.app.Activity;
import android.content.Intent;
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

import com.evvezo.smartschool.elseschools.FullScreenGAlleryAlbum_Activity;
import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.AlbumDetailAdapter;
import com.evvezo.smartschool.elseschools.modal.GalleryContent_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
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

public class GalleryDetailFragment extends Fragment{

	/**
	 * Both come from the arguments. albumName is also the toolbar title and is passed to the
	 * adapter and to the full-screen activity.
	 */
	String albumName, albumId;
	 RelativeLayout noInternetLayout, galleryContainer;
	Button retryButton;
	TextView noDataText, messageText;
	GridView galleryGrid;
	/**
	 * Public and static, so it outlives this instance and is replaced by every successful response
	 * from any instance.
	 */
	public static ArrayList<GalleryContent_pojo.data.Gallery_album_details.image_videos> galleryImages;
	ProgressBar progressBar;
	ConnectionDetector connectionHelper;
	/**
	 * Captured in onCreateView. The callbacks check it together with isAdded() because a Volley
	 * reply can arrive after the fragment is detached.
	 */
	Activity activity;


	public GalleryDetailFragment() {
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.gallery_detail_fragment, null);
		connectionHelper = new ConnectionDetector(getActivity());
		// connectionHelper and activity must be set before initViews, because initViews checks the
		// network and may start the request straight away.
		activity = getActivity();
		initViews(rootView);
		return rootView;
	}


	private void initViews(View rootView) {

		// getArguments() must be non-null and hold these keys. Without a Bundle this line throws a
		// NullPointerException.
		albumId = getArguments().getString("Album_id");
		albumName = getArguments().getString("Album_name");

		galleryContainer = (RelativeLayout)rootView.findViewById(R.id.rel_gallery_container);
		progressBar =(ProgressBar)rootView.findViewById(R.id.progressBar1);
		noInternetLayout = (RelativeLayout)rootView.findViewById(R.id.RelativeNoInterNetConnection);
		retryButton	 = (Button)rootView.findViewById(R.id.button_referesh);		
		noDataText = (TextViewPlus)rootView.findViewById(R.id.noListDataAvailableMsg);
		// Both start hidden. loadGallery shows the progress bar only when it actually sends a
		// request.
		noInternetLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		messageText	= (TextView) rootView.findViewById(R.id.tv_msg);

		((MainActivity)getActivity()).setToolbarTitle(albumName,getActivity().getResources().getColor(R.color.actionBarColor));
		galleryGrid	 = (GridView)rootView.findViewById(R.id.gv_gallery);


		if (connectionHelper.isNetworkAvailable() == true) {

			loadGallery();
		} else {
			progressBar.setVisibility(View.GONE);
			galleryContainer.setVisibility(View.GONE);
			noInternetLayout.setVisibility(View.VISIBLE);
		}

		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The panel is hidden and the container shown before loading. If the network is
				// still down, loadGallery switches them back.
				noInternetLayout.setVisibility(View.GONE);
				galleryContainer.setVisibility(View.VISIBLE);
				loadGallery();

			}
		});


	}

	public void loadGallery() {

		// With albumId "12" the result is SERVER_URL +
		// "GalleryContents/api_getlist?gallery_id=12". The id is appended without URL encoding.
		String urlActual = getResources().getString(R.string.SERVER_URL) + "GalleryContents"+"/api_getlist"+"?gallery_id="+albumId;

		Log.i("gallery detail url",urlActual+"");

		if (connectionHelper.isNetworkAvailable() == true) {

			progressBar.setVisibility(View.VISIBLE);

			// The app's shared request queue.
			RequestQueue queue =  SSAApplication.getRequestQueue(getActivity());
			// Request StringRequest from URL.
			StringRequest request = new StringRequest(Request.Method.GET, urlActual, createResponseListener(), createErrorListener());
			// 5000 ms timeout and one retry with the default multiplier of 1. This gives at most
			// two attempts, the second with a 10000 ms timeout.
			request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// sends to Requestqueue.
			queue.add(request);

			return;

		} else {

			// The offline branch touches views only while the fragment is attached.
			if(activity!=null && isAdded()){

				noInternetLayout.setVisibility(View.VISIBLE);
				galleryContainer.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);

			}

			return;
		}

	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				error.printStackTrace();
				if(activity!=null && isAdded()){

					progressBar.setVisibility(View.GONE);
					// The error text reuses the no-internet panel, so its retry button also serves
					// as "try again" after server failures.
					messageText.setText(getActivity().getResources().getText(R.string.msg_server_error));
					galleryContainer.setVisibility(View.GONE);
					noInternetLayout.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private Response.Listener<String> createResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {

					// Hidden before parsing, so it is already gone when the catch block routes a
					// failure to the error listener.
					progressBar.setVisibility(View.GONE);

					Log.i("gallery RESPONSE", response);

					final Gson gson = new GsonBuilder().create();

					GalleryContent_pojo album  = gson.fromJson(response,GalleryContent_pojo.class);

					// A missing status, data or album-details field throws a NullPointerException
					// here or below, which the catch block handles.
					if(album.status.equals("ok"))
					{

						galleryImages = album.data.Gallery_album_details.image_videos;

						// For a null or empty list only the no-data text is shown. The grid keeps
						// whatever adapter it had and the container stays visible.
						if(galleryImages==null || galleryImages.size()==0){

							if(activity!=null && isAdded()){

								noDataText.setVisibility(View.VISIBLE);
								noDataText.setText(getActivity().getResources().getText(R.string.msg_no_data));

							}
						}
						else {
							Log.i(" Notices_list size", galleryImages.size() + "==");


							// A new adapter is built for each successful response.
							galleryGrid.setAdapter(new AlbumDetailAdapter(getActivity(), galleryImages,albumName));

							galleryGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view,
										int position, long id) {

									Intent ii = new Intent(getActivity(), FullScreenGAlleryAlbum_Activity.class);
									// The selected grid position is passed under "id", together
									// with the album name and a fixed "Gallery" title.
									ii.putExtra("id", galleryGrid.getSelectedItemPosition());
									ii.putExtra("Album_name",albumName);
									ii.putExtra("Title","Gallery");

									startActivity(ii);

								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});

						}  //else end


					}
					else{

						// A status other than "ok" gets the same panel and message as a network
						// error.
						if(activity!=null && isAdded()){

							progressBar.setVisibility(View.GONE);
							galleryContainer.setVisibility(View.GONE);
							noInternetLayout.setVisibility(View.VISIBLE);
							messageText.setText(getActivity().getResources().getText(R.string.msg_server_error));

						}

					}


				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or binding exception is wrapped in a VolleyError, so it takes the
					// same UI path as a failed request.
					createErrorListener().onErrorResponse(new VolleyError(e));
				}

			}
		};

	}



}

/*
 * Loads the public notices (is_private=0) over a Volley GET and lists them, switching among a
 * spinner, a list, a no-data message and a no-connection panel with a refresh button. initViews
 * looks up the views after initData has made the connection detector, and it starts a load right
 * away only when the device is online. Gson parses a successful reply into Notices_pojo. Only a
 * status of ok with a non-empty list fills the adapter, and every other parsed outcome shows the
 * not-found text. Tapping a row hands that notice to NoticeDetailFragment through the host
 * activity.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.NoticesAdapter;
import com.evvezo.smartschool.elseschools.modal.Notices_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.shivsagar.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvezo.smartschool.elseschools.SSAApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class NoticeBoardPublicFragment extends Fragment {

	/**
	 * Holds the list from the latest ok response; the click handler indexes into it with the
	 * tapped row position.
	 */
	ArrayList<Notices_pojo.data.Notices> notices;
	NoticesAdapter noticeAdapter;
	String url, serverUrl;
	ListView listView;
	ProgressBar progressBar;
	TextView noDataMessage;
	ConnectionDetector connectionDetector;
	RelativeLayout noInternetLayout, noticeLayout;
	Button refreshButton;
	

	public NoticeBoardPublicFragment() {
	}

	/**
	 * Also sets the parent's toolbar to Events at creation time; when the page is later shown
	 * inside MainActivity, onCreateView replaces that with Notice Board.
	 */
	public static NoticeBoardPublicFragment newInstance(int position, String title,MainActivity parent) {
		NoticeBoardPublicFragment fragment = new NoticeBoardPublicFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		
		parent.setToolbarTitle("Events", parent.getResources().getColor(
				R.color.actionBarColor));
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root ;
		root = inflater.inflate(R.layout.noticeboard_list_fragment,
				container, false);
		// NoticeBoardActivity hosts this page too; only MainActivity has the toolbar title call.
		if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).setToolbarTitle("Notice Board",getActivity().getResources().getColor(R.color.actionBarColor));
		
		// initViews may call loadNotices at once, which needs the detector that initData creates,
		// so this order cannot be swapped.
		initData();
		initViews(root);

		return root;
	}

	private void initViews(View root) {

		listView = (ListView) root.findViewById(R.id.notices_listView);
    	progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
    	noDataMessage = (TextView) root.findViewById(R.id.noListDataAvailableMsg);
    	noDataMessage.setVisibility(View.GONE);
    	noticeLayout = (RelativeLayout) root.findViewById(R.id.NoticeLayout);
    	noInternetLayout = (RelativeLayout) root.findViewById(R.id.RelativeNoInterNetConnection);
    	refreshButton = (Button) root.findViewById(R.id.button_referesh);
		// Both overlays start hidden so the connectivity check below decides which one appears.
		noInternetLayout.setVisibility(View.GONE);
    	progressBar.setVisibility(View.GONE);
    	
    	if(connectionDetector.isConnected()){
    		loadNotices();
    	}else{
    		progressBar.setVisibility(View.GONE);
    		noticeLayout.setVisibility(View.GONE);
    		noInternetLayout.setVisibility(View.VISIBLE);
    	}
    	
    	// A tap hides the offline panel and shows the list area before loading; if the device is
    	// still offline, loadNotices puts the panel back.
    	refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noInternetLayout.setVisibility(View.GONE);
				noticeLayout.setVisibility(View.VISIBLE);
				loadNotices();
			}
		});

	}

	public void loadNotices() {
		serverUrl = getResources().getString(R.string.SERVER_URL);
		// Public and private pages hit the same endpoint and differ only in this flag; with a base
		// of base/ the URL is base/NoticeBoards/api_getlist?is_private=0.
		url = serverUrl+"NoticeBoards/api_getlist"+"?"+"is_private=0";
		Log.i("url", url + "");
		if (connectionDetector.isConnected()) {
			progressBar.setVisibility(View.VISIBLE);
			// Every load, including each refresh, sends its request on the app's shared queue.
			RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
			StringRequest stringRequest = new StringRequest(Method.GET,
					url, createSuccessListener(), createErrorListener());
			// 5000 ms first timeout and one retry; with multiplier 1.0 Volley doubles the timeout
			// for that retry to 10000 ms, so a request that never answers reaches the error
			// listener after about 15 s.
			stringRequest
					.setRetryPolicy(new DefaultRetryPolicy(5000,
							1,
							1.0F));
			requestQueue.add(stringRequest);
		} else {
			noInternetLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

	}

	private void initData() {
		notices = new ArrayList<Notices_pojo.data.Notices>();
		connectionDetector = new ConnectionDetector(getActivity());

	}
	
	/**
	 * Maps every request failure to the offline panel, even when the network is up and the server
	 * returned an error status.
	 */
	private ErrorListener createErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				progressBar.setVisibility(View.GONE);
				noticeLayout.setVisibility(View.GONE);
				noInternetLayout.setVisibility(View.VISIBLE);
			}
		};
	}
	
	private Listener<String> createSuccessListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			 public void parseResponse(String response) {

		            try  {
		            	
		            	// Hiding the spinner before anything can throw keeps it from staying
		            	// visible when the catch block handles a bad reply.
		            	progressBar.setVisibility(View.GONE);
		            	Log.i("RESPONSE", response);
		            	noDataMessage.setVisibility(View.GONE);
		            	final Gson gson = new GsonBuilder().create();
		            	Notices_pojo  notices_pojo = gson.fromJson(response, Notices_pojo.class);
		            	
		            	// Case-sensitive match. A missing status throws inside the try and shows the
		            	// not-found message.
		            	if(notices_pojo.status.equals("ok")){
		            		
		            		// Gson leaves Notices null when the field is absent; a missing data
		            		// object instead throws and is handled by the catch.
		            		notices = notices_pojo.data.Notices;
		            		
		            		if (notices== null || notices.size()== 0) {
		            			// Dropping the adapter clears rows from an earlier load before the
		            			// not-found text is shown.
		            			listView.setAdapter(null);
		            			noDataMessage.setVisibility(View.VISIBLE);
		            			noDataMessage.setText(getResources().getString(R.string.noNoticeFround));
		            		}else{
		            			
		            			Log.i(" Notices_list size", notices.size()+"==");
			            		noticeAdapter = new NoticesAdapter(getActivity(), notices);
			            		listView.setAdapter(noticeAdapter);
			            		
			            		// Set after each successful fill; the tapped notice goes under
			            		// Notice_detail with Title Notice Detail, matching the keys
			            		// NoticeDetailFragment reads.
			            		listView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Bundle args = new Bundle();
										args.putSerializable("Notice_detail", notices.get(position));
										args.putSerializable("Title", "Notice Detail");
										Fragment fragment = new NoticeDetailFragment();
										((MainActivity) getActivity())
												.switchFragment(fragment, args);
									}
								});
		            		}
		            		
		            	}else{
		            		noDataMessage.setVisibility(View.VISIBLE);
	            			noDataMessage.setText(getResources().getString(R.string.noNoticeFround));
		            	}
		            	
		            	
		            } catch (Exception je) {
		            	je.printStackTrace();
		            	noDataMessage.setVisibility(View.VISIBLE);
		            	noDataMessage.setText(getResources().getString(R.string.noNoticeFround));
		            }
		        }

		};
	}


}

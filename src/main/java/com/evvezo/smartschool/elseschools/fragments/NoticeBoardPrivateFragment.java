/*
 * Fetches the private notices (is_private=1) from the server with a Volley GET and shows them in a
 * list, with separate views for loading, no data and no connection. onCreateView runs initData
 * before initViews, because initViews already uses the connection detector to decide whether to
 * start a load. loadNotices builds the URL and queues the request. The success listener parses the
 * JSON with Gson and fills the list, and the error listener switches to the no-connection view.
 * The refresh button goes back through loadNotices, and tapping a row opens NoticeDetailFragment
 * with that notice.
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

public class NoticeBoardPrivateFragment extends Fragment {

	/**
	 * Replaced by the parsed list on each successful response; the item click handler reads the
	 * tapped notice from this field by position.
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
	

	public NoticeBoardPrivateFragment() {
	}

	/**
	 * Stores the page position under the "position" argument; the empty constructor above stays so
	 * the framework can recreate the fragment.
	 */
	public static NoticeBoardPrivateFragment  newInstance(int position) {
		NoticeBoardPrivateFragment  fragment = new NoticeBoardPrivateFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View root ;
		root = inflater.inflate(R.layout.noticeboard_list_fragment,
				container, false);
		// NoticeBoardActivity hosts this page too; only MainActivity has the toolbar title call.
		if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setToolbarTitle("Notice Board",
				getActivity().getResources().getColor(R.color.actionBarColor));
		// initData must come first: it creates the ConnectionDetector that initViews checks before
		// loading.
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
		// Every state view starts hidden; loadNotices or the offline branch below then reveals the
		// one that applies.
		noInternetLayout.setVisibility(View.GONE);
    	progressBar.setVisibility(View.GONE);
    	
    	if(connectionDetector.isConnected()){
    		loadNotices();
    	}else{
    		progressBar.setVisibility(View.GONE);
    		noticeLayout.setVisibility(View.GONE);
    		noInternetLayout.setVisibility(View.VISIBLE);
    	}
    	
    	// Refresh swaps back to the list view first; loadNotices re-checks connectivity and
    	// returns to the no-connection view if the device is still offline.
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
		// SERVER_URL is joined with no separator, so it must end with a slash; a base of base/
		// yields base/NoticeBoards/api_getlist?is_private=1.
		url=serverUrl+"NoticeBoards/api_getlist"+"?"+"is_private=1";
		Log.i("url", url + "");
		if (connectionDetector.isConnected()) {
			progressBar.setVisibility(View.VISIBLE);
			RequestQueue requestQueue = SSAApplication.getRequestQueue(getActivity());
			StringRequest stringRequest = new StringRequest(Method.GET,
					url, createSuccessListener(), createErrorListener());
			// Timeout 5000 ms, at most one retry, backoff multiplier 1.0: Volley adds timeout
			// times multiplier on retry, so the second attempt waits 10000 ms before the error
			// listener fires.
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
	 * Any Volley failure, whether a timeout, a server error or no network, lands here and shows
	 * the no-connection view with its refresh button.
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
		            	
		            	// The spinner is hidden first so it also goes away when parsing fails and
		            	// the catch block runs.
		            	progressBar.setVisibility(View.GONE);
		            	Log.i("RESPONSE", response);
		            	noDataMessage.setVisibility(View.GONE);
		            	final Gson gson = new GsonBuilder().create();
		            	Notices_pojo  notices_pojo = gson.fromJson(response, Notices_pojo.class);
		            	
		            	// Only an exact "ok" shows data. A null status throws into the catch below,
		            	// which shows the not-found message.
		            	if(notices_pojo.status.equals("ok")){
		            		
		            		notices = notices_pojo.data.Notices;
		            		
		            		// Covers a data object with no Notices field and an empty array alike;
		            		// clearing the adapter removes rows left from an earlier load.
		            		if (notices== null || notices.size()== 0) {
		            			listView.setAdapter(null);
		            			noDataMessage.setVisibility(View.VISIBLE);
		            			noDataMessage.setText(getResources().getString(R.string.noNoticeFround));
		            		}else{
		            			
		            			Log.i(" Notices_list size", notices.size()+"==");
			            		noticeAdapter = new NoticesAdapter(getActivity(), notices);
			            		listView.setAdapter(noticeAdapter);
			            		
			            		// Passes the tapped notice under Notice_detail and the title under
			            		// Title, the two keys NoticeDetailFragment reads, then lets the
			            		// host activity swap fragments.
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

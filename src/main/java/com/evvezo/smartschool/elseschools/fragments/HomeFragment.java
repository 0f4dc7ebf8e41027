/*
 * Home dashboard with a grid of tiles and a banner slider. onCreateView calls initHelpers first
 * and then initViews, because initViews and the tile clicks use the connection helper and
 * PrefsHelper. Each grid position is mapped to a fragment that MainActivity.switchFragment
 * displays. The result and diary tiles first require a non-empty parents id in PrefsHelper and
 * otherwise open LoginFragment. loadBanners fetches a banner list with Volley, parses it with Gson
 * into HomeNoticeBanner and adds one TextSliderView per image to the slider. onStop halts the
 * slider's automatic cycling.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.DashboardAdapter;
import com.evvezo.smartschool.elseschools.modal.HomeNoticeBanner;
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
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    SliderLayout bannerSlider;
    ConnectionDetector connectionHelper;
    RelativeLayout noInternetLayout, bannerLayout;
    /**
     * serverUrl is read once in initViews. url is rebuilt from it on every loadBanners call.
     */
    String serverUrl, url;
    Button retryButton;
    ScrollView scrollView;
    GridView dashboardGrid;
    /**
     * Starts empty in initHelpers and is replaced by the server's list on each successful
     * response.
     */
    ArrayList<String> bannerImages;
    DashboardAdapter dashboardAdapter;
    FragmentManager fragmentManager;
    Bundle bundle;
    ImageView noImagesView;
    /**
     * An empty parents id from this helper is how the tile handlers decide that no parent is
     * logged in.
     */
    PrefsHelper sessionManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("homecreate view", "create view");
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        initHelpers();
        initViews(rootView);

        return rootView;
    }

    private void initHelpers() {
        bundle = new Bundle();
        connectionHelper = new ConnectionDetector(getActivity());
        sessionManager = new PrefsHelper(getActivity());
        bannerImages = new ArrayList<String>();
        fragmentManager = getFragmentManager();

    }

    private void initViews(View rootView) {

        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.app_name), getActivity().getResources().getColor(R.color.actionBarColor));
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollviewHome);

        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeNoInterNetConnection);

        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.container_rel_banner_layout);
        noInternetLayout.setVisibility(View.GONE);
        retryButton = (Button) rootView.findViewById(R.id.button_referesh);
        noImagesView = (ImageView) rootView.findViewById(R.id.ivNoImages);
        noImagesView.setVisibility(View.GONE);
        // Must be set before loadBanners runs further down in this method.
        serverUrl = getResources().getString(R.string.SERVER_URL);
        // Banner Slider
        bannerSlider = (SliderLayout) rootView.findViewById(R.id.viewpagerslider);

        dashboardGrid = (GridView) rootView.findViewById(R.id.grid_view_dashboard);
        dashboardAdapter = new DashboardAdapter(getActivity());
        // Tile positions in the click handler below are adapter positions, so the handler's
        // mapping must follow the order of DashboardAdapter's items.
        dashboardGrid.setAdapter(dashboardAdapter);


        dashboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 7 each open a specific fragment. Any other position falls through
                // to AboutUsFragment at the end.
                if(position==0){

                    GalleryAlbumFragment galleryFragment = new GalleryAlbumFragment();
                    ((MainActivity) (getActivity())).switchFragment(galleryFragment, null);

                }
                else if(position==1){

                    NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                    ((MainActivity) getActivity()).switchFragment(noticeBoardFragment, null);

                }
                else if(position==2){

                    EventTabsFragment eventTabsFragment = new EventTabsFragment();
                    ((MainActivity) getActivity()).switchFragment(eventTabsFragment, null);

                }
                else if(position==3){
                    // Empty id means logged out. The user gets a toast and LoginFragment instead
                    // of the student list.
                    if(sessionManager.getParentsId().equals("")){
                        Toast.makeText(getActivity(), "Please Login to see Result!!", Toast.LENGTH_SHORT).show();
                        LoginFragment loginFragment = new LoginFragment();
                        ((MainActivity) getActivity()).switchFragment(loginFragment, null);

                    }
                    else {
                        // The same StudentListFragment is opened with "type" set to "result" here
                        // and "diary" for position 5.
                        Bundle b = new Bundle();
                        b.putString("type", "result");
                        StudentListFragment studentListFragment = new StudentListFragment();
                        ((MainActivity) getActivity()).switchFragment(studentListFragment, b);

                    }

                }
                else if(position==4){

                    DownloadListFragment downloadListFragment = new DownloadListFragment();
                    ((MainActivity) getActivity()).switchFragment(downloadListFragment, null);


                }
                else if(position==5){

                    // Same login check as position 3, leading to the diary variant of the student
                    // list.
                    if(sessionManager.getParentsId().equals("")){
                        Toast.makeText(getActivity(), "Please Login to see Dairy Notes!!", Toast.LENGTH_SHORT).show();
                        LoginFragment loginFragment = new LoginFragment();
                        ((MainActivity) getActivity()).switchFragment(loginFragment, null);

                    }
                    else {
                        Bundle b = new Bundle();
                        b.putString("type", "diary");
                        StudentListFragment studentListFragment = new StudentListFragment();
                        ((MainActivity) getActivity()).switchFragment(studentListFragment, b);
                    }


                }

                else if(position==6){

                    SchoolFacilitiesFragment schoolFacilitiesFragment = new SchoolFacilitiesFragment();
                    ((MainActivity) getActivity()).switchFragment(schoolFacilitiesFragment, null);

                }
                else if(position==7){

                    EnquiryFragment enquiryFragment = new EnquiryFragment();
                    ((MainActivity) getActivity()).switchFragment(enquiryFragment, null);

                }

                else {

                    // Reached for position 8 and any other position not matched above.
                    AboutUsFragment aboutUsFragment = new AboutUsFragment();
                    ((MainActivity) getActivity()).switchFragment(aboutUsFragment, null);
                }
            }

        });//adapter end

        dashboardGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean isWarning) {

                // Only logs. The focus flag is not used.
                Log.e("onfocus change","called");
            }
        });


        // When offline the banner area is hidden and the panel shown, but the grid stays usable.
        if (connectionHelper.isNetworkAvailable() == true) {

            noInternetLayout.setVisibility(View.GONE);

            loadBanners();
        } else {
            bannerLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Retry checks the network again itself. If still offline, the panel simply stays
                // visible.
                if (connectionHelper.isNetworkAvailable() == true) {

                    noInternetLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                    loadBanners();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    private void loadBanners() {

        url = serverUrl + "NoticeBoards/api_homescreen/";

        if (connectionHelper.isNetworkAvailable() == true) {


            // The app's shared request queue.
            RequestQueue queue = SSAApplication.getRequestQueue(getActivity());
            // Request StringRequest from URL.
            StringRequest request = new StringRequest(Request.Method.GET, url, createResponseListener(), createErrorListener());
            // sends to Requestqueue.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // 5000 ms timeout with one retry, so there are at most two attempts.
            queue.add(request);


        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            return;
        }

    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                Log.e("Home service response", Log.getStackTraceString(error));
                // Every request error, including server errors, is shown as the no-internet panel
                // with the banner area hidden.
                noInternetLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.GONE);

            }
        };
    }

    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("Home banner response", response);

                    final Gson gson = new GsonBuilder().create();
                    HomeNoticeBanner banner = gson.fromJson(response, HomeNoticeBanner.class);

                    // A missing status throws here and is handled by the catch block, which shows
                    // the no-images view.
                    if(banner.status.equals("ok")) {


                        // If School_banner is null, size() throws and the catch block shows the
                        // no-images view.
                        bannerImages = banner.data.School_banner;
                        for (int i = 0; i < bannerImages.size(); i++) {
                            // A name like "my banner.jpg" becomes IMAGE_URL + "my%20banner.jpg".
                            // Only spaces are encoded, and replaceAll replaces every one of them.
                            String imgUrl = getResources().getString(R.string.IMAGE_URL) + bannerImages.get(i);
                            imgUrl = imgUrl.replaceAll(" ", "%20");
                            Log.e("banner url>>", imgUrl);

                            // Each slide has an empty description, a transparent placeholder and
                            // centre-inside scaling. errorDisappear(true) removes the image if it
                            // fails to load, and the click listener does nothing.
                            TextSliderView textSliderView = new TextSliderView(getActivity());
                            // configure the banner slide
                            textSliderView
                                    .description("")
                                    .image(imgUrl)
                                    .errorDisappear(true)
                                    .empty(R.drawable.thumb_transperent)
                                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                        }
                                    });

                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            // Every slide carries an "extra" entry set to an empty string.
                            textSliderView.getBundle()
                                    .putString("extra", "");

                            bannerSlider.addSlider(textSliderView);
                        }

                        // Transformer, indicator, animation and the 4000 ms per-slide duration are
                        // applied after all slides are added.
                        bannerSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        bannerSlider.setCustomAnimation(new DescriptionAnimation());
                        bannerSlider.setDuration(4000);

                    }else {

                        // A non-"ok" status hides the slider but keeps its space (INVISIBLE),
                        // shows the placeholder image and a toast.
                        noImagesView.setVisibility(View.VISIBLE);
                        bannerSlider.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(),"Server Error! Please try again!!",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Covers parse failures and a null banner list. Same placeholder as the non-ok
                    // case, but no toast.
                    Log.e("Home banner service err", e + "");
                    e.printStackTrace();
                    noImagesView.setVisibility(View.VISIBLE);
                    bannerSlider.setVisibility(View.INVISIBLE);
                }

            }
        };

    }



    @Override
    public void onStop() {
        // The auto-cycle is stopped before super.onStop() so the slider's timer does not keep
        // running while the fragment is not visible.
        bannerSlider.stopAutoCycle();
        super.onStop();
    }
}

/*
 * Hosts the events screen as two pages, "Upcoming Events" and "Past Events", in a ViewPager backed
 * by MainPagerAdapter, with a SegmentTabLayout above it. Each control drives the other: selecting
 * a tab moves the pager, and selecting a page, including by swipe, highlights the matching tab.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.MainPagerAdapter;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.shivsagar.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class EventTabsFragment extends Fragment {


    /**
     * Static, so it refers to the pager bound by the most recently created view of this fragment
     * and can be reached without an instance.
     */
    public static ViewPager viewPager;
    ConnectionDetector connectionHelper;
    public SegmentTabLayout tabLayout;
    private String[] tabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_list_slidingtab_fragment, container, false);

        ((MainActivity) getActivity()).setToolbarTitle("Events", getActivity().getResources().getColor(R.color.actionBarColor));

        connectionHelper = new ConnectionDetector(getActivity());

        bindViews(view);

        return view;
    }


    private void bindViews(View view) {

        // The same array labels the pager adapter and the tabs, so tab index i matches page i.
        tabTitles = new String[]{"Upcoming Events", "Past Events"};

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (SegmentTabLayout) view.findViewById(R.id.sliding_tabs);

        // The child fragment manager makes the pages nested fragments owned by this fragment.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), tabTitles, (MainActivity) getActivity()));

        tabLayout.setTabData(tabTitles);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int i) {
                viewPager.setCurrentItem(i);
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselect(int i) {

            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes by swipe.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}

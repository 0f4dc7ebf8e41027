/*
 * Hosts the notice board as two swipeable pages, titled Public and Private, under a segmented tab
 * strip. initViews sets the toolbar title and gives the same title array to the pager adapter and
 * the tab strip. It then links the two both ways: picking a tab moves the pager, and settling on a
 * page selects the matching tab. The pager sits in a static field, so every instance shares it and
 * it points at the view built most recently.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.NoticeBoardPagerAdapter;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.shivsagar.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class NoticeBoardFragment extends Fragment {



	private String[] tabTitles;
	public SegmentTabLayout tabLayout;
	/**
	 * Public and static, so each new view replaces it, and it keeps a reference to the last pager
	 * inflated.
	 */
	public static ViewPager viewPager;
	ConnectionDetector connectionDetector;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initViews(inflater.inflate(R.layout.event_list_slidingtab_fragment, container, false));
	}
	
	
	private View initViews(View v) {
		
		((MainActivity)getActivity()).setToolbarTitle("Notice", getActivity().getResources().getColor(R.color.actionBarColor));
		connectionDetector = new ConnectionDetector(getActivity());
		// The same array feeds the adapter and the tab strip, so tab position i and page position
		// i share a title.
		tabTitles = new String[] { "Public","Private"};
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		tabLayout = (SegmentTabLayout) v
				.findViewById(R.id.sliding_tabs);
		
		viewPager.setAdapter(new NoticeBoardPagerAdapter(getChildFragmentManager(),
				tabTitles, (MainActivity) getActivity()));
		
		tabLayout.setTabData(tabTitles);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position);
			}
			
			@Override
			public void onTabReselect(int position) {
				
			}
		});
		
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
		
		
		return v;
	}

}

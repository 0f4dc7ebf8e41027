/*
 * Supplies the fragments for the main screen's ViewPager, with page titles and page count taken
 * from the titles array passed in. FragmentPagerAdapter calls getItem only when no fragment exists
 * yet for a position, and keeps the ones it creates in the FragmentManager.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.fragments.EventListFragment;
import com.evvezo.smartschool.elseschools.fragments.EventsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
	private String[] titles;
	MainActivity mainActivity;

	public MainPagerAdapter(FragmentManager fm, String[] titles,
			MainActivity mainActivity) {
		super(fm);
		this.titles = titles;
		this.mainActivity = mainActivity;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gets the events fragment and position 1 the event list. Any other position
		// returns null.
		switch (position) {
		case 0:
		 return EventsFragment.newInstance(position, "Events",
					mainActivity);
		case 1:
			return EventListFragment.newInstance(position);
		default:
			return null;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}

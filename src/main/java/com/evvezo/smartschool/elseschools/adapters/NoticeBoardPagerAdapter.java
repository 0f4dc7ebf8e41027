/*
 * Supplies the notice board tabs. Page 0 is the public notice list. Page 1 is the private notice
 * list when a parent id is stored, or a login fragment titled "Notice" when none is. Titles and
 * page count both come from the titles array, while getItem has a fragment only for positions 0
 * and 1.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.fragments.LoginFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPrivateFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPublicFragment;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;

public class NoticeBoardPagerAdapter extends FragmentPagerAdapter {
	private String[] titles;
	MainActivity activity;
	PrefsHelper session;

	public NoticeBoardPagerAdapter(FragmentManager fm, String[] titles,
			MainActivity activity) {
		super(fm);
		session = new PrefsHelper(activity);
		this.titles = titles;
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
		// the login check runs when the page is first created, not each time the tab is shown.
		switch (position) {
		case 0:
			return NoticeBoardPublicFragment.newInstance(position, "Notice",activity);
		case 1:
			if(session.getParentsId().equals("")){
				Bundle bundle = new Bundle();
				// The login fragment receives "Notice" as its title argument.
				bundle.putString("title", "Notice");
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setArguments(bundle);
				return loginFragment;
			}else{
				return NoticeBoardPrivateFragment.newInstance(position);
			}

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

/*
 * Feeds the navigation drawer: each row shows a title from the given list and an icon picked by
 * position from one of two fixed icon arrays. The array is chosen by whether the parent id stored
 * through PrefsHelper is empty. That check is repeated on every getView, so icons follow the login
 * state without a new adapter. The titles list must use the same order as the chosen array,
 * because only the index links a title to its icon.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

	Activity mActivity;
	ArrayList<String> titles;
	PrefsHelper session;
	
	/**
	 * Used while no parent id is stored; index i pairs with title i, so the user entry comes
	 * first.
	 */
	int[] loggedOutIcons = {
			R.drawable.ic_user,
			R.drawable.ic_home,
			R.drawable.ic_events,
			R.drawable.ic_diary,
			R.drawable.ic_galllery,
			R.drawable.ic_notice,
			R.drawable.ic_result,
			R.drawable.ic_facilities,
			R.drawable.ic_download,
			R.drawable.ic_enquiry,
			R.drawable.ic_aboutus
	};
	
	/**
	 * The logged-in set drops the user entry and adds logout at the end. Both arrays hold 11
	 * icons, so titles beyond 11 entries would index past the end.
	 */
	int[] loggedInIcons = {
			R.drawable.ic_home,
			R.drawable.ic_events,
			R.drawable.ic_diary,
			R.drawable.ic_galllery,
			R.drawable.ic_notice,
			R.drawable.ic_result,
			R.drawable.ic_facilities,
			R.drawable.ic_download,
			R.drawable.ic_enquiry,
			R.drawable.ic_aboutus,
			R.drawable.ic_logout
	};

	public DrawerAdapter(Activity activity,
			ArrayList<String> titles) {
		mActivity = activity;
		this.titles = titles;
		
		// Created once and then read on each bind.
		session = new PrefsHelper(mActivity);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrawerViewHolder holder;

		if (convertView == null) {
			holder = new DrawerViewHolder();
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, null);

			// The rows are found by the support library's icon and title ids, so drawer_list_item
			// must use those ids.
			holder.icon = (ImageView) convertView
					.findViewById(android.support.v4.R.id.icon);
	
			holder.title = (TextView) convertView
					.findViewById(android.support.v4.R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (DrawerViewHolder) convertView.getTag();
		}

		// An empty parent id selects the logged-out array. For example, position 0 shows the user
		// icon when logged out and the home icon when logged in.
		if(session.getParentsId().equals(""))
			holder.icon.setImageResource(loggedOutIcons[position]);
		else
			holder.icon.setImageResource(loggedInIcons[position]);
		
		holder.title.setText(titles.get(position).toString());

		return convertView;

	}

	public class DrawerViewHolder {
		ImageView icon;
		TextView title;
	}
}

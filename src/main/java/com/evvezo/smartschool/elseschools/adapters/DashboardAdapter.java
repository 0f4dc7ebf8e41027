/*
 * Shows a fixed grid of nine dashboard tiles. Each tile pairs a hard-coded title with an icon and
 * a background colour, both read once from resource arrays in the constructor. getView then
 * indexes all three by the same grid position, so entry i of each array must describe the same
 * tile.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.shivsagar.R;

public class DashboardAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * The length of this array sets getCount, so both resource arrays need at least nine entries
	 * or getView goes out of bounds on the last tiles.
	 */
	String[] menuTitles = { "Gallery", "Notice", "Events", "Result",
			"Downloads", "Daily Diary", "School Facilities", "Enquiry",
			"About Us" };

	int[] iconResIds;
	int[] iconBackgrounds;

	public DashboardAdapter(Activity activity) {
		this.activity = activity;
		// IDs are copied out one by one because the TypedArray is recycled straight after reading.
		// getResourceId gives 0 for any entry that is not a resource reference.
		TypedArray dashboard_iconDrawables = activity.getResources()
				.obtainTypedArray(R.array.dashboard_icondrawables);
		iconResIds = new int[dashboard_iconDrawables.length()];
		for (int i = 0; i < iconResIds.length; i++)
			iconResIds[i] = dashboard_iconDrawables.getResourceId(i, 0);
		dashboard_iconDrawables.recycle();
		iconBackgrounds = activity.getResources().getIntArray(
				R.array.dashboard_iconbackgrounds);
	}

	@Override
	public int getCount() {
		return menuTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return menuTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DashboardViewHolder holder;
		
		// Only a freshly inflated tile runs the findViewById lookups. A recycled tile brings back
		// its holder through the tag set below.
		if (convertView == null) {
			holder = new DashboardViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dashboardgrid_row, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_Name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.boxContainer = (RelativeLayout) convertView.findViewById(R.id.box_container);
			convertView.setTag(holder);
		} else {
			holder = (DashboardViewHolder) convertView.getTag();
		}
		
		holder.titleView.setText(menuTitles[position].toString());
		holder.iconView.setImageResource(iconResIds[position]);
		holder.boxContainer.setBackgroundColor(iconBackgrounds[position]);
		return convertView;
	}

	public class DashboardViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public RelativeLayout boxContainer;
	}
}

/*
 * Lists downloadable items in a ListView from the list passed to the constructor, which the
 * adapter keeps by reference. getView uses getItemViewType to send positions inside the list to
 * getDownloadView and anything past its end to getFooterView. Each row shows the title, the
 * description and the updated value, reformatted through DateUtils with the patterns "yyyy-MM-dd
 * hh:mm:ss" and "dd MMM, yyyy".
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.Downloads_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class DownloadsAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Downloads_pojo.data.Downloads> downloads;
	/**
	 * A positive value makes footer positions at or beyond it render as a zero-height view. At 0
	 * the progress footer is shown.
	 */
	protected int loadingThreshold = 0;

	public DownloadsAdapter(Activity activity,
			ArrayList<Downloads_pojo.data.Downloads> downloads) {
		this.activity = activity;
		this.downloads = downloads;
	}

	@Override
	public boolean isEnabled(int position) {
		// Footer positions are reported disabled, so only real download rows respond to taps.
		return (getItemViewType(position) == 1);
	}

	@Override
	public int getCount() {
		return this.downloads.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 downloads, positions 0 to 2 are type 1 and position 3 would be the footer type 0.
		return position >= downloads.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == 1 ? downloads.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Data rows use their position as ID; footer positions get -1.
		return getItemViewType(position) == 1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getFooterView(position,
				convertView, parent) : getDownloadView(position, convertView,
				parent);
	}

	public View getDownloadView(int position, View convertView, ViewGroup parent) {

		DownloadViewHolder viewHolder;

		// A new row is inflated and its three text views cached once. Recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new DownloadViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.download_list_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_download_title);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_updated_date);
			viewHolder.descriptionView = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(downloads.get(position).title);
		viewHolder.descriptionView.setText(downloads.get(position).description);
		viewHolder.dateView
				.setText(DateUtils.convertDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy",
						downloads.get(position).updated));
		return convertView;
	}

	/**
	 * For threshold 10 and position 12 this returns an empty zero-height TextView. For threshold 0
	 * it inflates progress_footer, or reuses convertView as is.
	 */
	public View getFooterView(int position, View convertView, ViewGroup parent) {
		// the ListView has reached the last row
		if (position >= loadingThreshold && loadingThreshold > 0) {
			// Show nothing
			TextView tv = new TextView(activity);
			tv.setHeight(0);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		View retval;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			retval = inflater
					.inflate(R.layout.progress_footer, parent, false);
		} else {
			// Already existing, reuse it
			retval = convertView;
		}
		return retval;
	}

	/**
	 * Keeps one row's text views so reuse avoids repeated lookups.
	 */
	public class DownloadViewHolder {
		public TextView titleView;
		public TextView dateView;
		public TextView descriptionView;
	}
}

/*
 * Lists events in a ListView from the list given to the constructor, held by reference. getView
 * sends positions inside the list, as classed by getItemViewType, to getEventView and later
 * positions to getFooterView. Each event row shows its start month and day, a time label built
 * from start_date and, when present, end_date, plus the title and location. All date text comes
 * from DateUtils.convertDate with explicit pattern strings.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.Events_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Events_pojo.data.Event> events;
	/**
	 * Positive values turn footer positions at or beyond it into a zero-height view. The initial 0
	 * keeps the progress footer.
	 */
	protected int loadingThreshold = 0;

	public EventsAdapter(Activity activity,
			ArrayList<Events_pojo.data.Event> events) {
		this.activity = activity;
		this.events = events;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only event rows are enabled; footer positions cannot be selected.
		return (getItemViewType(position) == 1);
	}

	@Override
	public int getCount() {
		return this.events.size();
	}

	@Override
	public int getItemViewType(int position) {
		// For 4 events, positions 0 to 3 return 1 and position 4 returns 0.
		return position >= events.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == 1 ? events.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return getItemViewType(position) == 1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getFooterView(position,
				convertView, parent) : getEventView(position, convertView,
				parent);
	}

	public View getEventView(int position, View convertView, ViewGroup parent) {

		EventViewHolder viewHolder;

		// Row views are looked up once at inflation and stored in the tag for recycled rows.
		if (convertView == null) {
			viewHolder = new EventViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.event_list_item, null);
			viewHolder.monthView = (TextView) convertView
					.findViewById(R.id.txt_eventmonth);
			viewHolder.dayView = (TextView) convertView
					.findViewById(R.id.txt_eventday);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.txt_evenTitle);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.txt_eventtime);
			viewHolder.locationView = (TextView) convertView
					.findViewById(R.id.txt_eventLocation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EventViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(events.get(position).title);

		// Month ("MMM") and day ("dd") both come from start_date, using the pattern "yyyy-MM-dd
		// hh:mm:ss".
		viewHolder.monthView.setText(DateUtils.convertDate(
				"yyyy-MM-dd hh:mm:ss", "MMM",
				events.get(position).start_date));
		viewHolder.dayView.setText(DateUtils.convertDate(
				"yyyy-MM-dd hh:mm:ss", "dd",
				events.get(position).start_date));
		// When end_date is present, the two "hh:mm a" times are joined by " - ", giving text such
		// as "09:30 AM - 11:00 AM". When end_date is null, only the start time is shown.
		if (events.get(position).end_date != null) {
			viewHolder.timeView
					.setText(DateUtils
							.convertDate("yyyy-MM-dd HH:mm:ss", "hh:mm a",
									events.get(position).start_date)
							+ " - "
							+ DateUtils
									.convertDate("yyyy-MM-dd HH:mm:ss",
											"hh:mm a", events.get(position).end_date));
		} else {
			viewHolder.timeView.setText(DateUtils
			.convertDate("yyyy-MM-dd HH:mm:ss", "hh:mm a",
					events.get(position).start_date));}
		viewHolder.locationView
				.setText(events.get(position).location);
		return convertView;
	}

	/**
	 * With threshold 15, position 15 gets a bare zero-height TextView. With threshold 0,
	 * progress_footer is inflated without attaching to the parent, or convertView is reused
	 * unchanged.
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
	 * Caches one event row's five text views.
	 */
	public class EventViewHolder {
		public TextView monthView;
		public TextView dayView;
		public TextView titleView;
		public TextView timeView;
		public TextView locationView;
	}
}

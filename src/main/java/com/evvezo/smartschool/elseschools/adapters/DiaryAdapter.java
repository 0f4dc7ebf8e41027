/*
 * Lists diary entries in a ListView, drawing each row from the list given to the constructor. The
 * adapter holds that list itself, not a copy. getView asks getItemViewType whether a position lies
 * inside the list (type 1) and fills a diary row if so; otherwise it builds a loading footer. Each
 * row shows the entry's creation date split into weekday, day and month, plus a title and subject,
 * with the date box coloured from the entry.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.Diary_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class DiaryAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Diary_pojo.data.Diary> diaries;
	/**
	 * When above zero, footer positions at or past this value get an empty zero-height view. At
	 * the initial 0 the progress footer is used instead.
	 */
	protected int loadingThreshold = 0;

	public DiaryAdapter(Activity activity,
			ArrayList<Diary_pojo.data.Diary> diaries) {
		this.activity = activity;
		this.diaries = diaries;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only rows backed by a diary entry can be tapped; footer positions report disabled.
		return (getItemViewType(position) == 1);
	}

	@Override
	public int getCount() {
		return this.diaries.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 entries, positions 0 to 4 give type 1 and position 5 gives type 0.
		return position >= diaries.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == 1 ? diaries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return getItemViewType(position) == 1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getFooterView(position,
				convertView, parent) : getDiaryView(position, convertView,
				parent);
	}

	public View getDiaryView(int position, View convertView, ViewGroup parent) {

		DiaryViewHolder viewHolder;

		// Views are looked up only when a row is inflated. Reused rows take their holder from the
		// tag.
		if (convertView == null) {
			viewHolder = new DiaryViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.diarylist_item, null);
			viewHolder.dateContainer = (RelativeLayout) convertView
					.findViewById(R.id.rel_date);
			viewHolder.dayView = (TextViewPlus) convertView
					.findViewById(R.id.tv_day);
			viewHolder.dateView = (TextViewPlus) convertView
					.findViewById(R.id.tv_date);
			viewHolder.monthView = (TextViewPlus) convertView
					.findViewById(R.id.tv_month);
			viewHolder.titleView = (TextViewPlus) convertView
					.findViewById(R.id.tv_title);
			viewHolder.subjectView = (TextViewPlus) convertView
					.findViewById(R.id.tv_subject);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DiaryViewHolder) convertView.getTag();
		}

		// Color.parseColor throws IllegalArgumentException when diary_type_color is not a colour
		// string it recognises, such as "#RRGGBB".
		viewHolder.dateContainer.setBackgroundColor(Color.parseColor(diaries.get(position).diary_type_color));

		// The same created string, paired with the pattern "dd-MM-yyyy", is formatted three times,
		// with "EEE", "dd" and "MMM", to fill the three date labels.
		viewHolder.dayView
				.setText(DateUtils.formatDate("EEE",
						diaries.get(position).created, "dd-MM-yyyy"));
		viewHolder.dateView
				.setText(DateUtils.formatDate("dd",
						diaries.get(position).created, "dd-MM-yyyy"));
		viewHolder.monthView
				.setText(DateUtils.formatDate("MMM",
						diaries.get(position).created, "dd-MM-yyyy"));
		viewHolder.titleView
				.setText(diaries.get(position).title);
		viewHolder.subjectView
				.setText(diaries.get(position).subject);
		return convertView;
	}

	/**
	 * With threshold 20, position 20 returns a bare TextView that takes no height. With threshold
	 * 0, the progress_footer layout is inflated against the parent without attaching it, or an
	 * existing convertView is returned unchanged.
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
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	public class DiaryViewHolder {
		public TextView dayView;
		public TextView dateView;
		public TextView monthView;
		public TextView titleView;
		public TextView subjectView;
		RelativeLayout dateContainer;
	}
}

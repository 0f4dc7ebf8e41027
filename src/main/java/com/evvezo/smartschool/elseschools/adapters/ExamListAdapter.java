/*
 * Lists exams in a ListView from the list passed to the constructor. Every row shows the exam
 * name, the standard and division given once at construction, and the exam's start_date. getView
 * uses getItemViewType to choose between an exam row for positions inside the list and a loading
 * footer for positions past its end.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.Examlist_pojo;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class ExamListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Examlist_pojo.data.Exams> exams;
	protected int loadingThreshold = 0;
	/**
	 * These values are the same on every row and are set only by the constructor.
	 */
	String division, standard;

	public ExamListAdapter(Activity activity,
			ArrayList<Examlist_pojo.data.Exams> exams, String standard,
			String division) {
		this.activity = activity;
		this.exams = exams;
		this.standard = standard;
		this.division = division;
	}

	@Override
	public boolean isEnabled(int position) {
		// Footer positions are disabled, so only exam rows can be tapped.
		return (getItemViewType(position) == 1);
	}

	@Override
	public int getCount() {
		return this.exams.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 2 exams, positions 0 and 1 give 1 and position 2 gives 0.
		return position >= exams.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == 1 ? exams.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return getItemViewType(position) == 1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getFooterView(position,
				convertView, parent) : getExamView(position, convertView,
				parent);
	}

	public View getExamView(int position, View convertView, ViewGroup parent) {

		ExamViewHolder viewHolder;

		// A row is inflated and its views cached only when no recycled view is supplied.
		if (convertView == null) {
			viewHolder = new ExamViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.exam_list_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_studentName);
			viewHolder.standardView = (TextView) convertView
					.findViewById(R.id.tv_standard);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_dateofbirth);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExamViewHolder) convertView.getTag();
		}

		// The labels are built by string concatenation, so a null name shows as "Exam Name: null".
		viewHolder.nameView.setText("Exam Name: " + exams.get(position).name);
		viewHolder.standardView.setText("Standard: " + standard + "  "
				+ "Division: " + division);

		// start_date is appended exactly as received, with no date reformatting.
		viewHolder.dateView.setText("Exam Date: "
				+ exams.get(position).start_date);

		return convertView;
	}

	/**
	 * A positive threshold at or below the position yields a zero-height TextView. Otherwise
	 * progress_footer is inflated, or convertView is reused as is.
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
	 * Holds the three text views of an exam row for reuse.
	 */
	public class ExamViewHolder {
		public TextView nameView;
		public TextView standardView;
		public TextView dateView;
	}
}

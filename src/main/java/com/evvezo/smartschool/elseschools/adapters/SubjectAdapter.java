/*
 * Lists subject names from a subject-wise exam response in a ListView, using the list given to the
 * constructor by reference. getView classes each position with getItemViewType: a position inside
 * the list gets a subject row showing subject_name, and a later position gets a loading footer.
 * standard and division are stored alongside the list when the adapter is built.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.SubjectWiseExam_pojo;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<SubjectWiseExam_pojo.data.Subjects> subjects;
	/**
	 * A value above zero turns footer positions at or past it into a zero-height view. At 0 the
	 * progress footer is used.
	 */
	protected int loadingThreshold = 0;
	String division, standard;

	public SubjectAdapter(Activity activity,
			ArrayList<SubjectWiseExam_pojo.data.Subjects> subjects,
			String standard, String division) {
		this.activity = activity;
		this.subjects = subjects;
		this.standard = standard;
		this.division = division;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only subject rows are enabled; footer positions ignore taps.
		return (getItemViewType(position) == 1);
	}

	@Override
	public int getCount() {
		return this.subjects.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 6 subjects, positions 0 to 5 are type 1 and position 6 is type 0.
		return position >= subjects.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == 1 ? subjects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Subject rows use their position as ID; footer positions get -1.
		return getItemViewType(position) == 1 ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getFooterView(position,
				convertView, parent) : getSubjectView(position, convertView,
				parent);
	}

	public View getSubjectView(int position, View convertView, ViewGroup parent) {

		SubjectViewHolder viewHolder;

		// The single text view is looked up only when a row is first inflated. Recycled rows read
		// the holder back from the tag.
		if (convertView == null) {
			viewHolder = new SubjectViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.subject_list_item, null);
			viewHolder.subjectView = (TextView) convertView
					.findViewById(R.id.tv_subject);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SubjectViewHolder) convertView.getTag();
		}

		viewHolder.subjectView.setText(subjects.get(position).subject_name);
		return convertView;
	}

	/**
	 * For threshold 8 and position 9, an empty TextView of height 0 is returned. For threshold 0,
	 * progress_footer is inflated without attaching, or convertView is returned unchanged.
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
	 * Caches the subject row's text view.
	 */
	public class SubjectViewHolder {
		public TextView subjectView;
	}
}

/*
 * Lists a student's subject scores, one row per subject, showing the name and the marks as
 * "obtained / total". getView chooses between a score row and a progress footer through
 * getItemViewType, which marks any position at or beyond the score count as footer type 0.
 * isEnabled, getItem and getItemId apply the same test, giving false, null and -1 for footer
 * positions.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.ExamResult;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class ExamResultAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<ExamResult.data.ExamScores.Subject_Scores> scores;
	/**
	 * With a positive value, footer positions at or past this index get a zero-height view instead
	 * of the progress footer; the default 0 keeps the progress footer.
	 */
	protected int footerThreshold = 0;

	public ExamResultAdapter(Activity activity, ArrayList<ExamResult.data.ExamScores.Subject_Scores> scores) {
		this.activity = activity;
		this.scores = scores;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == 1;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a score row and type 0 a footer. With 5 scores, positions 0 to 4 are type 1
		// and position 5 would be type 0.
		return (position >= scores.size()) ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return (getItemViewType(position) == 1) ? scores.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (getItemViewType(position) == 1) ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0)
			return getFooterView(position, convertView, parent);
		else
			return getScoreView(position, convertView, parent);
	}

	/**
	 * Reuses the recycled row's holder. With 42 obtained out of 50, the score text reads "42 /
	 * 50".
	 */
	public View getScoreView(int position, View convertView, ViewGroup parent) {
		ExamResultViewHolder holder;
		if (convertView == null) {
			holder = new ExamResultViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.resultscore_listitem, null);
			holder.subjectName = (TextView) convertView
					.findViewById(R.id.tv_subjectname);
			holder.score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ExamResultViewHolder) convertView.getTag();
		}

		holder.subjectName.setText(scores.get(position).Subject_name);
		holder.score.setText(scores.get(position).obtained_marks + " / " + scores.get(position).total_marks);
		return convertView;
	}

	public View getFooterView(int position, View convertView, ViewGroup parent) {
		// With footerThreshold 10, position 12 gets the zero-height view. With the default 0, this
		// check fails and the progress footer is used.
		if (position >= footerThreshold && footerThreshold > 0) {
			// footer is not visible, so return a shim view
			TextView v = new TextView(activity);
			v.setHeight(0);
			v.setGravity(Gravity.CENTER);
			return v;
		}

		// A recycled view is returned as is. A new one is inflated with the parent's layout params
		// but not attached to it.
		if (convertView == null) {
			return activity.getLayoutInflater().inflate(
					R.layout.progress_footer, parent, false);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Caches the score row's two text views for reuse.
	 */
	public class ExamResultViewHolder {
		public TextView subjectName, score;
	}
}

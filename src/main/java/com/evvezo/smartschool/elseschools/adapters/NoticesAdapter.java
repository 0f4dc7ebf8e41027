/*
 * Lists notices with an HTML-rendered title, a plain description and a reformatted creation date.
 * getItemViewType treats positions at or beyond the notice count as footer type 0. getView,
 * isEnabled, getItem and getItemId all branch on that type: notice rows are type 1, and footer
 * positions get the progress footer, false, null and -1.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.Notices_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class NoticesAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<Notices_pojo.data.Notices> notices;
	/**
	 * With a positive value, footer positions at or past this index get a zero-height view instead
	 * of the progress footer; the default 0 keeps the progress footer.
	 */
	protected int footerThreshold = 0;

	public NoticesAdapter(Activity activity, ArrayList<Notices_pojo.data.Notices> notices) {
		this.activity = activity;
		this.notices = notices;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == 1;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 notices, positions 0 to 2 are notice rows (type 1) and position 3 would be a
		// footer (type 0).
		return (position >= notices.size()) ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return (getItemViewType(position) == 1) ? notices.get(position) : null;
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
			return getNoticeView(position, convertView, parent);
	}

	/**
	 * Builds or reuses a notice row and fills it from the notice at this position.
	 */
	public View getNoticeView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		if (convertView == null) {
			holder = new NoticeViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.notices_list_item, null);
			// The title and description go into the views with ids tv_studentName and tv_standard,
			// so notices_list_item must keep those ids.
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_studentName);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_standard);
			holder.noticeDate = (TextView) convertView
					.findViewById(R.id.notice_date);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		// The title is parsed as HTML, so markup such as bold tags shows as formatting, while the
		// description is shown as plain text.
		holder.title.setText(Html.fromHtml(notices.get(position).title));
		holder.description.setText(notices.get(position).description);
		holder.noticeDate.setText(DateUtils.formatDate(
				"dd, MMM yyyy hh:mm a",
				notices.get(position).created,
				"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	public View getFooterView(int position, View convertView, ViewGroup parent) {
		// With footerThreshold 20, position 25 gets the zero-height view. With the default 0, this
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
	 * Caches the notice row's three text views for reuse.
	 */
	public class NoticeViewHolder {
		public TextView title, description, noticeDate;
	}
}

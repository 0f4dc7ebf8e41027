/*
 * Shows a parent's children as list rows with the full name, the standard and division, and the
 * date of birth when it can be reformatted. Positions below the list size are student rows.
 * Positions at or past it count as footers and get either a progress footer or an empty
 * zero-height view, chosen by footerCount. Student rows are reused through a StudentViewHolder
 * stored in the row's tag.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.UserInfo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class StudentListAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<UserInfo.data.Parents.children> students;
    /**
     * Starts at 0 and is only read here; while it is 0, every footer position gets the progress
     * footer.
     */
    protected int footerCount = 0;

    public StudentListAdapter(Activity activity,
                              ArrayList<UserInfo.data.Parents.children> students) {
        this.activity = activity;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a student row and type 0 is a footer; with 3 students, positions 0 to 2 are
        // type 1 and position 3 is type 0.
        return (position >= students.size()) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == 1);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {

        // Footer positions have no backing child, so they give null here and -1 from getItemId,
        // and isEnabled keeps them from being clicked.
        return (getItemViewType(position) == 1) ? students.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return (getItemViewType(position) == 1) ? position : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            return getFooterView(position, convertView, parent);
        }
        return getStudentView(position, convertView, parent);
    }

    public View getStudentView(int position, View convertView, ViewGroup parent) {
        StudentViewHolder holder;
        if (convertView == null) {
            holder = new StudentViewHolder();
            LayoutInflater inflate = LayoutInflater.from(activity);
            convertView = inflate.inflate(R.layout.student_list_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.tv_studentName);
            holder.standard = (TextView) convertView.findViewById(R.id.tv_standard);
            holder.dateOfBirth = (TextView) convertView.findViewById(R.id.tv_dateofbirth);

            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }
        // String concatenation writes a null name part as the text null, and an empty middle name
        // leaves two spaces between the first and last names.
        holder.name.setText(students.get(position).first_name + " " + students.get(position).middle_name + " " + students.get(position).last_name);
        holder.standard.setText("Standard: " + students.get(position).standard + "  Division: " + students.get(position).division);
        // A null date_of_birth hides the dateOfBirth view, as an unparsable one does.
        if (students.get(position).date_of_birth != null) {
            // The same conversion runs again below to produce the text; an empty result counts as
            // no usable date.
            if (!DateUtils.changeDateFormat("yyyy-MM-dd", "dd MMM, yyyy",
                    students.get(position).date_of_birth).equals("")) {
                holder.dateOfBirth.setVisibility(View.VISIBLE);
                holder.dateOfBirth.setText("Date of Birth: " + DateUtils.changeDateFormat("yyyy-MM-dd", "dd MMM, yyyy",
                        students.get(position).date_of_birth));
            } else {
                // INVISIBLE keeps the view's space, so rows with and without a date keep the same
                // layout; each branch sets visibility because a reused row keeps its last state.
                holder.dateOfBirth.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.dateOfBirth.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    public View getFooterView(int position, View convertView, ViewGroup parent) {
        // With footerCount 2, position 5 gets a new zero-height TextView that takes no space,
        // while position 1 gets the progress footer.
        if (position >= footerCount && footerCount > 0) {
            TextView txt = new TextView(activity);
            txt.setHeight(0);
            txt.setGravity(Gravity.CENTER);

            return txt;
        }

        if (convertView == null) {
            // The footer is inflated against the parent without being attached, so its own layout
            // params apply; a reused view is returned as it is.
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.progress_footer, parent, false);
        }

        return convertView;

    }


    public class StudentViewHolder {
        public TextView name, standard, dateOfBirth;
    }

}

/*
 * Lists one subject's results exam by exam: the exam name, the start date, obtained over total
 * marks, the percentage, the grade, and the highest marks in class and division. Positions below
 * the exam count are exam rows, and later ones are footers handled by getFooterView according to
 * footerCount. Exam rows are reused through an ExamViewHolder kept in the row's tag, so each bind
 * sets every text and visibility again.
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
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class SubjectWiseExamAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<SubjectWiseExam_pojo.data.Subjects.Exams> exams;
    /**
     * Stays 0 until something assigns it; while it is 0, every footer position gets the progress
     * footer.
     */
    protected int footerCount = 0;

    public SubjectWiseExamAdapter(Activity activity, ArrayList<SubjectWiseExam_pojo.data.Subjects.Exams> exams) {
        this.activity = activity;
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an exam row, and type 0 marks a position at or past the list size.
        return (position >= exams.size()) ? 0 : 1;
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

        // Footer positions have no exam, so they give null here and -1 from getItemId, and
        // isEnabled blocks clicks on them.
        return (getItemViewType(position) == 1) ? exams.get(position) : null;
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
        return getExamView(position, convertView, parent);
    }




    public View getExamView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        if (convertView == null) {
            holder = new ExamViewHolder();
            LayoutInflater inflate = LayoutInflater.from(activity);
            convertView = inflate.inflate(R.layout.resultsubjectwise_listitem, null);

            holder.examName = (TextView) convertView.findViewById(R.id.tv_examname);
            holder.examDate = (TextView) convertView.findViewById(R.id.tv_examdate);
            holder.obtainedMarks = (TextView) convertView.findViewById(R.id.tv_obtainedmarks);
            holder.percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
            holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.highestInClass = (TextView) convertView.findViewById(R.id.tv_highestinclass);
            holder.highestInDivision = (TextView) convertView.findViewById(R.id.tv_highestindevision);

            convertView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();


        }

        holder.examName.setText(exams.get(position).exam_name);
        // The start date is expected as dd-MM-yyyy and is shown as the day, the short month name
        // and the year.
        holder.examDate.setText(DateUtils.changeDateFormat("dd-MM-yyyy", "dd MMM, yyyy",
        		exams.get(position).startdate));
        // Subject_Scores must be present for every exam, along with its percentage and grade,
        // since all are used without a null check; the marks read like "45 / 50".
        holder.obtainedMarks.setText(exams.get(position).Subject_Scores.obtained_marks + " / " + exams.get(position).Subject_Scores.total_marks);

        // An empty percentage hides the view but keeps its space; setting visibility in both
        // branches clears whatever a reused row brought along, and the grade below works the same
        // way.
        if (exams.get(position).Subject_Scores.percentage.equals("")) {
            holder.percentage.setVisibility(View.INVISIBLE);
        } else {
            holder.percentage.setVisibility(View.VISIBLE);
            holder.percentage.setText("Percentage: " + exams.get(position).Subject_Scores.percentage);
        }

        if (exams.get(position).Subject_Scores.grade.equals("")) {
            holder.grade.setVisibility(View.INVISIBLE);
        } else {
            holder.grade.setVisibility(View.VISIBLE);
            holder.grade.setText("Grade: " + exams.get(position).Subject_Scores.grade);
        }

        // The highest marks are shown as received, with no empty check, so an empty value leaves
        // only the label.
        holder.highestInClass.setText("Highest In Class: " + exams.get(position).Subject_Scores.HigestInClass);
        holder.highestInDivision.setText("Highest In Division: " + exams.get(position).Subject_Scores.HighestInDivision);

        return convertView;
    }


    public View getFooterView(int position, View convertView, ViewGroup parent) {
        // With footerCount 4, position 6 gets a new zero-height TextView and position 2 gets the
        // progress footer.
        if (position >= footerCount && footerCount > 0) {
            TextView txt = new TextView(activity);
            txt.setHeight(0);
            txt.setGravity(Gravity.CENTER);

            return txt;
        }

        if (convertView == null) {
            // A reused footer is handed back unchanged, and a new one is inflated against the
            // parent without being attached so that the footer layout's params apply.
            convertView = activity.getLayoutInflater().inflate(R.layout.progress_footer, parent, false);
        }

        return convertView;

    }


    public class ExamViewHolder {
        public TextView examName, examDate, obtainedMarks, percentage, grade, highestInClass, highestInDivision;
    }
}

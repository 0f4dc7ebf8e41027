/*
 * Fills a result screen for a single subject from data handed in through the arguments, without
 * any network call. onCreateView reads the subject and the student's name, standard and division.
 * initViews writes the header lines and then calls loadExams. loadExams either binds the subject's
 * exam list to SubjectWiseExamAdapter or, when there are no exams, hides the main layout and shows
 * a not-available message.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.SubjectWiseExamAdapter;
import com.evvezo.smartschool.elseschools.modal.SubjectWiseExam_pojo;
import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;

/*
 * Shows the exam results of one subject for a student.
 */

public class SubjectResultFragment extends Fragment {

	TextView subjectNameView,noDataMessage;
	String studentId,studentName,standard,division;
	ListView scoreList;
	SubjectWiseExamAdapter examAdapter;
	ProgressBar progressBar;
	ConnectionDetector connectionDetector;
	PrefsHelper prefsHelper;
	SubjectWiseExam_pojo.data.Subjects subject;
	RelativeLayout mainLayout,noInternetLayout;
	Button refreshButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.result_fragment_new_subjectwise, container, false);

		((MainActivity) getActivity())
				.setToolbarTitle("Result", getActivity().getResources()
						.getColor(R.color.actionBarColor));

		connectionDetector = new ConnectionDetector(getActivity());
		prefsHelper = new PrefsHelper(getActivity());

		// SubjectDetails must hold a subject object, since initViews dereferences it for the name
		// and exam list.
		subject = (SubjectWiseExam_pojo.data.Subjects) getArguments()
				.getSerializable("SubjectDetails");
		studentId = getArguments().getString("studentId");
		studentName = getArguments().getString("studentName");
		standard = getArguments().getString("standard");
		division = getArguments().getString("division");
		initViews(view);

		return view;
	}

	private void initViews(View view) {

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_listview_score);
		noDataMessage = (TextView) view.findViewById(R.id.noListDataAvailableMsg);
		mainLayout = (RelativeLayout) view.findViewById(R.id.relativeMainLayout);
		noInternetLayout = (RelativeLayout) view.findViewById(R.id.RelativeNoInterNetConnection);
		refreshButton = (Button) view.findViewById(R.id.button_referesh);
		// The spinner, message and offline panel start hidden; nothing here is loaded remotely, so
		// only loadExams may reveal the message.
		progressBar.setVisibility(View.GONE);
		noDataMessage.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);

		TextView student = (TextView) view.findViewById(R.id.tv_studentName);
		TextView std = (TextView) view.findViewById(R.id.tv_StdDiv);
		subjectNameView = (TextView) view.findViewById(R.id.tv_SubjectName);
		scoreList = (ListView) view.findViewById(R.id.listview_scorelist);

		

		mainLayout.setVisibility(View.VISIBLE);
		// Label and value get separate font colors; the value is inserted as HTML, and a null
		// studentName appears as the text null.
		student.setText(Html.fromHtml("<font color=#ff0099cc>Name: </font>"
				+ "<font color=#000000>" + studentName + "</font>"),
				TextView.BufferType.SPANNABLE);
		subjectNameView.setText(subject.subject_name);
		// Standard and division share one line, each with its own colored label, for example
		// Standard: 5 followed by Division: A.
		std.setText(Html.fromHtml("<font color=#ff0099cc>Standard: </font>"
				+ "<font color=#000000>" + standard
				+ "</font>"+"<font color=#ff0099cc>  Division: </font>"
				+ "<font color=#000000>" + division + "</font>"), TextView.BufferType.SPANNABLE);
		
		
			loadExams();
		
		
		

	}
	
	
	
	private void loadExams() {
		
		noDataMessage.setVisibility(View.GONE);
		
		try {
			// A null list and an empty one are treated alike: with zero exams the main layout is
			// hidden and the not-available text is shown.
			if (subject.Exams == null || subject.Exams.size() < 1) {
				mainLayout.setVisibility(View.GONE);
				noDataMessage.setVisibility(View.VISIBLE);
				noDataMessage.setText("Exam Result is not Available.");
			} else {

				mainLayout.setVisibility(View.VISIBLE);
				examAdapter = new SubjectWiseExamAdapter(getActivity(),subject.Exams);
				scoreList.setAdapter(examAdapter);
			}
		} catch (Exception je) {
			// Any exception is only logged, leaving the views in the state set before it was
			// thrown.
			je.printStackTrace();
		}
	

	}

}

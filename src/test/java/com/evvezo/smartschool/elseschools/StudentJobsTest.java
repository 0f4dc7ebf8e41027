/*
 * These Robolectric tests cover the parent flows behind a login: the diary calendar opened from
 * the home tile, and exam results opened from the drawer in both exam-wise and subject-wise form.
 * They also check that two list adapters reset recycled rows. The @Before step stores a parent
 * login in preferences, so tiles and drawer rows open the child picker instead of the login
 * screen. The static helpers handle the repeated steps: waiting for a list to reach a row count,
 * reading a row's TextView, picking a child and choosing a result mode. They reuse
 * HomeEventsTest.find, TestSupport.waitFor and the request counts from TestSupport.served.
 */
package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.adapters.StudentListAdapter;
import com.evvezo.smartschool.elseschools.adapters.SubjectWiseExamAdapter;
import com.evvezo.smartschool.elseschools.fragments.DiaryCalendarFragment;
import com.evvezo.smartschool.elseschools.fragments.ExamListFragment;
import com.evvezo.smartschool.elseschools.fragments.ExamResultFragment;
import com.evvezo.smartschool.elseschools.fragments.ExamSubjectListFragment;
import com.evvezo.smartschool.elseschools.fragments.StudentListFragment;
import com.evvezo.smartschool.elseschools.fragments.SubjectResultFragment;
import com.evvezo.smartschool.elseschools.modal.SubjectWiseExam_pojo;
import com.evvezo.smartschool.elseschools.modal.UserInfo;
import com.evvezo.smartschool.shivsagar.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest {

    /**
     * The server runs once for the whole class; tests that stop it for a fake server restart it in
     * finally.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    @Before
    public void logIn() {
        // This runs before each test builds MainActivity, so screens that check for a login find a
        // stored parent id.
        TestSupport.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * getChildCount counts laid-out rows, so the wait needs exactly that many children; a stale or
     * empty list keeps the wait going until it times out.
     */
    static ListView list(MainActivity main, int id, int rows) throws Exception {
        TestSupport.waitFor(() -> HomeEventsTest.find(main, id) != null
                && ((ListView) HomeEventsTest.find(main, id)).getChildCount() == rows);
        return (ListView) HomeEventsTest.find(main, id);
    }

    /**
     * row indexes laid-out children, which matches the adapter position only while the list is
     * scrolled to the top.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Checks that the picker lists two children and that the first one is named as expected, then
     * clicks the given row. The always-true wait lets the next screen or dialog appear.
     */
    static void pickChild(MainActivity main, int row) throws Exception {
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof StudentListFragment);
        ListView children = list(main, R.id.studentsRecyclerView, 2);
        assertEquals("Meera A Patil", text(children, 0, R.id.tv_studentName));
        children.performItemClick(children.getChildAt(row), row, row);
        TestSupport.waitFor(() -> true);
    }

    /** Picks exam-wise (0) or subject-wise (1) in the result choice dialog. */
    static void choose(int item) throws Exception {
        // The label of item 1 confirms this is the result-mode dialog before the click is made by
        // position alone.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("View subject wise result", choices.getAdapter().getItem(1).toString());
        choices.performItemClick(null, item, item);
        TestSupport.waitFor(() -> true);
    }

    /**
     * Counts only pixels exactly equal to opaque white, so two renders of the same view can be
     * compared.
     */
    static int whitePixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            count += pixel == Color.WHITE ? 1 : 0;
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void diaryFromTheHomeTileShowsTheMonthAndMarksAnEntryDone() throws Exception {
        MainActivity main = AccountTest.main();
        // Tile 5 is the diary; with the stored login it now leads to the child picker instead of
        // to login.
        TestSupport.waitFor(() -> ((GridView) main.findViewById(R.id.grid_view_dashboard)).getChildCount() == 9);
        GridView tiles = main.findViewById(R.id.grid_view_dashboard);
        tiles.performItemClick(tiles.getChildAt(5), 5, 5);
        pickChild(main, 0);
        assertTrue(AccountTest.content(main) instanceof DiaryCalendarFragment);
        ListView entries = list(main, R.id.diary_listView, 2);
        // Taken after the first month has loaded, this count is compared at the end to show that
        // later month loads add no dispatcher threads.
        int dispatchers = TestSupport.volleyThreads();
        assertEquals("Maths worksheet", text(entries, 0, R.id.tv_title));
        // The first entry's date block is drawn with a fixed colour, which is checked as an exact
        // ARGB value.
        assertEquals(0xFF3F51B5, ((ColorDrawable) entries.getChildAt(0).findViewById(R.id.rel_date).getBackground()).getColor());
        CompactCalendarView calendar = (CompactCalendarView) HomeEventsTest.find(main, R.id.calendar_view);
        // With native graphics mode set on this method the render holds real pixels, and a pixel
        // near the bottom-left corner must be the calendar background colour.
        Bitmap month = TestSupport.drawn(calendar);
        assertEquals(main.getResources().getColor(R.color.attendance_calendar_background), month.getPixel(1, month.getHeight() - 2));
        // After the event markers are removed, a second render must have fewer white pixels, which
        // shows the markers were drawn in white.
        calendar.removeAllEvents();
        assertTrue("white dots on the entries' days", whitePixels(month) > whitePixels(TestSupport.drawn(calendar)));

        entries.performItemClick(entries.getChildAt(0), 0, 0);
        // The diary detail opens as a DialogFragment tagged "fragment_edit_name", so it is found
        // by that tag.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        DialogFragment detail = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        TextView button = detail.getView().findViewById(R.id.tvButtonDone);
        assertEquals("Completed", button.getText().toString());
        // Completing the entry posts a status update and reloads the diary, so the wait needs the
        // dialog gone and a second get_by_student POST.
        button.performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") == null
                && TestSupport.served("POST /diaries/api_get_by_student") == 2);
        // The update path carries the first entry's id 1 and status yes.
        assertEquals(1, TestSupport.served("/diaries/api_update_status/id:1/status:yes"));

        ListView reloaded = list(main, R.id.diary_listView, 2);
        reloaded.performItemClick(reloaded.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        DialogFragment again = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // After the reload the same entry offers "Not Completed", which shows that the new status
        // came back from the server.
        assertEquals("Not Completed", ((TextView) again.getView().findViewById(R.id.tvButtonDone)).getText().toString());
        again.dismiss();

        ((CompactCalendarView) HomeEventsTest.find(main, R.id.calendar_view)).showNextMonth();
        // showNextMonth starts a third diary load, and the next month has no entries, so the
        // no-data message is shown.
        TestSupport.waitFor(() -> HomeEventsTest.find(main, R.id.noListDataAvailableMsg).isShown());
        assertEquals(3, TestSupport.served("POST /diaries/api_get_by_student"));
        assertEquals("the month loads reuse the app's request queue", dispatchers, TestSupport.volleyThreads());
    }

    @Test
    public void resultsFromTheDrawerExamWiseAndSubjectWise() throws Exception {
        MainActivity main = AccountTest.main();
        // Drawer row 6 opens results through the child picker and then the result-mode dialog.
        AccountTest.clickDrawerRow(main, 6);
        pickChild(main, 0);
        choose(0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamListFragment);
        // The exam list reuses the studentsRecyclerView id and holds two exams.
        ListView exams = list(main, R.id.studentsRecyclerView, 2);
        exams.performItemClick(exams.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamResultFragment);
        ListView scores = list(main, R.id.listview_score, 3);
        assertEquals("Percentage: 83.67", ((TextView) HomeEventsTest.find(main, R.id.tv_Percentage)).getText().toString());
        assertEquals("Grade: A2", ((TextView) HomeEventsTest.find(main, R.id.tv_Grade)).getText().toString());
        assertEquals("Remark: Excellent", ((TextView) HomeEventsTest.find(main, R.id.tv_Remarks)).getText().toString());
        // The score text begins with the mark, so its first space-separated word of the third row
        // is compared.
        assertEquals("91", text(scores, 2, R.id.tv_score).split(" ")[0]);

        main.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamListFragment);
        ListView back = list(main, R.id.studentsRecyclerView, 2);
        // The second exam has no result, so its result screen shows the no-data message instead of
        // scores.
        back.performItemClick(back.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamResultFragment
                && HomeEventsTest.find(main, R.id.noListDataAvailableMsg).isShown());
        assertEquals("Exam Result is not Available.", ((TextView) HomeEventsTest.find(main, R.id.noListDataAvailableMsg)).getText().toString());

        // The active network is kept before the screen is opened offline; restoring it and
        // pressing retry must load the three scores and hide the offline panel.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        main.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamListFragment);
        connectivity.setActiveNetworkInfo(null);
        // The click passes a null view, so only the position and id reach the list's handler.
        list(main, R.id.studentsRecyclerView, 2).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamResultFragment);
        connectivity.setActiveNetworkInfo(online);
        HomeEventsTest.find(main, R.id.button_referesh).performClick();
        list(main, R.id.listview_score, 3);
        assertEquals(View.GONE, HomeEventsTest.find(main, R.id.RelativeNoInterNetConnection).getVisibility());

        // A second pass through the drawer chooses subject-wise results for the same child.
        AccountTest.clickDrawerRow(main, 6);
        pickChild(main, 0);
        choose(1);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamSubjectListFragment);
        ListView subjects = list(main, R.id.students_listView, 3);
        assertEquals("Maths", text(subjects, 0, R.id.tv_subject));
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof SubjectResultFragment);
        // The Maths subject has a single exam row with its obtained and highest marks.
        ListView marks = list(main, R.id.listview_scorelist, 1);
        assertEquals("86 / 100", text(marks, 0, R.id.tv_obtainedmarks));
        assertEquals("Highest In Class: 93", text(marks, 0, R.id.tv_highestinclass));
        assertEquals("Highest In Division: 86", text(marks, 0, R.id.tv_highestindevision));

        main.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> AccountTest.content(main) instanceof ExamSubjectListFragment);
        list(main, R.id.students_listView, 3);
        // A plain-text body sent with status 200 is not valid JSON, and the subject list must show
        // its no-exam message.
        HttpServer fake = TestSupport.fakeServer("Service Unavailable");
        try {
            ((ExamSubjectListFragment) AccountTest.content(main)).loadSubjects();
            TestSupport.waitFor(() -> HomeEventsTest.find(main, R.id.noListDataAvailableMsg).isShown());
            assertEquals("You have not apeared in any exam.", ((TextView) HomeEventsTest.find(main, R.id.noListDataAvailableMsg)).getText().toString());
        } finally {
            fake.stop(0);
            TestSupport.startServer();
        }
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnBirthDateAndMarks() throws Exception {
        MainActivity main = AccountTest.main();
        // The adapters are tested directly without the server; the throwaway ListView only serves
        // as the parent for getView.
        ListView parent = new ListView(main);
        // Gson builds the model from minimal JSON in which the first child has a birth date and
        // the second has none.
        UserInfo info = new Gson().fromJson("{\"data\":{\"Parents\":{\"children\":[{\"first_name\":\"Meera\","
                + "\"date_of_birth\":\"2015-04-02\"},{\"first_name\":\"Rohan\"}]}}}", UserInfo.class);
        StudentListAdapter students = new StudentListAdapter(main, info.data.Parents.children);
        View row = students.getView(0, null, parent);
        assertEquals("Date of Birth: 02 Apr, 2015", ((TextView) row.findViewById(R.id.tv_dateofbirth)).getText().toString());
        // The same row view is reused for the second child, so the adapter must hide the date
        // rather than keep the first child's date.
        students.getView(1, row, parent);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_dateofbirth).getVisibility());

        // The first exam has empty percentage and grade, and the second has both values.
        SubjectWiseExam_pojo subjects = new Gson().fromJson("{\"data\":{\"Subjects\":[{\"Exams\":["
                + "{\"Subject_Scores\":{\"percentage\":\"\",\"grade\":\"\"}},"
                + "{\"Subject_Scores\":{\"percentage\":\"86\",\"grade\":\"A2\"}}]}]}}", SubjectWiseExam_pojo.class);
        SubjectWiseExamAdapter marks = new SubjectWiseExamAdapter(main, subjects.data.Subjects.get(0).Exams);
        View exam = marks.getView(0, null, parent);
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.tv_grade).getVisibility());
        // Recycling the row whose grade was hidden for the second exam must make the percentage
        // and grade visible again.
        marks.getView(1, exam, parent);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_percentage).getVisibility());
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_grade).getVisibility());
    }
}

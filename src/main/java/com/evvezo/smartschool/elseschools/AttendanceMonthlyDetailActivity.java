/*
 * Shows a month calendar for attendance and keeps the activity title in step with the month on
 * screen. onCreate builds the toolbar and calendar, sets the title from the calendar's current
 * month, then registers a listener whose month-scroll callback formats the new month's first day
 * into the title; day clicks are only logged.
 */
package com.evvezo.smartschool.elseschools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AttendanceMonthlyDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    ConnectionDetector connection;
    PrefsHelper prefs;
    /**
     * Produces an abbreviated month name, " - " and a four-digit year in the device's default
     * locale; used for the first title and for every month-scroll update.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());

    CompactCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.attendace_monthlydetail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new PrefsHelper(this);
        connection = new ConnectionDetector(this);
        calendarView = (CompactCalendarView) findViewById(R.id.calendar_view);
        calendarView.drawSmallIndicatorForEvents(true);
        // Runs before the listener is registered, so the month shown at start also gets a title,
        // not only months reached by scrolling.
        updateTitle(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                Log.d("MainActivity", "inside onclick " + dateClicked);

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The calendar passes the first day of the month scrolled to, so the title always
                // names a whole month, never the clicked day.
                updateTitle(monthFormat.format(firstDayOfNewMonth));
            }
        });
    }

    private void updateTitle(String string) {
        setTitle(string);
    }
}

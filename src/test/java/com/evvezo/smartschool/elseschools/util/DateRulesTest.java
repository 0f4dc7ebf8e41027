/*
 * Checks DateUtil and DateUtils against SimpleDateFormat: pattern conversion, handling of
 * unparseable text, and dates offset from today.
 */
package com.evvezo.smartschool.elseschools.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRulesTest {

    @Test
    public void bothDateFormattersTakeTheirOwnArgumentOrderAndTreatBadInputApart() {
        // DateUtil.formatDate takes input pattern, output pattern, text; DateUtils.formatDate on
        // the next line takes output pattern, text, input pattern.
        assertEquals("05 Mar, 2021", DateUtil.formatDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy", "2021-03-05 10:00:00"));
        assertEquals("Fri", DateUtils.formatDate("EEE", "05-03-2021", "dd-MM-yyyy"));
        // Unparseable text comes back as is here; DateUtils.changeDateFormat turns it, and null,
        // into an empty string.
        assertEquals("soon", DateUtil.formatDate("yyyy-MM-dd", "dd MMM, yyyy", "soon"));
        assertEquals("", DateUtils.changeDateFormat("yyyy-MM-dd", "dd MMM, yyyy", "soon"));
        assertEquals("", DateUtils.changeDateFormat("yyyy-MM-dd", "dd MMM, yyyy", null));
    }

    @Test
    public void dayOffsetsCountFromToday() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        assertEquals(format.format(day.getTime()), DateUtils.getCurrentDate("dd-MM-yyyy"));
        day.add(Calendar.DAY_OF_MONTH, -6);
        assertEquals(format.format(day.getTime()), DateUtil.fromDateByOffset("dd-MM-yyyy", -6));
        // Adding 12 to the date six days back lands six days ahead of today.
        day.add(Calendar.DAY_OF_MONTH, 12);
        assertEquals(format.format(day.getTime()), DateUtils.getDateAfterDays("dd-MM-yyyy", 6));
    }
}

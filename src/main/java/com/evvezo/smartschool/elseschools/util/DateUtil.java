package com.evvezo.smartschool.elseschools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date text helpers whose arguments come in the order (input format, output format, value).
 */
public class DateUtil {

	/** Rewrites value from inFormat to outFormat; a value that does not parse comes back as it is. */
	public static String formatDate(String inFormat, String outFormat, String value) {
		return formatDate(inFormat, outFormat, value, value);
	}

	/** Rewrites value from inFormat to outFormat; a value that does not parse gives fallback. */
	static String formatDate(String inFormat, String outFormat, String value, String fallback) {
		try {
			return new SimpleDateFormat(outFormat, Locale.getDefault())
					.format(new SimpleDateFormat(inFormat, Locale.getDefault()).parse(value));
		} catch (ParseException | NullPointerException e) {
			return fallback;
		}
	}

	/** value, read in inFormat, as epoch milliseconds; a value that does not parse gives 0. */
	public static long toMillis(String inFormat, String value) {
		try {
			return new SimpleDateFormat(inFormat, Locale.getDefault()).parse(value).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** Today moved by offset days (negative goes back), in format. */
	public static String fromDateByOffset(String format, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
	}

	public static String toDateByOffset(String format, int offset) {
		return fromDateByOffset(format, offset);
	}
}

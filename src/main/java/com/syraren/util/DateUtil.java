/*
 * Formats the current local time with a caller-given SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
 */
package com.syraren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static String getNow(String template){
		Date date = Calendar.getInstance().getTime();
	    SimpleDateFormat outFormat = new SimpleDateFormat(template);
	    return outFormat.format(date);
	}
}

/*
 * Reads parts of the current local date and time, and measures the gap between two formatted date
 * strings. Each getter formats one field of a fresh Calendar instant with a SimpleDateFormat
 * pattern. The ...AsString variants pad that field to two digits. The two pattern fields are
 * static, so a pattern set through the constructor applies to every later short or long string
 * call and to both diff methods, which parse with the same patterns.
 */
package com.lanvovo.kazanamazlarim.Entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CustomDate {
    
    /**
     * Pattern used by getDateAsShortString and for parsing in GetDateDiffAsDay; inputs to that
     * method must match it.
     */
    public static String ShortDateFormat = "dd.MM.yyyy";
    /**
     * Pattern shared by getDateAsLongString and GetDateDiffAsSecond.
     */
    public static String LongDateFormat = "dd.MM.yyyy HH:mm:ss";

    
    private static Calendar cal;
    private static SimpleDateFormat dateFormat;
    
    public CustomDate() {
    }

    /**
     * Both patterns are replaced only when the short one is non-empty; the long one is then taken
     * as given, even if empty, and a null short pattern throws NullPointerException.
     */
    public CustomDate(String pShortDateFormat, String pLongDateFormat) {
    	if (!pShortDateFormat.isEmpty()) {
    		ShortDateFormat = pShortDateFormat;
    		LongDateFormat = pLongDateFormat;
    	}
    }

    /**
     * Each getter reads a new instant, so values from separate calls can straddle a minute or day
     * boundary.
     */
    public static int getYear() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("yyyy");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getYearAsString() {
    	return Integer.toString(getYear());
    }
    
    public static int getMonth() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("MM");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getMonthAsString() {
    	int month = getMonth();
    	// Puts back the leading zero the int parse dropped, so 7 becomes "07" and 11 stays "11".
    	return (month < 10 ? String.format("0%s", Integer.toString(month)) : Integer.toString(month));
    }
    
    public static int getDay() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("dd");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getDayAsString() {
    	int day = getDay();
    	return (day < 10 ? String.format("0%s", Integer.toString(day)) : Integer.toString(day));
    }
    
    public static int getHour() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("HH");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getHourAsString() {
    	int hour = getHour();
    	return (hour < 10 ? String.format("0%s", Integer.toString(hour)) : Integer.toString(hour));
    }
    
    public static int getMinute() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("mm");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getMinuteAsString() {
    	int minute = getMinute();
    	return (minute < 10 ? String.format("0%s", Integer.toString(minute)) : Integer.toString(minute));
    }
    
    public static int getSecond() {
    	cal = Calendar.getInstance();
    	dateFormat = new SimpleDateFormat("ss");
    	return Integer.parseInt(dateFormat.format(cal.getTime()));
    }
    
    public static String getSecondAsString() {
    	int second = getSecond();
    	return (second < 10 ? String.format("0%s", Integer.toString(second)) : Integer.toString(second));
    }
    
    public static String getDateAsShortString() {
    	Calendar cal = Calendar.getInstance();
    	SimpleDateFormat dateFormat = new SimpleDateFormat(ShortDateFormat);
    	return dateFormat.format(cal.getTime());
    }
    
    public static String getDateAsLongString() {
    	Calendar cal = Calendar.getInstance();
    	SimpleDateFormat dateFormat = new SimpleDateFormat(LongDateFormat);
    	return dateFormat.format(cal.getTime());
    }
    
	/**
	 * Both strings are parsed with ShortDateFormat, and each instant is cut to whole days since
	 * the epoch by integer division before subtracting. From the 1st to the 4th of a month gives
	 * 3, and the reversed pair gives -3. Empty or unparsable input returns 0, the same as two
	 * equal dates; a parse failure only prints its stack trace.
	 */
	public static int GetDateDiffAsDay(String pStartDate, String pEndDate) {
		int daysBetween = 0;
		if (!pStartDate.isEmpty() && !pEndDate.isEmpty()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(ShortDateFormat);
			Date startDate;
			Date endDate;
	        try {
	    		startDate = dateFormat.parse(pStartDate);
	    		endDate = dateFormat.parse(pEndDate);	        	
	    		long startDay = (startDate.getTime() / 1000) / 60 / 60 / 24; 
	    		long endDay = (endDate.getTime() / 1000) / 60 / 60 / 24; 
	    		daysBetween = (int)(endDay - startDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return daysBetween;
	}

	/**
	 * Subtracts the parsed millisecond values and truncates to whole seconds: 00:00:00 and
	 * 00:01:30 on the same day give 90000 ms, so 90, and an end before the start gives a negative
	 * count. Empty or unparsable input returns 0.
	 */
	public static int GetDateDiffAsSecond(String pStartDate, String pEndDate) {
		int diffInSec = 0;
		if (!pStartDate.isEmpty() && !pEndDate.isEmpty()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(LongDateFormat);
			Date startDate;
			Date endDate;
	        try {
	    		startDate = dateFormat.parse(pStartDate);
	    		endDate = dateFormat.parse(pEndDate);
	    		long diffInMsec = (endDate.getTime() - startDate.getTime());
	    		diffInSec = (int)TimeUnit.MILLISECONDS.toSeconds(diffInMsec);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return diffInSec;
	}
}

/*
 * Small helpers: a difficulty level from word length, timestamp formatting and a membership test
 * on an int array.
 */
package com.syraren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EnglishUtility {
	/**
	 * Length up to 5 gives 1, 6–8 gives 2, 9 or more gives 3; e.g. "banana" gives 2.
	 */
	public static int getWordDifficultly(String engName){
		int dim = 1;
		if(engName.length()>8){
			dim = 3;
		}else if(engName.length()>5){
			dim = 2;
		}
		return dim;
	}
	
	public static String getNowTime(){
	    Date date = Calendar.getInstance().getTime();
	    return formatDate(date);
	}
	
	public static String formatDate(Date date){
	    // E.g. "20240102 08:05:09" style.
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	    return format.format(date);
	}
	
	public static boolean isIdInArray(int id,int[] excepts){
		for(int i=0;i<excepts.length;i++)
			if(excepts[i]==id)
				return true;
		return false;
	}
	
}

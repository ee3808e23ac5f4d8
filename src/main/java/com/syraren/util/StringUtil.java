package com.syraren.util;

import com.syraren.pub.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	/**
	 * 距今多久: a "yyyy-MM-dd HH:mm:ss" time as seconds, minutes, hours or days ago, in Global's
	 * words. A time that does not parse is returned as it is.
	 */
	public static String getDiffTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
			if (diff < 60)
				return diff + Global.STR_SECOND;
			if (diff < 3600)
				return diff / 60 + Global.STR_MIN;
			if (diff < 86400)
				return diff / 3600 + Global.STR_HOUR;
			return diff / 86400 + Global.STR_DAY;
		} catch (Exception e) {
			return time;
		}
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

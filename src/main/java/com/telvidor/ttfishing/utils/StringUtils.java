package com.telvidor.ttfishing.utils;

public class StringUtils {
	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The int a view tag holds, as an Integer or as numeric text; 0 when it holds none.
	 */
	public static int toInt(Object obj) {
		if (obj instanceof Integer)
			return (Integer) obj;
		try {
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

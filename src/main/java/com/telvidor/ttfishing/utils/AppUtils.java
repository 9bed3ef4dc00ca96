package com.telvidor.ttfishing.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AppUtils {
	/**
	 * The device id favourites are kept under: the IMEI where the platform gives it to the app,
	 * else the device's ANDROID_ID.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// From Android 10 on ordinary apps may not read the IMEI.
		}
		if (StringUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}

package com.telvidor.ttfishing.utils;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class Utils {
	/**
	 * {width, height} of the image at url, read from its header; {0, 0} when it can't be read.
	 * Callers are on the main thread, where Android allows no network access, so the read runs on
	 * a thread of its own and this waits for it.
	 */
	public static int[] getUrlImageSize(final String url) {
		FutureTask<int[]> task = new FutureTask<int[]>(new Callable<int[]>() {
			@Override
			public int[] call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream in = conn.getInputStream();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, options);
					return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
				} finally {
					// Only the header was read: the connection is closed, not kept alive with the
					// rest of the image unread.
					conn.disconnect();
				}
			}
		});
		new Thread(task).start();
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			return new int[] { 0, 0 };
		}
	}
}

package com.telvidor.ttfishing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import catalogue.CatalogueServer;

import com.telvidor.ttfishing.utils.AppUtils;

/**
 * Runs the app's screens against the catalogue stub on 127.0.0.1 at a free port, on a screen tall
 * enough to show a whole page of rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp-mdpi")
public abstract class AppTestCase {
	protected CatalogueServer server;

	@Before
	public void startServer() throws Exception {
		server = new CatalogueServer(0);
		BaseActivity.SERVER_URL = server.getUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main looper run until condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits, without running the main looper, until a reply is queued for handler. */
	protected static void waitForReply(Handler handler) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!handler.hasMessages(0)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Runs action while the server answers nothing, until the failure toast shows. */
	protected static void whileDown(Runnable action) throws Exception {
		String url = BaseActivity.SERVER_URL;
		int toasts = ShadowToast.shownToastCount();
		BaseActivity.SERVER_URL = url + "down/";
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		BaseActivity.SERVER_URL = url;
	}

	/** Adds an item to this device's favourites on the server, as the detail's star button does. */
	protected void addFavourite(int type, int id) throws Exception {
		String imei = AppUtils.getIMEI(RuntimeEnvironment.getApplication());
		URL url = new URL(server.getUrl() + "index/addfavourite?type=" + type + "&id=" + id + "&imei=" + imei);
		url.openStream().close();
	}

	/** A finger put down on view, moved by dy pixels and lifted. */
	protected static void drag(View view, int dy) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = 5;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}

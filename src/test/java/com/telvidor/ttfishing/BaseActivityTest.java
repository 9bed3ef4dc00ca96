/*
 * Exercises the request path shared by the activities and the text helpers. request() starts
 * MainActivity, sends one request through sendRequest with a ProductDetail naming the path, and
 * waits until the handler on the main looper has copied the reply into reply[0]. The tests then
 * check how a reply is parsed, what a non-JSON or unknown-path reply turns into, and what an
 * unreachable server shows.
 */
package com.telvidor.ttfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvidor.ttfishing.activity.MainActivity;
import com.telvidor.ttfishing.activity.ProductListActivity;
import com.telvidor.ttfishing.bean.ProductDetail;
import com.telvidor.ttfishing.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class BaseActivityTest extends AppTestCase {
	private final Message[] reply = new Message[1];
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is kept because the looper recycles msg once handleMessage returns, which
			// would clear obj before the test reads it.
			reply[0] = Message.obtain(msg);
		}
	};

	/**
	 * JUnit runs each test method on a fresh instance, so reply[0] starts out null and one request
	 * per test is enough for the wait to mean this reply.
	 */
	private Object request(String path, Map<String, Object> params) throws Exception {
		start(MainActivity.class, new Intent()).sendRequest(null, params, new ProductDetail(path), handler);
		waitFor(() -> reply[0] != null);
		return reply[0].obj;
	}

	@Test
	public void unreachableServerToastsLoadFailed() throws Exception {
		// A socket bound to port 0 takes a free port and is closed again at once, so nothing
		// listens there when the activity connects.
		try (ServerSocket closed = new ServerSocket(0)) {
			BaseActivity.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		start(ProductListActivity.class, new Intent());
		String failed = RuntimeEnvironment.getApplication().getString(R.string.load_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void replyIsParsedFromExposedFields() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typeid", 3);
		ProductDetail detail = (ProductDetail) request("product/lis", params);
		assertEquals(1, detail.getIstype());
		assertEquals(3, detail.getTotalcount());
		assertEquals("浮漂", detail.getData().get(0).getTypename());
	}

	@Test
	public void replyThatIsNotJsonGivesNull() throws Exception {
		assertNull(request("img/tall.png", new HashMap<String, Object>()));
	}

	@Test
	public void unknownPathGivesNull() throws Exception {
		assertNull(request("product/none", new HashMap<String, Object>()));
	}

	@Test
	public void blankTextIsEmpty() {
		assertTrue(StringUtils.isEmpty(" \t"));
		assertTrue(StringUtils.isEmpty(null));
		assertFalse(StringUtils.isEmpty(" 鱼 "));
		assertEquals(3, StringUtils.toInt("3"));
		assertEquals(0, StringUtils.toInt(null));
	}
}

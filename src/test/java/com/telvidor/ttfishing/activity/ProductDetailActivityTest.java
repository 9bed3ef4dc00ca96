/*
 * Opens ProductDetailActivity with the page_from, id, name and flag extras, then checks the title,
 * the HTML the WebView is given, and the star button (btn_product_search) that adds a favourite.
 * page() waits for loadDataWithBaseURL to have been called and returns its data, so it also serves
 * TianyuanRongyuActivity's honours page.
 */
package com.telvidor.ttfishing.activity;

import static com.telvidor.ttfishing.activity.ProductListActivityTest.footer;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rowText;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ProductDetailActivityTest extends AppTestCase {
	static String page(Activity activity) throws Exception {
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view_product));
		// The WebView may not have been given its data yet when the activity starts, so this waits
		// until it has.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}

	private Activity open(int pageFrom, int id, String name, boolean flag) {
		return start(ProductDetailActivity.class, new Intent().putExtra("page_from", pageFrom)
				.putExtra("id", id).putExtra("name", name).putExtra("flag", flag));
	}

	@Test
	public void eachKindShowsItsDescription() throws Exception {
		String[] names = { "天元鱼线 2号", "鲤鱼饵", "夏季夜钓攻略" };
		String[] texts = { "产品介绍", "饵料配方", "钓鱼攻略" };
		for (int kind = 1; kind <= 3; kind++) {
			// page_from picks the kind: 1, 2 and 3 line up with names[0..2] and with the heading
			// and text each page must carry.
			Activity detail = open(kind, 2, names[kind - 1], false);
			assertEquals(names[kind - 1], ((TextView) detail.findViewById(R.id.tv_product_title)).getText().toString());
			String html = page(detail);
			assertTrue(html, html.startsWith("<h2>" + names[kind - 1] + "</h2>") && html.contains(texts[kind - 1]));
		}
	}

	@Test
	public void starAddsTheItemOnce() throws Exception {
		Activity detail = open(2, 3, "草鱼饵", false);
		View star = detail.findViewById(R.id.btn_product_search);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		waitFor(() -> "成功收藏".equals(ShadowToast.getTextOfLatestToast()));
		star.performClick();
		// A second tap on the same item is refused with a toast rather than stored twice, which
		// the single row on tab 2 below confirms.
		waitFor(() -> "该商品已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

		Activity favourites = start(MyFavorActivity.class, new Intent());
		// Waiting for a footer means the first tab's load has finished before tab 2 is clicked.
		waitFor(() -> footer(favourites).length() > 0);
		favourites.findViewById(R.id.btn_bar2).performClick();
		ListView list = (ListView) favourites.findViewById(R.id.pull_lv_product);
		waitFor(() -> rows(list) == 1);
		assertEquals("草鱼饵", rowText(list, 0));
	}

	@Test
	public void starTappedBeforeThePageArrives() throws Exception {
		Activity detail;
		// The stub answers under its own lock, so holding it keeps the page back past the tap.
		synchronized (server) {
			detail = open(1, 5, "天元鱼线 5号", false);
			detail.findViewById(R.id.btn_product_search).performClick();
		}
		// Once the lock is released, both the favourite toast and the late page must still arrive.
		waitFor(() -> "成功收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page(detail).startsWith("<h2>天元鱼线 5号</h2>"));
	}

	@Test
	public void favouriteDetailHidesTheStar() {
		Activity detail = open(1, 1, "天元鱼线 1号", true);
		// With flag true, as MyFavorActivity sends it, the star is hidden entirely.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_product_search).getVisibility());
	}

	@Test
	public void honoursPageShowsTheHonours() throws Exception {
		Activity honours = start(TianyuanRongyuActivity.class, new Intent());
		assertTrue(page(honours).contains("<h2>天元荣誉</h2>"));
		assertEquals(View.GONE, honours.findViewById(R.id.progressbar).getVisibility());
	}
}

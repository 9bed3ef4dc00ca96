/*
 * Opens ProductSecondListActivity with a ProductDetailInfo entry and waits for its rows, using the
 * list helpers from ProductListActivityTest. Depending on the type, its rows are either child
 * types that open ProductGridActivity or products that open ProductDetailActivity. openAndTap
 * checks that the title is the type name and taps the first row.
 */
package com.telvidor.ttfishing.activity;

import static com.telvidor.ttfishing.activity.ProductListActivityTest.footer;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rowText;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rows;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ProductDetailInfo;

import org.junit.Test;

public class ProductSecondListActivityTest extends AppTestCase {
	private Activity activity;
	private ListView list;

	private void open(int typeid, String typename, int rowCount) throws Exception {
		ProductDetailInfo entry = new ProductDetailInfo();
		entry.setTypeid(typeid);
		entry.setTypename(typename);
		activity = start(ProductSecondListActivity.class, new Intent().putExtra("entry", entry));
		list = (ListView) activity.findViewById(R.id.pull_lv_product);
		waitFor(() -> rows(list) == rowCount);
	}

	private Intent openAndTap(int typeid, String typename, int rowCount) throws Exception {
		open(typeid, typename, rowCount);
		assertEquals(typename, ((TextView) activity.findViewById(R.id.tv_product_title)).getText().toString());
		// A null view is enough here; position 1 is the first row because the pull header takes
		// position 0.
		list.performItemClick(null, 1, 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void childTypesOpenTheGrid() throws Exception {
		// Type 1 lists two child types; tapping the first passes entry typeid 101 on to the grid.
		Intent grid = openAndTap(1, "鱼竿", 2);
		assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals(101, ((ProductDetailInfo) grid.getSerializableExtra("entry")).getTypeid());
	}

	@Test
	public void productsOpenTheDetail() throws Exception {
		Intent detail = openAndTap(4, "渔轮", 3);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getIntExtra("id", 0));
		assertEquals("纺车轮 1000型", detail.getStringExtra("name"));
	}

	@Test
	public void searchStartsAtPageOneAndKeepsItsWordWhenScrolled() throws Exception {
		// Type 301 has eleven items: ten on open, the eleventh after one load-more, and a search
		// then restarts at ten.
		open(301, "浮漂", 10);
		drag(list, -200);
		waitFor(() -> rows(list) == 11);
		search(activity, "浮漂");
		waitFor(() -> rows(list) == 10);
		assertEquals("纳米浮漂", rowText(list, 0));

		drag(list, -200);
		waitFor(() -> activity.getString(R.string.load_full).equals(footer(activity)));
		// The load-more after the search keeps the word, so the footer reaches load_full with no
		// row added.
		assertEquals(10, rows(list));
	}
}

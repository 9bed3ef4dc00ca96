/*
 * Drives ProductListActivity's pull-to-refresh category list, which @Before opens and waits on
 * until the first page of ten rows arrives. The static helpers rows, rowText, footer and search
 * are shared by the other list screens' tests. They build row views from the adapter at position
 * row + 1, since the pull header takes position 0 and the footer the last. The tests cover page
 * one, refresh, load-more to the end, search filtering and which screen each category opens.
 */
package com.telvidor.ttfishing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProductListActivityTest extends AppTestCase {
	private Activity activity;
	private PullToRefreshListView list;

	@Before
	public void open() throws Exception {
		activity = start(ProductListActivity.class, new Intent());
		list = (PullToRefreshListView) activity.findViewById(R.id.pull_lv_product);
		waitFor(() -> rows(list) == 10);
	}

	/** The product rows: the adapter's count less the pull header and the footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	static String rowText(ListView list, int row) {
		// getView with a null convertView builds a fresh row, so this works for rows that are off
		// screen or not yet laid out.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.tv_list_item)).getText().toString();
	}

	static String footer(Activity activity) {
		return ((TextView) activity.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	@Test
	public void firstPageOfCategoriesIsShown() {
		assertEquals("鱼竿", rowText(list, 0));
		assertEquals("钓伞", rowText(list, 8));
		assertEquals(activity.getString(R.string.load_more), footer(activity));
	}

	@Test
	public void pullingTheHeaderReloadsPageOne() throws Exception {
		TextView updated = (TextView) activity.findViewById(R.id.head_lastUpdatedTextView);
		// Clearing the label first makes the later startsWith check prove the refresh wrote it,
		// not the first load.
		updated.setText("");
		Object before = list.getAdapter();
		whileDown(() -> drag(list, 900));
		drag(list, 900);
		// A refresh installs a new adapter, so comparing identity with before tells the reload
		// apart from the page already shown.
		waitFor(() -> list.getAdapter() != before && list.getState() == 3);
		assertEquals(10, rows(list));
		assertTrue(updated.getText().toString().startsWith(activity.getString(R.string.pull_to_refresh_update)));
	}

	@Test
	public void scrollingToTheFooterAppendsTheLastPage() throws Exception {
		// There are twelve categories in all: the drags inside whileDown leave the footer at
		// load_more, the next drag appends the last two, and a drag once load_full is shown adds
		// nothing.
		whileDown(() -> drag(list, -200));
		assertEquals(activity.getString(R.string.load_more), footer(activity));
		drag(list, -200);
		waitFor(() -> rows(list) == 12);
		assertEquals("钓包", rowText(list, 11));
		assertEquals(activity.getString(R.string.load_full), footer(activity));
		drag(list, -200);
		waitFor(() -> true);
		assertEquals(12, rows(list));
	}

	static void search(Activity activity, String word) {
		activity.findViewById(R.id.btn_product_search).performClick();
		((EditText) activity.findViewById(R.id.et_search)).setText(word);
		activity.findViewById(R.id.btn_submitSearch).performClick();
	}

	@Test
	public void searchKeepsMatchingRows() throws Exception {
		// Search filters by name: 鱼 keeps three rows, 天元 keeps none and raises a toast, and a
		// blank word closes the search bar and brings back all ten.
		search(activity, "鱼");
		waitFor(() -> rows(list) == 3);
		assertEquals("鱼线", rowText(list, 1));

		search(activity, "天元");
		waitFor(() -> "没有查询到相关结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));

		search(activity, " ");
		assertEquals(View.GONE, activity.findViewById(R.id.layout_search).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_product_title).getVisibility());
		waitFor(() -> rows(list) == 10);
	}

	private Intent tap(int row) {
		// Passes the adapter's own row view and position row + 1, as the list would for a tap on
		// that row.
		list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tappingACategoryOpensItsScreen() {
		// Row 2 is type 3, which opens the grid with PAGE_FROM_PEIJIAN; row 1 opens the grid with
		// PAGE_FROM_OTHERS; row 0, 鱼竿, opens ProductSecondListActivity instead.
		Intent peijian = tap(2);
		assertEquals(ProductGridActivity.class.getName(), peijian.getComponent().getClassName());
		assertEquals(ProductGridActivity.PAGE_FROM_PEIJIAN, peijian.getIntExtra("page_from", 0));
		assertEquals(3, ((ProductDetailInfo) peijian.getSerializableExtra("entry")).getTypeid());

		Intent line = tap(1);
		assertEquals(ProductGridActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(ProductGridActivity.PAGE_FROM_OTHERS, line.getIntExtra("page_from", 0));

		Intent rods = tap(0);
		assertEquals(ProductSecondListActivity.class.getName(), rods.getComponent().getClassName());
		assertEquals("鱼竿", ((ProductDetailInfo) rods.getSerializableExtra("entry")).getTypename());
	}
}

/*
 * Drives the favourites screen over favourites added through addFavourite. Three tabs (btn_bar1 to
 * btn_bar3) list their kind ten rows at a time, and btn_product_search cycles between edit, cancel
 * and delete as rows are ticked. The row helpers come from ProductListActivityTest and count past
 * the pull header, so row n sits at adapter position n + 1.
 */
package com.telvidor.ttfishing.activity;

import static com.telvidor.ttfishing.activity.ProductListActivityTest.footer;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rowText;
import static com.telvidor.ttfishing.activity.ProductListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyFavorActivityTest extends AppTestCase {
	private Activity activity;
	private ListView list;

	private void open(int rowCount) throws Exception {
		activity = start(MyFavorActivity.class, new Intent());
		list = (ListView) activity.findViewById(R.id.pull_lv_product);
		// Waiting for a non-empty footer as well as the row count makes the wait cover the footer
		// update that follows a load, not just the adapter filling.
		waitFor(() -> rows(list) == rowCount && footer(activity).length() > 0);
	}

	private String rightButton() {
		return ((Button) activity.findViewById(R.id.btn_product_search)).getText().toString();
	}

	/** Taps 编辑 and lays the rows out, so that they can be ticked. */
	private void startSelecting() {
		activity.findViewById(R.id.btn_product_search).performClick();
		// measure(0, 0) passes UNSPECIFIED specs; with the layout below it creates child views,
		// which tapRow needs because it clicks list.getChildAt rather than an adapter view.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
	}

	private void tapRow(int row) {
		// Child 0 is the pull header, so row 0 is child 1 and position 1.
		list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
	}

	@Test
	public void eachTabListsItsFavourites() throws Exception {
		for (int id = 1; id <= 12; id++)
			addFavourite(1, id);
		addFavourite(2, 3);
		// Twelve kind-1 favourites fill one page of ten, so the footer offers load_more; the
		// single kind-2 favourite appears only on the second tab.
		open(10);
		assertEquals("天元鱼线 1号", rowText(list, 0));
		assertEquals(activity.getString(R.string.load_more), footer(activity));

		activity.findViewById(R.id.btn_bar2).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("草鱼饵", rowText(list, 0));

		activity.findViewById(R.id.btn_bar3).performClick();
		waitFor(() -> activity.getString(R.string.load_empty).equals(footer(activity)));
		assertEquals(0, rows(list));
	}

	@Test
	public void tickedFavouritesAreDeleted() throws Exception {
		for (int id = 13; id <= 15; id++)
			addFavourite(1, id);
		open(3);
		startSelecting();
		assertEquals(activity.getString(R.string.cancle), rightButton());
		tapRow(0);
		tapRow(2);
		// Ticking at least one row turns cancel into delete; clicking it then removes rows 0 and 2
		// and leaves the middle one.
		assertEquals(activity.getString(R.string.delete), rightButton());
		activity.findViewById(R.id.btn_product_search).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));
		assertEquals("纺车轮 2000型", rowText(list, 0));

		// Switching tabs leaves selection mode, so the button reads edit again, and the reload
		// still finds only the survivor.
		activity.findViewById(R.id.btn_bar1).performClick();
		waitFor(() -> rightButton().equals(activity.getString(R.string.edit)));
		assertEquals(1, rows(list));
	}

	@Test
	public void failedLoadsCanBeRetried() throws Exception {
		for (int id = 1; id <= 12; id++)
			addFavourite(1, id);
		open(10);
		// The pull and load-more drags made inside whileDown must not stop the list from loading
		// later: the plain drag after them still appends rows 11 and 12.
		whileDown(() -> drag(list, 900));
		whileDown(() -> drag(list, -200));
		drag(list, -200);
		waitFor(() -> rows(list) == 12);
		assertEquals("天元鱼线 12号", rowText(list, 11));
	}

	@Test
	public void loadingMoreKeepsTheSelection() throws Exception {
		for (int id = 1; id <= 12; id++)
			addFavourite(1, id);
		open(10);
		startSelecting();
		tapRow(0);
		drag(list, -200);
		waitFor(() -> rows(list) == 12);
		assertEquals(activity.getString(R.string.delete), rightButton());
		tapRow(1);
		// Rows appended by load-more leave the earlier tick and the delete label in place, and a
		// tap while selecting ticks the row instead of starting ProductDetailActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deleteAndRefreshRepliesCrossing() throws Exception {
		for (int id = 13; id <= 15; id++)
			addFavourite(1, id);
		open(3);
		startSelecting();
		tapRow(0);
		activity.findViewById(R.id.btn_product_search).performClick();
		// The delete reply is let through before the pull, so the refresh reply comes after it;
		// the end state must still be two rows, back in edit mode.
		waitForReply(((MyFavorActivity) activity).myHandler);
		drag(list, 900);
		waitFor(() -> rows(list) == 2 && rightButton().equals(activity.getString(R.string.edit)));
		assertEquals("纺车轮 2000型", rowText(list, 0));
	}

	@Test
	public void cancelWithNothingTickedLeavesEditMode() throws Exception {
		addFavourite(1, 13);
		open(1);
		activity.findViewById(R.id.btn_product_search).performClick();
		activity.findViewById(R.id.btn_product_search).performClick();
		assertEquals(activity.getString(R.string.edit), rightButton());
		assertEquals(1, rows(list));
	}

	@Test
	public void tappingAFavouriteOpensItsDetail() throws Exception {
		addFavourite(1, 14);
		open(1);
		tapRow(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(14, detail.getIntExtra("id", 0));
		assertEquals(1, detail.getIntExtra("page_from", 0));
		assertTrue(detail.getBooleanExtra("flag", false));
	}
}

/*
 * Drives ProductGridActivity, a two-column XListView of products opened with a ProductDetailInfo
 * entry and a page_from constant. open() waits for the adapter to hold the expected count. name()
 * further waits until every item is a laid-out child, with the header at child 0 and the footer
 * last, so item n is child n + 1. The tests cover column layout and image sizing, refresh and
 * load-more, the accessory radio bar and popup, and search paging.
 */
package com.telvidor.ttfishing.activity;

import static com.telvidor.ttfishing.activity.ProductListActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.widget.waterfall.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductGridActivityTest extends AppTestCase {
	private Activity activity;
	private XListView grid;

	private void open(int typeid, String typename, int pageFrom, int count) throws Exception {
		ProductDetailInfo entry = new ProductDetailInfo();
		entry.setTypeid(typeid);
		entry.setTypename(typename);
		activity = start(ProductGridActivity.class, new Intent().putExtra("entry", entry).putExtra("page_from", pageFrom));
		grid = (XListView) activity.findViewById(R.id.gv_product);
		waitFor(() -> grid.getAdapter().getCount() == count);
	}

	/** The name under the item at index, once the grid has laid it out. */
	private String name(int index) throws Exception {
		// The child count equals the adapter count plus two only once header and footer are both
		// attached; the height check rules out a child added but not yet laid out.
		waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount() + 2 && grid.getChildAt(index + 1).getHeight() > 0);
		return ((TextView) grid.getChildAt(index + 1).findViewById(R.id.tv_name)).getText().toString();
	}

	private String footer() {
		return ((TextView) grid.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	@Test
	public void productsFillTwoStaggeredColumns() throws Exception {
		open(2, "鱼线", ProductGridActivity.PAGE_FROM_OTHERS, 10);
		assertEquals("天元鱼线 1号", name(0));
		// Items alternate columns: items 0 and 2 start at the left edge, items 1 and 3 at half the
		// grid's width.
		int[] lefts = { 0, grid.getWidth() / 2, 0, grid.getWidth() / 2 };
		for (int i = 0; i < lefts.length; i++)
			assertEquals(lefts[i], grid.getChildAt(i + 1).getLeft());
		View wide = grid.getChildAt(1).findViewById(R.id.img_main_item);
		View tall = grid.getChildAt(3).findViewById(R.id.img_main_item);
		// Integer arithmetic on the laid-out width: a width of 180 gives the wide image 180 * 120
		// / 200 = 108 and the tall one 180 * 200 / 120 = 300.
		assertEquals(wide.getWidth() * 120 / 200, wide.getHeight());
		assertEquals(tall.getWidth() * 200 / 120, tall.getHeight());

		// Child 2 is item 1, so the detail opened is id 2.
		grid.getChildAt(2).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));
		assertEquals("天元鱼线 2号", detail.getStringExtra("name"));
	}

	@Test
	public void headerAndFooterReloadAndAppend() throws Exception {
		open(2, "鱼线", ProductGridActivity.PAGE_FROM_OTHERS, 10);
		name(0);
		// Dragging up 3000 pixels reaches the footer; the count is only checked after the drag
		// outside whileDown, which brings ten items to twelve, the whole type, so the footer then
		// reads load_full.
		whileDown(() -> drag(grid, -3000));
		drag(grid, -3000);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals("天元鱼线 12号", name(11));
		assertEquals(activity.getString(R.string.load_full), footer());

		// A long downward drag pulls the header far enough to refresh, which drops back to the
		// first ten and restores load_more.
		whileDown(() -> drag(grid, 6000));
		drag(grid, 6000);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		TextView time = (TextView) grid.findViewById(R.id.xlistview_header_time);
		assertTrue(time.getText().toString().startsWith(activity.getString(R.string.pull_to_refresh_update)));
		assertEquals(activity.getString(R.string.load_more), footer());
	}

	@Test
	public void accessoriesSwitchByRadioAndPopup() throws Exception {
		open(3, "渔具配件", ProductGridActivity.PAGE_FROM_PEIJIAN, 10);
		RadioGroup bar = (RadioGroup) activity.findViewById(R.id.rg_type);
		// PAGE_FROM_PEIJIAN shows the second bar with one radio button per accessory child type,
		// the first one checked.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_second_bar1).getVisibility());
		assertEquals(3, bar.getChildCount());
		assertTrue(((RadioButton) bar.getChildAt(0)).isChecked());
		assertEquals("纳米浮漂", name(0));
		drag(grid, -3000);
		// The first accessory type has eleven items, so one load-more adds a single item.
		waitFor(() -> grid.getAdapter().getCount() == 11);

		bar.getChildAt(1).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2 && "伊势尼鱼钩".equals(name(0)));
		assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());

		activity.findViewById(R.id.img_btn_choose).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView types = (GridView) popup.getContentView().findViewById(R.id.gv_type);
		Button[] buttons = new Button[3];
		for (int i = 0; i < 3; i++)
			buttons[i] = (Button) types.getAdapter().getView(i, null, types).findViewById(R.id.btn_type);
		assertEquals("铅坠", buttons[2].getText().toString());
		assertEquals(activity.getColor(R.color.white), buttons[1].getCurrentTextColor());
		assertEquals(activity.getColor(R.color.black), buttons[0].getCurrentTextColor());

		buttons[2].performClick();
		// Picking a type in the popup also checks the matching radio button and dismisses the
		// popup.
		waitFor(() -> grid.getAdapter().getCount() == 2 && "铅皮".equals(name(0)));
		assertTrue(((RadioButton) bar.getChildAt(2)).isChecked());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void searchStartsAtPageOneAndKeepsItsWordWhenScrolled() throws Exception {
		open(301, "浮漂", ProductGridActivity.PAGE_FROM_OTHERS, 10);
		name(0);
		drag(grid, -3000);
		waitFor(() -> grid.getAdapter().getCount() == 11);
		search(activity, "浮漂");
		// A search restarts at page one, so the eleventh item from the earlier load-more is gone.
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals("纳米浮漂", name(0));

		drag(grid, -3000);
		waitFor(() -> grid.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
		// The footer shows again, yet the count stays at ten: the load-more after a search adds
		// nothing beyond the ten already shown.
		assertEquals(10, grid.getAdapter().getCount());
	}
}

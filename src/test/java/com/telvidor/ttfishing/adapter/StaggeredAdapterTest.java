/*
 * Builds a StaggeredAdapter over baits directly, on an XListView not placed in any layout, with 1
 * as the last constructor argument. The test checks insertion order, the name each item shows, and
 * the image's height and loading.
 */
package com.telvidor.ttfishing.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.activity.MainActivity;
import com.telvidor.ttfishing.bean.ErliaoDetailInfo;
import com.telvidor.ttfishing.widget.waterfall.xlistview.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;

public class StaggeredAdapterTest extends AppTestCase {
	private ErliaoDetailInfo bait(String baitName, String skillName, String image) {
		ErliaoDetailInfo bait = new ErliaoDetailInfo();
		bait.setBait_name(baitName);
		bait.setSkill_name(skillName);
		// Images are fetched from the catalogue server's img/ path, which the final wait on a
		// drawable depends on.
		bait.setSurround_img(server.getUrl() + "img/" + image);
		return bait;
	}

	@Test
	public void baitModeBindsBaitsInTheOrderGiven() throws Exception {
		Activity activity = start(MainActivity.class, new Intent());
		XListView list = new XListView(activity, null);
		StaggeredAdapter adapter = new StaggeredAdapter(activity, new ArrayList<ErliaoDetailInfo>(
				Arrays.asList(bait("鲫鱼饵", null, "tall.png"))), list, FinalBitmap.create(activity), 1);
		adapter.addItemLast(Arrays.asList(bait("", "夏季夜钓", "wide.png")));
		// addItemTop puts its list before the existing items, in the order given, and addItemLast
		// appended after them, giving the order in names.
		adapter.addItemTop(Arrays.asList(bait("鲤鱼饵", null, "square.png"), bait("草鱼饵", "春钓", "tall.png")));

		// The fourth bait has an empty bait name, so its skill name is shown; the second has both
		// and shows its bait name.
		String[] names = { "鲤鱼饵", "草鱼饵", "鲫鱼饵", "夏季夜钓" };
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			View item = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		}
		View item = adapter.getView(3, null, list);
		ImageView image = (ImageView) item.findViewById(R.id.img_main_item);
		// A height spec of 0 is UNSPECIFIED, so only the width of 200 drives the size: the wide
		// image gives 200 * 120 / 200 = 120.
		image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
		assertEquals(120, image.getMeasuredHeight());
		waitFor(() -> image.getDrawable() != null);
	}
}

/*
 * Checks that the manifest's launcher is MainActivity and that its three image buttons start
 * ProductListActivity, TianyuanRongyuActivity and MyFavorActivity in turn.
 */
package com.telvidor.ttfishing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvidor.ttfishing.AppTestCase;
import com.telvidor.ttfishing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {
	@Test
	public void launcherOpensTheThreeScreens() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvidor.ttfishing");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = start(MainActivity.class, launch);
		int[] buttons = { R.id.img_btn_tycp, R.id.img_btn_tyry, R.id.img_btn_wdsc };
		Class<?>[] screens = { ProductListActivity.class, TianyuanRongyuActivity.class, MyFavorActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass reads the
			// one started by that click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}

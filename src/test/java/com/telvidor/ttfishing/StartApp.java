/*
 * Starts the catalogue server on a free port and points BaseActivity.SERVER_URL at it, then
 * resolves the launcher activity from the package manager and builds it through its full lifecycle
 * with Robolectric. The decor view is measured and laid out at 360×640, matching the configured
 * w360dp-h640dp-mdpi screen. printTexts then walks that view, and the same view is drawn into a
 * bitmap written as target/screenshot.png. NATIVE graphics mode is what lets that drawing produce
 * real pixels.
 */
package com.telvidor.ttfishing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import catalogue.CatalogueServer;

/**
 * The start command (see the README), left out of the test run: starts the catalogue stub, then
 * the manifest's launcher activity, prints the texts its screen shows and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		CatalogueServer server = new CatalogueServer(0);
		BaseActivity.SERVER_URL = server.getUrl();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is found by class name from the manifest's launch intent rather than fixed,
		// so the command follows whatever activity is declared there.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Catalogue server: " + server.getUrl() + ", launcher: " + launcher.getSimpleName());
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 360, 640);
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create target/, so that directory must already exist or the
		// write fails.
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Walks depth-first in child order; a view that is not VISIBLE is skipped together with its
	 * whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

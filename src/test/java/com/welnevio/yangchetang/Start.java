/*
 * Walks the launcher from the guide to the main screen under Robolectric with native graphics.
 * start jumps the guide pager to its last page and lets 2.6 seconds of the main looper pass so the
 * enter button shows. It then follows that button's intent into MainActivity and waits until the
 * name field has text. show draws each decor view into a bitmap, writes it as a PNG and hands the
 * root to texts, which prints the on-screen texts depth first.
 */
package com.welnevio.yangchetang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevio.yangchetang.activity.GuideActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.view.LazyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not part of the test run): the launcher under Robolectric against the
 * keepCar stand-in, from the guide to the main screen; each screen is saved as a PNG under target/
 * and its visible texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends KeepCarTestBase {

	@Test
	public void start() throws Exception {
		final GuideActivity guide = start(GuideActivity.class);
		show(guide, "1-guide");
		((LazyViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		// 2600 ms is enough for the last page to show its enter button; StartTest finds it hidden
		// at 2000 ms and shown at 2600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		show(guide, "2-guide-end");
		guide.findViewById(R.id.tomain).performClick();
		Intent next = next(guide);

		final MainActivity main = start(MainActivity.class, next);
		// A non-empty name field means the main screen's data has arrived.
		waitFor(() -> ((TextView) main.findViewById(R.id.tv_name)).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		show(main, "3-main");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		texts(root);
	}

	private static void texts(View view) {
		// A hidden view, or one with no on-screen area, is skipped with its whole subtree, so only
		// visible texts print.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

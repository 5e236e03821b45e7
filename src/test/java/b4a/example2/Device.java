/*
 * Runs main under Robolectric as a hand-driven device. run points external storage at a folder and
 * starts main. It then turns each word of the gestures property into touches, a back key or a new
 * start, idling the main looper so that posted work and delayed timers fire. press, touchAt and
 * lift build one gesture from MotionEvents that share a down time and the last point through
 * static fields, and MainTest reuses them. After each step report prints the shown name and any
 * toasts not printed before, and at the end the contents of both folders are printed.
 */
package b4a.example2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts main on its Robolectric host as a phone would, with -Dstorage=DIR as the external storage,
 * and plays the user's -Dgestures on its window. It asserts nothing: it is the app's start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	private ActivityController<main> app;
	/**
	 * How many of the shown toasts report has already printed, so that each line lists only the
	 * new ones.
	 */
	private int toasts;

	@Test
	public void run() {
		File storage = new File(System.getProperty("storage", "storage")).getAbsoluteFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.addExternalDir(storage.getPath());
		launch("start");
		// An empty or blank property splits into one empty word, which the first branch skips.
		for (String step : System.getProperty("gestures", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			} else if (app.get().isDestroyed() && !step.equals("again")) {
				System.out.println(step + ": main is closed, 'again' starts it");
				continue;
			} else if (step.equals("right")) {
				touch(0.8f, 0.5f, 0.5f);
			} else if (step.equals("left")) {
				touch(0.1f, 0.5f, 0.5f);
			} else if (step.equals("up")) {
				// Moves up by 40% of the height, well past the 6% that MainTest names as enough to
				// commit.
				touch(0.5f, 0.6f, 0.2f);
			} else if (step.equals("drag")) {
				// Moves down by a third of the height, the same move MainTest expects to snap
				// back.
				touch(0.5f, 0.3f, 0.3f + 1 / 3f);
			} else if (step.equals("back")) {
				back(app.get());
				idle(100);
				// A back that finishes main is followed by the rest of its lifecycle, so that
				// later steps see it destroyed.
				if (app.get().isFinishing())
					app.pause().stop().destroy();
			} else if (step.equals("again")) {
				// The old instance is stopped before the new one starts and destroyed only after,
				// because MainTest shows that starting a new instance is what makes the previous
				// one finish.
				ActivityController<main> old = app;
				if (!old.get().isFinishing())
					old.pause().stop();
				launch(step);
				if (old.get().isFinishing() && !old.get().isDestroyed())
					old.destroy();
				// launch has already idled and reported, so the shared idle and report are
				// skipped.
				continue;
			} else {
				System.out.println(step + ": unknown step (right left up drag back again)");
				continue;
			}
			// One second covers the 220 ms swipe animation and the 60 ms preload pause that
			// MainTest times.
			idle(1000);
			report(step);
		}
		System.out.println("unsort: " + list(new File(storage, "unsort")));
		System.out.println("unsort/good: " + list(new File(storage, "unsort/good")));
	}

	private void launch(String step) {
		app = Robolectric.buildActivity(main.class).setup();
		idle(1000);
		report(step);
	}

	private void touch(float x, float fromY, float toY) {
		press(app.get(), x, fromY, x, toY);
		lift(app.get());
	}

	/**
	 * Kept across calls so that every event of one gesture carries the same down time and lift
	 * lands where the last move did.
	 */
	private static long downTime;
	private static float lastX, lastY;

	/** A finger put down at (fromX, fromY) and moved in five steps to (toX, toY), in fractions of main's layout. */
	static void press(Activity activity, float fromX, float fromY, float toX, float toY) {
		for (int i = 0; i <= 5; i++) {
			// i runs from 0 to 5, so there are six events: a down at the start and a move exactly
			// at the end, 16 ms apart. Example: y from 0.6 to 0.2 gives 0.6, 0.52, 0.44, 0.36,
			// 0.28 and 0.2.
			touchAt(activity, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
			idle(16);
		}
	}

	/** One touch event at (x, y), in fractions of main's layout; a down starts a new gesture. */
	static void touchAt(Activity activity, int action, float x, float y) {
		int[] at = new int[2];
		// dispatchTouchEvent takes window coordinates, so fractions of the layout are offset by
		// its place in the window. main must already be started for mostCurrent to be set.
		main.mostCurrent.layout.getLocationInWindow(at);
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		lastX = at[0] + x * main.mostCurrent.layout.getWidth();
		lastY = at[1] + y * main.mostCurrent.layout.getHeight();
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, lastX, lastY, 0));
	}

	/** The finger lifted where it is. */
	static void lift(Activity activity) {
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, lastX, lastY, 0));
	}

	/** The back key pressed and let go. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
	private void report(String step) {
		StringBuilder line = new StringBuilder(step + ": shows '" + main._curname + "'");
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			line.append(", toast: ").append((Object) ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		System.out.println(line);
	}

	private static String list(File dir) {
		String[] names = dir.list();
		// null when the folder doesn't exist. The names are sorted because File.list gives no
		// fixed order.
		if (names == null)
			return "(none)";
		Arrays.sort(names);
		return String.join(" ", names);
	}
}

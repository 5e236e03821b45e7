/*
 * Tests main end to end under Robolectric. Each test writes solid-colour PNGs into the unsort
 * folder of a temporary external storage, starts main, and drives it with Device's touch helpers
 * while idling the looper. It then checks the listed names, the colour shown, the preloaded
 * buffer, the toasts and the files moved into good. main keeps its state in static fields, so
 * setUp clears them before every test, and newProcess is also called mid-test to stand for a
 * restart.
 */
package b4a.example2;

import static b4a.example2.Device.back;
import static b4a.example2.Device.idle;
import static b4a.example2.Device.lift;
import static b4a.example2.Device.press;
import static b4a.example2.Device.touchAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Drives main as a user and Android do: touches on its window, keys, lifecycle calls and time. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Opaque ARGB colours, so that a single pixel tells which image is shown.
	 */
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File unsort;
	private ActivityController<main> app;

	@Before
	public void setUp() throws Exception {
		// A fresh folder for every test, so files from one test never reach another.
		File storage = folder.newFolder("storage");
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.addExternalDir(storage.getPath());
		unsort = new File(storage, "unsort");
		newProcess();
	}

	/** main's static state as a new process has it before the first start. */
	private static void newProcess() {
		// These fields outlive the activity, so they are cleared here. processGlobalsRun is set by
		// reflection because it can't be reached directly from this class.
		main.processBA = null;
		main.previousOne = null;
		main.mostCurrent = null;
		main.isFirst = true;
		ReflectionHelpers.setStaticField(main.class, "processGlobalsRun", false);
	}

	/** A solid 40x30 image; the content is PNG whatever the name says. */
	private void image(String name, int color) throws Exception {
		unsort.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(unsort, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void images(String... names) throws Exception {
		for (String name : names)
			image(name, RED);
	}

	private main launch() {
		app = Robolectric.buildActivity(main.class).setup();
		// Half a second lets the work main posts at start, such as listing and preloading, run.
		idle(500);
		return app.get();
	}

	private void touch(float fromX, float fromY, float toX, float toY) {
		press(app.get(), fromX, fromY, toX, toY);
		lift(app.get());
		idle(500);
	}

	private void tap(float x) {
		touch(x, 0.5f, x, 0.5f);
	}

	/** A tap whose down and up come with no time between them. */
	private void quickTap(float x) {
		// There are no moves and no idle, so the whole tap falls inside a 220 ms commit that is
		// still running.
		touchAt(app.get(), MotionEvent.ACTION_DOWN, x, 0.5f);
		lift(app.get());
	}

	/** The colour of the image in the front view, which must be shown. */
	private static int shownColor() {
		ImageView front = main.mostCurrent._ivfront.getObject();
		assertEquals(View.VISIBLE, front.getVisibility());
		return ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Android 10; Robolectric sets the API level back before the next test. */
	private static void api29() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
	}

	private static Object[] names() {
		return main._medialist.getObject().toArray();
	}

	private static Object[] buffered() {
		return main._buffer.getObject().keySet().toArray();
	}

	@Test
	public void launchListsTheImagesInOrderAndShowsTheFirst() throws Exception {
		image("b.jpg", GREEN);
		image("a.png", RED);
		image("C.JPEG", BLUE);
		images("notes.txt", "done.png");
		new File(unsort, "good").mkdir();
		images("good/done.png");
		launch();
		// Sorted with upper case first, so C.JPEG comes before a.png. notes.txt, the good folder
		// and done.png, whose name good already holds, are all left out.
		assertArrayEquals(new Object[] {"C.JPEG", "a.png", "b.jpg"}, names());
		assertEquals("C.JPEG", main._curname);
		assertEquals(BLUE, shownColor());
		// The toast main shows when it has storage access.
		assertEquals("Разрешение есть", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsOnTheRightGoForwardAndPastTheLastEmpty() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		launch();
		tap(0.8f);
		assertEquals(GREEN, shownColor());
		tap(0.8f);
		// Going past the last image toasts that unsort is empty and hides both views.
		assertEquals("~/unsort пуст", ShadowToast.getTextOfLatestToast());
		assertFalse(main.mostCurrent._ivfront.getVisible());
		assertFalse(main.mostCurrent._ivback.getVisible());
	}

	@Test
	public void aTapOnTheLeftGoesBack() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		launch();
		// On the first image a left tap stays where it is.
		tap(0.1f);
		assertEquals(RED, shownColor());
		tap(0.8f);
		tap(0.1f);
		assertEquals(RED, shownColor());
	}

	/** Touches while the swipe is committed, within its 220 ms or ending after them, are ignored. */
	@Test
	public void aSwipeUpMovesTheFileToGoodAndShowsTheNext() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		image("c.png", BLUE);
		images("d.png");
		launch();
		touch(0.5f, 0.6f, 0.5f, 0.2f);
		assertTrue(new File(unsort, "good/a.png").exists());
		assertFalse(new File(unsort, "a.png").exists());
		assertArrayEquals(new Object[] {"b.png", "c.png", "d.png"}, names());
		assertEquals(GREEN, shownColor());
		press(app.get(), 0.5f, 0.6f, 0.5f, 0.2f);
		lift(app.get());
		quickTap(0.8f);
		// The second swipe commits b, and the quick tap inside its 220 ms is dropped. If it
		// counted, d would show instead of c.
		idle(500);
		assertArrayEquals(new Object[] {"c.png", "d.png"}, names());
		assertEquals(BLUE, shownColor());
		press(app.get(), 0.5f, 0.6f, 0.5f, 0.2f);
		lift(app.get());
		// This tap starts while c's commit is still animating. If it counted, it would go past d,
		// the last image, and leave the view empty.
		tap(0.8f);
		assertArrayEquals(new Object[] {"d.png"}, names());
		assertEquals("d.png", main._curname);
	}

	@Test
	public void aDragThatDoesNotCommitSnapsBack() throws Exception {
		images("a.png", "b.png");
		launch();
		press(app.get(), 0.5f, 0.3f, 0.5f, 0.3f + 1 / 3f);
		// A finger held down a third of the height shows the dim panel and moves the front view
		// down with it.
		assertTrue(main.mostCurrent._dimpanel.getVisible());
		assertTrue(main.mostCurrent._ivfront.getObject().getTop() > 0);
		lift(app.get());
		idle(220);
		assertEquals(0, main.mostCurrent._ivfront.getObject().getTop());
		assertEquals(0, main.mostCurrent._dimpanel.getObject().getTop());
		assertFalse(main.mostCurrent._dimpanel.getVisible());
		// Preloading stays paused through the snap-back and resumes within the next 60 ms.
		assertTrue(main._preloadpaused);
		idle(60);
		assertFalse(main._preloadpaused);
		assertEquals("a.png", main._curname);
		assertTrue(new File(unsort, "a.png").exists());
	}

	@Test
	public void pauseSavesTheShownFileAndTheNextStartContinuesThere() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		launch();
		tap(0.8f);
		app.pause().stop().destroy();
		// Teardown writes the shown name into last.txt in the internal files folder.
		assertEquals("b.png", new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "last.txt").toPath()), "UTF-8"));
		// The storage stays the same but the statics are cleared, so the next start has to find
		// b.png through last.txt.
		newProcess();
		launch();
		assertEquals(GREEN, shownColor());
	}

	@Test
	public void fiveImagesAheadArePreloadedAndGoingBackFreezesThem() throws Exception {
		images("1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png");
		launch();
		// The first image is shown and the buffer holds the next five. The back view already holds
		// 2.png's buffered bitmap as the same object, so going forward needs no decode.
		assertArrayEquals(new Object[] {"2.png", "3.png", "4.png", "5.png", "6.png"}, buffered());
		assertEquals("2.png", main._backname);
		assertSame(main._buffer.Get("2.png"), ((BitmapDrawable) main.mostCurrent._ivback.getObject().getDrawable()).getBitmap());
		tap(0.8f);
		tap(0.1f);
		// Back to 1.png, yet the window stays at 3 to 7, where going forward had put it.
		assertArrayEquals(new Object[] {"3.png", "4.png", "5.png", "6.png", "7.png"}, buffered());
		tap(0.8f);
		tap(0.8f);
		assertArrayEquals(new Object[] {"4.png", "5.png", "6.png", "7.png", "8.png"}, buffered());
	}

	@Test
	public void anUnreadableImageIsSkipped() throws Exception {
		image("a.png", RED);
		Files.write(new File(unsort, "b.jpg").toPath(), "not an image".getBytes());
		image("c.png", BLUE);
		launch();
		tap(0.8f);
		// b.jpg doesn't decode, so main toasts the skip with its name and goes on to c.png.
		assertTrue(ShadowToast.showedToast("Не удалось загрузить изображение 'b.jpg', пропускаем..."));
		assertEquals("c.png", main._curname);
		assertEquals(BLUE, shownColor());
	}

	@Test
	public void belowApi30ARefusedStoragePermissionListsNothing() throws Exception {
		images("a.png");
		// Below API 30, main asks for the storage permission at run time rather than checking
		// all-files access.
		api29();
		launch();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(app.get()).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("", main._curname);
		// Request code 1 with a result of -1, which is PackageManager.PERMISSION_DENIED.
		app.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
		idle(100);
		assertEquals("Нет доступа к хранилищу!", ShadowToast.getTextOfLatestToast());
		assertFalse(main._medialist.IsInitialized() && main._medialist.getSize() > 0);
		assertEquals("", main._curname);
	}

	@Test
	public void aNewInstanceFinishesThePreviousAndBackFinishesAndSaves() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		main first = launch();
		tap(0.8f);
		app.pause().stop();
		launch();
		// Starting a second instance makes main finish the first. The static list and position
		// carry over, so green is still shown.
		assertTrue(first.isFinishing());
		assertArrayEquals(new Object[] {"a.png", "b.png"}, names());
		assertEquals(GREEN, shownColor());
		back(app.get());
		assertTrue(app.get().isFinishing());
		// last.txt is deleted first, so its return proves that pausing while finishing writes it.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "last.txt").delete();
		app.pause();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "last.txt").exists());
	}

	@Test
	public void launchMakesTheFoldersAndAsksForAccessItLacks() throws Exception {
		launch();
		// good is made even when unsort holds no images.
		assertTrue(new File(unsort, "good").isDirectory());
		assertEquals("~/unsort пуст", ShadowToast.getTextOfLatestToast());
		Context context = RuntimeEnvironment.getApplication();
		// Without api29, main checks the all-files-access app op, and an errored mode counts as
		// refused.
		shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
		newProcess();
		launch();
		assertTrue(ShadowToast.showedToast("Разрешения нет"));
		// main opens the all-files-access settings screen for its own package.
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
		assertEquals("package:b4a.example2", settings.getDataString());
		image("a.png", RED);
		shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// Access is checked again on resume, so the image added meanwhile is listed and shown.
		app.pause().resume();
		idle(100);
		assertEquals(RED, shownColor());
	}

	@Test
	public void belowApi30AGrantedStoragePermissionListsAndShows() throws Exception {
		image("a.png", RED);
		// Granted before start, so main requests nothing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		api29();
		launch();
		assertNull(shadowOf(app.get()).getLastRequestedPermission());
		assertEquals(RED, shownColor());
	}

	@Test
	public void aFailedMoveToastsAndKeepsTheFile() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		// A plain file named good blocks the folder, so the move can't happen.
		Files.write(new File(unsort, "good").toPath(), new byte[0]);
		launch();
		touch(0.5f, 0.6f, 0.5f, 0.2f);
		assertEquals("Не удалось переместить 'a.png'", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(unsort, "a.png").exists());
		// main keeps a.png in place and still moves on to the next image.
		assertEquals(GREEN, shownColor());
	}

	/** Up past 6% of the height commits; a shorter move up, a move down or sideways snaps back; under 2% is a tap. */
	@Test
	public void thresholdsTellACommitASnapBackAndATapApart() throws Exception {
		image("a.png", RED);
		image("b.png", GREEN);
		launch();
		// Up by 4%, under the 6% needed to commit. The next two moves, down by 10% and sideways by
		// 30%, also snap back.
		touch(0.5f, 0.6f, 0.5f, 0.56f);
		touch(0.5f, 0.3f, 0.5f, 0.4f);
		touch(0.5f, 0.5f, 0.8f, 0.5f);
		assertEquals(RED, shownColor());
		assertTrue(new File(unsort, "a.png").exists());
		// A move of 1% is under 2%, so it counts as a tap on the right and goes forward. The next
		// one goes back.
		touch(0.8f, 0.5f, 0.8f, 0.51f);
		assertEquals(GREEN, shownColor());
		touch(0.1f, 0.5f, 0.1f, 0.49f);
		assertEquals(RED, shownColor());
	}

	/** Only names ahead stay buffered, the window stops at the list end, and buffered bitmaps are not decoded again. */
	@Test
	public void thePreloadWindowIsClippedAndKeepsWhatItHas() throws Exception {
		images("a.png", "b.png", "c.png", "d.png");
		launch();
		// Four images, so after a.png the window ends at d.png with three names.
		assertArrayEquals(new Object[] {"b.png", "c.png", "d.png"}, buffered());
		Object c = main._buffer.Get("c.png");
		tap(0.8f);
		// b.png leaves the buffer once it is shown, and no later name is left to add.
		assertArrayEquals(new Object[] {"c.png", "d.png"}, buffered());
		assertSame(c, main._buffer.Get("c.png"));
	}
}

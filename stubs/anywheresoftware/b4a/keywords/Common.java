// Stand-in for the anywheresoftware.b4a runtime, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/** The language's keywords: constants, conversions, files, toasts, Sleep and WaitFor. */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	/** Set from the display when the first activity starts. */
	public static float Density = 1;

	public static class Colors {
		public static final int Black = 0xFF000000;

		public static int ARGB(int alpha, int red, int green, int blue) {
			return (alpha << 24) | (red << 16) | (green << 8) | blue;
		}
	}

	public static class Gravity {
		public static final int CENTER = android.view.Gravity.CENTER;
	}

	public static class Application {
		public static String getPackageName() {
			return BA.applicationContext.getPackageName();
		}
	}

	public static class File {
		public static String getDirRootExternal() {
			return Environment.getExternalStorageDirectory().toString();
		}

		public static String getDirInternal() {
			return BA.applicationContext.getFilesDir().toString();
		}

		public static boolean Exists(String dir, String name) {
			return new java.io.File(dir, name).exists();
		}

		public static void MakeDir(String parent, String dir) {
			new java.io.File(parent, dir).mkdirs();
		}

		/** The names of the files and folders in dir. */
		public static List ListFiles(String dir) {
			List names = new List();
			names.setObject(new ArrayList<Object>(Arrays.asList((Object[]) new java.io.File(dir).list())));
			return names;
		}

		public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
			Files.copy(new java.io.File(dir1, name1).toPath(), new java.io.File(dir2, name2).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		public static boolean Delete(String dir, String name) {
			return new java.io.File(dir, name).delete();
		}

		public static String ReadString(String dir, String name) throws IOException {
			return new String(Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8);
		}

		public static void WriteString(String dir, String name, String text) throws IOException {
			Files.write(new java.io.File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Abs(double value) {
		return Math.abs(value);
	}

	/** Percent of the width of the BA's layout, in pixels. */
	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getWidth() * percent / 100);
	}

	/** Percent of the height of the BA's layout, in pixels. */
	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getHeight() * percent / 100);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void LogImpl(String id, String message, int color) {
		Log.i("example2", message);
	}

	public static Exception LastException(BA ba) {
		return ba.getLastException();
	}

	/** With an empty format the value is written as it is. */
	public static String SmartStringFormatter(String format, Object value) {
		// format is ignored here, while the b4a runtime applies a non-empty one, such as a number
		// or date format.
		return String.valueOf(value);
	}

	/** Decodes the file scaled down to fit width x height; a file that doesn't decode throws. */
	public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String name, int width, int height, boolean keepAspectRatio) throws IOException {
		String path = new java.io.File(dir, name).getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new IOException("Cannot decode " + path);
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		CanvasWrapper.BitmapWrapper result = new CanvasWrapper.BitmapWrapper();
		result.setObject(Bitmap.createScaledBitmap(bitmap, keepAspectRatio ? Math.round(bitmap.getWidth() * scale) : width,
				keepAspectRatio ? Math.round(bitmap.getHeight() * scale) : height, true));
		return result;
	}

	/** Resumes the sub on the main thread after ms milliseconds. */
	public static void Sleep(final BA ba, final BA.ResumableSub sub, int ms) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				try {
					sub.resume(ba, null);
				} catch (Exception e) {
					throw BA.unchecked(e);
				}
			}
		}, ms);
	}

	/** The next raise of the event resumes the sub with the event's parameters. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		// sender is dropped here, so any raise of the event resumes the sub, while the b4a runtime
		// resumes a Wait For with a sender only on events from that object.
		ba.waitFor(event, sub);
	}

	public static void StartActivity(BA ba, Object intent) {
		BA.applicationContext.startActivity(new Intent((Intent) intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}

package b4a.example2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File unsort;

    @Before public void setUp() throws Exception {
        File storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getPath());
        unsort = new File(storage, "unsort");
        main.processBA = null; main.previousOne = null; main.mostCurrent = null; main.isFirst = true;
        ReflectionHelpers.setStaticField(main.class, "processGlobalsRun", false);
    }

    void image(String name, int color) throws Exception {
        unsort.mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(unsort, name))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test public void launch() throws Exception {
        image("b.jpg", 0xFF00FF00); image("a.png", 0xFFFF0000); image("C.JPEG", 0xFF0000FF);
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        idle(500);
        System.out.println("layout " + c.get().layout.getWidth() + "x" + c.get().layout.getHeight());
        System.out.println("list " + main._medialist.getObject() + " cur " + main._curname + " toast " + ShadowToast.getTextOfLatestToast());
        ImageView iv = main.mostCurrent._ivfront.getObject();
        Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        System.out.println("bitmap " + bm.getWidth() + "x" + bm.getHeight() + " " + Integer.toHexString(bm.getPixel(1, 1)));
        System.out.println("buffer " + main._buffer.getObject().keySet() + " back " + main._backname);
        System.out.println("started " + shadowOf(c.get()).getNextStartedActivity());
    }
}

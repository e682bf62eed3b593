package com.lanveno.vservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as Android would: the application, then the manifest's launcher activity, then
 * each activity that a screen starts. Prints each screen's class and draws it to
 * target/screens/NN-Name.png. Run: mvn -q test -Dtest=Launcher#start -Dsurefire.failIfNoSpecifiedTests=false
 * (Launcher#startWithSession starts with a stored session).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        run();
    }

    /** The start of a user whose activation is stored, as after a successful verify. */
    @Test
    @Config(application = StoredSessionApp.class)
    public void startWithSession() throws Exception {
        run();
    }

    private static void run() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo(); // the phone's back camera
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Set<String> seen = new HashSet<String>();
        int n = 0;
        while (next != null && seen.add(next.getComponent().getClassName())) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            createSurfaces(activity.getWindow().getDecorView());
            Thread.sleep(500); // the screen's own threads (camera, loaders) come back to the main looper
            shadowOf(Looper.getMainLooper()).idle();
            n++;
            System.out.println("screen " + n + ": " + cls.getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            draw(activity, String.format("%02d-%s.png", n, cls.getSimpleName()));
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Robolectric has no compositor: tells each SurfaceView's callbacks that its surface exists. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Starts the app as a device's launcher would, after copying the videos found under the folder
 * named by the videos system property (the current directory by default) into external storage,
 * keeping their relative paths. It registers the media store and player support through Device,
 * launches SplashScreen with a launcher intent, and lets 2 s of main-looper time pass. It then
 * opens the activity the splash asked to start, prints that screen's class name and visible texts,
 * and saves a rendering of its window to target/start.png. The copy has to come before
 * Device.register, because register reads the durations of the files present at that moment.
 */
package com.telmevik.player.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import device.DeviceMediaStore;

/** Starts the app as a device's launcher would, on the videos of -Dvideos=folder, and reports the screen it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.grantStorage();
        File videos = new File(System.getProperty("videos", "."));
        for (File f : DeviceMediaStore.videos(videos, true, new ArrayList<File>())) {
            // Relativizing keeps subfolders. With the property set to vids, vids/Movies/a.mp4 is
            // copied to Movies/a.mp4 under external storage.
            File copy = new File(Environment.getExternalStorageDirectory(), videos.toPath().relativize(f.toPath()).toString());
            // Files.copy does not create parent folders. REPLACE_EXISTING lets a second run
            // overwrite earlier copies.
            copy.getParentFile().mkdirs();
            Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Device.register();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // Runs the work the splash posted that falls due within 2 s of simulated time.
        Device.idle(2000);
        // Device.next returns null if nothing was started, and the next line would then fail, so
        // the splash must have requested a screen by this point.
        Intent next = Device.next();
        Activity screen = Device.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The size comes from the layout done when the activity was set up. Bitmap.createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    /**
     * Walks the view tree depth first, printing each shown TextView that has text before its
     * children. Hidden and empty views are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Runs as a plain program through main, which hands the single test to JUnitCore and turns its
 * outcome into the exit status. The test parses the port from server_url and starts the server
 * there before building the activity, so the activity can reach it from its first step. It then
 * walks the visible view tree for texts and draws the decor view into a bitmap.
 */
package de.zentedor.syr.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.AppServer;

/**
 * Starts the app's launcher activity as a phone would, prints the texts its window shows and
 * writes a picture of the screen. First starts the server stand-in on the port of the app's
 * setting server_url. Run by the README's start command, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Start {
    public static void main(final String[] args) {
        // Exit status 0 on success, 1 on any failure.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // URI.getPort gives -1 when server_url has no explicit port.
        final AppServer server = AppServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        System.out.println("App server stand-in at " + server.getUrl());
        // visible() attaches the window so the decor view gets a non-zero size, which createBitmap
        // needs.
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(root);
        // With the native graphics mode, drawing into this bitmap yields the real pixels of the
        // screen.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        final File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    static void print(final View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

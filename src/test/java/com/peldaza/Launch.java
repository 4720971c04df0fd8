/*
 * Registers a back camera, builds the home screen through Robolectric's full setup with native
 * graphics, draws its decor view into a bitmap of the window's size and saves that bitmap as a PNG
 * file.
 */
package com.peldaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera.CameraInfo;
import android.view.View;

import com.peldaza.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;

/** Starts the app's home screen as the host does and writes its window to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Registers a back-facing camera with default info, so that opening that camera id can
        // succeed while the activity is set up.
        ShadowCamera.addCameraInfo(CameraInfo.CAMERA_FACING_BACK, new CameraInfo());
        View window = Robolectric.buildActivity(ActivityMain.class).setup().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

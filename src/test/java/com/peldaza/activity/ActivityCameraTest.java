/*
 * Walks one photo through the camera screen. The home screen's camera button gives the intent that
 * starts ActivityCamera, and its preview takes the size the home screen chose. Capture must then
 * write a JPEG named by digits into a folder named after the app, start ActivityDisplayPhoto with
 * that path and finish. Pausing must clear ActivityMain.lockedClick, so that the camera button
 * works a second time.
 */
package com.peldaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.peldaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraTest {

    @Test
    public void captureWritesPhotoAndOpensDisplayAndLeavingFreesTheButton() {
        // lockedClick is static and outlives other tests, so it is cleared here to keep the first
        // camera click from being ignored.
        ActivityMain.lockedClick = false;
        ActivityMainTest.addCamera(CameraInfo.CAMERA_FACING_BACK, 640, 480, 320, 240);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.button_camera).performClick();
        ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ActivityCamera activity = controller.get();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // Only a back camera is registered, so 640x480, the larger of its two sizes, becomes
        // prevSize, and onResume applies it.
        assertEquals(640, camera.getParameters().getPreviewSize().width);

        // The assertions that follow run straight after the click, so they rely on onPictureTaken
        // having run within takePicture.
        activity.findViewById(R.id.button_capture).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, ActivityDisplayPhoto.class), display.getComponent());
        File photo = new File(display.getStringExtra("photoPath"));
        assertTrue(photo.isFile());
        assertTrue(photo.getName().matches("\\d+\\.jpg"));
        assertEquals(activity.getString(R.string.app_name), photo.getParentFile().getName());
        assertTrue(activity.isFinishing());

        // The click above locked the camera button, and only onPause unlocks it; without the pause
        // the second click would start nothing.
        controller.pause();
        main.findViewById(R.id.button_camera).performClick();
        assertEquals(new ComponentName(main, ActivityCamera.class),
                shadowOf(main).getNextStartedActivity().getComponent());
    }
}

/*
 * Checks how the home screen picks ActivityMain.prevSize from the cameras' supported preview
 * sizes, and how it copes with cameras that fail to open. A replacement Camera shadow makes chosen
 * ids throw on open, addCamera registers a camera with its sizes, and setUp resets the statics the
 * tests change. With two cameras, the widest size they share must win; with one camera, the
 * largest area must win. A busy front camera must be skipped, and a busy back camera must make
 * ActivityCamera finish at once.
 */
package com.peldaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.peldaza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /** Camera ids that fail to open, as when another app holds them. */
    static final Set<Integer> busy = new HashSet<>();

    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Throws the RuntimeException that ActivityCamera.onResume catches before it finishes.
            if (busy.contains(cameraId))
                throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    @Before
    public void setUp() {
        // Both values are static and outlive a test; a leftover busy id or a locked camera button
        // would change the next test's result.
        ActivityMain.lockedClick = false;
        busy.clear();
    }

    /** Adds a camera facing the given way whose preview sizes are the given width, height pairs. */
    static void addCamera(int facing, int... sizes) {
        CameraInfo info = new CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
        Camera camera = Camera.open(facing);
        Camera.Parameters parameters = camera.getParameters();
        // The size list is set up before the pairs are added, so the supported sizes are the given
        // pairs.
        shadowOf(parameters).initSupportedPreviewSizes();
        for (int i = 0; i < sizes.length; i += 2)
            shadowOf(parameters).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        camera.setParameters(parameters);
        // Released so that the activity under test can open the same camera.
        camera.release();
    }

    @Test
    public void twoCamerasPickTheWidestSharedSize() {
        // Back offers 1920x1080, 1280x720 and 640x480, front offers 800x600, 1280x720 and 640x480;
        // they share 1280x720 and 640x480, and the wider one is 1280x720.
        addCamera(CameraInfo.CAMERA_FACING_BACK, 1920, 1080, 1280, 720, 640, 480);
        addCamera(CameraInfo.CAMERA_FACING_FRONT, 800, 600, 1280, 720, 640, 480);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals(1280, ActivityMain.prevSize.width);
        assertEquals(720, ActivityMain.prevSize.height);
    }

    @Test
    public void oneCameraPicksTheLargestAreaAndButtonsOpenGalleryAndCamera() {
        // 1280x720 is 921,600 pixels and 1200x900 is 1,080,000, so the narrower 1200x900 wins on
        // area.
        addCamera(CameraInfo.CAMERA_FACING_BACK, 1280, 720, 1200, 900);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(1200, ActivityMain.prevSize.width);
        main.findViewById(R.id.button_gallery).performClick();
        assertEquals(new ComponentName(main, ActivityGallery.class),
                shadowOf(main).getNextStartedActivity().getComponent());
        main.findViewById(R.id.button_camera).performClick();
        assertEquals(new ComponentName(main, ActivityCamera.class),
                shadowOf(main).getNextStartedActivity().getComponent());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void busyCamerasNeitherStopTheHomeScreenNorTheCameraButton() {
        addCamera(CameraInfo.CAMERA_FACING_BACK, 1280, 720, 1200, 900);
        addCamera(CameraInfo.CAMERA_FACING_FRONT, 1280, 720);
        // The front camera fails to open, so only the back camera's sizes count, and 1200x900 is
        // picked as with one camera.
        busy.add(CameraInfo.CAMERA_FACING_FRONT);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals(1200, ActivityMain.prevSize.width);

        // With the back camera busy as well, the camera button still starts ActivityCamera, whose
        // onResume catches the failed open and finishes.
        busy.add(CameraInfo.CAMERA_FACING_BACK);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.button_camera).performClick();
        ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(camera.isFinishing());
    }
}

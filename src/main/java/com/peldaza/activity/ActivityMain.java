/*
 * Main screen that opens the gallery or camera screens, works out one shared camera preview size
 * at startup, and hooks into the CMS library for a banner, a timed start interstitial and an exit
 * interstitial. onCreate calls setUpSizes, which reads the supported preview sizes from the front
 * and back cameras and stores the pick in the static prevSize. The choice goes through
 * calculateBestPrevSize, which uses checkMachInArray or getBestPreviewSize. The back-button and
 * CMS callbacks share the cmsShouldExit and appStart flags, which decide when the activity
 * finishes or shows an interstitial.
 */
package com.peldaza.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.peldaza.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityMain extends CMSActivity implements OnClickListener {

    private RelativeLayout BannerLayout;
    /**
     * Static, so it is shared across instances; this class sets it but never clears it, so camera
     * taps are ignored once it is true.
     */
    public static boolean lockedClick = false;

    public static int textureId = 0;
    static Camera camera = null;
    private List<Size> listPrevSizesFrontCamera;
    private List<Size> listPrevSizesForBackCamera;
    /**
     * Static result of setUpSizes; it stays null if the back camera could not be opened on the
     * first run.
     */
    public static Size prevSize;
    boolean calculatePrew = true;
    boolean cmsShouldExit=false;
    boolean appStart=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_gallery).setOnClickListener(this);
        findViewById(R.id.button_camera).setOnClickListener(this);

        // Opens and releases the cameras synchronously on the UI thread before the banner view is
        // looked up.
        setUpSizes();

        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_gallery:
                startActivity(ActivityGallery.class);
                break;
            case R.id.button_camera:
                // Blocks a second ActivityCamera launch from fast repeated taps.
                if (!lockedClick) {
                    lockedClick = true;
                    startActivity(ActivityCamera.class);
                }
                break;
            default:
                break;
        }
    }


    private void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * The front camera is probed only when more than one camera exists and it opens; otherwise the
     * front list stays null and the back-camera fallback is used.
     */
    private void setUpSizes() {  // Calculate preview sizes
        if (Camera.getNumberOfCameras() > 1) {
            try {
                camera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (camera != null) {
                Parameters parameters = camera.getParameters();
                listPrevSizesFrontCamera = parameters.getSupportedPreviewSizes();
                // Sorting by width, largest first, lets calculateBestPrevSize take the widest
                // shared size by scanning from the front; for example, widths 640, 1920, 1280
                // become 1920, 1280, 640.
                Collections.sort(listPrevSizesFrontCamera, new Comparator<Size>() {
                    @Override
                    public int compare(Size lhs, Size rhs) {
                        return rhs.width - lhs.width;
                    }
                });
            }

        }
        // The front camera must be released before the back one is opened, because only one camera
        // can be held open at a time.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            // Busy or denied: no size can be read, so prevSize keeps its last value.
            e.printStackTrace();
            return;
        }
        Parameters parameters = camera.getParameters();
        listPrevSizesForBackCamera = parameters.getSupportedPreviewSizes();
        Collections.sort(listPrevSizesForBackCamera, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return rhs.width - lhs.width;
            }
        });
        // The parameters are passed only for the back-camera-only fallback path.
        prevSize = calculateBestPrevSize(listPrevSizesFrontCamera, listPrevSizesForBackCamera, parameters);

        calculatePrew = false;
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }


    /**
     * Walks the front sizes, widest first, and returns the first one that also appears in the back
     * list. For example, front 1920x1080 and 1280x720 against back 1280x720 and 640x480 gives
     * 1280x720. The result is null when no size is shared. Without a front list, it uses the
     * largest-area back size.
     */
    private Size calculateBestPrevSize(List<Size> listPrevSizesFrontCamera, List<Size> listPrevSizesForBackCamera, Parameters parameters) {
        int i;
        Size prevSize = null;
        if (listPrevSizesFrontCamera != null) {
            // The empty body is intended: the loop only advances i to the first front size that
            // has a match.
            for (i = 0; i < listPrevSizesFrontCamera.size() && checkMachInArray(listPrevSizesFrontCamera.get(i), listPrevSizesForBackCamera) == null; i++) {
            }
            if (i < listPrevSizesFrontCamera.size()) {
                prevSize = checkMachInArray(listPrevSizesFrontCamera.get(i), listPrevSizesForBackCamera);
            }
        } else {
            prevSize = getBestPreviewSize(parameters);
        }
        return prevSize;
    }

    /**
     * Compares by width and height, since Size objects from different cameras are separate
     * instances. The loop stops one short of the end so that i always indexes the last element
     * when nothing earlier matched. That element is then checked after the loop.
     */
    private Size checkMachInArray(Size size, List<Size> arraySizes) {	// looking for matching preview sizes between front and back cameras
        Size sizeResult = null;
        int i;
        for (i = 0; i < arraySizes.size() - 1; i++) {
            if ((size.width == arraySizes.get(i).width) && (size.height == arraySizes.get(i).height)) {
                break;
            }
        }
        if ((size.width == arraySizes.get(i).width) && (size.height == arraySizes.get(i).height)) {
            sizeResult = size;
        }
        return sizeResult;
    }

    /**
     * Picks the largest width times height. The strict comparison keeps the earlier size on a tie.
     * For example, 1280x720 (921600) beats 1024x768 (786432).
     */
    private Size getBestPreviewSize(Parameters parameters) {

        List<Size> sizeList = parameters.getSupportedPreviewSizes();
        Size bestSize = sizeList.get(0);
        for (int i = 1; i < sizeList.size(); i++) {
            if ((sizeList.get(i).width * sizeList.get(i).height) > (bestSize.width * bestSize.height)) {
                bestSize = sizeList.get(i);
            }
        }
        return bestSize;
    }


    /* *******************************************************************
     * Cheking for state of the Content Managment System
     ************************************************************************/

    @Override
    public void onBackPressed() {
        System.gc();

        // The library's return value decides whether this press is consumed by something it is
        // showing.
        if (CMSMain.onBackPressed()) {  // check does the CMS need activity, and back button is pressed (e.g. ad on screen),
            // if CMS need back button, function returns true
            if (cmsShouldExit) // if process of leaving activity started, exit
                finish();
        } else {    // if CMS don't need back button right now
            // The flag is set before the interstitial is shown so that onInterstitialClose knows
            // to finish the activity when the exit ad closes.
            cmsShouldExit=true;
            // A false result means no exit ad was shown, so the activity finishes at once.
            if (!CMSMain.showInterstitial(this, getString(R.string.cms_app_exit))) // start process for leaving activity
                finish();
        }
    }



    @Override
    public void onInterstitialClose(String actionId, boolean isVideoAd) {   // whole procces for showing Interstitial and waiting to be closed, goes through this functions
        // Closing the start interstitial does not finish the activity, because its action id
        // differs or cmsShouldExit is false.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_exit)) && cmsShouldExit)
            finish();

    }

    @Override
    public void onCMSReady(boolean success) {  // look when CMS is ready for continue with work
        super.onCMSReady(success);
        if (success) {
            CMSMain.addBanner(this, BannerLayout, getString(R.string.cms_banner));
            // Polls every 250 ms for up to 7 seconds until the start interstitial is ready. It
            // shows the ad at most once, because appStart is cleared as soon as the ad is shown.
            if (appStart) // start count down timer for Interstitial with action id cms_appStart
                new CountDownTimer(7000, 250) {

                    public void onTick(long millisUntilFinished) {
                        if (appStart) {
                            if (CMSMain.isInterstitialReadyForAction(ActivityMain.this, getString(R.string.cms_appStart))) {
                                appStart = false;
                                CMSMain.showInterstitial(ActivityMain.this, getString(R.string.cms_appStart));
                                cancel();
                            }
                        }
                    }

                    public void onFinish() {
                    }
                }.start();
        }
    }


    @Override
    public void onStop() {
        // Clearing appStart here stops a pending timer from showing the start ad after the user
        // has left the screen.
        appStart=false;
        super.onStop();
    }
}

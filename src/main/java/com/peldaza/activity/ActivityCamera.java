package com.peldaza.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.peldaza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the back camera's preview at ActivityMain.prevSize; the capture button takes a photo,
 * writes it as a JPEG file and hands its path to ActivityDisplayPhoto.
 */
public class ActivityCamera extends CMSActivity implements OnClickListener, SurfaceHolder.Callback,
        Camera.PictureCallback {

    private Camera camera;
    private SurfaceHolder previewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        findViewById(R.id.button_capture).setOnClickListener(this);
        previewHolder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
        previewHolder.addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
        } catch (RuntimeException e) {
            // Another app holds the camera, or access is denied: back to the home screen.
            e.printStackTrace();
            finish();
            return;
        }
        Parameters parameters = camera.getParameters();
        // Null when the home screen could not open the back camera; the camera's own size stays.
        if (ActivityMain.prevSize != null)
            parameters.setPreviewSize(ActivityMain.prevSize.width, ActivityMain.prevSize.height);
        camera.setParameters(parameters);
        // After a pause without a stop the surface is still there, and no callback comes; a host
        // without surfaces gives none.
        if (previewHolder.getSurface() != null && previewHolder.getSurface().isValid())
            surfaceCreated(previewHolder);
    }

    @Override
    public void onPause() {
        // Leaving the camera, with or without a photo, lets ActivityMain's camera button work again.
        ActivityMain.lockedClick = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_capture && camera != null)
            camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        folder.mkdirs();
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        startActivity(new Intent(this, ActivityDisplayPhoto.class).putExtra("photoPath", photo.getAbsolutePath()));
        finish();
    }
}

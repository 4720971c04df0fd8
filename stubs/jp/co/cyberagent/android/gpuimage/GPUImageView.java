/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a view that shows the image
 * as it is, keeps the filter set on it, and saves the shown image as JPEG.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows and saves the image unfiltered: setFilter only stores the filter, unlike GPUImage, whose
 * view renders it through OpenGL.
 */
public class GPUImageView extends ImageView {
    private Bitmap mBitmap;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setImageBitmap(mBitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        requestRender();
    }

    public void requestRender() {
        invalidate();
    }

    /** Writes Pictures/folderName/fileName, then reports it on the main thread. */
    public void saveToPictures(String folderName, String fileName,
            final GPUImage.OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        final File file = new File(folder, fileName);
        // Saves on the calling thread, unlike the library, which saves in a background task.
        try (OutputStream out = new FileOutputStream(file)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(getContext(), new String[] { file.getAbsolutePath() },
                null, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(Uri.fromFile(file), file.getAbsolutePath());
            }
        });
    }
}

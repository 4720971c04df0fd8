/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: the holder of the save listener.
 */
package jp.co.cyberagent.android.gpuimage;

import android.net.Uri;

public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri, String path);
    }
}

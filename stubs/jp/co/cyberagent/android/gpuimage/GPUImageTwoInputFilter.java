/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a filter of two inputs that keeps its second input, the texture bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}

/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a filter that keeps its contrast setting.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast = 1.0f;

    public void setContrast(float contrast) {
        mContrast = contrast;
    }
}

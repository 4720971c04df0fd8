/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a filter that names a grayscale effect.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}

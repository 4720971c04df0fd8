/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a filter that names an overlay blend of its texture.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}

/*
 * Stand-in for the GPUImage OpenGL renderer, which cannot run here: a filter only names its effect and keeps its settings; no pixel work is done.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}

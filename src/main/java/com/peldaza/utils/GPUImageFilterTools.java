package com.peldaza.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.peldaza.R;
import com.peldaza.adapters.ListAdapter;
import com.peldaza.customComponents.HorizontalListView;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Fills the editor's filter and texture lists, creates the filter of a tapped row and records its
 * type, and adjusts an adjustable filter from the seek bar.
 */
public class GPUImageFilterTools {

	private static final int NUMBER_OF_TEXTURES = 3;
	/** Type of the chosen filter: 1 plain, 2 adjustable, 3 texture. */
	private static int filterType = 1;
	/** Position of the chosen filter in the filter list. */
	private static int chosenFilter = 0;

	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	public interface OnGpuImageTextureChosenListener {
		void onGpuImageTextureChosenListener(GPUImageFilter filter);
	}

	public static HorizontalListView createFilterList(final Context context,
			final OnGpuImageFilterChosenListener listener, HorizontalListView list) {
		list.setAdapter(new ListAdapter(context, Integer.valueOf(context.getString(R.string.numberOfFilters)),
				"filter_thumb"));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosenFilter = position;
				listener.onGpuImageFilterChosenListener(createFilter(context, position, 1));
			}
		});
		return list;
	}

	/** A tapped texture gives a new filter of the chosen kind holding that texture. */
	public static HorizontalListView setTexturesList(final Context context,
			final OnGpuImageTextureChosenListener listener, HorizontalListView list) {
		list.setAdapter(new ListAdapter(context, NUMBER_OF_TEXTURES, "texture_thumb"));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onGpuImageTextureChosenListener(createFilter(context, chosenFilter, position + 1));
			}
		});
		return list;
	}

	public static int getFilterTypeAdjustOrTexture() {
		return filterType;
	}

	public static boolean isBlendFilterSelected() {
		return filterType == 3;
	}

	/** Creates the filter at position in the list; a texture filter holds drawable texture_thumb + texture. */
	private static GPUImageFilter createFilter(Context context, int position, int texture) {
		switch (position) {
		case 0:
			filterType = 1;
			return new GPUImageGrayscaleFilter();
		case 1:
			filterType = 2;
			return new GPUImageContrastFilter();
		default:
			filterType = 3;
			GPUImageTwoInputFilter blend = new GPUImageOverlayBlendFilter();
			blend.setBitmap(BitmapFactory.decodeResource(context.getResources(), context.getResources()
					.getIdentifier("texture_thumb" + texture, "drawable", context.getPackageName())));
			return blend;
		}
	}

	public static class FilterAdjuster {
		private GPUImageFilter mFilter;

		public FilterAdjuster(GPUImageFilter filter) {
			mFilter = filter;
		}

		/** Maps the seek bar's 0..100 onto contrast 0..2, 1 leaving the image as it is. */
		public void adjust(int percentage) {
			if (mFilter instanceof GPUImageContrastFilter)
				((GPUImageContrastFilter) mFilter).setContrast(percentage * 2.0f / 100);
		}
	}
}

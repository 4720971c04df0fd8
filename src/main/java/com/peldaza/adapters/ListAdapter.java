/*
 * Adapter for a grid or list of thumbnails whose drawables are looked up by name as the category
 * name followed by a 1-based index. For the "filter_thumb" category, each item also shows a label
 * read from the string resources "filter1", "filter2" and so on. getView inflates each row once,
 * caches its views in a ViewHolder tag, and rebinds the image and text on every call.
 */
package com.peldaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.R;

public class ListAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mThumbIds = new Integer[0];
	String[] filterNames = new String[0];
	String mCategoryName;

	public ListAdapter(Context c, int numOfItems, String categoryName) {
		mContext = c;
		mThumbIds = new Integer[numOfItems];
		// The size comes from the numberOfFilters string resource parsed as an integer,
		// independent of numOfItems; getView indexes this array by position for filter thumbnails.
		filterNames = new String[Integer.valueOf(mContext.getResources().getString(R.string.numberOfFilters))];
		mCategoryName = categoryName;
		for (int i = 0; i < mThumbIds.length; i++) {
			// For example, with the category "filter_thumb", index 0 resolves the drawable named
			// "filter_thumb1".
			mThumbIds[i] = mContext.getResources().getIdentifier(mCategoryName + String.valueOf(i + 1),
					"drawable", mContext.getPackageName());
		}
		if (mCategoryName.equals("filter_thumb")) {
			for (int i = 0; i < Integer.valueOf(mContext.getResources().getString(R.string.numberOfFilters)); i++) {
				filterNames[i] = mContext.getResources().getString(
						mContext.getResources().getIdentifier("filter" + String.valueOf(i + 1), "string",
								mContext.getPackageName()));
			}
		}
	}

	@Override
	public int getCount() {
		return mThumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView text;
		public LinearLayout linearLay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_item, null, true);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.sticker_thumb);
			// Binding here is repeated below, so new and recycled rows both end up with the
			// current position's data.
			holder.image.setImageResource(mThumbIds[position]);
			holder.text = (TextView) convertView.findViewById(R.id.nameFilter);
			if (mCategoryName.equals("filter_thumb"))
				holder.text.setText(filterNames[position]);
			else
				holder.text.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows still hold an earlier position's image and label, so both must be rebound.
		holder.image.setImageResource(mThumbIds[position]);
		if (mCategoryName.equals("filter_thumb"))
			holder.text.setText(filterNames[position]);
		else
			holder.text.setVisibility(View.GONE);
		return convertView;
	}
}

package com.peldaza.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out the rows of a ListAdapter side by side, scrolling horizontally when they don't fit.
 * A tapped row is reported to the OnItemClickListener, with no AdapterView as its parent.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mRow;
	private AdapterView.OnItemClickListener mOnItemClicked;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		mRow.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, mRow);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClicked != null)
						mOnItemClicked.onItemClick(null, v, position, position);
				}
			});
			mRow.addView(item);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}
}

package com.peldaza.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.peldaza.R;
import com.peldaza.activity.ActivityDisplayPhoto;
import com.peldaza.activity.ActivityGallery;

/**
 * Asks whether to discard the photo. Yes marks the activity that opened it as discarded and
 * calls its onBackPressed, which deletes the file and leaves; no only closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;

	public CustomDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_discard);
		findViewById(R.id.button_yes).setOnClickListener(this);
		findViewById(R.id.button_no).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.button_yes) {
			if (mActivity instanceof ActivityGallery)
				ActivityGallery.discarded = true;
			else
				ActivityDisplayPhoto.discarded = true;
			mActivity.onBackPressed();
		}
	}
}

/*
 * Opens the system image picker as soon as it is created and finishes if the user cancels. The
 * picked image is shown in a GPUImageView, where a filter from a horizontal list is applied;
 * depending on the filter's type, a seek bar or a texture list then adjusts or replaces it, and
 * every change requests a re-render. Saving writes the rendered image through saveToPictures, and
 * onPictureSaved records the resulting path and flags. Share needs that path, so an unsaved image
 * is saved first and shared from the callback. Back and discard handling use photoSaved, the
 * static discarded flag and cmsShouldExit to delete the saved file or to leave, either at once or
 * after the back interstitial.
 */
package com.peldaza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.peldaza.R;
import com.peldaza.customComponents.CustomDialog;
import com.peldaza.customComponents.HorizontalListView;
import com.peldaza.utils.GPUImageFilterTools;
import com.peldaza.utils.HelperShareSocial;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The one instance serves as the click listener, the seek bar listener and the save callback.
 */
public class ActivityGallery extends CMSActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, GPUImage.OnPictureSavedListener {
	private GPUImageView mGPUImageView;
	/**
	 * mFilter is the filter currently on the view; mFilterAdjuster drives it from the seek bar,
	 * and switchFilterTo replaces both together.
	 */
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private HorizontalListView listOfFilters, listOfTextures;
	/**
	 * Kept apart from the share request code 3 so that onActivityResult can route each result.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	public RelativeLayout BannerLayout;

	/**
	 * Null until the first save callback; discardPhoto deletes nothing while it is null.
	 */
	private String filePath;
	/**
	 * Static and not reset in onCreate; the back handler clears it before leaving.
	 */
	public static boolean discarded = false;
	public int requestCode = 0;
	/**
	 * Per instance, so every new gallery activity starts unsaved.
	 */
	private boolean photoSaved;
	/** Set when Share waits for the save that gives it filePath. */
	private boolean shareAfterSave;
	boolean cmsShouldExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initViews();
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// The result arrives in onActivityResult under REQUEST_PICK_IMAGE.
		startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
	}

	private void initViews() {

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);

		findViewById(R.id.button_choose_filter).setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(this);
		findViewById(R.id.button_share).setOnClickListener(this);
		findViewById(R.id.button_discard).setOnClickListener(this);

		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		listOfFilters = (HorizontalListView) findViewById(R.id.FilterListView);
		listOfTextures = (HorizontalListView) findViewById(R.id.textureListView);

		// createFilterList returns the list view to keep. A pick applies the filter first, and
		// showOrHide then reads the filter type to lay out the panels.
		listOfFilters = GPUImageFilterTools.createFilterList(this,
				new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

					@Override
					public void onGpuImageFilterChosenListener(
							GPUImageFilter filter) {
						applyFilter(filter);
						showOrHide();

					}

				}, listOfFilters);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// A cancelled pick finishes the activity because there is no image to edit; only
			// unknown codes reach super.
			if (resultCode == RESULT_OK) {
				handleImage(data.getData());
			} else {
				finish();
			}
			break;
		case 3:
			// Code 3 is the share chooser from shareVia; the interstitial is shown whatever the
			// result.
			CMSMain.showInterstitial(this, getString(R.string.cms_shareOrSave));

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_choose_filter:
			// Shows the filter list and hides the seek bar and texture panels.
			findViewById(R.id.filterListLinLayout)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.seekbarLinLayout)
					.setVisibility(View.GONE);
			findViewById(R.id.textureListLinLayout)
					.setVisibility(View.GONE);

			break;
		case R.id.button_save:
			// Each tap saves a new file, because saveImage names the file by the current time.
			CMSMain.showInterstitial(this, getString(R.string.cms_shareOrSave));
			saveImage();
			break;
		case R.id.button_share:
			// filePath is set only in onPictureSaved, which saveToPictures calls back after
			// writing the file, so an unsaved image is shared from there.
			if (!photoSaved) {
				shareAfterSave = true;
				saveImage();
			} else {
				sharePhotoSocial();
			}

			break;

		case R.id.button_discard:
			CustomDialog cdt = new CustomDialog(this);
			cdt.show();

			break;
		default:
			break;
		}

	}

	private void applyFilter(GPUImageFilter filter) {

		// requestRender makes the view redraw with the filter that was just set.
		switchFilterTo(filter);
		mGPUImageView.requestRender();

	}

	private void showOrHide() {
		// Cases follow the type recorded by GPUImageFilterTools for the last chosen filter; any
		// other value leaves the panels unchanged.
		switch (GPUImageFilterTools.getFilterTypeAdjustOrTexture()) {
		case 1:// no adjust, no texture
			findViewById(R.id.seekbarLinLayout)
					.setVisibility(View.GONE);
			findViewById(R.id.textureListLinLayout)
					.setVisibility(View.GONE);

			break;
		case 2: // adjust
			findViewById(R.id.seekbarLinLayout)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.textureListLinLayout)
					.setVisibility(View.GONE);

			break;
		case 3: // texture
			findViewById(R.id.seekbarLinLayout)
					.setVisibility(View.GONE);
			findViewById(R.id.filterListLinLayout)
					.setVisibility(View.GONE);
			findViewById(R.id.textureListLinLayout)
					.setVisibility(View.VISIBLE);
			// The texture list is rebuilt each time a texture filter is chosen. A texture pick
			// goes straight to switchFilterTo and skips showOrHide.
			listOfTextures = GPUImageFilterTools.setTexturesList(this,
					new GPUImageFilterTools.OnGpuImageTextureChosenListener() {

						@Override
						public
						void onGpuImageTextureChosenListener(
								GPUImageFilter filter) {
							switchFilterTo(filter);
							mGPUImageView.requestRender();
						

						}
					}, listOfTextures);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPictureSaved(final Uri uri, String path) {
		Toast.makeText(this, "Saved: " + path, Toast.LENGTH_SHORT).show();

		// filePath is what share and discard use afterwards.
		photoSaved = true;
		filePath = path;
		if (shareAfterSave) {
			// Cleared before sharing, so later saves do not open the share dialog again.
			shareAfterSave = false;
			sharePhotoSocial();
		}
	}

	private void saveImage() {
		// A millisecond timestamp gives each save a new name unless two saves fall in the same
		// millisecond.
		String fileName = System.currentTimeMillis() + ".jpg";
		mGPUImageView.saveToPictures(getString(R.string.app_name), fileName,
				this);
	}

	private void switchFilterTo(GPUImageFilter filter) {
		// Outside blend mode, a filter replaces the current one only if none is set or its class
		// differs, so picking the same filter again keeps the current adjuster state. A null
		// filter never replaces an existing one.
		if (!GPUImageFilterTools.isBlendFilterSelected()) {
			if (mFilter == null
					|| (filter != null && !mFilter.getClass().equals(
							filter.getClass()))) {
				mFilter = filter;
				mGPUImageView.setFilter(mFilter);
				mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			}
		} else {
			// In blend mode any non-null filter replaces the current one, even one of the same
			// class.
			if (mFilter == null || (filter != null)) {
				mFilter = filter;
				mGPUImageView.setFilter(mFilter);
				mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The adjuster is null until a filter is chosen; a render is requested either way.
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
		}
		mGPUImageView.requestRender();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void handleImage(final Uri selectedImage) {

		// The view loads the image from the content Uri returned by the picker.
		mGPUImageView.setImage(selectedImage);

	}

	@SuppressWarnings("deprecation")
	public void sharePhotoSocial() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share");

		final CharSequence[] choiceList = { "Facebook", "Twitter", "Instagram" };
		int selected = -1;

		builder.setSingleChoiceItems(choiceList, selected,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						} else {
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						}

						// The value of which follows choiceList: 0 Facebook, 1 Twitter, 2
						// Instagram. Each branch uses filePath, which onPictureSaved sets.
						if (which == 1) {
							if (HelperShareSocial
									.IsTwitterInstalled(getApplicationContext())) {
								shareVia("twi", filePath, " ");
							}

							else {
								HelperShareSocial.Info(ActivityGallery.this, 2);

							}

						} else if (which == 0) {

							if (HelperShareSocial
									.facebookInstalledOrNot(getApplicationContext())) {
								shareVia("facebook", filePath, " ");

							} else {
								HelperShareSocial.Info(ActivityGallery.this, 5);
							}

						} else if (which == 2) {

							if (HelperShareSocial
									.instagramInstalledOrNot(getApplicationContext())) {
								HelperShareSocial.shareInstagram(
										Uri.fromFile(new File(filePath)),
										getApplicationContext());
							} else {

								HelperShareSocial.Info(ActivityGallery.this, 1);
							}

						}
						// Dismissing after any pick makes a single tap close the dialog.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void shareVia(String nameApp, String imagePath, String txt) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// Keeps the send targets whose lowercased package or activity name contains nameApp, each
		// pinned to its own package.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(
						android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(
						nameApp)
						|| info.activityInfo.name.toLowerCase()
								.contains(nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, txt);
					targetedShare.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(imagePath)));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// The first match is the chooser's main intent and the rest are initial intents, so
			// only matched apps appear.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			// Code 3 routes the return to the share interstitial in onActivityResult.
			requestCode = 3;
			startActivityForResult(chooserIntent, requestCode);
		}
	}

	@Override
	public void onBackPressed() {

		// When CMSMain consumes the press, the activity finishes only if leaving was already
		// decided.
		if (!CMSMain.onBackPressed()) {

			// Unsaved and not discarded: the dialog opens and neither branch below runs.
			if (!photoSaved && !discarded) {
				CustomDialog cdt = new CustomDialog(this);
				cdt.show();
			}

			if (discarded) {
				discarded = false;
				photoSaved = false;
				exitWithoutSaving();
				cmsShouldExit = true;
				// A false result means no interstitial was shown, so the activity finishes now;
				// otherwise onInterstitialClose finishes it.
				if (!CMSMain.showInterstitial(this,
						getString(R.string.cms_app_back)))
					finish();

			} else if (photoSaved) {
				cmsShouldExit = true;
				if (!CMSMain.showInterstitial(this,
						getString(R.string.cms_app_back)))
					finish();
			}
		}else{
			if(cmsShouldExit){
				finish();
			}
		}
	}
	@Override
	public void onInterstitialClose(String tag, boolean isVideo) {
		// Only the back interstitial ends the activity; the save and share interstitials do not.
		if(tag.equalsIgnoreCase(getString(R.string.cms_app_back)))
			if(cmsShouldExit){
				finish();
			}
	}
	public void exitWithoutSaving() {
		discardPhoto();

	}

	/** Delete a file entry from the media store */
	public void deleteFileFromMediaStore(File target) {
		String tgt;
		try {
			// The canonical path is matched first, and the absolute path is the fallback.
			tgt = target.getCanonicalPath();
		} catch (IOException e) {
			tgt = target.getAbsolutePath();
		}

		// MediaStore.Files exists only above API level 10; older systems use the Images table.
		Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? MediaStore.Files
				.getContentUri("external") : MediaStore.Images.Media
				.getContentUri("external"));
		int result = getContentResolver()
				.delete(uri, MediaStore.MediaColumns.DATA + "=?",
						new String[] { tgt });
		// If the first delete matched no row, the absolute path is tried when it differs, and the
		// discarded toast is shown.
		if (result == 0) {
			Toast.makeText(ActivityGallery.this,
					getString(R.string.photoDiscardedMsg), Toast.LENGTH_SHORT)
					.show();
			final String absPath = target.getAbsolutePath();
			if (!absPath.equals(tgt)) {
				getContentResolver().delete(uri,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { absPath });
			}
		}
	}

	/** Discard photo - from disk if necessary */
	public void discardPhoto() {
		// An image that was never saved has no path, so nothing is deleted; otherwise the
		// media-store row goes before the file.
		if (filePath != null) {
			File fdelete = new File(filePath);
			if (fdelete.exists()) {
				{
					deleteFileFromMediaStore(fdelete);
					fdelete.delete();
				}
			}
		}

	}
	@Override
	public void onCMSReady(boolean succes) {
		super.onCMSReady(succes);
		// The banner is added only after CMS setup succeeds.
		if(succes)
		CMSMain.addBanner(this, BannerLayout, getString(R.string.cms_banner));
		
	}
}

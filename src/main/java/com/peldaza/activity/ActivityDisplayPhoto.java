/*
 * Shows a photo whose path arrives in the "photoPath" intent extra and lets the user save, share
 * or discard it. Save only asks the media scanner to index the file that already sits at that
 * path. Share opens a choice dialog and then a chooser limited to matching apps. Back presses go
 * first to CMSMain; otherwise the static photoSaved and discarded flags decide whether to show
 * CustomDialog, or to leave (deleting the file first when discarded). Leaving happens either at
 * once or after the back interstitial closes, and cmsShouldExit carries that decision into the
 * later callbacks.
 */
package com.peldaza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.peldaza.R;
import com.peldaza.customComponents.CustomDialog;
import com.peldaza.utils.HelperShareSocial;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity used for displaying current photo (after merging) and saving<br>
 */
public class ActivityDisplayPhoto extends CMSActivity implements View.OnClickListener {


	/**
	 * Read from the intent in onCreate and used by save, share and discard; if the extra is
	 * missing it stays null and discardPhoto does nothing.
	 */
	String filePath;
	/** ImageView used to display current photo */
	public ImageView photographyImageView, shareImageView, disardImageView,
			saveImageView;
	/** If the photos has been saved already */
	public static boolean photoSaved = false;
	/** If the photo has been discarded */
	public static boolean discarded = false;
	/** Stores the request code of startActivityForResult for sharing */
	public int requestCode = 0;
	/**
	 * Found in onCreate and handed to CMSMain.addBanner in onCMSReady.
	 */
	private RelativeLayout BannerLayout;
	/**
	 * Set once the user has chosen to leave, so the activity finishes when the back interstitial
	 * closes or on a later back press that CMSMain consumes.
	 */
	boolean cmsShouldExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_display);
		ActivityMain.lockedClick = false;
		photoSaved = false;
		initViews();
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);

		filePath = getIntent().getStringExtra("photoPath");
		// A null bitmap from the loader leaves the image view empty instead of failing.
		Bitmap photo = loadPhotoFromFile(filePath);
		photographyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photographyImageView.setImageBitmap(photo);
	}

	/**
	 * Initialize views
	 */
	public void initViews() {
		photographyImageView = (ImageView) findViewById(R.id.photographyImageView);
		shareImageView = (ImageView) findViewById(R.id.shareImageView);
		disardImageView = (ImageView) findViewById(R.id.discardImageView);
		saveImageView = (ImageView) findViewById(R.id.saveImageView);
		shareImageView.setOnClickListener(this);
		disardImageView.setOnClickListener(this);
		saveImageView.setOnClickListener(this);
		// Clears the view until onCreate sets the decoded photo.
		photographyImageView.setImageBitmap(null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.saveImageView:
			// The interstitial is requested on every tap, whether or not the photo was already
			// saved.
			CMSMain.showInterstitial(this, getString(R.string.cms_shareOrSave));
			// photoSaved is static; onCreate clears it, so each new photo starts unsaved.
			if (!photoSaved) {
				alertUserPhotoSaved();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.imageAlreadySaved),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shareImageView:
			sharePhotoSocial();

			break;
		case R.id.discardImageView:
			CustomDialog cdt = new CustomDialog(this);
			cdt.show();

			break;

		}
	}

	/**
	 * Insert the just saved image with MediaScannerConnection and MediaStore APIs
	 */
	private void alertUserPhotoSaved() {
		// Set first, so a second tap shows the already-saved toast. Nothing is written to disk
		// here; the scan below only makes the existing file visible to media queries.
		photoSaved = true;
		Toast.makeText(ActivityDisplayPhoto.this, "Saved to: " + filePath,
				Toast.LENGTH_SHORT).show();

		File pictureFile = new File(filePath);

		// scanFile runs asynchronously, and its callback only logs.
		MediaScannerConnection.scanFile(this,
				new String[] { pictureFile.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.v("PhotoHandler", "MergeDone PictureSaved");
					}
				});
	}

	/**
	 * Load previously taken picture
	 * 
	 * @param filePath
	 * @return Photo instance from file
	 */
	public Bitmap loadPhotoFromFile(String filePath) {
		Bitmap bitmap = null;
		// A null path makes new File throw, and the catch turns that, or a photo too large for
		// the heap, into a null result. decodeFile itself returns null for data it cannot decode.
		try {
			File imageFile = new File(filePath);
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bfo);

		} catch (Exception | OutOfMemoryError e) {
			Log.e("loadPhotoFromFile", "Error while loading photo..."
					+ e.toString());
		}
		return bitmap;
	}

	/**
	 * Delete file entry from the media store
	 * 
	 * @param target
	 */
	public void deleteFileFromMediaStore(File target) {
		String tgt;
		try {
			// The canonical path resolves links and relative segments; if that fails, the absolute
			// path is used instead.
			tgt = target.getCanonicalPath();
		} catch (IOException e) {
			tgt = target.getAbsolutePath();
		}

		// MediaStore.Files exists only above API level 10, so older systems fall back to the
		// Images table.
		Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? MediaStore.Files
				.getContentUri("external") : MediaStore.Images.Media
				.getContentUri("external"));
		// Deletes the rows whose DATA column equals the path, and returns how many rows were
		// removed.
		int result = getContentResolver()
				.delete(uri, MediaStore.MediaColumns.DATA + "=?",
						new String[] { tgt });
		// If the canonical path matched no row, the absolute path is tried as well, but only when
		// it differs. The discarded toast appears only in this branch.
		if (result == 0) {
			Toast.makeText(ActivityDisplayPhoto.this,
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

	/**
	 * Share via an AlertDialog which presents 3 options (facebook, instagram
	 * and twitter)
	 */

	public void sharePhotoSocial() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share");

		final CharSequence[] choiceList = { "Facebook", "Twitter", "Instagram" };
		// -1 means no item is preselected.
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
						// Instagram. The first two go through shareVia with a name fragment;
						// Instagram goes through HelperShareSocial with a file Uri. Each case
						// passes its own code to Info when the app is missing.
						if (which == 1) {
							if (HelperShareSocial
									.IsTwitterInstalled(getApplicationContext())) {
								shareVia("twi", filePath, " ");
							}

							else {
								HelperShareSocial.Info(
										ActivityDisplayPhoto.this, 2);

							}

						} else if (which == 0) {

							if (HelperShareSocial
									.facebookInstalledOrNot(getApplicationContext())) {
								shareVia("facebook", filePath, " ");

							} else {
								HelperShareSocial.Info(
										ActivityDisplayPhoto.this, 5);
							}

						} else if (which == 2) {

							if (HelperShareSocial
									.instagramInstalledOrNot(getApplicationContext())) {
								HelperShareSocial.shareInstagram(
										Uri.fromFile(new File(filePath)),
										getApplicationContext());
							} else {

								HelperShareSocial.Info(
										ActivityDisplayPhoto.this, 1);
							}

						}
						// Dismissing after any pick makes a single tap close the dialog.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Share via an intent targeted at the apps whose package or activity name
	 * contains the given name
	 * 
	 * @param nameApp
	 *            part of the app name to match, e.g. twi (twitter)
	 * @param imagePath
	 * @param txt
	 *            text
	 */

	public void shareVia(String nameApp, String imagePath, String txt) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// Lists every activity that accepts ACTION_SEND with image/jpeg. The loop keeps those
		// whose lowercased package or activity name contains nameApp; for example "twi" keeps any
		// package whose name includes that text.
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
					// Pinning each copy to one package keeps the chooser to the matched apps.
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// The first match becomes the chooser's main target and the rest are added as initial
			// intents, so only matched apps are listed.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			// Code 3 makes onActivityResult show the share interstitial when the chooser returns.
			requestCode = 3;
			startActivityForResult(chooserIntent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// case share
		if (requestCode == 3) {

			// Shown whatever resultCode the share returned.
			CMSMain.showInterstitial(this, getString(R.string.cms_shareOrSave));

		}

	}

	@Override
	public void onBackPressed() {

		// A true result means CMSMain handled the press itself; then the activity finishes only if
		// leaving was already decided.
		if (!CMSMain.onBackPressed()) {

			// With neither flag set, the dialog opens and neither branch below runs, so the
			// activity stays.
			if (!photoSaved && !discarded) {
				CustomDialog cdt = new CustomDialog(this);
				cdt.show();
			}

			if (discarded) {
				// Both flags are static and outlive this instance; clearing them keeps the next
				// photo from starting out discarded.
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
	public void onInterstitialClose(String tag , boolean isVideo){
		// Only the back interstitial ends the activity; the save and share interstitials close
		// without leaving.
		if(tag.equalsIgnoreCase(getString(R.string.cms_app_back)))
		if(cmsShouldExit){
			finish();
		}
	}

	/** Exit without saving */
	public void exitWithoutSaving() {
		discardPhoto();

	}

	/** Discard photo - from disk if necessary */
	public void discardPhoto() {
		// The media-store row is removed before the file; a null path or a missing file skips both
		// steps.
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
		// The banner is added only when CMS setup succeeded.
		if(succes)
		CMSMain.addBanner(this, BannerLayout, getString(R.string.cms_banner));
		
	}
}

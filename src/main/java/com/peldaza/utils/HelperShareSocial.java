package com.peldaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Tells which social apps are installed, and shares an image to Instagram.
 */
public class HelperShareSocial {

	private static final String INSTAGRAM = "com.instagram.android";

	public static boolean facebookInstalledOrNot(Context context) {
		return installedOrNot(context, "com.facebook.katana");
	}

	public static boolean IsTwitterInstalled(Context context) {
		return installedOrNot(context, "com.twitter.android");
	}

	public static boolean instagramInstalledOrNot(Context context) {
		return installedOrNot(context, INSTAGRAM);
	}

	private static boolean installedOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The context is the application's, so the intent starts a new task. */
	public static void shareInstagram(Uri uri, Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setPackage(INSTAGRAM);
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(share);
	}

	/** Tells that an app is not installed: 1 Instagram, 2 Twitter, 5 Facebook. */
	public static void Info(Activity activity, int app) {
		String name = app == 1 ? "Instagram" : app == 2 ? "Twitter" : "Facebook";
		Toast.makeText(activity, name + " is not installed", Toast.LENGTH_SHORT).show();
	}
}

/*
 * Drives ActivityDisplayPhoto on a new 60x40 JPEG passed as the photoPath extra. Its tests check
 * that the photo is shown, that it is saved and media-scanned once per opening, that back and
 * discard ask through CustomDialog before deleting, and that sharing goes only to installed apps.
 * The helpers install an app that receives image/jpeg sends and click through the share list; the
 * gallery test reuses install.
 */
package com.peldaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.peldaza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityDisplayPhotoTest {
    private File photo;
    private ActivityDisplayPhoto display;

    @Before
    public void setUp() throws Exception {
        // A new file and activity for each test, so a delete in one test cannot affect another.
        photo = ActivityGalleryTest.jpeg(60, 40);
        display = open(photo);
    }

    static ActivityDisplayPhoto open(File photo) {
        return Robolectric.buildActivity(ActivityDisplayPhoto.class,
                new Intent().putExtra("photoPath", photo.getAbsolutePath())).setup().get();
    }

    /** Installs an app whose activity takes shared JPEG images. */
    static void install(String packageName) throws Exception {
        // The package names are the ones HelperShareSocial checks; adding the activity makes the
        // app count as installed, and the filter lets an ACTION_SEND of image/jpeg resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Opens the share dialog with shareView and picks Facebook (0), Twitter (1) or Instagram (2). */
    static void share(Activity activity, int shareView, int which) {
        activity.findViewById(shareView).performClick();
        // Idling runs the posted work, so the share list is showing before the latest alert dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void showsPhotoAndSavesItOnceThenBackCloses() {
        ImageView view = display.findViewById(R.id.photographyImageView);
        // The image view holds a bitmap of the file's full width, 60.
        assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        display.findViewById(R.id.saveImageView).performClick();
        assertEquals("Saved to: " + photo.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
        // A second save in the same opening writes nothing and only reports that the image is
        // already saved.
        display.findViewById(R.id.saveImageView).performClick();
        assertEquals(display.getString(R.string.imageAlreadySaved), ShadowToast.getTextOfLatestToast());
        display.onBackPressed();
        assertTrue(display.isFinishing());
        // A new opening of the same file can save again, because the saved state is kept per
        // activity and not per file.
        open(photo).findViewById(R.id.saveImageView).performClick();
        assertEquals("Saved to: " + photo.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToDiscardWhereNoStaysAndYesDeletes() {
        // Back only opens the discard dialog; No dismisses it and keeps both the activity and the
        // file.
        display.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(display.isFinishing());
        assertTrue(photo.exists());
        // The discard button opens the same dialog; Yes sets ActivityDisplayPhoto.discarded and
        // calls onBackPressed, which must delete the file and finish.
        display.findViewById(R.id.discardImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(photo.exists());
        assertTrue(display.isFinishing());
    }

    @Test
    public void shareGoesOnlyToAnInstalledApp() throws Exception {
        install("com.twitter.android");
        share(display, R.id.shareImageView, 1);
        // Twitter is reached through a chooser that wraps an ACTION_SEND bound to Twitter's
        // package, with the photo's file URI as its stream.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Facebook was never installed, so picking it shows HelperShareSocial.Info's message and
        // starts nothing.
        share(display, R.id.shareImageView, 0);
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(display).getNextStartedActivity());
    }

    @Test
    public void instagramGetsItsOwnIntent() throws Exception {
        install("com.instagram.android");
        share(display, R.id.shareImageView, 2);
        // shareInstagram starts from the application context, so the intent is recorded on the
        // application rather than on the activity, and it has to carry FLAG_ACTIVITY_NEW_TASK.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

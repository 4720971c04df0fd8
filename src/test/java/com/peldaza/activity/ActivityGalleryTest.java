/*
 * Exercises ActivityGallery, the editor. It first asks a picker for an image, then shows the
 * picked file in a GPUImageView and offers GPUImageFilterTools filters in HorizontalListViews. The
 * tests check that a cancelled pick closes the editor, that the contrast row shows a seek bar
 * driving FilterAdjuster, and that the texture row swaps in the texture list, whose taps build a
 * new blend filter. They also check that save, discard and share write, delete and send a JPEG in
 * the app's folder under Pictures. The helpers build JPEG files, answer the picker and tap list
 * rows.
 */
package com.peldaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.peldaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    /** Starts the editor and answers its picker with a JPEG file, or cancels it. */
    static ActivityGallery pick(boolean ok) throws Exception {
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        Intent pickIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The file is sent as result data even on cancel, so only the result code decides whether
        // the editor stays open.
        shadowOf(gallery).receiveResult(pickIntent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().setData(Uri.fromFile(jpeg(40, 30))));
        return gallery;
    }

    /** Writes a new JPEG file of the given size. */
    static File jpeg(int width, int height) throws Exception {
        // createTempFile gives a unique name, so every call makes a separate file that a test may
        // delete.
        File image = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /**
     * A HorizontalListView's only child is its LinearLayout row, whose children are the adapter's
     * views in order; clicking one runs the listener that GPUImageFilterTools set.
     */
    static void tapRow(Activity activity, int listId, int row) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0)).getChildAt(row).performClick();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pickedImageIsShownAndCancelledPickCloses() throws Exception {
        ActivityGallery gallery = pick(true);
        GPUImageView view = gallery.findViewById(R.id.gpuimage);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertFalse(gallery.isFinishing());
        // Cancelling the picker must finish the editor, since it has no image to edit.
        assertTrue(pick(false).isFinishing());
    }

    @Test
    public void adjustableFilterShowsSeekBarThatAdjustsIt() throws Exception {
        ActivityGallery gallery = pick(true);
        // Row 1 creates a GPUImageContrastFilter and sets filterType to 2, the adjustable type
        // that needs the seek bar.
        tapRow(gallery, R.id.FilterListView, 1);
        assertEquals(View.VISIBLE, visibility(gallery, R.id.seekbarLinLayout));
        GPUImageFilter filter = ReflectionHelpers.getField(gallery, "mFilter");
        assertTrue(filter instanceof GPUImageContrastFilter);
        ((SeekBar) gallery.findViewById(R.id.seekBar)).setProgress(25);
        // FilterAdjuster maps progress 25 to a contrast of 25 * 2 / 100 = 0.5.
        assertEquals(0.5f, (float) ReflectionHelpers.getField(filter, "mContrast"), 0.001f);
        // Row 0 is grayscale, type 1, which has nothing to adjust, so the seek bar hides.
        tapRow(gallery, R.id.FilterListView, 0);
        assertEquals(View.GONE, visibility(gallery, R.id.seekbarLinLayout));
    }

    @Test
    public void textureFilterShowsTexturesWhoseTapAppliesThatTexture() throws Exception {
        ActivityGallery gallery = pick(true);
        // Any row from 2 on is an overlay blend of type 3, so the texture list replaces the filter
        // list.
        tapRow(gallery, R.id.FilterListView, 2);
        assertEquals(View.VISIBLE, visibility(gallery, R.id.textureListLinLayout));
        assertEquals(View.GONE, visibility(gallery, R.id.filterListLinLayout));
        GPUImageFilter first = ReflectionHelpers.getField(gallery, "mFilter");
        // Texture row 1 calls createFilter with chosenFilter 2 and texture 2, so a new blend that
        // holds drawable texture_thumb2 replaces the first filter.
        tapRow(gallery, R.id.textureListView, 1);
        GPUImageFilter textured = ReflectionHelpers.getField(gallery, "mFilter");
        assertNotSame(first, textured);
        assertTrue(textured instanceof GPUImageOverlayBlendFilter);
        Bitmap texture = ReflectionHelpers.getField(textured, "mBitmap");
        assertEquals(R.drawable.texture_thumb2, shadowOf(texture).getCreatedFromResId());
        // This button leads back from the textures to the filter list.
        gallery.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.VISIBLE, visibility(gallery, R.id.filterListLinLayout));
        assertEquals(View.GONE, visibility(gallery, R.id.textureListLinLayout));
    }

    @Test
    public void saveWritesJpegUnderPicturesThenDiscardDeletesIt() throws Exception {
        ActivityGallery gallery = pick(true);
        gallery.findViewById(R.id.button_save).performClick();
        // The save reports its result through the main looper, so the looper is idled before
        // filePath and the toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        String path = ReflectionHelpers.getField(gallery, "filePath");
        assertNotNull(path);
        File saved = new File(path);
        assertTrue(saved.isFile());
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        assertEquals(gallery.getString(R.string.app_name), saved.getParentFile().getName());
        assertEquals("Saved: " + path, ShadowToast.getTextOfLatestToast());
        assertTrue((boolean) ReflectionHelpers.getField(gallery, "photoSaved"));

        // The canonical path is read while the file still exists, and it should equal the
        // selection argument of the media-store delete.
        String canonicalPath = saved.getCanonicalPath();
        gallery.findViewById(R.id.button_discard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(saved.exists());
        assertEquals(canonicalPath,
                shadowOf(gallery.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // Yes on the dialog marks ActivityGallery.discarded and calls onBackPressed, which deletes
        // the file and its media entry and then finishes.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void shareSavesTheEditAndSendsIt() throws Exception {
        ActivityGallery gallery = pick(true);
        ActivityDisplayPhotoTest.install("com.twitter.android");
        // Share saves the edit first, so there is a file to send.
        gallery.findViewById(R.id.button_share).performClick();
        // No app can be picked before the save has reported the file's path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is Twitter, the app installed above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String path = ReflectionHelpers.getField(gallery, "filePath");
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        // The stream sent is the file that this share's save just wrote.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

/*
 * Drives MainActivity's image bridge calls from the page side: picking a photo from the gallery,
 * copying it into the files dir, and deleting saved images. Gallery is registered under the
 * "media" authority so that the content URI handed back in pick resolves to whatever path the test
 * stored in picked. Each test then idles the main looper so the posted bridge work runs, and reads
 * the page's last javascript: URL.
 */
package com.obsavik.stick9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImagesTest extends BridgeTest {

	// the media store, as the test's gallery: answers the picked image's path
	public static class Gallery extends ContentProvider {
		/**
		 * Path that every query answers with; static because Robolectric creates the provider
		 * instance itself.
		 */
		static String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row holding picked; a null picked yields a null value, which is how
			// photoWithoutPathIsNotLoaded models a photo with no path.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {picked});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Intent pick(String path) {
		// Registered before the bridge call so the activity's query on the returned content URI
		// reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.picked = path;
		app.openGallary_puzzle();
		// Idled first so that any posted work which starts the picker has run before the started
		// intent is looked up.
		lastUrl();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// Delivered to onActivityResult; the URI's authority is media, so its path query is
		// answered by Gallery.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		return gallery;
	}

	@Test
	public void pickedPhotoIsCopiedAndTurnedUpright() throws Exception {
		File photo = new File(activity.getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 40 by 20 JPEG; with the EXIF orientation set to rotate 90 below, an upright
			// copy must come out 20 wide and 40 high.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		pick(photo.getPath());
		// Read without idling: right after the result arrives, the page has been told
		// noloadImage().
		assertEquals("javascript:noloadImage()", shadowOf(webview).getLastLoadedUrl());
		// Two seconds of looper time let delayed work run, which the test expects to end in
		// loadImage with the files dir and the copied name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("javascript:loadImage('" + activity.getFilesDir().getAbsolutePath() + "','pick.jpg')", lastUrl());
		Bitmap saved = BitmapFactory.decodeFile(file("pick.jpg").getPath());
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
	}

	@Test
	public void koreanFileNameIsNotLoaded() {
		// A Hangul file name is answered with noloadImage2() instead of loadImage.
		pick("/sdcard/DCIM/사진.jpg");
		assertEquals("javascript:noloadImage2()", lastUrl());
	}

	@Test
	public void photoWithoutPathIsNotLoaded() {
		pick(null);
		assertEquals("javascript:noloadImage2()", lastUrl());
	}

	@Test
	public void deletesOnlyInsideTheFilesDir() throws Exception {
		File inside = write(file("photo.jpg"), new byte[] {1});
		app.delImage(inside.getPath());
		assertEquals("javascript:delImageRtn('1')", lastUrl());
		assertFalse(inside.exists());
		// photo.jpg in the files dir's parent; the ".." path below resolves to it, and delImage
		// must answer '0' and leave it in place.
		File outside = write(new File(activity.getFilesDir().getParentFile(), "photo.jpg"), new byte[] {1});
		app.delImage(activity.getFilesDir() + "/../photo.jpg");
		assertEquals("javascript:delImageRtn('0')", lastUrl());
		assertTrue(outside.exists());
		// Recreated so the puzzle variant has a file to delete; it answers through its own
		// callback.
		write(inside, new byte[] {1});
		app.delImage_puzzle(inside.getPath());
		assertEquals("javascript:delImageRtn_puzzle('1')", lastUrl());
		assertFalse(inside.exists());
	}
}

/*
 * Robolectric tests that start GalleryTabActivity with a title extra and check the result it sets.
 * One test seeds pictures and a non-picture on external storage, then taps the only row; the other
 * presses back.
 */
package com.km.gallerywithstickerlibrary.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.km.animalfaces.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The pick-a-photo job, through the picker the app starts. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabActivityTest {

	private GalleryTabActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryTabActivity.class)
				.putExtra(GalleryExtras.EXTRA_TITLE, "Choose a face");
		return Robolectric.buildActivity(GalleryTabActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheDevicePicturesAndATapReturnsThePath() throws Exception {
		File camera = AppTesting.photo("cat.jpg", 10, 10, 0xFF336699);
		File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Saved");
		pictures.mkdirs();
		// The text file fails the picker's extension match and Saved is only searched recursively,
		// so the list should hold just the photo.
		new File(pictures, "notes.txt").createNewFile();

		GalleryTabActivity picker = open();
		assertEquals("Choose a face", picker.getTitle());
		// The picker passes its ListView straight to setContentView, so it is the first child of
		// the content frame.
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		// Position 0 indexes the picker's file list, which matches the adapter's order.
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(camera.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void backReturnsNothing() {
		GalleryTabActivity picker = open();
		picker.onBackPressed();
		// Back never calls setResult, so the default canceled code and null intent remain.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}
}

/*
 * Opens ActivityBlendAnimal on a generated 300x400 white photo, in animal or face-mask mode, and
 * checks the shape laid over it. It covers the shape's placement and opacity slider, replacement
 * from the bar, stickers and photos arriving through onActivityResult, finger moves and the delete
 * dialog, and saving. Colour checks snapshot the view, read the pixel at its centre and compare it
 * with the shape's colour blended over white at the expected opacity.
 */
package com.km.animalfaces.blendanimalphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.km.animalfaces.AppTesting;
import com.km.animalfaces.R;
import com.km.animalfaces.imaging.ShapeBarBuilder;
import com.km.animalfaces.shapes.ShapeIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlendAnimalTest {

	private ActivityBlendAnimal screen;
	private ViewBlendAnimal blendView;

	@Before
	public void setUp() {
		AppTesting.runTasksInline();
	}

	/**
	 * is_blend_animal picks the mode: true opens on the first animal, false on the first face
	 * mask.
	 */
	private void open(boolean animal) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlendAnimal.class)
				.putExtra("imguri", AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath())
				.putExtra("is_blend_animal", animal);
		screen = Robolectric.buildActivity(ActivityBlendAnimal.class, intent).setup().get();
		AppTesting.idle();
		blendView = (ViewBlendAnimal) screen.findViewById(R.id.sticker);
	}

	/**
	 * Fails unless exactly one item is on the view, then returns it as a ShapeItem.
	 */
	private ShapeItem shape() {
		assertEquals(1, blendView.getImages().size());
		return (ShapeItem) blendView.getImages().get(0);
	}

	/** The shape's colour at opacity alpha over the white photo. */
	private static void assertBlend(int color, int alpha, int shown) {
		// Each channel is c*alpha/255 + 255*(255-alpha)/255; for example, a channel of 0 at alpha
		// 100 gives 255*155/255 = 155. The alpha of shown is not compared, and a tolerance of 3
		// covers rounding.
		int expected = Color.rgb((Color.red(color) * alpha + 255 * (255 - alpha)) / 255,
				(Color.green(color) * alpha + 255 * (255 - alpha)) / 255, (Color.blue(color) * alpha + 255 * (255 - alpha)) / 255);
		assertEquals(Color.red(expected), Color.red(shown), 3);
		assertEquals(Color.green(expected), Color.green(shown), 3);
		assertEquals(Color.blue(expected), Color.blue(shown), 3);
	}

	private int centrePixel() {
		return AppTesting.snapshot(blendView).getPixel(blendView.getWidth() / 2, blendView.getHeight() / 2);
	}

	@Test
	public void theFirstAnimalSitsCentredAtOpacity100AndTheSliderFadesIt() throws Exception {
		open(true);
		ShapeItem animal = shape();
		assertEquals(blendView.getWidth() / 2, animal.x(), 1);
		assertEquals(blendView.getHeight() / 2, animal.y(), 1);
		assertEquals(1, animal.getScaleX(), 0);
		// The shape starts at opacity 100 out of 255, not fully opaque.
		assertBlend(AppTesting.colorOf(ShapeIds.shapeIds[0]), 100, centrePixel());

		View slider = screen.findViewById(R.id.linearLayout_seekbar);
		screen.findViewById(R.id.tv_opacity).performClick();
		assertEquals(View.VISIBLE, slider.getVisibility());
		((SeekBar) screen.findViewById(R.id.seekBarOpacity)).setProgress(255);
		// At 255 the centre must show the shape's own colour with no white mixed in.
		assertBlend(AppTesting.colorOf(ShapeIds.shapeIds[0]), 255, centrePixel());
	}

	@Test
	public void theFaceMaskScreenStartsWithTheFirstMask() throws Exception {
		open(false);
		Bitmap mask = BitmapFactory.decodeResource(screen.getResources(), ShapeCatalog.blendIds[0]);
		// Equal widths show the mask is put on the view at the resource's own width.
		assertEquals(mask.getWidth(), shape().getBitmap().getWidth());
		assertBlend(AppTesting.colorOf(ShapeCatalog.blendIds[0]), 100, centrePixel());
	}

	@Test
	public void aShapeFromTheBarReplacesTheOneOnThePhoto() throws Exception {
		open(true);
		ShapeItem first = shape();
		View bar = screen.findViewById(R.id.verti_scrl_view);
		screen.findViewById(R.id.tv_GalleryImage).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		ShapeBarBuilder.shapeViews.get(2).performClick();
		AppTesting.idle();
		// Picking from the bar must add a new item, not change the first one in place.
		assertNotSame(first, shape());
		assertBlend(AppTesting.colorOf(ShapeIds.shapeIds[2]), 100, centrePixel());
	}

	private void addSticker() throws Exception {
		String path = AppTesting.photo("sticker.jpg", 60, 40, Color.BLUE).getPath();
		// Request code 1100 with a "textimgurl" extra adds a 60x40 blue image as a sticker.
		screen.onActivityResult(1100, Activity.RESULT_OK, new Intent().putExtra("textimgurl", path));
	}

	@Test
	public void aNewShapeOrPhotoReplacesOnlyTheShapeAndStickersStay() throws Exception {
		open(true);
		ShapeItem first = shape();
		addSticker();
		ShapeBarBuilder.shapeViews.get(2).performClick();
		AppTesting.idle();
		// One shape plus the one sticker: the bar replaced the shape and kept the sticker.
		assertEquals(2, blendView.getImages().size());
		assertFalse(blendView.getImages().contains(first));

		// The test takes index 1 as the replacing shape, which now sits after the first sticker.
		Object second = blendView.getImages().get(1);
		addSticker();
		String photo = AppTesting.photo("pet.jpg", 100, 80, Color.RED).getPath();
		// Request code 1 with a "path" extra loads a new photo. That swaps the shape once more and
		// keeps both stickers, so the count stays three without the previous shape.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("path", photo));
		assertEquals(3, blendView.getImages().size());
		assertFalse(blendView.getImages().contains(second));
	}

	@Test
	public void aPhotoFittedByWidthIsDrawnFromTheLeftEdgeAfterOneFittedByHeight() throws Exception {
		open(true);
		blendView.setBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		AppTesting.snapshot(blendView);
		blendView.setBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
		AppTesting.snapshot(blendView);
		// Same check as in the face editor test: the width-fitted draw must not leave a horizontal
		// offset for the height-fitted one.
		assertEquals(0, blendView.imageBounds.left);
	}

	@Test
	public void fingersMoveTheShapeAndOnlyATapAsksToDeleteIt() throws Exception {
		open(true);
		ShapeItem animal = shape();
		float x = animal.x(), y = animal.y();
		// The dialog showing before the drag is kept, so the check below can prove a drag opens no
		// new dialog.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		AppTesting.drag(blendView, x, y, 40, -30);
		assertEquals(x + 40, animal.x(), 0.5);
		assertEquals(y - 30, animal.y(), 0.5);
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());

		AppTesting.tap(blendView, animal.x(), animal.y());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.buttonDialogNo).performClick();
		// No must leave the same shape as the only item.
		assertEquals(animal, shape());

		AppTesting.tap(blendView, animal.x(), animal.y());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDialogYes).performClick();
		// Yes removes the shape, leaving the view empty.
		assertEquals(0, blendView.getImages().size());

		screen.findViewById(R.id.imageButtonIcSave).performClick();
		// Saving with nothing on the photo shows msg_pls_add_sticker.
		assertEquals(screen.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesThePictureIntoTheGallery() throws Exception {
		AppTesting.mediaStoreTakesFilePaths();
		open(true);
		screen.findViewById(R.id.imageButtonIcSave).performClick();
		AppTesting.idle();
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// Only files starting with "PhotoBlender" are counted, and the one found must be
		// non-empty.
		File[] saved = camera.listFiles((dir, name) -> name.startsWith("PhotoBlender"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals(screen.getString(R.string.blend_animal_photo_successfully_save), ShadowToast.getTextOfLatestToast());
	}
}

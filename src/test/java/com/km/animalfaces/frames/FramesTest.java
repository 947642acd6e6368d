/*
 * Exercises frames and collages: StyleChooserActivity lists frames from three text lists that
 * FrameListLoader reads, and tapping one starts StickerActivityPath, whose StickerViewPath holds
 * slots filled with photos through the gallery picker. The helpers open the chooser, open the
 * editor for one frame position, map a slot centre from frame coordinates to view coordinates,
 * fill a slot with a red photo, and read snapshot pixels. ImageLoader's disk and memory caches are
 * cleared before each test so that nothing one test loaded through it is found cached by the next.
 */
package com.km.animalfaces.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.animalfaces.AppTesting;
import com.km.animalfaces.R;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

	private static final int PHOTO = Color.RED;
	private StyleChooserActivity chooser;
	private StickerActivityPath editor;
	private StickerViewPath frameView;

	@Before
	public void setUp() {
		AppTesting.runTasksInline();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	private GridView openChooser(String flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleChooserActivity.class).putExtra(flag, true);
		chooser = Robolectric.buildActivity(StyleChooserActivity.class, intent).setup().get();
		return (GridView) chooser.findViewById(R.id.gridView_frames);
	}

	/** Taps frame position of the category and opens the editor the chooser starts. */
	private void openEditor(String flag, int position) throws InterruptedException {
		// The position is passed as both the item position and its id.
		openChooser(flag).performItemClick(null, position, position);
		Intent started = shadowOf(chooser).getNextStartedActivity();
		editor = Robolectric.buildActivity(StickerActivityPath.class, started).setup().get();
		frameView = (StickerViewPath) editor.findViewById(R.id.sticker);
		// Waits until the frame's slots are known, since the slot helpers below need them.
		AppTesting.idleUntil(() -> frameView.getNumberOfRectInFrame() > 0);
	}

	private PointF slotCentre(int slot) {
		// Slot centres come from the FrameInfo serialized into the editor's intent as "x y" in
		// frame coordinates, and are mapped to view pixels with mapPoint.
		FrameShape shape = ((FrameInfo) editor.getIntent().getSerializableExtra("frame")).shapes.get(slot);
		String[] centre = shape.center.split(" ");
		return frameView.mapPoint(Integer.parseInt(centre[0]), Integer.parseInt(centre[1]));
	}

	/** Taps the slot's add-photo sign and answers the picker with a red photo. */
	private void fillSlot(int slot) throws Exception {
		PointF centre = slotCentre(slot);
		AppTesting.tap(frameView, centre.x, centre.y);
		IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(GalleryTabActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The picker for a slot must use request code 100.
		assertEquals(100, picker.requestCode);
		// A file name per slot keeps the photos of different slots apart.
		File photo = AppTesting.photo("slot" + slot + ".jpg", 200, 150, PHOTO);
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		AppTesting.idle();
		assertTrue(frameView.isSlotFilled(slot));
	}

	/** The red photo (as JPEG gives it back) shows at x, y. */
	private boolean showsPhoto(float x, float y) {
		int color = pixel(x, y);
		// JPEG shifts pure red slightly, so any colour with red above 200 and green and blue below
		// 60 counts as the photo.
		return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
	}

	private int pixel(float x, float y) {
		// The casts drop the fraction, so a point is read from the pixel it falls in.
		return AppTesting.snapshot(frameView).getPixel((int) x, (int) y);
	}

	@Test
	public void eachCategoryListsItsFramesWithThumbnailsFromTheFrameServer() throws InterruptedException {
		String[][] categories = { { "flag_animal_frames", "animal_frames.txt" }, { "flag_fantacy_frames", "fantacy_frames.txt" },
				{ "flag_animal_collages", "animal_collages.txt" } };
		for (String[] category : categories) {
			GridView grid = openChooser(category[0]);
			ArrayList<FrameInfo> frames = FrameListLoader.loadFrameList(chooser, category[1]);
			// The grid must hold one cell per frame in the list.
			assertEquals(frames.size(), grid.getAdapter().getCount());
			ImageView thumbnail = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView_frame);
			int[] size = { Integer.parseInt(frames.get(0).shapes.get(0).size.split(" ")[0]), Integer.parseInt(frames.get(0).shapes.get(0).size.split(" ")[1]) };
			// The thumbnail is expected at a fifth of the first shape's size; a size of "600 400",
			// for example, gives 120 by 80. Waiting on its width lets the asynchronous load
			// finish.
			AppTesting.idleUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == size[0] / 5);
			Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			assertEquals(size[0] / 5, shown.getWidth());
			assertEquals(size[1] / 5, shown.getHeight());
		}
	}

	@Test
	public void framesListsParseAsTheEditorReadsThem() {
		// These record whether any circle frame and any non-circle frame appear across all three
		// lists; both must be found.
		boolean polygons = false, circles = false;
		for (String list : new String[] { "animal_frames.txt", "fantacy_frames.txt", "animal_collages.txt" }) {
			ArrayList<FrameInfo> frames = FrameListLoader.loadFrameList(RuntimeEnvironment.getApplication(), list);
			assertFalse(frames.isEmpty());
			for (FrameInfo frame : frames) {
				String type = frame.shapes.get(0).type;
				for (FrameShape shape : frame.shapes) {
					assertEquals(type, shape.type);
					assertEquals(2, shape.size.split(" ").length);
					// Integer.valueOf serves as the check: it throws if the second centre
					// coordinate is not an integer.
					Integer.valueOf(shape.center.split(" ")[1]);
					if (type.equals("circle")) {
						Integer.valueOf(shape.radius);
					} else {
						// A polygon needs at least three comma-separated points.
						assertTrue(shape.points.split(",").length >= 3);
					}
				}
				circles |= type.equals("circle");
				polygons |= !type.equals("circle");
				// A circle frame may have at most four slots.
				assertTrue(!type.equals("circle") || frame.shapes.size() <= 4);
			}
		}
		assertTrue(polygons && circles);
	}

	@Test
	public void offlineOnlyACachedFrameOpens() throws InterruptedException {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network means offline, so the first tap must start nothing and show
		// check_ntwrk.
		shadowOf(network).setActiveNetworkInfo(null);
		openChooser("flag_animal_frames").performItemClick(null, 0, 0);
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertEquals(chooser.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());

		shadowOf(network).setActiveNetworkInfo(online);
		openEditor("flag_animal_frames", 0);
		// After the frame has been opened once online, the same frame must open offline.
		shadowOf(network).setActiveNetworkInfo(null);
		openChooser("flag_animal_frames").performItemClick(null, 0, 0);
		assertEquals(StickerActivityPath.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void polygonSlotsFillWithClippedPhotosAndSaveWaitsForAll() throws Exception {
		AppTesting.mediaStoreTakesFilePaths();
		openEditor("flag_animal_frames", 0);
		assertEquals(2, frameView.getNumberOfRectInFrame());
		PointF first = slotCentre(0), second = slotCentre(1);
		// Before any photo, the slot centre shows this exact opaque colour, not photo red.
		assertEquals(0xFF2E7D32, pixel(first.x, first.y));

		fillSlot(0);
		assertTrue(showsPhoto(first.x, first.y));
		// The midpoint between the two slot centres lies outside slot 0, so the photo must be
		// clipped there.
		assertFalse(showsPhoto((first.x + second.x) / 2, first.y));
		editor.findViewById(R.id.imageViewSave).performClick();
		// With slot 1 still empty, save shows toast_msg_save_clicked instead of saving.
		assertEquals(editor.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());

		fillSlot(1);
		editor.findViewById(R.id.imageViewSave).performClick();
		AppTesting.idle();
		assertEquals(editor.getString(R.string.frame_successfully_saved_in_gallery), ShadowToast.getTextOfLatestToast());
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// One "PhotoBlender" file in the Camera folder shows the save happened once all slots were
		// filled.
		assertEquals(1, camera.listFiles((dir, name) -> name.startsWith("PhotoBlender")).length);
	}

	@Test
	public void aCircleSlotClipsItsPhotoAndATapOnThePhotoOffersItsRemoval() throws Exception {
		openEditor("flag_animal_frames", 1);
		PointF centre = slotCentre(0);
		// The test takes the x of frame point (120, 0) as the circle's radius in view pixels.
		float radius = frameView.mapPoint(120, 0).x;
		fillSlot(0);
		assertTrue(showsPhoto(centre.x, centre.y));
		assertTrue(showsPhoto(centre.x + radius * 0.9f, centre.y));
		// 0.9 of the radius along x is inside the circle. 0.8 along both axes is 0.8 * sqrt(2),
		// about 1.13 radii, away, so it is outside and must stay unfilled.
		assertFalse(showsPhoto(centre.x + radius * 0.8f, centre.y + radius * 0.8f));

		AppTesting.tap(frameView, centre.x, centre.y);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the options dialog removes the slot's photo.
		shadowOf(options).clickOnItem(0);
		assertFalse(frameView.isSlotFilled(0));
		assertFalse(showsPhoto(centre.x, centre.y));
		// An emptied slot must take a photo again.
		fillSlot(0);
	}

	@Test
	public void aFingerDragsAPhotoInsideItsSlot() throws Exception {
		openEditor("flag_fantacy_frames", 0);
		fillSlot(0);
		PointF centre = slotCentre(0), nearTop = frameView.mapPoint(200, 80);
		assertTrue(showsPhoto(nearTop.x, nearTop.y));
		AppTesting.drag(frameView, centre.x, centre.y, 0, 30);
		// Dragging 30 pixels down moves the photo's top edge below frame point (200, 80), while
		// the centre stays covered.
		assertFalse(showsPhoto(nearTop.x, nearTop.y));
		assertTrue(showsPhoto(centre.x, centre.y));
	}

	@Test
	public void aTextStickerFitsToItsBoxAndAnOnScreenOneKeepsItsCentre() {
		TextSticker sticker = new TextSticker();
		sticker.text = "Hi";
		RectF box = new RectF(-200, -200, 200, 200);
		sticker.fitToRect(box);
		// The second fit is on a sticker that is already placed, and it must keep the centre the
		// first fit gave it, the box's centre.
		sticker.fitToRect(box);
		assertEquals(box.centerY(), sticker.getCenterY(), 0);
	}

	@Test
	public void backLeavesTheEditorAndClearsTheCollageCache() throws InterruptedException {
		openEditor("flag_animal_collages", 0);
		assertTrue(new File(CollageState.cacheDirectory).exists());
		((android.view.ViewGroup) ((android.view.ViewGroup) frameView.getParent()).getChildAt(1)).getChildAt(0).performClick();
		// The button pressed, the first child of the second child of the frame view's parent, must
		// finish the editor and delete CollageState's cache directory.
		assertTrue(editor.isFinishing());
		assertFalse(new File(CollageState.cacheDirectory).exists());
	}

	@Test
	public void aFrameImageThatCantBeLoadedClosesTheEditor() throws InterruptedException {
		FrameInfo missing = new FrameInfo();
		missing.imageName = "no_such_frame";
		// The real shapes of the first animal frame are paired with an image name that cannot be
		// loaded.
		missing.shapes = FrameListLoader.loadFrameList(RuntimeEnvironment.getApplication(), "animal_frames.txt").get(0).shapes;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivityPath.class).putExtra("frame", missing);
		editor = Robolectric.buildActivity(StickerActivityPath.class, intent).setup().get();
		// Waits until the editor finishes, which it does after reporting check_ntwrk.
		AppTesting.idleUntil(editor::isFinishing);
		assertEquals(editor.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}
}

/*
 * Drives FaceEditingActivity under Robolectric on a generated 300x400 white photo and checks what
 * the user sees and gets back. It covers the first half-face sticker, one- and two-finger gestures
 * on it, the animal bar and the left/right switches, saving, a photo that cannot be read, the help
 * screen, and cutting the shape along a line drawn in PathDrawingActivity. Each test starts with
 * open, which stores the activity and its StickerView in fields that face() and the assertions
 * read. Several checks compare the sticker's bitmap by identity with the static bitmaps in
 * ShapeState, so they hold only while the editor gives the sticker those very objects.
 */
package com.km.animalfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.km.animalfaces.imaging.ShapeBarBuilder;
import com.km.animalfaces.imaging.ShapeState;
import com.km.animalfaces.shapes.ShapeIds;
import com.km.animalfaces.views.PathDrawingView;
import com.km.animalfaces.views.pinchtozoom.BitmapSticker;
import com.km.animalfaces.views.pinchtozoom.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FaceEditingActivityTest {

	private FaceEditingActivity editor;
	private StickerView stickerView;

	@Before
	public void setUp() {
		// Runs before every test, ahead of any activity being built.
		AppTesting.runTasksInline();
	}

	/**
	 * Puts the photo path in the imguri extra and runs the activity through setup (create, start,
	 * resume, visible). It then calls AppTesting.idle before looking up the view, so the tests
	 * find the face sticker already in place.
	 */
	private FaceEditingActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceEditingActivity.class).putExtra("imguri", path);
		editor = Robolectric.buildActivity(FaceEditingActivity.class, intent).setup().get();
		AppTesting.idle();
		stickerView = (StickerView) editor.findViewById(R.id.photoView);
		return editor;
	}

	/**
	 * Fails unless exactly one sticker is on the view, then returns it; the cast throws if that
	 * sticker is not a BitmapSticker.
	 */
	private BitmapSticker face() {
		assertEquals(1, stickerView.getImages().size());
		return (BitmapSticker) stickerView.getImages().get(0);
	}

	@Test
	public void photoOpensWithTheFirstAnimalCutDownTheMiddleAndCentred() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		BitmapSticker face = face();
		assertSame(ShapeState.rightShadowBitmap, face.getBitmap());
		// The one-pixel tolerance allows for rounding when the view size is odd.
		assertEquals(stickerView.getWidth() / 2f, face.getCenterX(), 1);
		assertEquals(stickerView.getHeight() / 2f, face.getCenterY(), 1);

		// The shown half is the left one at full strength, trailing off to the right.
		Bitmap half = face.getBitmap();
		// For a half bitmap w pixels wide, middle/2 is a quarter of the way across, inside the
		// kept half. middle + 12 lies just past the cut, where the fade should still be partly
		// opaque, and w - 5 lies near the far edge, where it should be fully clear.
		int middle = half.getWidth() / 2, y = half.getHeight() / 2;
		assertEquals(AppTesting.colorOf(ShapeIds.shapeIds[0]), half.getPixel(middle / 2, y));
		int trail = Color.alpha(half.getPixel(middle + 12, y));
		assertTrue("fading trail, alpha " + trail, trail > 0 && trail < 255);
		assertEquals(0, Color.alpha(half.getPixel(half.getWidth() - 5, y)));
	}

	@Test
	public void oneFingerDragsTheFaceAndTwoScaleAndTurnIt() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		BitmapSticker face = face();
		float x = face.getCenterX(), y = face.getCenterY();
		AppTesting.drag(stickerView, x, y, 30, 20);
		assertEquals(x + 30, face.getCenterX(), 0.5);
		assertEquals(y + 20, face.getCenterY(), 0.5);

		x = face.getCenterX();
		y = face.getCenterY();
		AppTesting.touch(stickerView, MotionEvent.ACTION_DOWN, x - 20, y);
		// Two fingers start 40 pixels apart on one row, centred on the face.
		AppTesting.touch(stickerView, MotionEvent.ACTION_POINTER_DOWN, x - 20, y, x + 20, y);
		// The fingers end 60 pixels apart on one column with the same midpoint. That gives a scale
		// of 60 / 40 = 1.5, a turn from horizontal to vertical of pi/2, and no shift of the
		// centre.
		AppTesting.touch(stickerView, MotionEvent.ACTION_MOVE, x, y - 30, x, y + 30);
		assertEquals(1.5, face.getScaleX(), 0.01);
		assertEquals(face.getScaleX(), face.getScaleY(), 0.001);
		assertEquals(Math.PI / 2, face.getAngle(), 0.01);
		assertEquals(x, face.getCenterX(), 0.5);
		// Lifting one finger lets the other drag on from where the face is, without a jump.
		AppTesting.touch(stickerView, MotionEvent.ACTION_POINTER_UP, x, y - 30, x, y + 30);
		// The finger still down moves 10 pixels right from where it already was. The centre must
		// follow by exactly 10, which holds only if the gesture carries on from the remaining
		// finger and does not jump to it.
		AppTesting.touch(stickerView, MotionEvent.ACTION_MOVE, x + 10, y - 30);
		AppTesting.touch(stickerView, MotionEvent.ACTION_UP, x + 10, y - 30);
		assertEquals(x + 10, face.getCenterX(), 0.5);
		assertEquals(1.5, face.getScaleX(), 0.01);

		// A long press on the face leaves the editor open.
		AppTesting.touch(stickerView, MotionEvent.ACTION_DOWN, x + 10, y);
		// Idling between down and up lets posted work, such as a long-press check, run while the
		// finger is still down.
		AppTesting.idle();
		AppTesting.touch(stickerView, MotionEvent.ACTION_UP, x + 10, y);
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aPhotoFittedByWidthIsDrawnFromTheLeftEdgeAfterOneFittedByHeight() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		stickerView.setSourceBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		// Each snapshot draws the view with the bitmap set just before it. The bounds checked at
		// the end therefore come from drawing the 100x400 bitmap right after the 400x100 one.
		AppTesting.snapshot(stickerView);
		stickerView.setSourceBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
		AppTesting.snapshot(stickerView);
		assertEquals(0, stickerView.imageBounds.left, 0);
	}

	@Test
	public void aMoveThatWouldTakeTheFaceOffTheScreenIsRefused() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		BitmapSticker face = face();
		float x = face.getCenterX(), y = face.getCenterY();
		// The centre is expected exactly where it was, within half a pixel, so the refused move
		// must be dropped whole and not stopped at the edge.
		AppTesting.drag(stickerView, x, y, 1000, 0);
		assertEquals(x, face.getCenterX(), 0.5);
	}

	@Test
	public void theAnimalBarSwapsTheAnimalInPlaceAndLeftRightShowTheOtherHalf() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		BitmapSticker face = face();
		float x = face.getCenterX();
		// The face is moved first so that the later check can show the swap keeps its position.
		AppTesting.drag(stickerView, x, face.getCenterY(), 25, 0);

		View bar = editor.findViewById(R.id.verti_scrl_view);
		editor.findViewById(R.id.change_animal).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Bar entry 3 should yield the colour of ShapeIds.shapeIds[3], checked below.
		ShapeBarBuilder.shapeViews.get(3).performClick();
		AppTesting.idle();
		assertEquals(View.GONE, bar.getVisibility());
		// It must be the same sticker object, with only its bitmap replaced.
		assertSame(face, face());
		assertEquals(x + 25, face.getCenterX(), 0.5);
		Bitmap half = face.getBitmap();
		// A quarter of the way across lies in the shown left half, which should now carry the new
		// animal's colour.
		assertEquals(AppTesting.colorOf(ShapeIds.shapeIds[3]), half.getPixel(half.getWidth() / 4, half.getHeight() / 2));

		// switch_Right puts ShapeState.leftShadowBitmap on the sticker, whose pixel 5 from the
		// left edge is clear; switch_Left puts rightShadowBitmap back.
		editor.findViewById(R.id.switch_Right).performClick();
		assertSame(ShapeState.leftShadowBitmap, face.getBitmap());
		assertEquals(0, Color.alpha(face.getBitmap().getPixel(5, half.getHeight() / 2)));
		editor.findViewById(R.id.switch_Left).performClick();
		assertSame(ShapeState.rightShadowBitmap, face.getBitmap());
	}

	@Test
	public void saveWritesTheWholePictureIntoTheCameraFolder() throws Exception {
		AppTesting.mediaStoreTakesFilePaths();
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		editor.findViewById(R.id.imgViewSave).performClick();
		AppTesting.idle();
		// Only files whose names start with "Animal" are counted, so other files in the Camera
		// folder don't affect the count of one.
		File[] saved = camera.listFiles((dir, name) -> name.startsWith("Animal"));
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// A saved size equal to the view's size, not the photo's 300x400, shows the whole view is
		// written.
		assertEquals(stickerView.getWidth(), picture.getWidth());
		assertEquals(stickerView.getHeight(), picture.getHeight());
		assertEquals(editor.getString(R.string.photo_saved_successfully_to_gallery), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveSaysSoWhenTheGalleryRefusesThePicture() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		// Unlike the test above, this one does not call AppTesting.mediaStoreTakesFilePaths, and
		// the save is expected to end in the unable_to_save_photo message.
		editor.findViewById(R.id.imgViewSave).performClick();
		AppTesting.idle();
		assertEquals(editor.getString(R.string.unable_to_save_photo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadablePhotoIsReportedAndTheEditorCloses() throws Exception {
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		FileOutputStream out = new FileOutputStream(broken);
		// Plain text under a .jpg name, so decoding the photo fails.
		out.write("not a picture".getBytes());
		out.close();
		open(broken.getPath());
		assertEquals(editor.getString(R.string.unable_to_load_photo), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theHelpButtonOpensHelp() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		editor.findViewById(R.id.helpscreener).performClick();
		Intent help = shadowOf(editor).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		// Building Help from the captured intent checks that the help screen starts with what the
		// editor sent.
		Robolectric.buildActivity(Help.class, help).setup();
	}

	@Test
	@Config(qualifiers = "land")
	public void aLineDrawnOverTheAnimalCutsTheFaceAlongIt() throws Exception {
		open(AppTesting.photo("me.jpg", 300, 400, Color.WHITE).getPath());
		editor.findViewById(R.id.imgViewChangeShape).performClick();
		Intent drawing = shadowOf(editor).getNextStartedActivity();
		assertEquals(PathDrawingActivity.class.getName(), drawing.getComponent().getClassName());

		PathDrawingActivity split = Robolectric.buildActivity(PathDrawingActivity.class, drawing).setup().get();
		AppTesting.idle();
		PathDrawingView view = (PathDrawingView) split.findViewById(R.id.pathdrawingview);
		Bitmap shape = ShapeState.shapeBitmap;
		// The shape bitmap is taken as centred in the drawing view, so left and top are its offset
		// in view coordinates.
		float left = (view.getWidth() - shape.getWidth()) / 2f, top = (view.getHeight() - shape.getHeight()) / 2f;
		// A slanted line: from a quarter of the way across at the top to three quarters at the bottom.
		float x0 = left + shape.getWidth() / 4f, x1 = left + shape.getWidth() * 3 / 4f;
		// Down at the top edge at x0, a move through the shape's centre ((x0 + x1) / 2 lies at
		// left + w/2), and up at the bottom edge at x1 trace one straight slanted line.
		AppTesting.touch(view, MotionEvent.ACTION_DOWN, x0, top);
		AppTesting.touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, top + shape.getHeight() / 2f);
		AppTesting.touch(view, MotionEvent.ACTION_UP, x1, top + shape.getHeight());
		((android.view.ViewGroup) ((android.view.ViewGroup) split.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		// The button clicked just above, the second child of the layout's root view, must finish
		// the drawing screen with RESULT_OK.
		assertTrue(split.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(split).getResultCode());

		// Robolectric builds each activity on its own, so the drawing screen's answer is handed to
		// the editor with receiveResult.
		shadowOf(editor).receiveResult(drawing, Activity.RESULT_OK, null);
		AppTesting.idle();
		Bitmap half = face().getBitmap();
		int w = half.getWidth(), h = half.getHeight();
		// A quarter of the way down the cut is at three eighths of the width, three quarters down at
		// five eighths.
		assertEquals(255, Color.alpha(half.getPixel(w * 3 / 16, h / 4)));
		// The cut runs from w/4 at the top to 3w/4 at the bottom, treating the half as the shape's
		// size. At h/4 it is at 3w/8 = 6w/16: w*3/16 is left of it and opaque, and w*11/16 is
		// right of it and clear. At 3h/4 it is at 5w/8 = 20w/32, so w*17/32 is still on the kept
		// side.
		assertEquals(0, Color.alpha(half.getPixel(w * 11 / 16, h / 4)));
		assertEquals(255, Color.alpha(half.getPixel(w * 17 / 32, h * 3 / 4)));
		// The other half keeps its top right corner.
		Bitmap other = ShapeState.leftShadowBitmap;
		// w*3/4 at h/4 lies right of the cut at 3w/8, so the other half must be opaque there.
		assertEquals(255, Color.alpha(other.getPixel(w * 3 / 4, h / 4)));
		// The two halves must be separate bitmaps and not one object shared by both.
		assertNotSame(half, other);
	}
}

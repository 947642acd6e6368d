/*
 * Checks MainActivity's buttons: the screen each one starts, its extras and request code, and how
 * a photo picked in the gallery is passed on to the face editor or to the blend screen. It also
 * checks that the choice of blend mode outlives a recreated activity and that a cancelled pick
 * starts nothing. Buttons are found by index among the children of the content root's first child,
 * so the tests depend on the layout's child order.
 */
package com.km.animalfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.animalfaces.blendanimalphoto.ActivityBlendAnimal;
import com.km.animalfaces.frames.StyleChooserActivity;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ViewGroup buttons;
	private int requestCode;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Clicks the button at that index and records the request code of the launch for a result, or
	 * -1 when there was none. It then returns the intent the click started.
	 */
	private Intent click(int button) {
		buttons.getChildAt(button).performClick();
		IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		requestCode = forResult == null ? -1 : forResult.requestCode;
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsStartTheScreensTheyNameAndPromotedAppsShow() {
		Intent face = click(0);
		assertEquals(GalleryTabActivity.class.getName(), face.getComponent().getClassName());
		assertEquals(activity.getString(R.string.choose_an_image_for_animal_face), face.getStringExtra(GalleryExtras.EXTRA_TITLE));
		// The face button asks the gallery with request code 2, while both blend buttons use 1, as
		// the next test checks.
		assertEquals(2, requestCode);

		// Each pair is a button index and an index into the flag names below: buttons 3, 4 and 5
		// each start StyleChooserActivity with their own flag set true.
		for (int[] frameButton : new int[][] { { 3, 0 }, { 4, 1 }, { 5, 2 } }) {
			Intent frames = click(frameButton[0]);
			assertEquals(StyleChooserActivity.class.getName(), frames.getComponent().getClassName());
			String flag = new String[] { "flag_animal_frames", "flag_fantacy_frames", "flag_animal_collages" }[frameButton[1]];
			assertTrue(frames.getBooleanExtra(flag, false));
		}

		// The promoted apps show as six children of adViewBottom.
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.adViewBottom)).getChildCount());
	}

	@Test
	public void pickedPhotoOpensTheScreenOfTheButton() {
		ShadowActivity shadow = shadowOf(activity);
		// The gallery's "path" extra must reach the face editor unchanged as "imguri".
		shadow.receiveResult(click(0), Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/face.jpg"));
		Intent editor = shadow.getNextStartedActivity();
		assertEquals(FaceEditingActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("/sdcard/face.jpg", editor.getStringExtra("imguri"));

		// Buttons 1 and 2 share request code 1 and both start ActivityBlendAnimal, so only the
		// is_blend_animal extra, true for button 1 alone, tells the modes apart.
		for (int button = 1; button <= 2; button++) {
			Intent picker = click(button);
			assertEquals(1, requestCode);
			assertEquals(activity.getString(button == 1 ? R.string.choose_an_image_for_blend_animal
					: R.string.choose_an_image_for_blend_face_mask), picker.getStringExtra(GalleryExtras.EXTRA_TITLE));
			shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/pet.jpg"));
			Intent blend = shadow.getNextStartedActivity();
			assertEquals(ActivityBlendAnimal.class.getName(), blend.getComponent().getClassName());
			assertEquals("/sdcard/pet.jpg", blend.getStringExtra("imguri"));
			assertEquals(button == 1, blend.getBooleanExtra("is_blend_animal", false));
		}
	}

	@Test
	public void aPhotoPickedForTheAnimalBlendStillOpensItAfterTheScreenIsRecreated() {
		Intent picker = click(1);
		// Recreating between the launch and the result means the activity must keep which blend
		// button was pressed, since the request code alone doesn't say.
		controller.recreate();
		activity = controller.get();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/pet.jpg"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_blend_animal", false));
	}

	@Test
	public void backWithoutAPhotoStartsNothingAndBackLeaves() {
		Intent picker = click(0);
		// A cancel arrives with null data, and nothing may be started from it.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Main menu screen. Frame and collage buttons open StyleChooserActivity with a flag extra. The
 * other buttons open the single-image gallery picker with the camera and stickers turned off. A
 * result for request 2 starts FaceEditingActivity with the chosen path as "imguri". A result for
 * request 1 starts ActivityBlendAnimal, with blendAnimal recording which of the two buttons
 * started the pick. The bottom of the screen shows a promotion list built from parallel arrays,
 * and back shows an exit ad when one is ready.
 */
package com.km.animalfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdHelper;
import com.dexati.adclient.AppPromo;
import com.km.animalfaces.blendanimalphoto.ActivityBlendAnimal;
import com.km.animalfaces.frames.StyleChooserActivity;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

public class MainActivity extends Activity
{

	private String selectedPath;
	
	/**
	 * appKeys, appTitles and appPackages are read by index together with appIcons in onCreate. All
	 * four hold 11 entries and must stay in the same order.
	 */
	private static String[] appKeys = {"broken", "faceswap", "snapit", "cutpaste", "makeup", "quotes", "waterfalls", "mixer", "gridbuilder", "multiphoto", "ghostcamera"};
	private static String[] appTitles = {"Broken Screen Prank", "Face Swap", "Snap Stickers", "Cut Paste Photos", "Makeup Editor", "Picture Quotes", "Waterfall Frames", "Photo Mixer", "Picture Grids", "Multi Photo Camera", "Ghost Camera"};
	private static String[] appPackages = {"com.prankdesk.brokenscreenprank", "com.km.faceswap", "com.km.snappyphotostickers", "com.km.cutpaste.util", "com.km.facemakeup", "com.km.picturequotes", "com.km.waterfallframes", "com.km.photo.mixer", "com.km.photogridbuilder", "com.km.multiphoto.camera", "com.km.ghostcamera"};

	/**
	 * Set true by the blend button and false by the mask button, since both use request 1. It is
	 * saved in the instance state so it survives recreation while the picker is open.
	 */
	private boolean blendAnimal;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:
			// The result code is not checked; only the presence of data decides. A null data sets
			// RESULT_CANCELED on this activity.
			if (data != null)
			{
				selectedPath = data.getStringExtra("path");
				Intent intent = new Intent();
				intent.setClass(this, ActivityBlendAnimal.class);
				intent.putExtra("paste_photo", true);
				intent.putExtra("is_blend_animal", blendAnimal);
				intent.putExtra("imguri", selectedPath);
				startActivity(intent);
			}
			else
			{
				setResult(RESULT_CANCELED);
			}
			break;

		case 2:
			if (data != null)
			{
				selectedPath = data.getStringExtra("path");
				Intent intent = new Intent();
				intent.setClass(this, FaceEditingActivity.class);
				intent.putExtra("paste_photo", true);
				intent.putExtra("imguri", selectedPath);
				startActivity(intent);
			}
			else
			{
				setResult(RESULT_CANCELED);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		if (AdHelper.isExitAdReady(getApplication()))
		{
			AdHelper.showExitAd(this);
		}
		else
		{
			super.onBackPressed();
		}
	}

	long	lastTapTime		= 0;

	public void onClickAnimalCollages(View v)
	{
		Intent i = new Intent(MainActivity.this, StyleChooserActivity.class);
		i.putExtra("flag_animal_collages", true);
		startActivity(i);
	}

	public void onClickAnimalFrame(View v)
	{
		Intent i = new Intent(MainActivity.this, StyleChooserActivity.class);
		i.putExtra("flag_animal_frames", true);
		startActivity(i);
	}

	public void onClickBlendAnimalPhotos(View v)
	{
		blendAnimal = true;
		Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.choose_an_image_for_blend_animal));
		intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, false);
		intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
		intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
		startActivityForResult(intent, 1);
	}

	public void onClickFantacyFrame(View v)
	{
		Intent i = new Intent(MainActivity.this, StyleChooserActivity.class);
		i.putExtra("flag_fantacy_frames", true);
		startActivity(i);
	}

	public void onClickMaskPhotos(View v)
	{
		blendAnimal = false;
		Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.choose_an_image_for_blend_face_mask));
		intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, false);
		intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
		intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the flag written in onSaveInstanceState.
		if (savedInstanceState != null)
			blendAnimal = savedInstanceState.getBoolean("is_blend_animal");
		setContentView(R.layout.activity_main);
		AdHelper.init(getApplication());
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewBottom);

		Integer[] appIcons = {R.drawable.broken, R.drawable.faceswap, R.drawable.snapit, R.drawable.cutpaste, R.drawable.makeup, R.drawable.quotes, R.drawable.waterfalls, R.drawable.mixer, R.drawable.gridbuilder, R.drawable.multiphoto, R.drawable.ghostcamera};
		// Passes the four parallel arrays to the promotion list inside the bottom layout.
		AppPromo.show(getApplication(), adLayout, 6, appKeys, appTitles, appPackages, appIcons);
	}

	public void onGallery(View v)
	{
		Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.choose_an_image_for_animal_face));
		intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, false);
		intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
		intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onSaveInstanceState(android.os.Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("is_blend_animal", blendAnimal);
	};
}

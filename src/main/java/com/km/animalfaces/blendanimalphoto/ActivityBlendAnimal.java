/*
 * Lets the user lay a chosen shape bitmap, and optional stickers, over a photo and save the
 * result. onCreate reads the photo path and a flag from the intent and decodes the photo on a
 * background task. Only when that decode succeeds does it lock the orientation to the photo's
 * aspect and call setupViews, which inflates the layout, fills the shape bar from one of two id
 * arrays, and waits for the first layout pass to hand the photo to the ViewBlendAnimal and load
 * the first shape. Each shape load goes through loadShapeAsync and then placeBitmap, which keeps
 * currentItem as the single shape and as the target of the opacity seek bar. Releasing a touch on
 * an item asks for confirmation before removing it, and saving renders the view into a bitmap on
 * the save task's background thread.
 */
package com.km.animalfaces.blendanimalphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.image.loader.core.BitmapLoader;
import com.km.animalfaces.R;
import com.km.animalfaces.blendanimalphoto.GestureDetector.TouchPoint;
import com.km.animalfaces.blendanimalphoto.ShapeCatalog;
import com.km.animalfaces.imaging.BitmapUtils;
import com.km.animalfaces.imaging.ShapeBarBuilder;
import com.km.animalfaces.imaging.ShapeSelectListener;
import com.km.animalfaces.shapes.ShapeIds;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ActivityBlendAnimal extends Activity implements View.OnClickListener, ViewBlendAnimal.OnActionListener, ShapeSelectListener {
	/** The texture view. */
	private ViewBlendAnimal blendView;

	/**
	 * Display size in pixels, read once in onCreate and used as the target bounds when decoding
	 * photos.
	 */
	private Point screenSize;

	/**
	 * Ranges over 0-255, and each change is applied as the opacity of currentItem.
	 */
	private SeekBar opacitySeekBar;
	private LinearLayout seekBarLayout;

	private ProgressDialog progressDialog;
	/**
	 * Photo path from the "imguri" extra; when it is null nothing is decoded, setupViews never
	 * runs and no content view is set.
	 */
	private String imageUri;
	/** The item to remove when the delete dialog is confirmed. */
	private Object pendingItem;

	/**
	 * From the "is_blend_animal" extra: true takes the shape bar and first shape from
	 * ShapeIds.shapeIds, false from ShapeCatalog.blendIds.
	 */
	private boolean isBlendAnimal;
	private ScrollView galleryScroll;
	/**
	 * Shared with SaveImageTask: it is created only when null and cleared after dismissal, so a
	 * second save started while one runs shows no new dialog.
	 */
	public ProgressDialog saveDialog;
	/**
	 * Set by the photo task before setupViews runs; the layout listener hands it to the view.
	 */
	Bitmap photoBitmap;
	/**
	 * The one shape on the canvas; it is replaced by placeBitmap and by the request-code 1 result,
	 * and the seek bar sets its opacity.
	 */
	ShapeItem currentItem;
	/**
	 * Usable as a case label in onActivityResult because a final field with a constant initializer
	 * is a compile-time constant.
	 */
	private final int textRequestCode = 1100;
	int counter = 0;

	/**
	 * onClick method for all view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonIcSave:
			// Saving needs at least one shape or sticker in the view, otherwise only a toast is
			// shown.
			if (blendView.hasItems()) {
				new SaveImageTask().execute();
			} else {
				Toast.makeText(this, getString(R.string.msg_pls_add_sticker), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_GalleryImage:
			if(galleryScroll.getVisibility() == View.VISIBLE){
				galleryScroll.setVisibility(View.GONE);
			}
			else{
				galleryScroll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_opacity:
			// isShown is also false when any ancestor is hidden, so in that case this branch sets
			// the panel VISIBLE.
			if(seekBarLayout.isShown()){
				seekBarLayout.setVisibility(View.GONE);
			}
			else{
				seekBarLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	public void onClickMagnifyingSetting(View view){
	}
	
	/**
	 * Shows a non-cancelable dialog, renders and writes the view in the background, then dismisses
	 * the dialog and reports. On success an ad replaces the success toast whenever one is
	 * available.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onImageSaved, which AsyncTask runs after the
		 * background step finishes.
		 */
		private boolean saved = false;

		@Override
		protected void onPreExecute() {
			if (saveDialog == null) {
				saveDialog = new ProgressDialog(ActivityBlendAnimal.this);
				saveDialog.setCancelable(false);
				saveDialog.setTitle(getString(R.string.please_wait));
				saveDialog.setMessage(getString(R.string.save_process_in_progress));
				saveDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bmp = blendView.getTextureBitmap();
			saved = BitmapUtils.saveBitmapToGallery(ActivityBlendAnimal.this, bmp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onImageSaved(result);
		}

		protected void onImageSaved(Void result) {
			if (saveDialog != null) {
				saveDialog.dismiss();
				saveDialog = null;
			}
			if (saved) {
				if(AdHelper.isAdAvailable(getApplication())){
					AdHelper.showAd();
				}else{
					Toast.makeText(ActivityBlendAnimal.this, R.string.blend_animal_photo_successfully_save, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ActivityBlendAnimal.this, R.string.unable_to_save_photo, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Display.getSize missing at runtime surfaces as NoSuchMethodError rather than an exception,
	 * so that error is caught and the older getWidth/getHeight are used.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display) {
		Point size = new Point();
		try {
			display.getSize(size);
		} catch (NoSuchMethodError e) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	/**
	 * Runs only after the photo decoded, and creates the views and listeners that onClick,
	 * placeBitmap and onActivityResult use.
	 */
	private void setupViews() {
		setContentView(R.layout.activity_sticker_blendphoto);
		galleryScroll = (ScrollView) findViewById(R.id.verti_scrl_view);
		galleryScroll.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.saving_image));
		progressDialog.setCancelable(false);

		blendView = ((ViewBlendAnimal) findViewById(R.id.sticker));
		blendView.setOnActionListener(this);

		if(isBlendAnimal){
			// The first bar entry shows the first id's image, which is the same shape loaded after
			// layout.
			ShapeBarBuilder.populateShapeBar(this, (LinearLayout) findViewById(R.id.linearLayout_shapes), this, ShapeIds.shapeIds);
			ShapeBarBuilder.shapeViews.get(0).setImageResource(ShapeIds.shapeIds[0]);
		}else{
			ShapeBarBuilder.populateShapeBar(this, (LinearLayout) findViewById(R.id.linearLayout_shapes), this, ShapeCatalog.blendIds);
			ShapeBarBuilder.shapeViews.get(0).setImageResource(ShapeCatalog.blendIds[0]);
		}

		seekBarLayout = (LinearLayout) findViewById(R.id.linearLayout_seekbar);
		opacitySeekBar = (SeekBar) findViewById(R.id.seekBarOpacity);
		// The start value of 100 is also copied onto each newly placed shape.
		opacitySeekBar.setMax(255);
		opacitySeekBar.setProgress(100);
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (currentItem != null) {
					currentItem.setOpacity(progress);
					blendView.invalidate();
				}
			}
		});

		final Intent intent = getIntent();

		// The view has zero size until it is laid out, and placeBitmap centres the shape using the
		// view's width and height, so the photo and first shape are added on the first layout
		// pass. The listener removes itself so this runs once.
		blendView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				blendView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				try {
					if (intent != null  && photoBitmap != null) {
						blendView.setBitmap(photoBitmap);
						if(isBlendAnimal){
							loadShapeAsync(ShapeIds.shapeIds[0]);
						}else{
							loadShapeAsync(ShapeCatalog.blendIds[0]);
						}
						blendView.invalidate();
					}
				} catch (Exception e) {
					Toast.makeText(ActivityBlendAnimal.this, R.string.msg_unable_to_load_photo, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before loadPhotoAsync, whose decode reads screenSize.
		screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
		imageUri = getIntent().getStringExtra("imguri");
		isBlendAnimal = getIntent().getBooleanExtra("is_blend_animal", false);

		if (imageUri != null) {
			loadPhotoAsync(imageUri);
		}

		if(AdHelper.isAdAvailable(getApplication())){
			AdHelper.showAd();
		}
	}

	@Override
	protected void onDestroy() {
		// The view only exists once the photo has loaded.
		if (blendView != null) {
			blendView.release();
		}
		super.onDestroy();
	}

	/**
	 * Decodes the photo at path, scaled toward the screen size, behind a spinner. The raw
	 * AsyncTask overrides take Object and cast to reach the typed helpers.
	 */
	private void loadPhotoAsync(final String path) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask() {

			ProgressDialog dialog;

			protected void showResult(Bitmap result) {
				dialog.dismiss();
				if (result != null) {
					photoBitmap = result;
					// Width above height locks landscape; a square photo gets portrait.
					if(photoBitmap.getWidth() > photoBitmap.getHeight()){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}else{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					setupViews();
				} else {
					Toast.makeText(ActivityBlendAnimal.this, R.string.unable_to_load_photo, Toast.LENGTH_LONG).show();
					// A failed decode returns null from decodeInBackground, and the activity
					// closes.
					finish();
				}
			}

			protected Bitmap decodeInBackground(String... args) {
				Bitmap result = null;
				try {
					result = BitmapUtils.decodeFileWithRotation(args[0], screenSize.x, screenSize.y);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object arg0) {
				showResult((Bitmap) arg0);
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(ActivityBlendAnimal.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.loading));
				dialog.show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return decodeInBackground((String[]) params);
			}
		};
		asyncTask.execute(path);
	}

	/**
	 * Reads the resource's size first without allocating pixels, then decodes at half size
	 * (inSampleSize 2) if either side exceeds the display. Example: a 2000x1500 resource on a
	 * 1080x1920 display is too wide and decodes to about 1000x750. Only one halving is applied, so
	 * a resource four times the display still decodes at twice its size.
	 */
	private static Bitmap decodeScaledResource(final Context context, final int resId) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (options.outHeight > metrics.heightPixels || options.outWidth > metrics.widthPixels) {
			options.inSampleSize = 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * Decodes a shape resource off the UI thread and passes it to placeBitmap; a null result shows
	 * a toast and finishes the activity.
	 */
	private void loadShapeAsync(final int shapeResource) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AsyncTask<Integer, Void, Bitmap> asyncTask = new AsyncTask() {
			ProgressDialog dialog;

			protected void showShape(Bitmap result) {
				dialog.dismiss();
				if (result != null) {
					placeBitmap(result);
				} else {
					Toast.makeText(ActivityBlendAnimal.this, ActivityBlendAnimal.this.getString(R.string.unable_to_load_photo), Toast.LENGTH_LONG).show();
					finish();
				}
			}

			protected Bitmap decodeShape(Integer... args) {
				Bitmap result = null;
				try {
					result = decodeScaledResource(ActivityBlendAnimal.this, args[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object arg0) {
				showShape((Bitmap) arg0);
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(ActivityBlendAnimal.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.loading));
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return decodeShape((Integer[]) params);
			}
		};
		asyncTask.execute(shapeResource);
	}

	@Override
	public void onShapeSelected(int shapeResource) {
		loadShapeAsync(shapeResource);
	}

	/**
	 * Only one shape is kept: the current shape is removed before the new one goes in, and the new
	 * shape becomes the opacity target.
	 */
	private void placeBitmap(Bitmap bitmap) {
		try {
			Resources opRes = getResources();
			// Stickers are appended too, so the current shape is removed rather than the last item.
			if(currentItem != null){
				blendView.removeItem(currentItem);
			}
			currentItem = new ShapeItem(bitmap, opRes);
			currentItem.setBorderVisible(false);
			blendView.addItem(currentItem);
			// Centres the bitmap using integer halves: a 400x300 shape in a 1080x1500 view gives
			// left 340, top 600, right 740, bottom 900.
			RectF rect = new RectF(blendView.getWidth() / 2 - bitmap.getWidth() / 2, blendView.getHeight() / 2 - bitmap.getHeight() / 2, blendView.getWidth() / 2
					+ bitmap.getWidth() / 2, blendView.getHeight() / 2 + bitmap.getHeight() / 2);

			// applyFrame works on the last item in the view, which is currentItem because it was
			// just appended.
			blendView.applyFrame(this, rect);
			// Taking the seek bar's value keeps the chosen opacity across shape changes.
			currentItem.setOpacity(opacitySeekBar.getProgress());
			blendView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the file at full size and adds it as a sticker; a file that fails to decode is
	 * ignored.
	 */
	private void addImageFromPath(final String path) {
		Bitmap newImage = BitmapFactory.decodeFile(path);
		if (newImage != null) {
			StickerItem sticker = new StickerItem(newImage, getResources());
			blendView.addItem(sticker);
			// Centres horizontally and subtracts a third of both heights vertically: a 300x300
			// image in a 1080x1500 view starts at (390, 400).
			int[] position = new int[] { blendView.getWidth() / 2 - newImage.getWidth() / 2, blendView.getHeight() / 3 - newImage.getHeight() / 3 };
			// With anchor true the view places its last item, which is the sticker just added.
			blendView.positionSticker(this, true, position);
			blendView.invalidate();
		}
	}

	@Override
	public void onAction(Object item, TouchPoint point) {
		if ((item instanceof StickerItem && ((StickerItem) item).contains(point.x(), point.y())) || (item instanceof ShapeItem && ((ShapeItem) item).contains(point.x(), point.y()))) {
			// Kept in a field so the yes button removes the item that opened this dialog.
			pendingItem = item;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_dialog_cp, null, false);
			builder.setView(view);
			Button yesButton = (Button) view.findViewById(R.id.buttonDialogYes);
			Button noButton = (Button) view.findViewById(R.id.buttonDialogNo);
			final AlertDialog dialog = builder.create();
			dialog.show();
			yesButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					blendView.removeItem(pendingItem);
					dialog.dismiss();
				}
			});
			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:{
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			String path = data.getStringExtra("path");
			if (path != null) {
				try {
					// This local shadows the field, so the background photo stays as it is. Its
					// bitmap is centred and sized exactly as placeBitmap does.
					Bitmap photoBitmap = BitmapUtils.decodeFileWithRotation(path, screenSize.x, screenSize.y);
					Resources opRes = getResources();
					if(currentItem != null){
						blendView.removeItem(currentItem);
					}
					currentItem = new ShapeItem(photoBitmap, opRes);
					currentItem.setBorderVisible(false);
					blendView.addItem(currentItem);
					RectF rect = new RectF(blendView.getWidth() / 2 - photoBitmap.getWidth() / 2, blendView.getHeight() / 2 - photoBitmap.getHeight() / 2, blendView.getWidth() / 2
							+ photoBitmap.getWidth() / 2, blendView.getHeight() / 2 + photoBitmap.getHeight() / 2);
					blendView.applyFrame(this, rect);
					currentItem.setOpacity(opacitySeekBar.getProgress());
					blendView.invalidate();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		case 1001:
		{
			if (resultCode != RESULT_OK) {
				return;
			}
			// Every path in the list that decodes becomes a sticker at the same spot, and a single
			// invalidate follows the loop.
			ArrayList<String> list = data.getStringArrayListExtra("StickerpathList");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Bitmap newImage = BitmapLoader.getInstance().loadBitmap(list.get(i));
					if (newImage != null) {
						Resources opRes = getResources();
						StickerItem sticker = new StickerItem(newImage, opRes);
						blendView.addItem(sticker);
						int[] position = new int[] { blendView.getWidth() / 2 - newImage.getWidth() / 2, blendView.getHeight() / 3 - newImage.getHeight() / 3 };
						blendView.positionSticker(this, true, position);
					}
				}
				blendView.invalidate();
			}
			break;
		}
		case textRequestCode: {
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			String path = data.getStringExtra("textimgurl");
			if (path != null) {
				addImageFromPath(path);
			}
			break;
		}
		}
	}
	@Override
	public void onBackPressed() {
		// The ad call comes before super.onBackPressed, which finishes the activity.
		if(AdHelper.isAdAvailable(getApplication())){
			AdHelper.showAd();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

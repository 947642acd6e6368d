/*
 * Lets the user place an animal-face sticker on a photo and save the result to the gallery.
 * onCreate reads the "imguri" extra and loadPhoto decodes it in the background into
 * ShapeState.sourceBitmap. initEditor then builds the screen, and after the first layout
 * addAnimalSticker renders the selected shape and its left and right shadow bitmaps. The shape
 * bar, the direction buttons and the path-drawing screen (request 1) all lead back to
 * addAnimalSticker or swap the bitmap of sticker 0. Saving draws the whole sticker view into a
 * bitmap, which SaveTask crops and writes as a JPEG. State is shared through ShapeState's static
 * fields, and onDestroy recycles two of them.
 */
package com.km.animalfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.km.animalfaces.imaging.BitmapUtils;
import com.km.animalfaces.imaging.ShapeBarBuilder;
import com.km.animalfaces.imaging.ShapeRenderer;
import com.km.animalfaces.imaging.ShapeSelectListener;
import com.km.animalfaces.imaging.ShapeState;
import com.km.animalfaces.shapes.ShapeIds;
import com.km.animalfaces.views.pinchtozoom.BitmapSticker;
import com.km.animalfaces.views.pinchtozoom.StickerView;

import java.io.File;
import java.io.FileOutputStream;

public class FaceEditingActivity extends Activity implements ShapeSelectListener
{

	/**
	 * Screen size in pixels, used as the bounds when the photo is decoded.
	 */
	private Point	screenSize;
	/**
	 * When true the sticker shows ShapeState.rightShadowBitmap, and when false leftShadowBitmap;
	 * both onClick and addAnimalSticker keep this mapping.
	 */
	private boolean	facingLeft	= true;
	// animalchosen = shows whether the animal the user wanted has been chosen

	private StickerView	stickerView;
	ScrollView			shapeScrollView;
	private Resources	resources;
	private int			selectedAnimal;
	/**
	 * True after a pick from the shape bar, so the next render replaces the bitmap of the existing
	 * sticker. It is cleared before path drawing, so the render that follows adds a new sticker.
	 */
	private boolean		animalChosen;
	private String		imageUri;
	private ProgressDialog	progressDialog;
	/**
	 * Only the first render passes true as the last argument to ShapeRenderer.loadShape.
	 */
	private boolean firstLoad = true;

	/**
	 * Shrinks the bitmap to the box around its non-transparent pixels. If no pixel is opaque, the
	 * original bitmap is returned unchanged.
	 */
	private Bitmap cropToContent(Bitmap bitmap)
	{
		// Starting left and top at the far edges and right and bottom at zero lets any opaque
		// pixel pull them inward. With no opaque pixel, width is 0 - width + 1, for example -99
		// for a 100-pixel-wide bitmap, so the size check fails.
		int left = bitmap.getWidth();
		int right = 0;
		int top = bitmap.getHeight();
		int bottom = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Color.TRANSPARENT is 0, so only a pixel whose four channels are all zero counts
				// as empty.
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (top > y) {
						top = y;
					}
					if (bottom < y) {
						bottom = y;
					}
					if (left > x) {
						left = x;
					}
					if (right < x) {
						right = x;
					}
				}
			}
		}

		// right and bottom hold the last opaque column and row, inclusive, so both count: opaque
		// pixels spanning x 10..20 give width 11.
		int width = right-left+1;
		int height = bottom-top+1;
		if(width > 0 && height > 0) {
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		} else {
			return bitmap;
		}
	}

	/**
	 * Tries Display.getSize and falls back to the older getWidth and getHeight when that method is
	 * missing at runtime.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display)
	{
		final Point point = new Point();
		try
		{
			display.getSize(point);
		}
		catch (NoSuchMethodError ignore)
		{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Decoding runs off the main thread, with rotation applied and the size bounded by screenSize.
	 * Any exception gives null, and the activity then shows a toast and finishes.
	 */
	private void loadPhoto(String imgUri)
	{
		AsyncTask<String, String, Bitmap> loadPhoto = new AsyncTask<String, String, Bitmap>()
		{
			ProgressDialog	dialog;

			@Override
			protected Bitmap doInBackground(String... params)
			{
				Bitmap bitmap = null;
				try
				{
					bitmap = BitmapUtils.decodeFileWithRotation(params[0], screenSize.x, screenSize.y);
				}
				catch (Exception ignore)
				{
					ignore.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				showBitmap(bitmap);
			}

			protected void showBitmap(Bitmap bitmap)
			{
				dialog.dismiss();
				if (bitmap != null)
				{
					ShapeState.sourceBitmap = bitmap;
					// Locks the orientation to the photo's shape: a 1600x1200 photo gives
					// landscape and a 1200x1600 photo gives portrait.
					if (bitmap.getWidth() > bitmap.getHeight())
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					initEditor();
				}
				else
				{
					Toast.makeText(FaceEditingActivity.this, getString(R.string.unable_to_load_photo), Toast.LENGTH_LONG).show();
					finish();
				}
			}

			@Override
			protected void onPreExecute()
			{
				dialog = new ProgressDialog(FaceEditingActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.loading));
				dialog.show();
			}
		};

		loadPhoto.execute(imgUri);
	}

	/**
	 * Needs ShapeState.sourceBitmap to be set first, since the layout callback hands it to the
	 * sticker view.
	 */
	private void initEditor()
	{
		setContentView(R.layout.activity_faceediting);

		shapeScrollView = (ScrollView) findViewById(R.id.verti_scrl_view);
		shapeScrollView.setVisibility(View.GONE);

		resources = getResources();

		stickerView = (StickerView) findViewById(R.id.photoView);
		stickerView.setVisibility(View.VISIBLE);

		// The sticker is only added after stickerView has been laid out, because addAnimalSticker
		// centres it using the view's width and height, which are zero before layout.
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				if (imageUri != null)
				{
					stickerView.setSourceBitmap(ShapeState.sourceBitmap);
					
					// The first entry of ShapeIds.shapeIds is the default animal until the user
					// picks another.
					selectedAnimal = ShapeIds.shapeIds[0];

					ShapeBarBuilder.populateShapeBar(FaceEditingActivity.this, (LinearLayout) findViewById(R.id.linearLayout_shapes), FaceEditingActivity.this, ShapeIds.shapeIds);
					ShapeBarBuilder.shapeViews.get(0).setImageResource(ShapeIds.shapeIds[0]);
					addAnimalSticker();
				}
			}
		});
		// An ad is shown only when the ad helper reports one ready.
		if (AdHelper.isAdReady(getApplication()))
		{
			AdHelper.showAd();
		}
	}

	/**
	 * Crops and saves in the background. On success the ad replaces the success toast whenever an
	 * ad is ready, and the bitmap is recycled afterwards. onPreExecute uses progressDialog, which
	 * only addAnimalSticker creates.
	 */
	public class SaveTask extends AsyncTask<Void, Void, Void>
	{
		Bitmap bitmap;
		boolean saved=false;
		
		public SaveTask(Bitmap bitmap) {
			super();
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// A bitmap that is already recycled is skipped, so saved stays false and the failure
			// toast is shown.
			if(!bitmap.isRecycled())
			{
				bitmap = cropToContent(bitmap);
				saved=saveBitmap(bitmap);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			progressDialog.dismiss();
			if(saved) {
				if (AdHelper.isAdReady(getApplication())) {
					AdHelper.showAd();
				} else {
					Toast.makeText(FaceEditingActivity.this, R.string.photo_saved_successfully_to_gallery,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(FaceEditingActivity.this, getString(R.string.unable_to_save_photo), Toast.LENGTH_LONG)
						.show();
			}

			if(bitmap!=null)
			{
				bitmap.recycle();
				bitmap=null;
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
		}
	}

	/**
	 * Writes a JPEG at quality 100 named "Animal" plus the current milliseconds, then inserts the
	 * file path and modification time into the external images table. Any exception, including one
	 * from the media insert, returns false.
	 */
	private boolean saveBitmap(Bitmap bitmap)
	{
		File saveDirFile = getSaveDirectory();
		String fileName = "Animal" + System.currentTimeMillis() + ".jpg";
		File photoFile = new File(saveDirFile, fileName);
		boolean saved = true;
		try
		{
			FileOutputStream fos = new FileOutputStream(photoFile);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
			finally
			{
				// The stream is closed even when compress or flush throws.
				fos.close();
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put(Images.ImageColumns.DATA, photoFile.getPath());
			contentValues.put(Images.ImageColumns.DATE_TAKEN, photoFile.lastModified());
			getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			getContentResolver().notifyChange(Uri.parse("file://" + photoFile.getPath()), null);
		}
		catch (Exception ignore)
		{
			Log.v("KM", "Error saving collage", ignore);
			saved = false;
		}

		return saved;
	}

	/**
	 * Each call creates a new progress dialog, which replaces the field also used by SaveTask.
	 */
	private void addAnimalSticker()
	{
		progressDialog = new ProgressDialog(this);
		AsyncTask<String, String, String> renderShapes = new AsyncTask<String, String, String>()
		{

			@Override
			protected String doInBackground(String... params)
			{
				// Both branches clear firstLoad and differ only in the flag passed to loadShape.
				if (firstLoad)
				{
					ShapeRenderer.loadShape(FaceEditingActivity.this, selectedAnimal, ShapeState.leftPath, true);
					firstLoad = false;
				}
				else
				{
					ShapeRenderer.loadShape(FaceEditingActivity.this, selectedAnimal, ShapeState.leftPath, false);
					firstLoad = false;
				}

				// onPostExecute reads ShapeState.leftShadowBitmap and rightShadowBitmap after
				// these calls.
				ShapeRenderer.createShadows(FaceEditingActivity.this, ShapeState.shapeBitmap, selectedAnimal, ShapeState.leftPath, ShapeState.rightPath);
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				progressDialog.dismiss();
				// Replaces the bitmap of sticker 0 only when a sticker exists and the change came
				// from the shape bar. Otherwise a new sticker is added.
				if (stickerView.getImages() != null && stickerView.getImages().size() > 0 && animalChosen)
				{
					if (facingLeft)
					{
						((BitmapSticker) stickerView.stickers.get(0)).setBitmap(ShapeState.rightShadowBitmap);
						stickerView.invalidate();
					}
					else
					{
						((BitmapSticker) stickerView.stickers.get(0)).setBitmap(ShapeState.leftShadowBitmap);
						stickerView.invalidate();
					}
				}
				else
				{
					if (facingLeft)
					{
						BitmapSticker sticker = new BitmapSticker(ShapeState.rightShadowBitmap, resources);
						stickerView.addSticker(sticker);
						int stickerViewWidth = stickerView.getWidth();
						int stickerViewHeight = stickerView.getHeight();
						// Top-left position that centres the sticker: a 1080x1920 view and a
						// 400x300 bitmap give {340, 810}.
						int centrePoints[] = { stickerViewWidth / 2 - ShapeState.rightShadowBitmap.getWidth() / 2,
								stickerViewHeight / 2 - ShapeState.rightShadowBitmap.getHeight() / 2 };
						stickerView.applyFilter(FaceEditingActivity.this, true, centrePoints);
						stickerView.invalidate();
					}
					else
					{
						BitmapSticker sticker = new BitmapSticker(ShapeState.leftShadowBitmap, resources);
						stickerView.addSticker(sticker);
						int stickerViewWidth = stickerView.getWidth();
						int stickerViewHeight = stickerView.getHeight();
						int centrePoints[] = { stickerViewWidth / 2 - ShapeState.leftShadowBitmap.getWidth() / 2,
								stickerViewHeight / 2 - ShapeState.leftShadowBitmap.getHeight() / 2 };
						stickerView.applyFilter(FaceEditingActivity.this, true, centrePoints);
						stickerView.invalidate();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute()
			{
				progressDialog.setMessage(getString(R.string.loading_image));
				progressDialog.show();
			}
		};
		renderShapes.execute();
	}

	/**
	 * Draws the whole view into an ARGB_8888 bitmap so that areas left transparent can be trimmed
	 * by cropToContent.
	 */
	private void saveEditedPhoto()
	{
		stickerView.invalidate();
		Bitmap image = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		stickerView.draw(canvas);

		new SaveTask(image).execute();
	}

	/**
	 * Prefers DCIM/Camera. Otherwise it picks the DCIM subfolder holding the most entries,
	 * skipping the two excluded names, and falls back to Pictures. For example, folders with 5 and
	 * 12 entries give the one with 12. Because the count must be strictly greater, the earlier
	 * listed folder wins a tie.
	 */
	public File getSaveDirectory()
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File dir2 = new File(dir, "Camera");
		if (!dir2.exists() || !dir2.isDirectory())
		{
			dir2 = null;
			int count = 0;
			File[] list = dir.listFiles();
			if (list != null && list.length > 0)
			{
				for (int i = 0; i < list.length; i++)
				{
					if (list[i].isDirectory() && list[i].listFiles() != null && list[i].listFiles().length > count)
					{
						if (!list[i].getName().equalsIgnoreCase(".thumbnails") && !list[i].getName().equalsIgnoreCase("Facebook"))
						{
							dir2 = list[i];
							count = list[i].listFiles().length;
						}
					}
				}
			}

			if (dir2 == null)
			{
				dir2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
		}
		return dir2;
	}

	/**
	 * Hides the bar and marks the choice, so the render replaces the existing sticker's bitmap.
	 */
	@Override
	public void onShapeSelected(int selectedShape)
	{
		shapeScrollView.setVisibility(View.GONE);
		animalChosen = true;
		selectedAnimal = selectedShape;
		addAnimalSticker();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Request 1 comes from PathDrawingActivity. On RESULT_OK the shape is rendered again, and
		// since animalChosen was cleared, a new sticker is added.
		case 1:
			if (resultCode == RESULT_OK)
				addAnimalSticker();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		if (AdHelper.isAdReady(getApplication()))
			AdHelper.showAd();
		super.onBackPressed();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{

		// Both direction buttons expect a sticker at index 0 to exist already.
		case R.id.switch_Left:
			shapeScrollView.setVisibility(View.GONE);
			facingLeft = true;
			((BitmapSticker) stickerView.stickers.get(0)).setBitmap(ShapeState.rightShadowBitmap);
			stickerView.invalidate();
			break;
		case R.id.switch_Right:
			shapeScrollView.setVisibility(View.GONE);
			facingLeft = false;
			((BitmapSticker) stickerView.stickers.get(0)).setBitmap(ShapeState.leftShadowBitmap);
			stickerView.invalidate();
			break;
		// Toggles the shape bar; every other action hides it.
		case R.id.change_animal:
			if(shapeScrollView.isShown())
			{
				shapeScrollView.setVisibility(View.GONE);
			} else
			{
				shapeScrollView.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.helpscreener:
			startActivity(new Intent(this, Help.class));
			break;
		case R.id.imgViewChangeShape:
			// open drawpath screen
			shapeScrollView.setVisibility(View.GONE);
			animalChosen = false;
			startActivityForResult(new Intent(this, PathDrawingActivity.class), 1);
			break;
		case R.id.imgViewSave:
			shapeScrollView.setVisibility(View.GONE);
			saveEditedPhoto();
			break;

		default:
			break;
		}
	}

	/**
	 * Without an "imguri" extra no photo is loaded, so initEditor never runs and no layout is set.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());
		if (getIntent() != null)
		{
			imageUri = getIntent().getStringExtra("imguri");
		}
		if (imageUri != null)
			loadPhoto(imageUri);
		if (AdHelper.isAdReady(getApplication()))
		{
			AdHelper.showAd();
		}
	}

	/**
	 * Recycles the shared source and shape bitmaps and nulls the fields, so later readers find
	 * null rather than a recycled bitmap.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (ShapeState.sourceBitmap != null)
		{
			ShapeState.sourceBitmap.recycle();
			ShapeState.sourceBitmap = null;
		}
		if (ShapeState.shapeBitmap != null)
		{
			ShapeState.shapeBitmap.recycle();
			ShapeState.shapeBitmap = null;
		}
	}
}

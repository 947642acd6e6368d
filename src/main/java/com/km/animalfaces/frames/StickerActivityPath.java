/*
 * Lets the user fill the shaped slots of a photo frame with pictures and save the composed image
 * to the gallery. Once the sticker view has been laid out, the layout listener in onCreate records
 * the canvas size, takes the frame description from the shared collage state or the launch intent,
 * and calls loadFrame. loadFrame parses slot centers, circle radii and polygon outlines, then
 * downloads the frame image through the image loader. Tapping a slot stores its number in
 * selectedIndex and opens the gallery picker, and the returned picture is clipped into that slot
 * on a background task, which then marks the slot filled. Saving is allowed only when the frame
 * has slots and every one is filled; the view is then drawn into a bitmap on a background task.
 */
package com.km.animalfaces.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.km.animalfaces.R;
import com.km.animalfaces.imaging.BitmapUtils;
import com.km.animalfaces.views.pinchtozoom.ScalingUtils;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class StickerActivityPath extends Activity implements View.OnClickListener,
		StickerViewPath.OnAddStickerListener, StickerViewPath.OnStickerTapListener {

	boolean hasPendingChanges = false;
	ArrayList<String> selectedImages;

	private Toast toast;
	private Bitmap defaultBitmap;
	/**
	 * Zero in both axes until the first global layout pass fills it with the sticker view's size;
	 * it is the target for frame sampling and is passed to BitmapUtils when pictures are decoded.
	 */
	private Point canvasSize = new Point();
	private FrameInfo frame;
	private StickerViewPath stickerView;
	/**
	 * Set from onAddStickerRequested; addStickerToFrame treats it as one-based and subtracts one
	 * to index stickerCenters, polygonPoints and circleRadii.
	 */
	private int selectedIndex;
	private ProgressDialog progressDialog = null;
	private boolean launchedFromChooser;
	private int frameNumber;

	private int frameWidth;
	private int frameHeight;
	private boolean fantasyFrames;

	private Intent intent;

	/**
	 * One outline per non-circle shape, in frame image coordinates; circle shapes add nothing
	 * here, so these indices follow the order of the polygon shapes only.
	 */
	private ArrayList<ArrayList<Point>> polygonPoints = new ArrayList<ArrayList<Point>>();
	private ArrayList<Point> stickerCenters = new ArrayList<Point>();
	/**
	 * Indexed by shape position: circle shapes store their radius and all other shapes leave zero;
	 * loadFrame reallocates it with four entries on each call.
	 */
	private int[] circleRadii = new int[4];
	/**
	 * After loadFrame this refers to frame.shapes itself rather than to a separate list.
	 */
	private ArrayList<FrameShape> stickers = new ArrayList<FrameShape>();
	private DisplayImageOptions displayOptions;
	private ProgressDialog loadingDialog;
	private ProgressDialog savingDialog;
	private ImageLoader imageLoader;

	/**
	 * Decodes a drawable as RGB_565 with dithering; isUserPhoto only toggles density scaling, so
	 * false keeps the resource's pixel size. Returns null if decoding throws.
	 */
	private Bitmap loadBitmap(int resId, boolean isUserPhoto) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			if(isUserPhoto==true)
			{
				opts.inScaled = true;
			}
			else
			{
				opts.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@SuppressLint("ShowToast")
	private Toast createNetworkToast() {
		Toast toast = Toast.makeText(this, getString(R.string.check_ntwrk),
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		return toast;
	}

	protected void onStop() {
		// The toast is created in onCreate, so it is non-null here; cancelling keeps it from
		// lingering after the screen stops.
		toast.cancel();
		super.onStop();
	}

	/**
	 * Clears the slot whose center lies inside the removed sticker's path, so the save check
	 * treats that slot as empty again.
	 */
	private void removeStickerInPath(TouchController.PointInfo point, Path path) {
		Region stickerRegion = new Region();
		RectF rf = new RectF();
		// Region.setPath needs a clip region; the path's bounds, truncated to ints, serve as the
		// clip. For example, bounds (100.7, 50.2, 300.9, 250.4) give a clip of (100, 50, 300,
		// 250).
		path.computeBounds(rf, true);
		stickerRegion.setPath(path, new Region((int) rf.left, (int) rf.top,
				(int) rf.right, (int) rf.bottom));
		// Stickers in Region check
		for (int i = 0; i < stickerCenters.size(); i++) {
			float x = stickerCenters.get(i).x;
			float y = stickerCenters.get(i).y;
			// Centers are in frame coordinates and the path is in view coordinates, so each center
			// is mapped before the containment test.
			PointF centre = stickerView.mapPoint(x, y);
			// Check stickers in region
			if (stickerRegion.contains((int) (centre.x), (int) (centre.y))) {
				// Mark the slot whose center lies inside the path as empty
				stickerView.markSlotEmpty(i);
				// Only the first matching slot is cleared, even if several centers fall inside the
				// path.
				break;
			}
		}
	}

	/**
	 * Runs on a background thread from onActivityResult; the picker's path is decoded with half
	 * the canvas size as the request, fitted into the slot at selectedIndex, registered with the
	 * view, and the slot is marked filled.
	 */
	private void addStickerToFrame(String mUri) {
		RectF destRect;

		Bitmap stickerBitmap = null;
		Path path = new Path();

		float shapeCenterX = stickerCenters.get(selectedIndex - 1).x;
		float shapeCenterY = stickerCenters.get(selectedIndex - 1).y;

		stickerBitmap = BitmapUtils.loadSampledBitmap(this,
				canvasSize.x / 2, canvasSize.y / 2, true, null, mUri);

		float stickerWidth = stickerBitmap.getWidth();
		float stickerHeight = stickerBitmap.getHeight();
		// The polygon branch is chosen whenever the frame has any polygon shape, not per slot.
		if (polygonPoints.size() > 0) {
			// A rectangle with the decoded bitmap's size, centered on the slot center in frame
			// coordinates; its view-space copy is what addFrameRegion receives.
			destRect = new RectF(shapeCenterX - stickerWidth / 2, shapeCenterY
					- stickerHeight / 2, shapeCenterX + stickerWidth / 2,
					shapeCenterY + stickerHeight / 2);
			RectF destRectinView = stickerView.mapRect(destRect);
			ArrayList<Point> pointsPath = polygonPoints.get(selectedIndex - 1);
			// The first point starts the outline with moveTo and the rest are joined with lineTo;
			// the outline is left open, and fills and regions treat it as closed.
			boolean first = true;
			for (int i = 0; i < pointsPath.size(); i++) {
				PointF point = stickerView.mapPoint(pointsPath.get(i).x, pointsPath
						.get(i).y);
				if (first) {
					first = !first;
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			Resources resources = getResources();
			FrameTransform photoSticker = new FrameTransform(stickerBitmap,
					resources);
			RectF boundsPathRect = new RectF();
			path.computeBounds(boundsPathRect, true);

			// Picks the larger of the width and height ratios so the picture covers the path
			// bounds. For bounds 300x400 and a 150x150 bitmap, the width ratio is 2.0, but 150 *
			// 2.0 = 300 is less than 400, so the height ratio 400 / 150 ≈ 2.67 is used.
			float scaleFactor = boundsPathRect.width()
					/ stickerBitmap.getWidth();

			if ((stickerBitmap.getHeight() * scaleFactor) < boundsPathRect
					.height()) {
				scaleFactor = boundsPathRect.height()
						/ stickerBitmap.getHeight();
			}
			photoSticker.setScaleX(scaleFactor);
			photoSticker.setScaleY(scaleFactor);
			// In this branch the bounds stay in frame coordinates, while only the region is given
			// in view coordinates.
			photoSticker.setBounds(destRect);
			photoSticker.setImagePath(mUri);
			photoSticker.setFreeSticker(false);
			stickerView.addSticker(photoSticker);
			stickerView
					.addFrameRegion(getBaseContext(), destRectinView, path);
			stickerView.markSlotFilled(selectedIndex - 1);
		} else {
			// The RectF carries a circle: left and top hold the center and right and bottom hold
			// the radius, so center (200,150) with radius 80 becomes RectF(200, 150, 80, 80).
			destRect = new RectF(stickerCenters.get(selectedIndex - 1).x,
					stickerCenters.get(selectedIndex - 1).y,
					(float) circleRadii[selectedIndex - 1],
					(float) circleRadii[selectedIndex - 1]);
			RectF rectInView = stickerView.mapRect(destRect);

			// After mapping, left and top are used as the center and bottom as the radius of the
			// clip circle.
			path.addCircle(rectInView.left, rectInView.top, rectInView.bottom,
					Path.Direction.CW);

			Resources resources = getResources();
			FrameTransform photoSticker = new FrameTransform(stickerBitmap,
					resources);
			RectF boundsPathRect = new RectF();
			path.computeBounds(boundsPathRect, true);
			float scaleFactor = boundsPathRect.width()
					/ stickerBitmap.getWidth();

			if ((stickerBitmap.getHeight() * scaleFactor) < boundsPathRect
					.height()) {
				scaleFactor = boundsPathRect.height()
						/ stickerBitmap.getHeight();
			}
			photoSticker.setScaleX(scaleFactor);
			photoSticker.setScaleY(scaleFactor);
			photoSticker.setBounds(rectInView);
			photoSticker.setImagePath(mUri);
			photoSticker.setFreeSticker(false);
			stickerView.addSticker(photoSticker);
			stickerView
					.addFrameRegion(getBaseContext(), rectInView, path);
			stickerView.markSlotFilled(selectedIndex - 1);
		}
	}

	/**
	 * Places a saved picture into the zero-based slot index during a reload; unlike
	 * addStickerToFrame it applies no scale and does not mark the slot, which
	 * loadStickersInBackground does afterwards on the UI thread.
	 */
	private void addStickerAt(String mUri, int index) {
		RectF destRect;

		Bitmap stickerBitmap = null;
		Path path = new Path();

		float shapeCenterX = stickerCenters.get(index).x;
		float shapeCenterY = stickerCenters.get(index).y;
		stickerBitmap = BitmapUtils.loadSampledBitmap(this,
				canvasSize.x / 2, canvasSize.y / 2, true, null, mUri);
		if (polygonPoints.size() > 0) {
			// With zero size, destRect collapses to the slot center point.
			int stickerWidth = 0;
			int stickerHeight = 0;

			destRect = new RectF(shapeCenterX - (float) stickerWidth / 2,
					shapeCenterY - (float) stickerHeight / 2, shapeCenterX
							+ (float) stickerWidth / 2, shapeCenterY
							+ (float) stickerHeight / 2);
			RectF destRectinView = stickerView.mapRect(destRect);
			ArrayList<Point> pointsPath = polygonPoints.get(index);
			boolean first = true;
			for (int i = 0; i < pointsPath.size(); i++) {
				PointF point = stickerView.mapPoint(pointsPath.get(i).x, pointsPath
						.get(i).y);
				if (first) {
					first = !first;
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			Resources resources = getResources();
			FrameTransform photoSticker = new FrameTransform(stickerBitmap,
					resources);
			photoSticker.setBounds(destRect);
			photoSticker.setImagePath(mUri);
			photoSticker.setFreeSticker(false);
			stickerView.addSticker(photoSticker);
			stickerView
					.addFrameRegion(getBaseContext(), destRectinView, path);

		} else {
			destRect = new RectF(stickerCenters.get(index).x,
					stickerCenters.get(index).y,
					(float) circleRadii[index], (float) circleRadii[index]);
			RectF rectInView = stickerView.mapRect(destRect);

			path.addCircle(rectInView.left, rectInView.top, rectInView.bottom,
					Path.Direction.CW);

			Resources resources = getResources();
			FrameTransform photoSticker = new FrameTransform(stickerBitmap,
					resources);
			photoSticker.setBounds(rectInView);
			photoSticker.setImagePath(mUri);
			photoSticker.setFreeSticker(false);
			stickerView.addSticker(photoSticker);
			stickerView
					.addFrameRegion(getBaseContext(), rectInView, path);
		}
	}

	/**
	 * Used only after a launch from the chooser, to put the pictures named in
	 * CollageState.frameNames back into slots in order.
	 */
	private void loadStickersInBackground() {
		AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
			
			int count = 0;
			ProgressDialog dialog;

			@Override
			protected Bitmap doInBackground(String... argu) {
				// Fills only as many slots as both lists allow; for example, 5 names and 3 shapes
				// give count 3, filling slots 0 to 2.
				if (CollageState.frameNames.size() > frame.shapes.size()) {
					count = frame.shapes.size();
				} else {
					count = CollageState.frameNames.size();
				}
				for (int i = 0; i < count; i++) {
					addStickerAt(CollageState.frameNames.get(i), i);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// dismiss the progress dialog after loading
				dialog.dismiss();
				// Slots are marked here on the UI thread because addStickerAt leaves them
				// unmarked.
				for (int i = 0; i < count; i++) {
					stickerView.markSlotFilled(i);
				}
				stickerView.invalidate();
			}

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(StickerActivityPath.this);
				dialog.setMessage(getString(R.string.loading_picture_in_frame));
                dialog.setCancelable(false);
				count = 0;
				dialog.show();
			}
		};
		asyncTask.execute();
	}

	/**
	 * Parses the frame's shapes and loads the frame image
	 */
	private void loadFrame() {
		// Checks if frame is not null

		if (frame != null) {
			// All parsed slot data is rebuilt from the current frame, so stale centers or outlines
			// from a previous frame do not remain.
			stickerCenters.clear();
			polygonPoints.clear();
			stickers.clear();
			stickers = frame.shapes;
			circleRadii = new int[4];
			for (int i = 0; i < stickers.size(); i++) { // Parsing frame info to
														// draw
				String[] sizeDetailsArray = stickers.get(i).size
						.split(" ");
				// Each shape's size is a space-separated "width height" pair, and the last shape's
				// values are the ones kept; for example "1200 800" sets 1200 and 800. Malformed
				// numbers throw NumberFormatException, which is not caught here.
				frameWidth = Integer.parseInt(sizeDetailsArray[0]);
				frameHeight = Integer.parseInt(sizeDetailsArray[1]);
				String stickerDetails = stickers.get(i).center;
				// The center is a space-separated "x y" pair in frame coordinates, and one center
				// is added for every shape, circle or not.
				String[] stickerCenterArray = stickerDetails.split(" ");
				Point stickerCenter = new Point();
				stickerCenter.x = Integer.valueOf(stickerCenterArray[0]);
				stickerCenter.y = Integer.valueOf(stickerCenterArray[1]);
				stickerCenters.add(stickerCenter);
				if (stickers.get(i).type
						.equalsIgnoreCase("circle")) {
					circleRadii[i] = Integer
							.valueOf(stickers.get(i).radius);
				} else {
					String path_Points = stickers.get(i).points;
					String[] ptsArray = path_Points
							.split(",");

					ArrayList<Point> pointArrayList = new ArrayList<Point>();
					for (int j = 0; j < ptsArray.length; j++) {

						// Points are comma-separated "{x y}" pairs; after trimming and stripping
						// braces, "{10 20}, {30 40}" yields (10,20) and (30,40).
						String pt = ptsArray[j].trim().replace("{", "")
								.replace("}", "");
						String[] pointArray = pt.split(" ");
						Point pointInt = new Point();
						pointInt.x = Integer.valueOf(pointArray[0]);
						pointInt.y = Integer.valueOf(pointArray[1]);
						pointArrayList.add(pointInt);
					}
					polygonPoints.add(pointArrayList);
				}
			}
			// The sample size reduces the frame image to fit the canvas; it is used as the decode
			// option and is also handed to setFrameBitmap along with the image.
			int sampleSize = ScalingUtils.calculateSampleSize(frameWidth, frameHeight,
					canvasSize.x, canvasSize.y, ScalingUtils.ScalingLogic.FIT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// Falls back to the system gallery icon for an empty URI or a failure, and caches the
			// image in memory and on disk.
			this.displayOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
					.showImageOnFail(android.R.drawable.ic_menu_gallery).decodingOptions(options).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// The image name plus ".png" is appended to a fixed base address; the listener below
			// reacts to each loading stage on the UI thread.
			imageLoader
					.loadImage("http://backgrounds.example/AnimalFrames/"
							+ frame.imageName
							+
							".png",
							displayOptions,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									if (!loadingDialog.isShowing()) {
										loadingDialog.show();
									}
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									// Only when the loading dialog is still showing does a failure
									// show the network toast and close the screen; otherwise it is
									// ignored.
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										toast.show();
										finish();
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									// The frame bitmap and the add-photo placeholders at the slot
									// centers are set first, and saved pictures are reloaded only
									// after that.
									stickerView.setFrameBitmap(loadedImage, sampleSize);
									stickerView
											.setPlaceholders(defaultBitmap,
													canvasSize,
													stickerCenters);
									stickerView.invalidate();
									if (launchedFromChooser) {
										loadStickersInBackground();
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
							});
		}

		// These steps run even when frame is null; the rebuilt dialog is the one SaveFrameTask
		// reuses, so the first save shows the "creating collage" message.
		stickerView.invalidate();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.creating_collage));
	}

	/**
	 * Asynch task to save image
	 * 
	 */
	class SaveFrameTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute after the background work has
		 * finished.
		 */
		private boolean saved = false;

		@Override
		protected Void doInBackground(Void... params) {
			// The view is drawn and written to the gallery on the background thread; the result
			// only sets the flag.
			Bitmap bitmap = captureStickerView();
			saved = BitmapUtils.saveBitmapToGallery(StickerActivityPath.this,
					bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

		@Override
		protected void onPreExecute() {
			// A new dialog is made only when no dialog exists at this point.
			if (progressDialog == null) {
				// progressDialog is set to null after each finished save, so saves after the first
				// one get a new dialog with the saving message.
				progressDialog = new ProgressDialog(StickerActivityPath.this);
                progressDialog.setCancelable(false);
				progressDialog.setTitle(getString(R.string.please_wait));
				progressDialog
						.setMessage(getString(R.string.save_process_in_progress));
			}
			progressDialog.show();
		}

		private void onSaveFinished(Void result) {
			// Clears the flag that onClick set before starting the task.
			stickerView.isSaving = false;
			// Dismiss the process dialog after saving file
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (saved) {
				// On success an interstitial replaces the success toast when one is loaded; a
				// failure always shows the error toast.
				if (AdHelper.isInterstitialLoaded(getApplication())) {
					AdHelper.showInterstitial();
				} else {
					Toast.makeText(StickerActivityPath.this,
							R.string.frame_successfully_saved_in_gallery,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(StickerActivityPath.this,
						R.string.unable_to_save_frame, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Function for Capturing StickerView as a bitmap
	 * 
	 * @return bitmap of the sticker view
	 */
	private Bitmap captureStickerView() {
		// Uses the view's current size; Bitmap.createBitmap throws IllegalArgumentException if
		// either size is zero, as it is before layout.
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(),
				stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		stickerView.draw(c);
		return bitmap;
	}

	private void openGalleryPicker() {
		Intent intent = new Intent(StickerActivityPath.this,
				GalleryTabActivity.class);
		intent.putExtra(GalleryConstants.EXTRA_TITLE,
				getString(R.string.choose_an_image));
		intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT, false);
		intent.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
		// The landscape flag mirrors the orientation chosen in onCreate: landscape for normal
		// frames and portrait for fantasy frames.
		if (!fantasyFrames) {
			intent.putExtra(GalleryConstants.EXTRA_LANDSCAPE,
					true);
		} else {
			intent.putExtra(GalleryConstants.EXTRA_LANDSCAPE,
					false);
		}

		// Request code 100 is the only one onActivityResult handles.
		startActivityForResult(intent, 100);
	}

	private void exitFrame() {
		stickerView.setFreHandDrawMode(false);
		// Removes the collage cache directory that onCreate created, before leaving the screen.
		deleteRecursively(new File(CollageState.cacheDirectory));
		if (AdHelper.isInterstitialLoaded(this.getApplication())) {
			AdHelper.showInterstitial();
		}
		finish();
	}

	@Override
	public void onAddStickerRequested(int requestCode) {
		// The view's request code becomes the slot number that addStickerToFrame reads as
		// one-based.
		selectedIndex = requestCode;
		stickerView.setFreHandDrawMode(false);
		openGalleryPicker();
	}

	/**
	 * Depth first: children are deleted before their directory, because File.delete fails on a
	 * directory that is not empty.
	 */
	void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] fileList = dir.listFiles();
			for (File file : fileList) {
				deleteRecursively(file);
			}
		}
		dir.delete();
	}

	@Override
	public void showStickerOptions(final Object stickerInfo,
			final TouchController.PointInfo point, int requestCode) {
		if (stickerInfo != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choose_your_option);
			if (stickerInfo instanceof FrameTransform) {
				if (((FrameTransform) stickerInfo).isFreeSticker() != true) {
					// Only stickers placed into slots carry a slot path, and removing one also
					// clears the matching slot through removeStickerInPath.
					final Path path = ((FrameTransform) stickerInfo).getPath();
					builder.setItems(
							getResources().getStringArray(R.array.Options1),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										stickerView.removeSticker(stickerInfo);
										if (stickerInfo instanceof FrameTransform) {
											removeStickerInPath(point,
													path);
										}
										stickerView.invalidate();
									}
								}
							});
				}
				else {

					builder.setItems(R.array.Options1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										stickerView.removeSticker(stickerInfo);
										stickerView.invalidate();
									}
								}
							});
				}
			} else {
				builder.setItems(R.array.Options1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									stickerView.removeSticker(stickerInfo);
									stickerView.invalidate();
								}
							}
						});
			}

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The result data replaces the stored intent.
			intent = data;
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 100:
					if (resultCode == RESULT_OK && data != null) {
						// do activity for result on the selected sticker
						String path = data
								.getStringExtra("path");
						// A single "path" extra takes priority; otherwise the first entry of
						// "image_list" is used. An empty list makes get(0) throw, which the outer
						// catch prints.
						if (path == null) {
							selectedImages = data
									.getStringArrayListExtra("image_list");
							if (selectedImages != null) {
								path = selectedImages.get(0);
							}
						}

						if (path != null) {

							AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {

								ProgressDialog dialog;

								@Override
								protected Bitmap doInBackground(String... arg0) {
									// Decoding and fitting run off the UI thread, while the dialog
									// and invalidate run on it in onPreExecute and onPostExecute.
									addStickerToFrame(arg0[0]);
									return null;
								}

								@Override
								protected void onPreExecute() {
									dialog = new ProgressDialog(
											StickerActivityPath.this);
									dialog.setMessage(getString(R.string.loading_picture_in_frame));
									dialog.setCancelable(false);
									dialog.show();
								}

								@Override
								protected void onPostExecute(Bitmap result) {
									// dismiss the progress dialog after loading
									dialog.dismiss();
									stickerView.invalidate();
								}

							};
							asyncTask.execute(path);
						}
					}
					break;
				}
			} else {
				// Any result other than OK marks this screen's own result as cancelled.
				setResult(RESULT_CANCELED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Shows a loaded interstitial before the default back handling; the cache directory is not
		// deleted on this path, unlike exitFrame.
		if (AdHelper.isInterstitialLoaded(this.getApplication())) {
			AdHelper.showInterstitial();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewSave:
			// Saving is allowed only when the frame has slots and all are filled
			boolean canSaveFrame = false;
			// canSaveFrame stays false when the frame has no slots. With 3 slots and slot 1 empty,
			// i=0 sets true, then i=1 resets it to false and breaks.
			for (int i = 0; i < stickerView.getNumberOfRectInFrame(); i++) {
				if (!stickerView.isSlotFilled(i)) {
					canSaveFrame = false;
					break;
				}
				canSaveFrame = true;
			}

			if (canSaveFrame) {
				stickerView.setFreHandDrawMode(false);
				// The flag is set before the task starts and is cleared again in onSaveFinished.
				stickerView.isSaving = true;
				new SaveFrameTask().execute();
			} else {
				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	public void onClickBack(View v) {
		exitFrame();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fantasyFrames = getIntent().getBooleanExtra("flag_fantacy_frames",
				false);
		if (fantasyFrames) {
			// Orientation is requested before the layout is inflated and must match the flag that
			// openGalleryPicker passes on.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_sticker_path);
		toast = createNetworkToast();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.loading_image));
		loadingDialog.setCancelable(false);
		savingDialog = new ProgressDialog(this);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);
		imageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.creating_collage));
		final File cacheDir = new File(CollageState.cacheDirectory);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		defaultBitmap = loadBitmap(R.drawable.ic_addphoto_normal, false);
		stickerView = (StickerViewPath) findViewById(R.id.sticker);
		stickerView.setOnTapListener(this);
		stickerView.setOnButtonClickListener(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int drawcolor = prefs.getInt("color_1", Color.WHITE);
		stickerView.setDrawColor(drawcolor);
		// View sizes are zero until layout, so frame loading waits for the first global layout.
		final ViewTreeObserver observer = stickerView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the frame is parsed and downloaded only once,
				// even when later layouts occur.
				stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				/* Get the sticker view's height and width */
				canvasSize.x = stickerView.getWidth();
				canvasSize.y = stickerView.getHeight();
				intent = getIntent();
				launchedFromChooser = intent.getBooleanExtra(
						"launched_from_chooser_activity", false);
				frameNumber = intent.getIntExtra("frame_number", -1);
				if (launchedFromChooser) {
					frame = CollageState.currentFrame;
					loadFrame();
				} else {
					frame = (FrameInfo) intent
							.getSerializableExtra("frame");
					loadFrame();
				}
				stickerView.invalidate();
			}
		});
		// A loaded interstitial is also shown when the screen opens.
		if (AdHelper.isInterstitialLoaded(this.getApplication())) {
			AdHelper.showInterstitial();
		}
	}

}

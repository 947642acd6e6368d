package com.km.animalfaces;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: background work run in line, photos on the device, touches and pixels. */
public class AppTesting {

	/** AsyncTasks run their background part at once; call before the activity starts. */
	public static void runTasksInline() {
		// Runnable::run runs each task at once on the thread that submits it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The device's media store takes pictures by file path, as it did before scoped storage;
	 * Robolectric's own refuses that.
	 */
	public static void mediaStoreTakesFilePaths() {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			private int count;

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				// Each insert gets the next id, 1, 2 and so on, so every saved picture gets its
				// own URI.
				return ContentUris.withAppendedId(uri, ++count);
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// No rows are ever returned, so reading the store back gives null.
				return null;
			}

			@Override
			public String getType(Uri uri) {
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
		});
	}

	/** Lets the main thread run what is due, layout passes and posted results included. */
	public static void idle() {
		// Five passes of 100 ms each let work posted by earlier work run too, 500 ms of clock in
		// all.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Lets the main thread run until done holds, giving the image loader's threads time; at most 10 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of a real 25 ms sleep make up the 10 s limit. The loop stops early once done
		// holds, and it does not fail when done never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more round so that results posted at the very end also run.
		idle();
	}

	/** A solid-coloured JPEG in the device's DCIM/Camera folder. */
	public static File photo(String name, int width, int height, int color) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// mkdirs returns false when the folder already exists; the result is not needed.
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 keeps the colour close, though JPEG may still shift it slightly.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Sends one touch event; xy holds x and y of each finger down, the acting finger last. */
	public static void touch(View view, int action, float... xy) {
		// With an odd length, the last value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indexes, so a finger keeps its id as long as fingers are
			// added or removed only at the end.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			// The acting finger is the last one, so its index goes into the action's pointer-index
			// bits. ACTION_POINTER_DOWN with two fingers carries index 1.
			action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// Recycled once dispatched, so the view must not keep the event.
		event.recycle();
	}

	/** A press and release at one spot. */
	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** One finger pressed at x, y, moved by dx, dy and lifted. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// There is only one move, so a move of 10 px or less still ends as a tap.
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** The colour at the middle of a drawable. */
	public static int colorOf(int drawable) {
		Bitmap shape = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		// Only the centre pixel is read, so a drawable that is not solid there reports that
		// pixel's colour.
		return shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2);
	}

	/** What the view shows, drawn into a bitmap. */
	public static Bitmap snapshot(View view) {
		// Needs a laid-out view; creating a bitmap with zero width or height throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

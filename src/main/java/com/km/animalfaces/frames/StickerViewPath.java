package com.km.animalfaces.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.animalfaces.views.pinchtozoom.BitmapSticker;
import com.km.animalfaces.views.pinchtozoom.StickerTouchHandler;

import java.util.ArrayList;

/**
 * The frame editor's view: the photos, each clipped to its slot, under the frame image, and the
 * add-photo sign on each empty slot. The frame is drawn from the top-left corner, fitted to the
 * view, so frame pixels map to view pixels by one factor.
 */
public class StickerViewPath extends View implements StickerTouchHandler.GestureCallback {

	/**
	 * Called when the sign on an empty slot is tapped.
	 */
	public interface OnAddStickerListener {
		/** slot counts from 1. */
		void onAddStickerRequested(int slot);
	}

	public interface OnStickerTapListener {
		void showStickerOptions(Object sticker, TouchController.PointInfo point, int requestCode);
	}

	/** Bit 1 lets a gesture turn a photo; bit 2 scales x and y apart. */
	public static int mode = 1;

	/** While true the add-photo signs are not drawn. */
	public boolean isSaving;

	/**
	 * Drawing follows list order and hit tests run from the end, so the last photo added sits on
	 * top and is picked first.
	 */
	private final ArrayList<Object> stickers = new ArrayList<Object>();
	private final TouchController controller = new TouchController(this);
	private OnAddStickerListener addListener;
	private OnStickerTapListener tapListener;
	private Bitmap frameBitmap;
	private final RectF frameRect = new RectF();
	/**
	 * View pixels per frame pixel; it stays 1 until setFrameBitmap runs.
	 */
	private float frameToView = 1;
	private Bitmap placeholder;
	private ArrayList<Point> slotCenters = new ArrayList<Point>();
	/**
	 * Index i is the slot that listeners see as i + 1. setPlaceholders gives the array its size.
	 */
	private boolean[] slotFilled = new boolean[0];
	private boolean freeHandDrawMode;
	private int drawColor;

	public StickerViewPath(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The frame image, decoded at 1/sampleSize of the frame's own size. */
	public void setFrameBitmap(Bitmap bitmap, int sampleSize) {
		frameBitmap = bitmap;
		// The view must already be laid out: with zero size, fit is 0 and the frame takes no
		// space. For example, a 1000 x 1500 bitmap in a 500 x 500 view gives fit 1/3. If it was
		// decoded at sampleSize 2, frameToView is 1/6, so frame pixel 600 maps to view pixel 100.
		float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		frameRect.set(0, 0, bitmap.getWidth() * fit, bitmap.getHeight() * fit);
		frameToView = fit / sampleSize;
	}

	public PointF mapPoint(float x, float y) {
		// There is no offset, because the frame starts at the view's top-left corner.
		return new PointF(x * frameToView, y * frameToView);
	}

	/** Maps each edge alone, so a circle packed as (centre x, centre y, radius, radius) stays one. */
	public RectF mapRect(RectF rect) {
		return new RectF(rect.left * frameToView, rect.top * frameToView, rect.right * frameToView,
				rect.bottom * frameToView);
	}

	/** centers are the slots' centres in frame pixels; every slot starts empty. */
	public void setPlaceholders(Bitmap placeholder, Point canvasSize, ArrayList<Point> centers) {
		this.placeholder = placeholder;
		// The list is kept, not copied, so later changes to it show up here.
		slotCenters = centers;
		slotFilled = new boolean[centers.size()];
	}

	public int getNumberOfRectInFrame() {
		return slotFilled.length;
	}

	/**
	 * Slots count from 0 here, one less than onAddStickerRequested gives. An index out of range
	 * throws.
	 */
	public void markSlotFilled(int slot) {
		slotFilled[slot] = true;
	}

	public void markSlotEmpty(int slot) {
		slotFilled[slot] = false;
	}

	public boolean isSlotFilled(int slot) {
		return slotFilled[slot];
	}

	public void addSticker(Object sticker) {
		stickers.add(sticker);
	}

	public void removeSticker(Object sticker) {
		stickers.remove(sticker);
	}

	/** Clips the photo added last to its slot's path (in view pixels) and centres it there. */
	public void addFrameRegion(Context context, RectF rect, Path path) {
		// The photo must have been added by addSticker just before this call. A non-FrameTransform
		// fails the cast, and an empty list throws.
		FrameTransform sticker = (FrameTransform) stickers.get(stickers.size() - 1);
		RectF bounds = new RectF();
		// The exact bounds of the slot's path give the centre that the photo moves to.
		path.computeBounds(bounds, true);
		sticker.path = path;
		sticker.setBounds(bounds);
	}

	public void setFreHandDrawMode(boolean freeHandDrawMode) {
		this.freeHandDrawMode = freeHandDrawMode;
	}

	public void setDrawColor(int drawColor) {
		this.drawColor = drawColor;
	}

	public void setOnButtonClickListener(OnAddStickerListener listener) {
		addListener = listener;
	}

	public void setOnTapListener(OnStickerTapListener listener) {
		tapListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Photos are drawn first and the frame over them, so the frame covers their edges.
		for (Object sticker : stickers) {
			((BitmapSticker) sticker).draw(canvas);
		}
		if (frameBitmap != null) {
			canvas.drawBitmap(frameBitmap, null, frameRect, null);
		}
		// Signs come last, so they sit above the frame.
		if (placeholder != null && !isSaving) {
			for (int i = 0; i < slotFilled.length; i++) {
				if (!slotFilled[i]) {
					// Slot centres are in frame pixels, so each one goes through mapPoint before
					// drawing.
					PointF c = mapPoint(slotCenters.get(i).x, slotCenters.get(i).y);
					canvas.drawBitmap(placeholder, c.x - placeholder.getWidth() / 2f, c.y - placeholder.getHeight() / 2f, null);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return controller.onTouchEvent(event);
	}

	/** A tap on a photo offers its options; one on an empty slot's sign asks for a photo. */
	void onTap(Object sticker, TouchController.PointInfo point) {
		// A photo under the finger wins over a sign. The request code here is always 0.
		if (sticker != null) {
			tapListener.showStickerOptions(sticker, point, 0);
			return;
		}
		// The hit box is the sign's bitmap size around its mapped centre. Only empty slots
		// respond, and the first match wins.
		for (int i = 0; i < slotFilled.length && placeholder != null; i++) {
			PointF c = mapPoint(slotCenters.get(i).x, slotCenters.get(i).y);
			if (!slotFilled[i] && Math.abs(point.getX() - c.x) <= placeholder.getWidth() / 2f
					&& Math.abs(point.getY() - c.y) <= placeholder.getHeight() / 2f) {
				// Listeners count slots from 1.
				addListener.onAddStickerRequested(i + 1);
				return;
			}
		}
	}

	@Override
	public Object findStickerAt(StickerTouchHandler.TouchPoint point) {
		// Searching back to front finds the photo drawn on top first.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (((BitmapSticker) stickers.get(i)).containsPoint(point.getX(), point.getY())) {
				return stickers.get(i);
			}
		}
		return null;
	}

	/**
	 * Nothing happens on press or lift; the frame editor acts only on taps and moves.
	 */
	@Override
	public void onTouchDown(Object sticker, StickerTouchHandler.TouchPoint point) {
	}

	@Override
	public void fillTransform(Object sticker, BitmapSticker.Params params) {
		BitmapSticker photo = (BitmapSticker) sticker;
		// With bit 2 clear, the single scale is the mean of x and y. A photo scaled 1 by 3 becomes
		// 2 by 2 on its first move. Bit 1 lets the angle change.
		params.set(photo.getCenterX(), photo.getCenterY(), (mode & 2) == 0, (photo.getScaleX() + photo.getScaleY()) / 2,
				(mode & 2) != 0, photo.getScaleX(), photo.getScaleY(), (mode & 1) != 0, photo.getAngle());
	}

	@Override
	public boolean onTouchMove(Object sticker, BitmapSticker.Params params, StickerTouchHandler.TouchPoint point) {
		// The view redraws only when the move is accepted; a refused move leaves the photo where
		// it was.
		boolean moved = ((BitmapSticker) sticker).applyTransform(params);
		if (moved) {
			invalidate();
		}
		return moved;
	}

	@Override
	public void onStickerLongPress(Object sticker, StickerTouchHandler.TouchPoint point) {
	}
}

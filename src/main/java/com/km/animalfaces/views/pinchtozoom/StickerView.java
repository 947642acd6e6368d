/*
 * An ImageView that draws a source bitmap scaled to cover the view and draws stickers over it,
 * with index 0 at the bottom. Touch events go to a StickerTouchHandler that has this view as its
 * GestureCallback. The callback methods here find the topmost sticker under a point, report its
 * transform into params, and apply new params back to it, redrawing only when the sticker accepts
 * them. A separate StickerLayer list holds 50 px icons for added stickers.
 */
package com.km.animalfaces.views.pinchtozoom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerView extends ImageView implements
		StickerTouchHandler.GestureCallback {
	public interface OnStickerLongPressListener {
		void onStickerLongPress(Object sticker,
				StickerTouchHandler.TouchPoint point);
	}

	/**
	 * Public, and getImages returns this same list, so outside changes show up in the next draw
	 * and hit test.
	 */
	public ArrayList<Object> stickers = new ArrayList<Object>();

	private ArrayList<StickerLayer> layers = new ArrayList<StickerLayer>();

	private StickerTouchHandler gestureHandler = new StickerTouchHandler(this);
	private StickerTouchHandler.TouchPoint touchState = new StickerTouchHandler.TouchPoint();

	private boolean showGuides = true;
	/**
	 * Read as bits by fillTransform: value 2 chooses per-axis over mean scale, and value 1 sets
	 * the flag passed beside the angle.
	 */
	private int flags = 1;
	private Paint guidePaint = new Paint();

	private Bitmap sourceBitmap;
	private StickerView.OnStickerLongPressListener longPressListener;
	Rect visibleRect = null;

	public RectF imageBounds = new RectF();

	private void drawGuides(Canvas canvas) {
		// Guides are drawn only while a finger is down, and for at most two pointers.
		if (!this.touchState.isDown())
			return;
		this.guidePaint.setColor(Color.GREEN);
		this.guidePaint.setStrokeWidth(1.0F);
		this.guidePaint.setStyle(Paint.Style.STROKE);
		this.guidePaint.setAntiAlias(true);
		float[] xs = this.touchState.getXs();
		float[] ys = this.touchState.getYs();
		float[] pressures = this.touchState.getPressures();
		int count = Math.min(this.touchState.getPointerCount(), 2);
		for (int i = 0;; ++i) {
			if (i >= count) {
				if (count == 2) {
					this.guidePaint.setStrokeWidth(2.0F);
					canvas.drawLine(xs[0], ys[0],
							xs[1], ys[1], this.guidePaint);
				}
				return;
			}
			// The circle radius is 40 times the pressure, for example 20 px at pressure 0.5; after
			// the circles, two pointers are joined by a 2 px line.
			canvas.drawCircle(xs[i], ys[i],
					2.0F * (20.0F * pressures[i]), this.guidePaint);
		}
	}

	public StickerView(Context context) {
		this(context, null);
		setBackgroundColor(Color.BLACK);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the landscape orientation for a landscape bitmap and portrait for a portrait or
	 * square one; the bitmap is stored either way.
	 */
	public int setSourceBitmap(Bitmap bitmap) {
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			// Landscape
			sourceBitmap = bitmap;
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// Portrait
			sourceBitmap = bitmap;
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	@Override
	public Object findStickerAt(StickerTouchHandler.TouchPoint point) {
		Object sticker = null;
		float x = point.getX();
		float y = point.getY();
		// Searches from the end, matching draw order, so the topmost BitmapSticker under the point
		// wins; returns null when none contains it.
		int i = -1 + this.stickers.size();
		for (;;) {
			if (i < 0)
				return null;
			sticker = this.stickers.get(i);
			if ((sticker instanceof BitmapSticker))
				if (((BitmapSticker) sticker).containsPoint(x, y))
					break;
			--i;
		}
		return sticker;
	}

	public void applyFilter(Context context, boolean style,
			int[] filter) {

		Resources r = context.getResources();

		int size = stickers.size();
		// Without style, filters the sticker just before the first entry that is an overlay or the
		// last one, or that entry itself when it is at index 0. With style, only the last entry is
		// filtered, so the list must not be empty.
		if (!style) {
			for (int i = 0; i < stickers.size(); i++) {
				if (stickers.get(i) instanceof BitmapSticker) {
					if (((BitmapSticker) stickers.get(i)).isOverlay()
							|| stickers.size() == i + 1) {
						if (i == 0) {
							((BitmapSticker) stickers.get(i)).applyFilter(r, filter);
						} else {
							((BitmapSticker) stickers.get(i - 1)).applyFilter(r, filter);
						}
						return;
					}
				}
			}
		} else {
			if (stickers.get(size - 1) instanceof BitmapSticker) {
				((BitmapSticker) stickers.get(size - 1)).applyFilter(r, filter);
			}
		}
	}

	public void addSticker(Object sticker) {

		if (!(sticker instanceof BitmapSticker)) {
			int pos = 0;

			StickerLayer layer = new StickerLayer();

			for (int i = 0; i < stickers.size(); i++) {
				if (((BitmapSticker) stickers.get(i)).isOverlay()
						|| stickers.size() == i + 1) {
					stickers.add(i, sticker);
					break;
				}
			}
			if (stickers.size() == 0)
				stickers.add(sticker);
			// The layer position is taken before adding; for example, with three layers the new
			// one gets position 2.
			pos = getLayers().size() == 0 ? 0 : getLayers().size() - 1;
			layer.setPosition(pos);
			Bitmap icon = ((BitmapSticker) sticker).getBitmap();
			icon = Bitmap.createScaledBitmap(icon, 50, 50, true);
			layer.setIcon(icon);
			getLayers().add(layer);

		} else {

			// A BitmapSticker replaces every existing entry and becomes the only one.
			stickers.clear();
			stickers.add(sticker);

		}
	}

	@Override
	public void onTouchDown(Object sticker,
			StickerTouchHandler.TouchPoint point) {
		touchState.set(point);
		invalidate();
	}

	@Override
	public void fillTransform(Object sticker,
			BitmapSticker.Params params) {
		BitmapSticker bitmapSticker = (BitmapSticker) sticker;
		// The fourth argument is the mean of the two scales, so 1.2 and 0.8 give 1.0; the three
		// booleans come from flags bits 2 and 1.
		params.set(bitmapSticker.getCenterX(),
				bitmapSticker.getCenterY(),
				(this.flags & 2) == 0, (bitmapSticker.getScaleX() + bitmapSticker
						.getScaleY()) / 2.0F, (this.flags & 2) != 0, bitmapSticker.getScaleX(),
				bitmapSticker.getScaleY(), (this.flags & 1) != 0,
				bitmapSticker.getAngle());
	}

	@Override
	public boolean onTouchMove(Object sticker,
			BitmapSticker.Params params,
			StickerTouchHandler.TouchPoint point) {
		touchState.set(point);
		// Only a BitmapSticker can move, and a refused transform skips the redraw.
		boolean moved = false;
		if ((sticker instanceof BitmapSticker)) {

			moved = ((BitmapSticker) sticker).applyTransform(params);
			if (moved)
				invalidate();
		}
		return moved;
	}

	@Override
	public void onStickerLongPress(Object sticker,
			StickerTouchHandler.TouchPoint point) {
		// A listener must first be set through setOnLongClickListener, which takes this
		// sticker-specific interface.
		longPressListener.onStickerLongPress(sticker, point);
	}

	public Bitmap getBitmap() {
		return sourceBitmap;
	}

	public ArrayList<Object> getImages() {
		return stickers;
	}

	public ArrayList<StickerLayer> getLayers() {
		return layers;
	}

	public int getLayersCount() {
		return layers.size();
	}

	/**
	 * Needs a source bitmap, which onDetachedFromWindow clears.
	 */
	public int[] getSavedImageDimension() {
		return new int[] { sourceBitmap.getWidth(), sourceBitmap.getHeight() };
	}

	@Deprecated
	public int getStickersCount() {
		return stickers.size();
	}

	public int[] getViewDimension() {
		return new int[] { getWidth(), getHeight() };
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycles the bitmap handed in by the caller and lets go of it, so it is not drawn again.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (sourceBitmap != null) {

			// Destination dimensions
			float sourceAspect = 1f * sourceBitmap.getWidth() / sourceBitmap.getHeight();
			
			// Fits the width first; if that leaves the image shorter than the view, it matches the
			// height instead and overflows sideways, so the view is always covered. For example, a
			// 2000x1000 bitmap in a 1000x1000 view gives (-500, 0, 1500, 1000).
			float height = getWidth() / sourceAspect;
			float width = getWidth();

			imageBounds.left = 0;
			imageBounds.top = (getHeight() - height) / 2;
			imageBounds.bottom = (getHeight() - height) / 2;

			if (height < getHeight()) {
			    
			    height = getHeight();
				width = getHeight() * sourceAspect;

				imageBounds.left = (getWidth() - width) / 2;
				imageBounds.right = (getWidth() - width) / 2;

				imageBounds.top = 0;
				imageBounds.bottom = 0;
			}
			
			visibleRect = new Rect((int) imageBounds.left,
					(int) imageBounds.top,
					(int) (width + imageBounds.left),
					(int) (height + imageBounds.top));

			canvas.drawBitmap(sourceBitmap, null, visibleRect, null);

			guidePaint.setColor(Color.BLUE);
		}

		int count = this.stickers.size();
		// Every entry is cast to BitmapSticker here, so the list may hold only BitmapSticker
		// entries when drawing.
		for (int i = 0; i < count; i++) {
			((BitmapSticker) this.stickers.get(i)).draw(canvas);
		}
		if (this.showGuides)
			drawGuides(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All gestures go to the handler; this view reacts only through its callback methods.
		return this.gestureHandler.onTouchEvent(event);
	}

	public void setLayers(ArrayList<StickerLayer> layers) {
		this.layers = layers;
	}

	public void setOnLongClickListener(StickerView.OnStickerLongPressListener listener) {
		this.longPressListener = listener;
	}
}

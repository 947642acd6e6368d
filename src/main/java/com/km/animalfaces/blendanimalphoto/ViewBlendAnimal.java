/*
 * Draws a photo scaled to the view, with shape and sticker items layered on top, and routes touch
 * gestures to those items. Touch events go to a GestureDetector, and as its GestureListener the
 * view picks an item (findItemAt), reports its position, scale and angle (describeItem), applies
 * transforms (transformItem), and forwards releases to the OnActionListener. The items list is
 * both paint order and reversed hit-test order; the last item is drawn on top, and a moved item
 * goes to the end. applyFrame and positionSticker act on the last item, so callers add an item
 * just before placing it.
 */
package com.km.animalfaces.blendanimalphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.animalfaces.blendanimalphoto.GestureDetector.GestureListener;
import com.km.animalfaces.blendanimalphoto.GestureDetector.TouchPoint;
import com.km.animalfaces.blendanimalphoto.ShapeItem.ItemSink;

import java.util.ArrayList;
import java.util.List;

public class ViewBlendAnimal extends View implements GestureListener {

	private Bitmap bitmap;
	private OnActionListener actionListener;
	private GestureDetector gestureDetector = new GestureDetector(this);
	private TouchPoint touchPoint = new TouchPoint();
	private boolean showGuides = true;
	/**
	 * Bit 2 clear sets the flag paired with the averaged scale in describeItem, and bit 2 set sets
	 * the flag paired with separate x and y scales. Bit 1 sets the flag paired with the angle, so
	 * the value 1 sets the averaged-scale and angle flags.
	 */
	private int interactionFlags = 1;
	private Paint guidePaint = new Paint();
	/**
	 * Pixel rectangle the photo was last drawn into; it stays null until a photo is drawn and
	 * clips the items.
	 */
	public Rect imageBounds;
	public RectF imageRect = new RectF();
	private List<Point> touchPoints = new ArrayList<Point>();
	private RectF frameRect = new RectF();
	private boolean fillMode; // True fits the whole bitmap inside the view; false fills the view, cropping the bitmap.
	private BitmapDrawable backgroundDrawable;
	private boolean hasBackgroundDrawable;

	/**
	 * Holds ShapeItem and StickerItem objects; index order is draw order.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();

	public ViewBlendAnimal(Context context) {
		this(context, null);
		// Only a view built in code gets the black background. Each constructor in the chain calls
		// init, so it runs up to three times.
		setBackgroundColor(Color.BLACK);
		init();
	}

	public ViewBlendAnimal(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public ViewBlendAnimal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * While a touch is active, draws a green circle around each of at most two fingers, with
	 * radius 40 times the finger's radius value (0.5 gives 20 px), and a line joining two fingers.
	 */
	private void drawGuides(Canvas canvas) {
		if (touchPoint.isActive()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1.0f);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);

			float[] xs = touchPoint.xs();
			float[] ys = touchPoint.ys();
			float[] ds = touchPoint.radii();

			int count = Math.min(touchPoint.count(), 2);

			// Draw circles

			for (int i = 0; i < count; i++) {
				float radius = 20.0f;
				float r = ds[i] * radius * 2.0f;
				canvas.drawCircle(xs[i], ys[i], r, guidePaint);
			}

			if (count == 2) {
				guidePaint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
			}
		}
	}

	/**
	 * Stores the photo and returns the matching orientation constant; a square bitmap counts as
	 * portrait.
	 */
	public int setBitmap(Bitmap bmp) {
		int orientation;
		if (bmp.getWidth() > bmp.getHeight()) {
			this.bitmap = bmp;
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			this.bitmap = bmp;
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	@Override
	public Object findItemAt(TouchPoint point) {
		float x = point.x();
		float y = point.y();

		for (int i = items.size() - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof ShapeItem) {
				ShapeItem shapeItem = (ShapeItem) item;
				if (shapeItem.contains(x, y)) {
					return shapeItem;
				}
			}
		}

		for (int i = items.size() - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof StickerItem) {
				StickerItem sticker = (StickerItem) item;
				if (sticker.contains(x, y)) {
					return sticker;
				}
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		GestureDetector.enabled = false;
	}

	/**
	 * Needs at least one item and acts only when the last one is a ShapeItem: a null rect resets
	 * it, otherwise it is fitted into rect.
	 */
	public void applyFrame(Context context, RectF rect) {
		Resources res = context.getResources();
		int count = items.size();
		if (rect == null) {
			if (items.get(count - 1) instanceof ShapeItem)
				((ShapeItem) items.get(count - 1)).reset(res);
		} else {
			if (items.get(count - 1) instanceof ShapeItem)
				((ShapeItem) items.get(count - 1)).fitTo(res, rect, false);
		}
	}

	/**
	 * With anchor true, places the last item if it is a sticker. Otherwise it finds the first
	 * sticker that reports isAnchor or ends the list and places the item before it, or that
	 * sticker itself when it is first.
	 */
	public void positionSticker(Context context, boolean anchor, int[] position) {
		Resources res = context.getResources();
		int count = items.size();
		if (!anchor) {
			for (int i = 0; i < items.size(); i++) {
				if (!(items.get(i) instanceof StickerItem)) {
					continue;
				}
				if (((StickerItem) items.get(i)).isAnchor() || items.size() == i + 1) {
					(i != 0 ? ((StickerItem) items.get(i - 1)) : ((StickerItem) items.get(i))).placeAt(res, position);
					return;
				}
			}
		} else {
			if (items.get(count - 1) instanceof StickerItem)
				((StickerItem) items.get(count - 1)).placeAt(res, position);
		}
	}

	public void addItem(Object item) {
		items.add(item);
	}

	@Override
	public void onItemMoved(Object item, TouchPoint point) {
		touchPoint.copyFrom(point);

		// Moving the item to the end puts it on top for both drawing and hit-testing.
		if (item != null) { // Change z-order.
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

	@Override
	public void describeItem(Object item, ItemSink sink) {
		if (item instanceof StickerItem) {
			StickerItem sticker = (StickerItem) item;
			sink.accept(sticker.x(), sticker.y(), (interactionFlags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f, (interactionFlags & 2) != 0, sticker.getScaleX(),
					sticker.getScaleY(), (interactionFlags & 1) != 0, sticker.angle());
		} else {
			ShapeItem shape = (ShapeItem) item;
			sink.accept(shape.x(), shape.y(), (interactionFlags & 2) == 0, (shape.getScaleX() + shape.getScaleY()) / 2.0f, (interactionFlags & 2) != 0, shape.getScaleX(),
					shape.getScaleY(), (interactionFlags & 1) != 0, shape.angle());
		}
	}

	@Override
	public boolean transformItem(Object item, ItemSink sink, TouchPoint point) {
		// The copied touch feeds drawGuides, and the view redraws only when the item accepted the
		// transform.
		touchPoint.copyFrom(point);
		boolean result = false;

		if (item instanceof ShapeItem) {
			ShapeItem shape = (ShapeItem) item;
			result = shape.transform(sink);
		} else if (item instanceof StickerItem) {
			StickerItem sticker = (StickerItem) item;
			result = sticker.transform(sink);
		}

		if (result) {
			invalidate();
		}

		return result;
	}

	public void removeItem(Object obj) {
		items.remove(obj);
		invalidate();
	}

	@Override
	public void onItemPressed(Object item, TouchPoint point) {
		//Do nothing
	}

	@Override
	public void onItemReleased(Object item, TouchPoint point) {
		// The listener is used without a null check, so setOnActionListener must run before the
		// first release.
		actionListener.onAction(item, point);
	}

	public boolean hasItems() {
		return (items != null && items.size() > 0);
	}

	/**
	 * Recycles the photo and clears the field, so onDraw then skips the photo branch.
	 */
	public void release() {
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Returns the live list, so changes by the caller alter draw and hit order.
	 */
	public ArrayList<Object> getImages() {
		return items;
	}

	/**
	 * Renders the whole view into a new ARGB bitmap of the view's size, including guides when a
	 * touch is active. The view must be laid out, since createBitmap rejects a zero width or
	 * height.
	 */
	public Bitmap getTextureBitmap() {
		Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		this.draw(c);
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasBackgroundDrawable) {
			if (backgroundDrawable != null) {
				backgroundDrawable.setBounds(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
				backgroundDrawable.draw(canvas);
			}
		} else if (bitmap != null) {
			// Draw the bitmap
			float bitmapAspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			float width = (float) getWidth();
			float height = (float) getWidth() / bitmapAspect;

			imageRect.left = 0;
			imageRect.top = (getHeight() - height) / 2;
			imageRect.bottom = (getHeight() - height) / 2;

			if (fillMode == true ? (height > getHeight()) : (height < getHeight())) {
				width = (float) getHeight() * bitmapAspect;
				height = (float) getHeight();
				imageRect.left = (getWidth() - width) / 2;
				imageRect.right = (getWidth() - width) / 2;
				imageRect.top = 0;
				imageRect.bottom = 0;
			}

			// Right and bottom come from left and top plus the computed width and height.
			imageBounds = new Rect((int) imageRect.left, (int) imageRect.top, (int) (imageRect.left + width), (int) (imageRect.top + height));
			canvas.drawBitmap(bitmap, null, imageBounds, null);
			guidePaint.setColor(Color.BLUE);
		}

		int count = items.size();

		canvas.save();
		// Items are clipped to the photo only when it is wider than 10 px; otherwise they can draw
		// over the whole view.
		if (imageBounds != null && imageBounds.width() > 10)
			canvas.clipRect(imageBounds);

		for (int i = 0; i < count; i++) {

			if (items.get(i) instanceof ShapeItem) { // ShapeItem
				ShapeItem shape = (ShapeItem) items.get(i);
				shape.draw(canvas);
			} else if(items.get(i) instanceof StickerItem) { // stickerItem
				StickerItem item = (StickerItem) items.get(i);
				item.draw(canvas);
			}

		}
		canvas.restore();
		// Draw guides
		if (showGuides) {
			drawGuides(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return gestureDetector.handleTouch(event);
	}

	public void setOnActionListener(final OnActionListener callback) {
		actionListener = callback;
	}

	/**
	 * Receives the released item and the touch point from onItemReleased.
	 */
	public interface OnActionListener {
		void onAction(Object item, TouchPoint point);
	}
}

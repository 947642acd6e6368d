package com.km.animalfaces.views.pinchtozoom;

import android.content.Context;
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

/**
 * Image view hosting a background bitmap plus a stack of stickers drawn in list order, so the last
 * entry is on top.
 */
public class StickerView extends ImageView implements
		StickerTouchHandler.GestureCallback {
	public static abstract interface OnStickerLongPressListener {
		public abstract void onStickerLongPress(Object paramObject,
				StickerTouchHandler.TouchPoint paramTouchPoint);
	}

	public ArrayList<Object> stickers;

	private ArrayList<StickerLayer> layers = new ArrayList<StickerLayer>();

	private StickerTouchHandler gestureHandler = new StickerTouchHandler(this);
	private StickerTouchHandler.TouchPoint touchState = new StickerTouchHandler.TouchPoint();

	private boolean showGuides = true;
	private int flags = 1;
	private Paint guidePaint = new Paint();

	private Bitmap sourceBitmap;
	private StickerView.OnStickerLongPressListener longPressListener;
	Rect visibleRect = null;

	public RectF imageBounds = new RectF();

	private void drawGuides(Canvas paramCanvas) {
		if (!this.touchState.isDown())
			return;
		this.guidePaint.setColor(Color.GREEN);
		this.guidePaint.setStrokeWidth(1.0F);
		this.guidePaint.setStyle(Paint.Style.STROKE);
		this.guidePaint.setAntiAlias(true);
		float[] arrayOfFloat1 = this.touchState.getXs();
		float[] arrayOfFloat2 = this.touchState.getYs();
		float[] arrayOfFloat3 = this.touchState.getPressures();
		// At most two touch points get guides; circle radius is 40 times the pressure, so pressure
		// 0.5 draws a 20 px circle.
		int i = Math.min(this.touchState.getPointerCount(), 2);
		for (int j = 0;; ++j) {
			if (j >= i) {
				if (i == 2) {
					this.guidePaint.setStrokeWidth(2.0F);
					paramCanvas.drawLine(arrayOfFloat1[0], arrayOfFloat2[0],
							arrayOfFloat1[1], arrayOfFloat2[1], this.guidePaint);
				}
				return;
			}
			paramCanvas.drawCircle(arrayOfFloat1[j], arrayOfFloat2[j],
					2.0F * (20.0F * arrayOfFloat3[j]), this.guidePaint);
		}
	}

	{
		this.stickers = new ArrayList<Object>();
	}

	public StickerView(Context paramContext) {
		this(paramContext, null);
		setBackgroundColor(Color.BLACK);
	}

	public StickerView(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public StickerView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * Returns 0 for landscape and 1 for portrait or square; the bitmap is stored either way.
	 */
	public int setSourceBitmap(Bitmap paramBitmap) {
		int i = 0;
		if (paramBitmap.getWidth() > paramBitmap.getHeight()) {
			// Landscape
			sourceBitmap = paramBitmap;
			i = 0;
		} else {
			// Portrait
			sourceBitmap = paramBitmap;
			i = 1;
		}
		return i;
	}

	@Override
	public Object findStickerAt(StickerTouchHandler.TouchPoint paramTouchPoint) {
		Object localObject = null;
		float f1 = paramTouchPoint.getX();
		float f2 = paramTouchPoint.getY();
		int i = -1 + this.stickers.size();
		for (;;) {
			if (i < 0)
				return null;
			localObject = this.stickers.get(i);
			if ((localObject instanceof BitmapSticker))
				if (((BitmapSticker) localObject).containsPoint(f1, f2))
					break;
			--i;
		}
		return localObject;
	}

	public void applyFilter(Context context, boolean style,
			int[] filter) {

		Resources r = context.getResources();

		int size = stickers.size();
		// Non-style filters go to the sticker just below the first overlay or the last item, or to
		// that item itself when it is first.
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
			// Style filters go only to the topmost sticker; an empty list throws here.
			if (stickers.get(size - 1) instanceof BitmapSticker) {
				((BitmapSticker) stickers.get(size - 1)).applyFilter(r, filter);
			}
		}
	}

	public void addSticker(Object paramObject) {

		// A BitmapSticker replaces all stickers; any other object is inserted as a layer and is
		// also cast to BitmapSticker below.
		if (!(paramObject instanceof BitmapSticker)) {
			int pos = 0;

			StickerLayer sticker = new StickerLayer();

			for (int i = 0; i < stickers.size(); i++) {
				if (((BitmapSticker) stickers.get(i)).isOverlay()
						|| stickers.size() == i + 1) {
					stickers.add(i, paramObject);
					break;
				}
			}
			if (stickers.size() == 0)
				stickers.add(paramObject);
			// Layer position is the index of the last existing layer, 0 when there are none, so
			// the first two layers both get 0.
			pos = getLayers().size() == 0 ? 0 : getLayers().size() - 1;
			sticker.setPosition(pos);
			Bitmap icon = ((BitmapSticker) paramObject).getBitmap();
			// Layer icons are fixed 50x50 thumbnails.
			icon = Bitmap.createScaledBitmap(icon, 50, 50, true);
			sticker.setIcon(icon);
			getLayers().add(sticker);

		} else {

			stickers.clear();
			stickers.add(paramObject);

		}
	}

	@Override
	public void onTouchDown(Object paramObject,
			StickerTouchHandler.TouchPoint paramTouchPoint) {
		touchState.set(paramTouchPoint);
		invalidate();
	}

	@Override
	public void fillTransform(Object paramObject1,
			BitmapSticker.Params paramParams) {
		BitmapSticker localObject = (BitmapSticker) paramObject1;
		// Flag bit 2 chooses between uniform scale (the mean of X and Y) and separate X/Y scales;
		// bit 1 enables rotation.
		paramParams.set(((BitmapSticker) localObject).getCenterX(),
				((BitmapSticker) localObject).getCenterY(),
				(this.flags & 2) == 0, (((BitmapSticker) localObject).getScaleX() + ((BitmapSticker) localObject)
						.getScaleY()) / 2.0F, (this.flags & 2) != 0, ((BitmapSticker) localObject).getScaleX(),
				((BitmapSticker) localObject).getScaleY(), (this.flags & 1) != 0,
				((BitmapSticker) localObject).getAngle());
	}

	@Override
	public boolean onTouchMove(Object paramObject,
			BitmapSticker.Params paramParams,
			StickerTouchHandler.TouchPoint paramTouchPoint) {
		touchState.set(paramTouchPoint);
		boolean bool = false;
		if ((paramObject instanceof BitmapSticker)) {

			bool = ((BitmapSticker) paramObject).applyTransform(paramParams);
			if (bool)
				invalidate();
		}
		return bool;
	}

	@Override
	public void onStickerLongPress(Object paramObject,
			StickerTouchHandler.TouchPoint paramTouchPoint) {
		// Throws if no long-press listener has been set.
		longPressListener.onStickerLongPress(paramObject, paramTouchPoint);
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
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);

		if (sourceBitmap != null) {

			// Destination dimensions
			float sourceAspect = 1f * sourceBitmap.getWidth() * 1f / sourceBitmap.getHeight() * 1f;
			
			float width1 = getWidth() * 1f / sourceAspect;
			float width = getWidth();

			imageBounds.left = 0;
			imageBounds.top = (getHeight() - width1) / 2;
			imageBounds.bottom = (getHeight() - width1) / 2;

			if (width1 < getHeight() * 1f) {
			    
			    width1 = getHeight();
				width = getHeight() * 1f * sourceAspect;

				imageBounds.left = (getWidth() - width) / 2;
				imageBounds.right = (getWidth() - width) / 2;

				imageBounds.top = 0;
				imageBounds.bottom = 0;
			}
			
			visibleRect = new Rect((int) imageBounds.left,
					(int) imageBounds.top,
					(int) (width + imageBounds.left),
					(int) (width1 + imageBounds.top));

			paramCanvas.drawBitmap(sourceBitmap, null, visibleRect, null);

			guidePaint.setColor(Color.BLUE);
		}

		int count = this.stickers.size();
		for (int i = 0; i < count; i++) {
			((BitmapSticker) this.stickers.get(i)).draw(paramCanvas);
		}
		if (this.showGuides)
			drawGuides(paramCanvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return this.gestureHandler.onTouchEvent(paramMotionEvent);
	}

	public void setLayers(ArrayList<StickerLayer> layers) {
		this.layers = layers;
	}

	public void setOnLongClickListener(StickerView.OnStickerLongPressListener listener) {
		this.longPressListener = listener;
	}
}

/*
 * Adapts StickerTouchHandler's callback to a GestureListener for the blend screen, so listeners
 * see this file's TouchPoint and ShapeItem.ItemSink instead of the handler's types. A press asks
 * findItemAt, then calls onItemPressed and onItemMoved. Each time fingers go down or up over a
 * picked item, describeItem fills the sink, and each move hands the shifted sink to transformItem.
 * A lift calls onItemMoved with null, and a tap calls onItemReleased.
 */
package com.km.animalfaces.blendanimalphoto;

import android.view.MotionEvent;

import com.km.animalfaces.blendanimalphoto.ShapeItem.ItemSink;
import com.km.animalfaces.views.pinchtozoom.BitmapSticker;
import com.km.animalfaces.views.pinchtozoom.StickerTouchHandler;

/**
 * The blend screen's touch handling: StickerTouchHandler's gestures told to a GestureListener. A
 * tap, a press and release without moving, is reported through onItemReleased.
 */
public class GestureDetector extends StickerTouchHandler {

	/** Switched by the views that host a detector; the gestures don't depend on it. */
	public static boolean enabled = true;

	public interface GestureListener {
		Object findItemAt(TouchPoint point);

		void onItemPressed(Object item, TouchPoint point);

		void describeItem(Object item, ItemSink sink);

		boolean transformItem(Object item, ItemSink sink, TouchPoint point);

		/** Called with the pressed item, and with null when the fingers lift. */
		void onItemMoved(Object item, TouchPoint point);

		void onItemReleased(Object item, TouchPoint point);
	}

	public static class TouchPoint extends StickerTouchHandler.TouchPoint {
		public float x() {
			return getX();
		}

		public float y() {
			return getY();
		}

		public float[] xs() {
			return getXs();
		}

		public float[] ys() {
			return getYs();
		}

		public float[] radii() {
			return getPressures();
		}

		public int count() {
			return getPointerCount();
		}

		public boolean isActive() {
			return isDown();
		}

		public void copyFrom(TouchPoint other) {
			set(other);
		}
	}

	private final GestureListener listener;

	/**
	 * The callback captures the parameter because code inside the super call can't reach this
	 * object's field.
	 */
	public GestureDetector(final GestureListener listener) {
		super(new GestureCallback() {
			@Override
			public Object findStickerAt(StickerTouchHandler.TouchPoint point) {
				return listener.findItemAt((TouchPoint) point);
			}

			@Override
			public void onTouchDown(Object item, StickerTouchHandler.TouchPoint point) {
				// True on the press itself and false on an up or cancel, so a lift reports only
				// onItemMoved with null.
				if (point.isDown()) {
					listener.onItemPressed(item, (TouchPoint) point);
				}
				listener.onItemMoved(item, (TouchPoint) point);
			}

			@Override
			public void fillTransform(Object item, BitmapSticker.Params params) {
				listener.describeItem(item, (ItemSink) params);
			}

			@Override
			public boolean onTouchMove(Object item, BitmapSticker.Params params, StickerTouchHandler.TouchPoint point) {
				return listener.transformItem(item, (ItemSink) params, (TouchPoint) point);
			}

			@Override
			public void onStickerLongPress(Object item, StickerTouchHandler.TouchPoint point) {
			}
		});
		this.listener = listener;
	}

	public boolean handleTouch(MotionEvent event) {
		return onTouchEvent(event);
	}

	@Override
	protected void onTap(Object item, StickerTouchHandler.TouchPoint point) {
		listener.onItemReleased(item, (TouchPoint) point);
	}

	/**
	 * Called by the superclass while it builds its fields, before listener is set, so it must not
	 * use listener; the casts above rely on this factory and on newParams.
	 */
	@Override
	protected StickerTouchHandler.TouchPoint newTouchPoint() {
		return new TouchPoint();
	}

	@Override
	protected BitmapSticker.Params newParams() {
		return new ItemSink();
	}
}

package com.km.animalfaces.views.pinchtozoom;

import android.view.MotionEvent;

/**
 * Turns touches into sticker moves: a press picks the sticker under the finger, one finger drags
 * it, two fingers scale and turn it. Each move starts again from the values the callback gave when
 * the current fingers went down, so a refused move changes nothing.
 */
public class StickerTouchHandler {

	public interface GestureCallback {
		/** The sticker under the touch, or null. */
		Object findStickerAt(TouchPoint point);

		/** Called with the pressed sticker, and with null when the fingers lift. */
		void onTouchDown(Object sticker, TouchPoint point);

		void fillTransform(Object sticker, BitmapSticker.Params params);

		boolean onTouchMove(Object sticker, BitmapSticker.Params params, TouchPoint point);

		void onStickerLongPress(Object sticker, TouchPoint point);
	}

	/** The fingers of one touch event, the lifting one left out. */
	public static class TouchPoint {
		/**
		 * Fingers beyond the tenth are dropped, so the arrays never overflow.
		 */
		private static final int MAX_POINTERS = 10;
		private final float[] xs = new float[MAX_POINTERS];
		private final float[] ys = new float[MAX_POINTERS];
		private final float[] pressures = new float[MAX_POINTERS];
		private int pointerCount;
		private boolean down;

		void set(MotionEvent event) {
			int action = event.getActionMasked();
			// On a pointer-up the lifting finger is still in the event. Skipping it lets anchor
			// measure from the fingers that stay.
			int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			pointerCount = 0;
			for (int i = 0; i < event.getPointerCount() && pointerCount < MAX_POINTERS; i++) {
				if (i != lifting) {
					xs[pointerCount] = event.getX(i);
					ys[pointerCount] = event.getY(i);
					pressures[pointerCount] = event.getPressure(i);
					pointerCount++;
				}
			}
			// Every action except up and cancel counts as down, pointer-up included.
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(TouchPoint other) {
			// All slots are copied, unused ones too, so the arrays match beyond pointerCount as
			// well.
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
			pointerCount = other.pointerCount;
			down = other.down;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getPointerCount() {
			return pointerCount;
		}

		public boolean isDown() {
			return down;
		}

		float midX() {
			// With one finger the midpoint is that finger, so a drag and a pinch share one
			// formula.
			return pointerCount > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float midY() {
			return pointerCount > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float span() {
			// Callers check for two fingers first; otherwise index 1 holds a finger from an
			// earlier event.
			return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		float turn() {
			// Radians from the first finger to the second, the same unit as BitmapSticker's angle.
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	/** How far a finger may wander, in pixels, for its press still to count as a tap. */
	private static final float TAP_SLOP = 10;

	private final GestureCallback callback;
	/**
	 * These call overridable factories during construction, so overrides must not read subclass
	 * fields, which are not set yet.
	 */
	private final TouchPoint point = newTouchPoint();
	private final BitmapSticker.Params params = newParams();
	private Object selected;
	private boolean tap;
	private float downX, downY;
	private float startX, startY, startScale, startScaleX, startScaleY, startAngle;
	private float startMidX, startMidY, startSpan, startTurn;
	private boolean startPinch;

	public StickerTouchHandler(GestureCallback callback) {
		this.callback = callback;
	}

	public boolean onTouchEvent(MotionEvent event) {
		point.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The sticker is chosen once per press; fingers added later move the same sticker.
			selected = callback.findStickerAt(point);
			callback.onTouchDown(selected, point);
			tap = true;
			downX = point.getX();
			downY = point.getY();
			// anchor records the start values that every move is measured from.
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Changing the finger count ends the tap and takes the start values again, so the
			// sticker doesn't jump.
			tap = false;
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the first press, so slow drift also ends the tap. Moving 6
			// right and 8 down is exactly 10 and still a tap.
			if (Math.hypot(point.getX() - downX, point.getY() - downY) > TAP_SLOP) {
				tap = false;
			}
			if (selected != null) {
				move();
			}
			break;
		default:
			// The default branch covers up, cancel and any other action. The sticker is kept here
			// for onTap after the selection is cleared.
			Object released = selected;
			selected = null;
			callback.onTouchDown(null, point);
			// Only a real up can be a tap; cancel never is.
			if (tap && event.getActionMasked() == MotionEvent.ACTION_UP) {
				onTap(released, point);
			}
			break;
		}
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** A press and release without moving; the blend and frame screens act on it. */
	protected void onTap(Object sticker, TouchPoint point) {
	}

	protected TouchPoint newTouchPoint() {
		return new TouchPoint();
	}

	protected BitmapSticker.Params newParams() {
		return new BitmapSticker.Params();
	}

	private void anchor() {
		// With no sticker there is nothing to anchor, and moves are skipped too.
		if (selected == null) {
			return;
		}
		callback.fillTransform(selected, params);
		startX = params.getX();
		startY = params.getY();
		startScale = params.getScale();
		startScaleX = params.getScaleX();
		startScaleY = params.getScaleY();
		startAngle = params.getAngle();
		startMidX = point.midX();
		startMidY = point.midY();
		// A zero span would divide by zero in move, so such a touch counts as a drag.
		startPinch = point.getPointerCount() > 1 && point.span() > 0;
		if (startPinch) {
			startSpan = point.span();
			startTurn = point.turn();
		}
	}

	private void move() {
		// ratio 1 and turn 0 keep scale and angle at their start values during a drag.
		float ratio = 1, turn = 0;
		if (startPinch && point.getPointerCount() > 1) {
			// Fingers 100 px apart at the start and 150 px apart now give ratio 1.5, so scale 2
			// becomes 3.
			ratio = point.span() / startSpan;
			turn = point.turn() - startTurn;
		}
		// The flags are passed back unchanged from what fillTransform set.
		params.set(startX + point.midX() - startMidX, startY + point.midY() - startMidY, params.updateScale,
				startScale * ratio, params.updateScaleXY, startScaleX * ratio, startScaleY * ratio,
				params.updateAngle, startAngle + turn);
		// The result is not needed. A refused move leaves the sticker as it was, and the next move
		// is measured from the same start.
		callback.onTouchMove(selected, params, point);
	}
}

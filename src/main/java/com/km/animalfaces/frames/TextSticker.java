/*
 * Keeps where a text label sits on a canvas: its center, per-axis scale, rotation, a bounding box,
 * and the Paint whose text size follows the scale. applyTransform passes a gesture's
 * FrameTransformParams to placeAtCenter, and fitToRect places the label into a given rectangle
 * through placeWithBounds. Both refuse a box that would end up almost off the canvas, and in that
 * case the previous placement stays.
 */
package com.km.animalfaces.frames;

import android.graphics.Paint;
import android.graphics.RectF;

public class TextSticker {

	// Text properties
	public String text;
	public int color;
	private float textSize;

	private Paint paint = new Paint();

	private float centerX;
	private float centerY;

	private float rotation;
	private float scaleX;
	private float scaleY;

	// Bounds
	private float left;
	private float top;

	private float right;
	private float bottom;

	// Canvas dimension
	private int canvasWidth;
	private int canvasHeight;

	/**
	 * When set, the next fitToRect skips its edge clamping and clears the flag, so it takes effect
	 * only once.
	 */
	private boolean keepPosition;

	// Overall transformation
	FrameTransformParams transform;

	// Base dimensions
	private int baseWidth;
	private int baseHeight;

	private boolean placeAtCenter(float cx, float cy, float sx, float sy,
			float angle) {
		// baseWidth / 2 is integer division, so a width of 201 gives 100 before scaling.
		final float w2 = baseWidth / 2 * sx;
		final float h2 = baseHeight / 2 * sy;

		final float nl = cx - w2;
		final float nt = cy - h2;
		final float nb = cy + h2;

		// A box is refused when less than 100 px of it would stay inside any canvas edge; for
		// example, on a canvas 1000 px wide a left edge at 901 fails.
		if (nl > canvasWidth - 100 || cx + w2 < 100 || nt > canvasHeight - 100
				|| nb < 100) {
			// Invalid placement
			return false;
		} else {
			centerX = cx;
			centerY = cy;
			scaleX = sx;
			scaleY = sy;
			rotation = angle;

			left = nl;
			top = nt;

			// Adjust text size
			getPaint().setTextSize(textSize * ((sx == 0) ? ((sy == 0) ? 1 : sy)
					: sx));

			// The right edge comes from the measured text width at the new size, not from
			// baseWidth.
			right = left + getPaint().measureText(text);
			bottom = nb;
			return true;
		}
	}

	private boolean placeWithBounds(float cx, float cy, float sx, float sy,
			float angle, float l, float r, float t, float b) {
		final float w2 = baseWidth / 2 * sx;
		final float h2 = baseHeight / 2 * sy;

		float nl, nr, nt, nb;
		// All four edges at zero means no bounds were given, so the box is worked out from the
		// center and base size instead.
		if (l == 0 && r == 0 && t == 0 && b == 0) {
			nl = cx - w2;
			nt = cy - h2;
			nr = cx + w2;
			nb = cy + h2;
		} else {
			nl = l;
			nt = t;
			nr = r;
			nb = b;
		}

		if (nl > canvasWidth - 100 || nr < 100 || nt > canvasHeight - 100
				|| nb < 100) {
			// Invalid placement
			return false;
		} else {
			centerX = cx;
			centerY = cy;
			scaleX = sx;
			scaleY = sy;
			rotation = angle;

			left = nl;
			top = nt;

			// Adjust text size
			getPaint().setTextSize(textSize * ((sx == 0) ? ((sy == 0) ? 1 : sy)
					: sx));

			right = left + getPaint().measureText(text);
			bottom = nb;

			getPaint().setColor(color);
			return true;
		}
	}

	public float getCenterX() {
		return centerX;
	}

	public void fitToRect(RectF dst) {
		final float cx = dst.centerX();
		final float cy = dst.centerY();

		baseWidth = (int) dst.width();
		baseHeight = (int) dst.height();

		float newX = cx;
		float newY = cy;

		// Uses the previous box: a label that had slid past an edge gets a center 100 px inside
		// that edge.
		if (!keepPosition) {
			if (right < 100) {
				newX = 100;
			} else if (left > canvasWidth - 100) {
				newX = canvasWidth - 100;
			}

			if (bottom < 100) {
				newY = 100;
			} else if (top > canvasHeight - 100) {
				newY = canvasHeight - 100;
			}
		} else {
			keepPosition = false;
		}

		placeWithBounds(newX, newY, 1, 1, 0, dst.left, dst.right, dst.top,
				dst.bottom);
	}

	/**
	 * Inclusive, axis-aligned test that ignores rotation.
	 */
	public boolean containsPoint(float x, float y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	/**
	 * Bit value 2 of StickerViewPath.mode selects separate x and y scales; otherwise the single
	 * uniform scale is used for both. The params are stored even when the placement is refused and
	 * false is returned.
	 */
	public boolean applyTransform(FrameTransformParams xform) {
		transform = xform;

		return placeAtCenter(xform.getX(), xform.getY(),
				((StickerViewPath.mode & 2) != 0) ? xform
						.getScaleX() : xform.getScale(),
				((StickerViewPath.mode & 2) != 0) ? xform
						.getScaleY() : xform.getScale(), xform.getAngle());
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public Paint getPaint() {
		return paint;
	}
}

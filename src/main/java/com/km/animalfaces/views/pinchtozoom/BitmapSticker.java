package com.km.animalfaces.views.pinchtozoom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * A bitmap drawn at its centre, scale and angle (radians). A move is refused when it would leave
 * less than 100 px of the sticker on the screen.
 */
public class BitmapSticker {

	/**
	 * New centre, scale and angle handed between a view and StickerTouchHandler; the flags say
	 * which of the scales and whether the angle apply.
	 */
	public static class Params {
		private float x, y, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX,
				float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	private Bitmap bitmap;
	/**
	 * The centre is in view pixels and the angle in radians. A negative scale mirrors the bitmap.
	 */
	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private final int screenWidth, screenHeight;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public BitmapSticker(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Screen size is read once, at construction. The 100 px margin in applyTransform is
		// measured against it.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		// Order matters: move to the centre, then turn, then scale, so the bitmap turns and scales
		// about its centre.
		canvas.translate(centerX, centerY);
		// Canvas takes degrees; the sticker keeps radians.
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	/** True when (x, y) falls on the turned and scaled bitmap. */
	public boolean containsPoint(float x, float y) {
		double dx = x - centerX, dy = y - centerY;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		// Turns the point back by angle into the bitmap's own axes. At angle π/2, a point 10 px
		// right of the centre gives localX 0 and localY -10.
		double localX = dx * cos + dy * sin;
		double localY = -dx * sin + dy * cos;
		return Math.abs(localX) <= bitmap.getWidth() * Math.abs(scaleX) / 2
				&& Math.abs(localY) <= bitmap.getHeight() * Math.abs(scaleY) / 2;
	}

	/** Puts the top-left corner at position, unscaled and unturned. */
	public void applyFilter(Resources res, int[] position) {
		scaleX = scaleY = 1;
		angle = 0;
		// position needs at least two entries. A 200 x 100 bitmap at {10, 20} gets its centre at
		// (110, 70).
		centerX = position[0] + bitmap.getWidth() / 2f;
		centerY = position[1] + bitmap.getHeight() / 2f;
	}

	public boolean applyTransform(Params params) {
		// updateScaleXY wins over updateScale. With neither flag set, the scales stay as they are.
		float sx = params.updateScaleXY ? params.scaleX : params.updateScale ? params.scale : scaleX;
		float sy = params.updateScaleXY ? params.scaleY : params.updateScale ? params.scale : scaleY;
		float halfWidth = bitmap.getWidth() * sx / 2, halfHeight = bitmap.getHeight() * sy / 2;
		// On a 1080-wide screen, a 400-wide sticker at scale 1 may centre at any x from -100 to
		// 1180, which keeps at least 100 px on screen.
		if (params.x - halfWidth > screenWidth - 100 || params.x + halfWidth < 100
				|| params.y - halfHeight > screenHeight - 100 || params.y + halfHeight < 100) {
			// A refused move is refused whole: centre, scale and angle all stay.
			return false;
		}
		centerX = params.x;
		centerY = params.y;
		scaleX = sx;
		scaleY = sy;
		// Without updateAngle the angle is kept, whatever params.angle holds.
		if (params.updateAngle) {
			angle = params.angle;
		}
		return true;
	}

	/** A bitmap sticker is never an overlay, so filters go to the sticker itself. */
	public boolean isOverlay() {
		return false;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getCenterX() {
		return centerX;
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

	public float getAngle() {
		return angle;
	}
}

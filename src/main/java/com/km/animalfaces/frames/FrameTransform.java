package com.km.animalfaces.frames;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.km.animalfaces.views.pinchtozoom.BitmapSticker;

/**
 * A photo in a frame slot, drawn at its centre, scale and angle and clipped to the slot's path,
 * which StickerViewPath.addFrameRegion hands it.
 */
public class FrameTransform extends BitmapSticker {
	/**
	 * Package-visible so addFrameRegion can set it. It is in view pixels; null means the whole
	 * photo draws and can be hit.
	 */
	Path path;
	private String imagePath;
	private boolean freeSticker;

	public FrameTransform(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore keep the clip from reaching whatever is drawn later.
		canvas.save();
		if (path != null) {
			canvas.clipPath(path);
		}
		super.draw(canvas);
		canvas.restore();
	}

	/** Only the part inside the slot shows, so only that part can be hit. */
	@Override
	public boolean containsPoint(float x, float y) {
		if (path == null) {
			return super.containsPoint(x, y);
		}
		// Bounds are truncated to whole pixels, so a point on a fractional edge may miss the
		// region.
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Region region = new Region();
		region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
		// A point must be both on the photo and inside the slot to hit.
		return super.containsPoint(x, y) && region.contains((int) x, (int) y);
	}

	/** Centres the photo on bounds; addFrameRegion then centres it on its slot in the view. */
	public void setBounds(RectF bounds) {
		// Only the centre moves; scale and angle stay as they were.
		centerX = bounds.centerX();
		centerY = bounds.centerY();
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFreeSticker(boolean freeSticker) {
		this.freeSticker = freeSticker;
	}

	public boolean isFreeSticker() {
		return freeSticker;
	}

	public Path getPath() {
		return path;
	}
}

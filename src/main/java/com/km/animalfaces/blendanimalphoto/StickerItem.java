package com.km.animalfaces.blendanimalphoto;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.animalfaces.blendanimalphoto.ShapeItem.ItemSink;
import com.km.animalfaces.views.pinchtozoom.BitmapSticker;

/**
 * A picture laid over the blend photo, drawn at its centre, scale and angle.
 */
public class StickerItem extends BitmapSticker {

	public StickerItem(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	public boolean contains(float x, float y) {
		// Both coordinates are in the same view pixels as the item's centre.
		return containsPoint(x, y);
	}

	public float x() {
		return getCenterX();
	}

	public float y() {
		return getCenterY();
	}

	public float angle() {
		return getAngle();
	}

	public boolean transform(ItemSink sink) {
		// Returns false when the move would leave less than 100 px on screen; the item then stays
		// where it was.
		return applyTransform(sink);
	}

	/** Puts the top-left corner at position, unscaled and unturned. */
	public void placeAt(Resources res, int[] position) {
		applyFilter(res, position);
	}

	public boolean isAnchor() {
		// Always false for this class, because BitmapSticker.isOverlay is.
		return isOverlay();
	}
}

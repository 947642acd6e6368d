package com.km.animalfaces.blendanimalphoto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.km.animalfaces.views.pinchtozoom.BitmapSticker;

/**
 * The animal or mask blended over the photo: a StickerItem with an opacity and a place it can be
 * put back to.
 */
public class ShapeItem extends StickerItem {

	/** The values ViewBlendAnimal describes an item with, and the new ones a gesture gives it. */
	public static class ItemSink extends BitmapSticker.Params {
		/**
		 * Forwards to Params.set, because the fields of Params are private to BitmapSticker.
		 */
		public void accept(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX,
				float scaleY, boolean updateAngle, float angle) {
			set(x, y, updateScale, scale, updateScaleXY, scaleX, scaleY, updateAngle, angle);
		}
	}

	/**
	 * Only fitTo sets this. Before any fitTo it is empty, so reset would centre the item at (0,
	 * 0).
	 */
	private final RectF home = new RectF();

	public ShapeItem(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	/** 0 is invisible, 255 opaque. */
	public void setOpacity(int opacity) {
		// One paint draws the whole item, so this fades all of it. The value runs from 0 to 255.
		paint.setAlpha(opacity);
	}

	/** Items are drawn without a border, so there is none to show or hide. */
	public void setBorderVisible(boolean visible) {
	}

	/** Centres the item on rect, unturned, at its own size; the blend screen never stretches it. */
	public void fitTo(Resources res, RectF rect, boolean stretch) {
		home.set(rect);
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = scaleY = 1;
		angle = 0;
	}

	/** Puts the item back where fitTo placed it. */
	public void reset(Resources res) {
		// Position, scale and angle go back to where fitTo put them. Opacity stays as it is.
		fitTo(res, new RectF(home), false);
	}
}

package com.km.animalfaces.views.pinchtozoom;

import android.graphics.Bitmap;

/**
 * One entry of StickerView's layer list: where the layer sits and its thumbnail.
 */
public class StickerLayer {
	/**
	 * Until set, position is 0 and there is no icon.
	 */
	private int position;
	private Bitmap icon;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}

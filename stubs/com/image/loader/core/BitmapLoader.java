// Stand-in for the maker's bitmap loader library, which can't be had here.
package com.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a file.
 */
public class BitmapLoader {
	private static final BitmapLoader instance = new BitmapLoader();

	public static BitmapLoader getInstance() {
		return instance;
	}

	/** The decoded file, or null when it can't be read. */
	public Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
